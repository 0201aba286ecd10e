/*
 * Receives the single Progression forwarded by ProgressionForContentCallback.
 */
package com.jaldevan.balthazar.android.ui.core.contentCallback;

import com.jaldevan.balthazar.android.core.model.content.progression.Progression;

public interface ProgressionForContentCallbackCaller {
    void onGetProgressionForContentCompleted(Progression progression);
}
