/*
 * Maps API display-type strings to constants; lookup is exact and returns null rather than falling
 * back to DEFAULT.
 */
package com.jaldevan.balthazar.android.core.model.content

import com.jaldevan.balthazar.android.core.utils.TextUtils

enum class CategoryDisplayType(val apiValue: String) {
    CENTER_CIRCLE("center_circle"),
    DIMENSION_TEST_AND_RESULT("dimensionTest_and_result"),
    DEFAULT("default");

    companion object {
        /**
         * Case matters: "dimensionTest_and_result" matches, "dimensiontest_and_result" does not.
         */
        fun fromApiValue(apiValue: String?): CategoryDisplayType? {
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
