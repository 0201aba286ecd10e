/*
 * Maps the exam progression state strings exchanged with the API to enum constants and back;
 * parsing never returns null and defaults to NOT_STARTED.
 */
package com.jaldevan.balthazar.android.core.model.content.progression;

import com.jaldevan.balthazar.android.core.utils.TextUtils;

public enum ExamProgressionStatus {
    NOT_STARTED("notstarted"),
    IN_PROGRESS("inprogress"),
    FINISHED("finished");

    private final String apiValue;

    ExamProgressionStatus(String apiValue) {
        this.apiValue = apiValue;
    }

    /**
     * Compares case-sensitively against each constant's apiValue, so "Finished" or any
     * unrecognised string yields NOT_STARTED, as does input that TextUtils.isEmpty accepts.
     */
    public static ExamProgressionStatus fromApiValue(String stringValue)
    {
        if (TextUtils.isEmpty(stringValue))
        {
            return NOT_STARTED;
        }
        for (ExamProgressionStatus item : ExamProgressionStatus.values())
        {
            if (stringValue.equals(item.apiValue))
            {
                return item;
            }
        }
        return NOT_STARTED;
    }

    public String apiValue() {
        return apiValue;
    }
}
