/*
 * Maps the question result strings exchanged with the API to enum constants, each of which also
 * carries a separate label for analytics.
 */
package com.jaldevan.balthazar.android.core.model.content.progression;

import com.jaldevan.balthazar.android.core.utils.TextUtils;

public enum QuestionProgressionStatus {
    UNANSWERED("unanswered", ""),
    INCORRECT("incorrect", "wrong"),
    CORRECT("correct", "right");

    private final String apiValue;
    private final String analyticsValue;

    QuestionProgressionStatus(String apiValue, String analyticsValue) {
        this.apiValue = apiValue;
        this.analyticsValue = analyticsValue;
    }

    /**
     * Unlike the other status enums, this returns null rather than a default for empty or
     * unrecognised input; QuestionProgression.isAnswered relies on that null to fall back to the
     * answer indexes.
     */
    public static QuestionProgressionStatus fromApiValue(String stringValue)
    {
        if (TextUtils.isEmpty(stringValue))
        {
            return null;
        }
        for (QuestionProgressionStatus item : QuestionProgressionStatus.values())
        {
            if (stringValue.equals(item.apiValue))
            {
                return item;
            }
        }
        return null;
    }

    public String apiValue() {
        return apiValue;
    }

    public String analyticsValue() {
        return analyticsValue;
    }
}
