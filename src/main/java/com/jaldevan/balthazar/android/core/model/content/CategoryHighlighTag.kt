/*
 * Maps API highlight-tag strings to the two constants ACTU and EXTRA.
 */
package com.jaldevan.balthazar.android.core.model.content

import com.jaldevan.balthazar.android.core.utils.TextUtils

enum class CategoryHighlighTag(val apiValue: String) {
    ACTU("actu"),
    EXTRA("extra");

    companion object {
        /**
         * Empty or unrecognized values, including different casing such as "Extra", return null.
         */
        fun fromApiValue(apiValue: String?): CategoryHighlighTag? {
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
