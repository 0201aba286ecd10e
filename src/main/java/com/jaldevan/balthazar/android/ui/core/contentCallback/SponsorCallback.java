/*
 * Delivers a retrieved SponsorWithLogo to a SponsorCallbackCaller held through a WeakReference, so
 * the callback does not keep the caller reachable.
 */
package com.jaldevan.balthazar.android.ui.core.contentCallback;

import com.jaldevan.balthazar.android.core.datasources.ContentCallback;
import com.jaldevan.balthazar.android.core.model.sponsors.SponsorWithLogo;

import java.lang.ref.WeakReference;

public class SponsorCallback implements ContentCallback<SponsorWithLogo> {

    private final WeakReference<SponsorCallbackCaller> callerWeak;

    public SponsorCallback(SponsorCallbackCaller caller) {
        this.callerWeak = new WeakReference<>(caller);
    }

    @Override
    public void onContentRetrieved(SponsorWithLogo sponsor) {
        // A null caller means it was collected, and the sponsor is then discarded.
        SponsorCallbackCaller caller = this.callerWeak.get();
        if (caller != null) {
            caller.onGetSponsorCompleted(sponsor);
        }
    }

}
