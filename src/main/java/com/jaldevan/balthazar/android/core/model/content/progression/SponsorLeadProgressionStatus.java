/*
 * Maps the lead submission strings from the API to enum constants; parsing falls back to
 * NOT_COMPLETED, so it never returns null.
 */
package com.jaldevan.balthazar.android.core.model.content.progression;

import com.jaldevan.balthazar.android.core.utils.TextUtils;

public enum SponsorLeadProgressionStatus
{
    NOT_COMPLETED("notsubmitted"),
    COMPLETED("submitted");

    private final String apiValue;

    SponsorLeadProgressionStatus(String apiValue)
    {
        this.apiValue = apiValue;
    }

    /**
     * Case-sensitive match on apiValue; empty input, or any string other than the two known values
     * such as "Submitted", yields NOT_COMPLETED.
     */
    public static SponsorLeadProgressionStatus fromApiValue(String stringValue)
    {
        if (TextUtils.isEmpty(stringValue))
        {
            return NOT_COMPLETED;
        }
        for (SponsorLeadProgressionStatus item : SponsorLeadProgressionStatus.values())
        {
            if (stringValue.equals(item.apiValue))
            {
                return item;
            }
        }
        return NOT_COMPLETED;
    }

    public String apiValue()
    {
        return apiValue;
    }
}
