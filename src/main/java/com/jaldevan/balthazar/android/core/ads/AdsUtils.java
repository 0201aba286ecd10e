/*
 * Reads text assets from loaded custom-template ads and works out quiz ad spacing from app
 * configuration, falling back to built-in defaults. The text getters look up named assets on the
 * ad and turn a null ad into an empty string. The interval and start-index getters take a
 * configuration value only when it is in range.
 */
package com.jaldevan.balthazar.android.core.ads;

import com.google.android.gms.ads.formats.NativeCustomTemplateAd;
import com.jaldevan.balthazar.android.core.model.others.AppConfigurations;

import timber.log.Timber;

public class AdsUtils {

    //Default ads interval is 4
    public static final int ADS_INTERVAL_DEFAULT = 4;

    //Banner ads are displayed every 4 questions, starting at index 1
    public static final int ADS_INTERVAL_QUIZ_BANNER = ADS_INTERVAL_DEFAULT;
    /**
     * Default first quiz position for a banner, used when configuration is null or its value is
     * negative.
     */
    public static final int ADS_START_INDEX_QUIZ_BANNER = 1;

    public static final int ADS_INTERVAL_QUIZ_INTERSTITIAL = ADS_INTERVAL_DEFAULT;
    /**
     * Default first quiz position for an interstitial.
     */
    public static final int ADS_START_INDEX_QUIZ_INTERSTITIAL = 3;

    /**
     * Asset names looked up on the custom template with getText.
     */
    private static final String TEMPLATE_INTERSTITIAL_DURATION_KEY = "interstitialDuration";
    private static final String TEMPLATE_SPONSOR_ID_KEY = "sponsorformId";
    private static final String TEMPLATE_SPONSOR_INFO_ID_KEY = "sponsorinfoId";
    private static final String TEMPLATE_IMAGE_CLOUDINARY_ID_KEY = "cloudinaryId";
    private static final String TEMPLATE_REDIRECTION_URL_KEY = "websiteIfNoMiniapp";
    private static final String TEMPLATE_DEEPLINK_KEY = "deeplink";

    /**
     * Fallback when the duration asset is absent or not an integer.
     */
    private static final int DEFAULT_INTERSTITIAL_DURATION = 2;

    /**
     * Parses the duration asset as a decimal integer, so "5" gives 5 while "5s" or a missing asset
     * gives 2; the ad itself must not be null.
     */
    @Deprecated
    public static int getInterstitialDuration(NativeCustomTemplateAd ad) {
        CharSequence durationObj = ad.getText(TEMPLATE_INTERSTITIAL_DURATION_KEY);
        if (durationObj != null) {
            try {
                return Integer.parseInt(durationObj.toString());
            } catch (NumberFormatException e) {
                Timber.d(e, "Impossible to parse interstitial duration retrieved from ad: %s", durationObj);
            }
        }
        return DEFAULT_INTERSTITIAL_DURATION;
    }

    /**
     * Returns whatever getText gives, which may be null when the asset is absent; only a null ad
     * yields an empty string.
     */
    public static CharSequence getSponsorId(NativeCustomTemplateAd customTemplateAd){
        if (customTemplateAd != null){
            return customTemplateAd.getText(TEMPLATE_SPONSOR_ID_KEY);
        }
        return "";
    }

    public static CharSequence getSponsorInfoId(NativeCustomTemplateAd customTemplateAd){
        if (customTemplateAd != null){
            return customTemplateAd.getText(TEMPLATE_SPONSOR_INFO_ID_KEY);
        }
        return "";
    }

    /**
     * Same rule as getSponsorId: the result may be null for an ad lacking the asset.
     */
    public static CharSequence getCloudinaryId(NativeCustomTemplateAd customTemplateAd){
        if (customTemplateAd != null){
            return customTemplateAd.getText(TEMPLATE_IMAGE_CLOUDINARY_ID_KEY);
        }
        return "";
    }

    /**
     * Unlike the CharSequence getters, a missing asset also yields an empty string, so the result
     * is never null.
     */
    public static String getDeeplink(NativeCustomTemplateAd customTemplateAd){
        if (customTemplateAd == null){
            return "";
        }
        CharSequence url = customTemplateAd.getText(TEMPLATE_DEEPLINK_KEY);
        if (url != null){
            return url.toString();
        }
        return "";
    }

    /**
     * Same null handling as getDeeplink, reading the redirection asset instead.
     */
    public static String getUrl(NativeCustomTemplateAd customTemplateAd){
        if (customTemplateAd == null){
            return "";
        }
        CharSequence url = customTemplateAd.getText(TEMPLATE_REDIRECTION_URL_KEY);
        if (url != null){
            return url.toString();
        }
        return "";
    }

    /**
     * The configured frequency is used only when positive; zero, a negative value or a null
     * configuration gives 4. Example: adQuizInterstitialFreq 6 gives 6, while 0 gives 4.
     */
    public static int getAdQuizInterstitialInterval(AppConfigurations appConfigurations) {
        int interval = ADS_INTERVAL_DEFAULT;
        if (appConfigurations != null && appConfigurations.adQuizInterstitialFreq() > 0) {
            interval = appConfigurations.adQuizInterstitialFreq();
        }
        return interval;
    }

    /**
     * Same rule as the interstitial interval, applied to the banner frequency.
     */
    public static int getAdQuizBannerInterval(AppConfigurations appConfigurations) {
        int interval = ADS_INTERVAL_DEFAULT;
        if (appConfigurations != null && appConfigurations.adQuizBannerFreq() > 0) {
            interval = appConfigurations.adQuizBannerFreq();
        }
        return interval;
    }

    /**
     * A start index of 0 is accepted, unlike the intervals, so only a negative value or a null
     * configuration falls back to 1.
     */
    public static int getAdQuizBannerStartIndex(AppConfigurations appConfigurations) {
        int startIndex = ADS_START_INDEX_QUIZ_BANNER;
        if (appConfigurations != null && appConfigurations.adQuizBannerStartIndex() >= 0) {
            startIndex = appConfigurations.adQuizBannerStartIndex();
        }
        return startIndex;
    }

    /**
     * Same rule as the banner start index, with fallback 3.
     */
    public static int getAdQuizInterstitialStartIndex(AppConfigurations appConfigurations) {
        int startIndex = ADS_START_INDEX_QUIZ_INTERSTITIAL;
        if (appConfigurations != null && appConfigurations.adQuizInterstitialStartIndex() >= 0) {
            startIndex = appConfigurations.adQuizInterstitialStartIndex();
        }
        return startIndex;
    }

    /**
     * Returns the same asset name as TEMPLATE_IMAGE_CLOUDINARY_ID_KEY.
     */
    public static String getClickedAsset(){
        return "cloudinaryId";
    }
}
