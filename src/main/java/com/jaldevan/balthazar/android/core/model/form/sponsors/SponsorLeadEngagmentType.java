/*
 * Lists the kinds of sponsor lead engagement, each bound to the ContentChildType constant of the
 * same name. The string sent to the API is not stored here: apiValue() reads it from that content
 * type, so the two can never disagree.
 */
package com.jaldevan.balthazar.android.core.model.form.sponsors;

import com.jaldevan.balthazar.android.core.model.content.ContentChildType;

public enum SponsorLeadEngagmentType {

    @SuppressWarnings("unused")
    AD(ContentChildType.AD),

    @SuppressWarnings("unused")
    SPONSOR(ContentChildType.SPONSOR),

    @SuppressWarnings("unused")
    SCHOOL_BASKET(ContentChildType.SCHOOL_BASKET),

    @SuppressWarnings("unused")
    EVENT(ContentChildType.EVENT),

    @SuppressWarnings("unused")
    SPONSOR_BROCHURE(ContentChildType.SPONSOR_BROCHURE),

    @SuppressWarnings("unused")
    MESSENGER(ContentChildType.MESSENGER),

    @SuppressWarnings("unused")
    WHATSAPP(ContentChildType.WHATSAPP),

    @SuppressWarnings("unused")
    SPONSOR_APPOINTMENTS(ContentChildType.SPONSOR_APPOINTMENTS);

    /**
     * Set once for each constant by the constructor. apiValue() reads through it, so changing a
     * mapping here also changes the string that is sent.
     */
    private final ContentChildType contentChildType;

    SponsorLeadEngagmentType(ContentChildType contentChildType) {

        this.contentChildType = contentChildType;
    }

    @SuppressWarnings("unused")
    public String apiValue() {

        return contentChildType.apiValue();
    }

    @SuppressWarnings("unused")
    public ContentChildType contentChildType() {

        return contentChildType;
    }
}
