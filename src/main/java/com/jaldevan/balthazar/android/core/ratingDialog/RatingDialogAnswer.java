/*
 * Lists the three answers a rating dialog can receive, each with the short string reported to
 * analytics.
 */
package com.jaldevan.balthazar.android.core.ratingDialog;

public enum RatingDialogAnswer {
    POSITIVE("yes"),
    NEGATIVE("no"),
    CANCEL("cancel");

    private final String analyticsValue;

    RatingDialogAnswer(String analyticsValue) {
        this.analyticsValue = analyticsValue;
    }

    public String analyticsValue() {
        return analyticsValue;
    }
}
