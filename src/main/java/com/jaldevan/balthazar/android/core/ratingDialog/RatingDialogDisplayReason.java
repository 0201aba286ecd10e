/*
 * Lists why the rating dialog was shown, each reason with the string reported to analytics; these
 * strings differ from the constant names.
 */
package com.jaldevan.balthazar.android.core.ratingDialog;

public enum RatingDialogDisplayReason {
    COURSE("cours"),
    QUIZ("quiz"),
    EXAM("annale"),
    SHARING("share"),
    HOME_OPENED("launch");

    private final String analyticsValue;

    RatingDialogDisplayReason(String analyticsValue) {
        this.analyticsValue = analyticsValue;
    }

    public String analyticsValue() {
        return analyticsValue;
    }
}
