/*
 * Read state of a course, each constant tied to the lowercase string used for it in API data.
 */
package com.jaldevan.balthazar.android.core.model.content.progression;

import com.jaldevan.balthazar.android.core.utils.TextUtils;

public enum CourseProgressionStatus {

    UNREAD("unread"),
    READ("read");

    private final String apiValue;

    CourseProgressionStatus(String apiValue) {
        this.apiValue = apiValue;
    }

    /**
     * Scans the constants for an exact, case-sensitive match, so "read" gives READ but "READ"
     * gives null. A value that TextUtils.isEmpty flags also gives null.
     */
    public static CourseProgressionStatus fromApiValue(String apiValue) {
        if (TextUtils.isEmpty(apiValue)) {
            return null;
        }

        for (CourseProgressionStatus type : CourseProgressionStatus.values()) {
            if (apiValue.equals(type.apiValue)) {
                return type;
            }
        }

        return null;
    }

    public String apiValue() {
        return apiValue;
    }

}
