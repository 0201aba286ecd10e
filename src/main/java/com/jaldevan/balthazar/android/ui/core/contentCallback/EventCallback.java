/*
 * Forwards a retrieved EventWithLogo to a weakly referenced EventCallbackCaller, dropping it if
 * the caller has been collected.
 */
package com.jaldevan.balthazar.android.ui.core.contentCallback;

import com.jaldevan.balthazar.android.core.datasources.ContentCallback;
import com.jaldevan.balthazar.android.core.model.events.EventWithLogo;

import java.lang.ref.WeakReference;

public class EventCallback implements ContentCallback<EventWithLogo> {

    private final WeakReference<EventCallbackCaller> callerWeak;

    public EventCallback(EventCallbackCaller caller) {
        this.callerWeak = new WeakReference<>(caller);
    }

    @Override
    public void onContentRetrieved(EventWithLogo event) {
        // Reading the reference once keeps the check and the call on one object.
        EventCallbackCaller caller = this.callerWeak.get();
        if (caller != null) {
            caller.onGetEventCompleted(event);
        }
    }

}
