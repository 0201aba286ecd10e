/*
 * Maps API strings to library category constants, returning null when nothing matches.
 */
package com.jaldevan.balthazar.android.core.model

import com.jaldevan.balthazar.android.core.utils.TextUtils

enum class CategoryLibraryType(val apiValue: String) {
    ACTU("actu"),
    CULTURE("culture"),
    ORAL("oral"),
    ORIENTATION("orientation"),
    ESSENTIALS("essentials"),
    ANNALS("annals");

    companion object {
        /**
         * Linear scan with exact, case-sensitive equality: "annals" gives ANNALS, while "Annals"
         * or an empty value gives null.
         */
        fun fromApiValue(apiValue: String?): CategoryLibraryType? {
            if (TextUtils.isEmpty(apiValue)) return null
            values().forEach {
                if (apiValue == it.apiValue) {
                    return it
                }
            }

            return null
        }
    }
}
