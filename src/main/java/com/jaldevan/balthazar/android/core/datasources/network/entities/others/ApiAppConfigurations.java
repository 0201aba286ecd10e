/*
 * Holds the app configuration: the app and the apps linked to it, sync intervals, mode flags, a
 * timebomb, library book ids, counts and frequencies, avatars and web links. Gson fills each field
 * from the key named in its SerializedName, and keys the JSON has but no field names are dropped.
 */
package com.jaldevan.balthazar.android.core.datasources.network.entities.others;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson body of /appconfigurations, also stored as is in appconfiguration.json. Primitive fields
 * read as 0 or false when their key is absent.
 */
public class ApiAppConfigurations {

    @Expose
    @SerializedName("appId")
    public String appId;

    /**
     * Null, not an empty list, when the key is absent, so code looping over it has to check first.
     */
    @Expose
    @SerializedName("extraApps")
    public List<ApiExtraApp> extraApps;

    @Expose
    @SerializedName("appAssociations")
    public List<ApiAppAssociation> appAssociations;

    /**
     * In minutes.
     */
    @Expose
    @SerializedName("progressionSynchroFrequency")
    public float progressionSynchroFrequency;

    /**
     * In days.
     */
    @Expose
    @SerializedName("contentSynchroFrequencyDay")
    public float contentSynchroFrequencyDay;

    @Expose
    @SerializedName("multiProgressionLimit")
    public int multiProgressionLimit;

    @Expose
    @SerializedName("numberOfHomeDisplayBeforeGDPR")
    public int numberOfHomeDisplayBeforeGDPR;

    @Expose
    @SerializedName("bundleMode")
    public boolean bundleMode;

    @Expose
    @SerializedName("degradedMode")
    public boolean degradedMode;

    /**
     * Base URL of the bundle files when bundle mode is on.
     */
    @Expose
    @SerializedName("cdnBaseUrl")
    public String cdnBaseUrl;

    /**
     * Null when the configuration has no timeBomb key; there is then no android block to check the
     * app version against.
     */
    @Expose
    @SerializedName("timeBomb")
    public ApiTimebomb timeBomb;

    @Expose
    @SerializedName("bristolMode")
    public boolean bristolMode;

    @Expose
    @SerializedName("oxfordSponsorinfoId")
    public String oxfordSponsorinfoId;

    /**
     * Library book ids, one per library type.
     */
    @Expose
    @SerializedName("actu")
    public String actu;

    /**
     * Like actu, each of these holds a library book id and is null when its key is absent.
     */
    @Expose
    @SerializedName("culture")
    public String culture;

    @Expose
    @SerializedName("oral")
    public String oral;

    @Expose
    @SerializedName("orientation")
    public String orientation;

    @Expose
    @SerializedName("annals")
    public String annals;

    @Expose
    @SerializedName("essentials")
    public String essentials;

    /**
     * These counts are int fields, unlike the float synchro frequencies, so a non-whole value such
     * as 1.5 makes Gson fail the whole configuration.
     */
    @Expose
    @SerializedName("interstitialFreq")
    public int interstitialFreq;

    @Expose
    @SerializedName("startInterstitialAfter")
    public int startInterstitialAfter;

    @Expose
    @SerializedName("bannerFreq")
    public int bannerFreq;

    @Expose
    @SerializedName("startBannerAfter")
    public int startBannerAfter;

    @Expose
    @SerializedName("schoolBasketEveryDayDuration")
    public int schoolBasketEveryDayDuration;

    @Expose
    @SerializedName("schoolBasketFreq")
    public int schoolBasketFreq;

    @Expose
    @SerializedName("freeLibraryEnabled")
    public boolean freeLibraryEnabled;

    /**
     * Media ids of the avatars a member can pick.
     */
    @Expose
    @SerializedName("avatarIds")
    public List<String> avatarIds;

    @Expose
    @SerializedName("resetPasswordUrl")
    public String resetPasswordUrl;

    @Expose
    @SerializedName("signupUrl")
    public String signupUrl;

}
