/*
 * Null-tolerant text helpers: an emptiness check and a lookup of a string resource by its name.
 */
package com.jaldevan.balthazar.android.core.utils;

import android.content.Context;

import androidx.annotation.Nullable;

public class TextUtils {

    private TextUtils() {
    }

    public static boolean isEmpty(@Nullable CharSequence str) {
        // Treats null and zero-length alike, so callers need no separate null check.
        return str == null || str.length() == 0;
    }

    /**
     * Resolves the name at runtime through getIdentifier; it returns "" for null arguments, for an
     * unknown name (id 0), or when the lookup throws.
     */
    public static String getStringByResourceName(Context context, String resourceName) {
        if (context == null || resourceName == null)
            return "";
        try {
            int res_id = context.getResources().getIdentifier(resourceName, "string", context.getPackageName());
            return (res_id > 0) ? context.getResources().getString(res_id) : "";
        } catch (Exception e) {
            return "";
        }
    }
}
