/*
 * Receives the Progression list from ProgressionForCategoryCallback, with no category passed
 * alongside.
 */
package com.jaldevan.balthazar.android.ui.core.contentCallback;

import com.jaldevan.balthazar.android.core.model.content.progression.Progression;

import java.util.List;

public interface ProgressionForCategoryCallbackCaller {
    void onProgressionForCategoryCompleted(List<Progression> progressions);
}
