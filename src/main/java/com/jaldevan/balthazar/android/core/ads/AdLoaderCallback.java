/*
 * Callback contract for receiving a loaded custom-template ad or a failure signal.
 */
package com.jaldevan.balthazar.android.core.ads;

import com.google.android.gms.ads.formats.NativeCustomTemplateAd;

public interface AdLoaderCallback {

    void onCustomTemplateAdLoaded(NativeCustomTemplateAd ad);

    void onAdFailedToLoad();

}
