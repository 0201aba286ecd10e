/*
 * Two chapter check states, each tied to the lowercase string used for it in API data, with
 * lookups in both directions.
 */
package com.jaldevan.balthazar.android.core.model.content.progression;

import com.jaldevan.balthazar.android.core.utils.TextUtils;

public enum ChapterCheckProgressionStatus {

    CHECKED("checked"),
    UNCHECKED("unchecked");

    private final String apiValue;

    ChapterCheckProgressionStatus(String apiValue) {
        this.apiValue = apiValue;
    }

    /**
     * Exact, case-sensitive match on the API string: "checked" gives CHECKED. A value that
     * TextUtils.isEmpty flags, or any unknown string, gives null rather than an exception.
     */
    public static ChapterCheckProgressionStatus fromApiValue(String apiValue) {
        if (TextUtils.isEmpty(apiValue)) {
            return null;
        }

        for (ChapterCheckProgressionStatus type : ChapterCheckProgressionStatus.values()) {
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
