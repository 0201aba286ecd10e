/*
 * Immutable, Parcelable domain record with an id, a name, and an optional icon and image, also
 * usable as Content. A name that contains the marker "(master)" is treated specially: isForMaster
 * detects the marker and getDisplayName strips it.
 */
package com.jaldevan.balthazar.android.core.model.sponsors;

import android.os.Parcelable;

import androidx.annotation.Nullable;

import com.google.auto.value.AutoValue;
import com.jaldevan.balthazar.android.core.model.content.Content;

import java.util.regex.Pattern;

@AutoValue
public abstract class Domain implements Parcelable, Content {

    public static final String MASTER_SUFFIX = "(master)";

    @Override
    public abstract String id();

    public abstract String name();

    @Nullable
    public abstract String icon();

    @Nullable
    public abstract String image();

    /**
     * This short form leaves icon and image null.
     */
    public static Domain create(String id, String name) {
        return new AutoValue_Domain(id, name, null, null);
    }

    public static Domain create(String id, String name, String icon, String image) {
        return new AutoValue_Domain(id, name, icon, image);
    }

    /**
     * Pattern.quote is needed because the parentheses are regex metacharacters. Unquoted, "Maths
     * (master)" would become "Maths ()"; quoted, it becomes "Maths ", with the space kept. A null
     * input yields an empty string.
     */
    public static String removeMasterSuffix(String domain) {
        return domain != null ? domain.replaceAll(Pattern.quote(MASTER_SUFFIX), "") : "";
    }


    public String getDisplayName(){
        return removeMasterSuffix(name());
    }

    /**
     * The match is case-sensitive, so "(Master)" does not count.
     */
    public boolean isForMaster() {
        return name().contains(MASTER_SUFFIX);
    }
}
