/*
 * Maps a progress state to a label string resource and a color resource for display. NOT_STARTED
 * carries 0 instead of a label resource, so callers need to handle a status that has no label.
 */
package com.jaldevan.balthazar.android.ui.core;

import androidx.annotation.ColorRes;
import androidx.annotation.StringRes;

import com.jaldevan.balthazar.android.R;

public enum UiProgressionStatus {

    NOT_STARTED(0, R.color.colorBlue),
    IN_PROGRESS(R.string.common_progression_in_progress_label, R.color.colorRed),
    FINISHED(R.string.common_progression_finished_label, R.color.colorGreen);


    @StringRes
    private final int labelResId;

    @ColorRes
    private final int colorResId;

    UiProgressionStatus(@StringRes int labelResId, @ColorRes int colorResId) {
        this.labelResId = labelResId;
        this.colorResId = colorResId;
    }

    public int labelResId() {
        return labelResId;
    }

    public int colorResId() {
        return colorResId;
    }

}
