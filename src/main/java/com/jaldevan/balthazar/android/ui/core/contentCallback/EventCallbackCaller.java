/*
 * Receives the EventWithLogo relayed by EventCallback.
 */
package com.jaldevan.balthazar.android.ui.core.contentCallback;

import com.jaldevan.balthazar.android.core.model.events.EventWithLogo;

public interface EventCallbackCaller {
    void onGetEventCompleted(EventWithLogo event);
}
