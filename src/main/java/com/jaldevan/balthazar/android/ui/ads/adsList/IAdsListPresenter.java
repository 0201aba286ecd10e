/*
 * Receives an ad row's taps and display-tracking requests, each tagged with the ad type and the
 * ad.
 */
package com.jaldevan.balthazar.android.ui.ads.adsList;

import com.google.android.gms.ads.formats.NativeCustomTemplateAd;
import com.jaldevan.balthazar.android.core.ads.AdsType;

public interface IAdsListPresenter {

    void onAdClicked(AdsType adsType, NativeCustomTemplateAd adItem);

    void trackDisplayAdEvent(AdsType adsType, NativeCustomTemplateAd adItem);

}
