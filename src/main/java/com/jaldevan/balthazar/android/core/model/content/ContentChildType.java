/*
 * Enumerates the kinds of child an item can reference and maps each one to the string used for it
 * in API data. fromApiValue turns such a string back into a constant. forContentInstance picks a
 * constant from the runtime class of a Content object.
 */
package com.jaldevan.balthazar.android.core.model.content;

import com.jaldevan.balthazar.android.core.model.content.job.Job;
import com.jaldevan.balthazar.android.core.model.content.media.Media;
import com.jaldevan.balthazar.android.core.model.sponsors.Sponsor;
import com.jaldevan.balthazar.android.core.utils.TextUtils;

/**
 * Represents an object that could be described as content child.
 */
public enum ContentChildType {
    MEDIA("media"),
    CATEGORY("category"),
    POST("post"),
    QUIZ("quiz"),
    QUESTION("question"),
    FORM("form"),
    SPONSOR("sponsorinfo"),
    JOB("job"),
    SPONSORID("sponsor"),
    SCHOOL_BASKET("schoolBasket"),
    EVENT("event"),
    MESSENGER("messenger"),
    WHATSAPP("whatsapp"),
    SPONSOR_BROCHURE("brochure"),
    SPONSOR_APPOINTMENTS("appointments"),
    CATALOG_APPLICATION("catalogapp"),
    AD("dfp");

    private final String apiValue;

    ContentChildType(String apiValue) {
        this.apiValue = apiValue;
    }

    /**
     * Uses an exact, case-sensitive match on apiValue; an empty value, or one with no match, gives
     * null rather than a default. Example: "sponsor" gives SPONSORID and "sponsorinfo" gives
     * SPONSOR.
     */
    public static ContentChildType fromApiValue(String apiValue) {
        if (TextUtils.isEmpty(apiValue)) {
            return null;
        }
        ContentChildType[] values = values();
        for (int i = 0; i < values.length; i++) {
            ContentChildType value = values[i];
            if (apiValue.equals(value.apiValue)) {
                return value;
            }
        }
        return null;
    }

    /**
     * Checks run in this order and the first instanceof match wins. A null or any other Content
     * type gives null, and both Sponsor and Job come back as SPONSOR.
     */
    public static ContentChildType forContentInstance(Content content) {
        if (content instanceof Media) {
            return MEDIA;
        }
        if (content instanceof Category) {
            return CATEGORY;
        }
        if (content instanceof Post) {
            return POST;
        }
        if (content instanceof Quiz) {
            return QUIZ;
        }
        if (content instanceof Question) {
            return QUESTION;
        }
        if (content instanceof Sponsor) {
            return SPONSOR;
        }
        if (content instanceof Job) {
            return SPONSOR;
        }

        return null;
    }

    public String apiValue() {
        return apiValue;
    }

}
