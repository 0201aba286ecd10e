/*
 * The constructor normalises a version string into parts, and compareTo walks both part lists,
 * padding the shorter one with 0, while comparePart orders each pair.
 */
package com.jaldevan.balthazar.android.utils;

import androidx.annotation.NonNull;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * A version string ("4.4.1", "4.5", "5.0-beta") ordered part by part: numbers numerically,
 * missing trailing parts as 0 (so "4.4" equals "4.4.0"), and a text qualifier below any number
 * (so "5.0-beta" comes before "5.0").
 */
public class ComparableVersion implements Comparable<ComparableVersion> {

    private final String version;
    private final List<String> parts = new ArrayList<>();

    public ComparableVersion(String version) {
        this.version = version;
        // Lowercases, splits on dots and hyphens, maps empty parts to 0 and strips leading zeros:
        // " 4.04-Beta " gives 4, 4, beta; "5..1" gives 5, 0, 1.
        for (String part : version.trim().toLowerCase(Locale.ROOT).split("[.\\-]")) {
            parts.add(part.isEmpty() ? "0" : part.matches("\\d+") ? new BigInteger(part).toString() : part);
        }
        // Keeps at least one part, so "0.0" becomes 0; "4.4.0" and "4.4" both end as 4, 4, which
        // gives them equal hash codes.
        while (parts.size() > 1 && "0".equals(parts.get(parts.size() - 1))) {
            parts.remove(parts.size() - 1);
        }
    }

    @Override
    public int compareTo(@NonNull ComparableVersion other) {
        int size = Math.max(parts.size(), other.parts.size());
        for (int i = 0; i < size; i++) {
            String mine = i < parts.size() ? parts.get(i) : "0";
            String theirs = i < other.parts.size() ? other.parts.get(i) : "0";
            int result = comparePart(mine, theirs);
            if (result != 0) {
                return result;
            }
        }
        return 0;
    }

    private static int comparePart(String a, String b) {
        boolean aNumber = a.matches("\\d+");
        boolean bNumber = b.matches("\\d+");
        if (aNumber && bNumber) {
            return new BigInteger(a).compareTo(new BigInteger(b));
        }
        if (aNumber != bNumber) {
            // A number outranks text: with "5.0-beta" against "5", the third place compares beta
            // with the padded 0, so the beta sorts first.
            return aNumber ? 1 : -1;
        }
        // Two text parts compare as strings, so "alpha" < "beta" < "rc".
        return a.compareTo(b);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ComparableVersion && compareTo((ComparableVersion) o) == 0;
    }

    @Override
    public int hashCode() {
        return parts.hashCode();
    }

    @Override
    public String toString() {
        return version;
    }
}
