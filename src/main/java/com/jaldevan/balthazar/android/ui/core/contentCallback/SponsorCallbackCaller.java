/*
 * Receives the SponsorWithLogo forwarded by SponsorCallback.
 */
package com.jaldevan.balthazar.android.ui.core.contentCallback;

import com.jaldevan.balthazar.android.core.model.sponsors.SponsorWithLogo;

public interface SponsorCallbackCaller {
    void onGetSponsorCompleted(SponsorWithLogo sponsor);
}
