/*
 * Queues and loads custom-template native ads through the Google Mobile Ads AdLoader and hands
 * each result to an AdLoaderCallback. A single shared instance holds a FIFO list of loaders and a
 * busy flag. addLoaderToQueue appends a loader and calls startNextLoader, which starts the head
 * only when nothing is in flight. onAdLoadingCompleted, called from each queued loader's success
 * or failure listener, clears the flag, drops the head and starts the next. Every request, queued
 * or direct, is built by createAdRequest with app and user-profile targeting, and batch quiz
 * results are matched by position to waiting callbacks.
 */
package com.jaldevan.balthazar.android.core.ads;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.SparseArray;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.NativeCustomTemplateAd;
import com.jaldevan.balthazar.android.core.model.user.User;
import com.jaldevan.balthazar.android.core.model.user.UserProfile;
import com.jaldevan.balthazar.android.core.model.user.UserProfileField;
import com.jaldevan.balthazar.android.core.session.UserSessionManager;
import com.jaldevan.balthazar.android.core.utils.SharedPreferencesUtils;
import com.jaldevan.balthazar.android.core.utils.TextUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * This manager loads DFP ads in queue. It starts loading a second ad only when a previous ad is completely loaded
 * or failed to load.
 */
@SuppressWarnings("WeakerAccess")
public class AdsManager {

    /**
     * Targeting key whose value is the app's package name, added to every request by
     * createAdRequest.
     */
    private static final String BUNDLE_ID_AD_CUSTOM_KEY = "bundleId";
    /**
     * Targeting key whose value is the parent app id read from shared preferences.
     */
    private static final String APP_ID_ADAM_AD_CUSTOM_KEY = "appId";
    /**
     * Appended to a profile field name to form the key that carries that field's subfield ids.
     */
    private static final String SUBFIELDS_CUSTOM_KEY_SUFFIX = "Subfield";

    /**
     * Volatile so the double-checked locking in getInstance never hands another thread a partly
     * constructed object.
     */
    private static volatile AdsManager instance;

    private final Context context;
    private final UserSessionManager userSessionManager;

    /**
     * Profile field names never sent as targeting; createAdRequest skips a field when its name
     * matches one of these exactly.
     */
    private final List<String> memberFieldBlacklistedForAds;

    /**
     * Shared by every loader; image assets come back as URLs rather than downloaded images.
     */
    private NativeAdOptions loaderOptions;

    /**
     * Most recent interstitial delivered by loadInterstitialAd; each new one replaces the
     * reference, and releaseInterstitialTemplate destroys and clears it.
     */
    private NativeCustomTemplateAd interstitialTemplateAd;

    /**
     * Results of loadNativeQuizListAd in completion order, with null for each failed load; since
     * queued loads run one at a time, completion order matches request order.
     */
    private List<NativeCustomTemplateAd> quizAdsList = new ArrayList<>();
    /**
     * Callbacks keyed by position in quizAdsList; an entry fires once when the result at that
     * position arrives and is then removed.
     */
    private SparseArray<AdLoaderCallback> quizAdsListCallbacks = new SparseArray<>();

    /**
     * True while the head of adLoaderQueue has a request in flight; only startNextLoader sets it
     * and only onAdLoadingCompleted clears it.
     */
    private boolean isAdLoadingInProgress = false;
    /**
     * Pending loaders; index 0 is the one loading and stays in the list until its listener reports
     * completion.
     */
    private List<AdLoader> adLoaderQueue = new ArrayList<>();

    private AdsManager(Context context, UserSessionManager userSessionManager) {
        // The application context is kept so that the long-lived singleton does not hold on to an
        // Activity.
        this.context = context.getApplicationContext();
        this.userSessionManager = userSessionManager;
        loaderOptions = new NativeAdOptions.Builder().setReturnUrlsForImageAssets(true).build();
        memberFieldBlacklistedForAds = createMemberFieldBlacklistForAds();
    }

    private static List<String> createMemberFieldBlacklistForAds() {
        List<String> list = new ArrayList<>();
        list.add("address");
        list.add("address_2");
        list.add("phone");
        list.add("emailOriginal");
        list.add("emailResponse");
        return list;
    }

    /**
     * Returns the single instance, creating it from the first call's arguments; later calls ignore
     * the context and session manager they pass.
     */
    public static AdsManager getInstance(Context context, UserSessionManager userSessionManager) {
        //DCL
        if (instance == null) {
            synchronized (AdsManager.class) {
                if (instance == null) {
                    instance = new AdsManager(context, userSessionManager);
                }
            }
        }
        return instance;
    }

    /**
     * Queues an interstitial load using the tablet or phone template id; on success the ad is
     * stored for getInterstitialTemplateAd before the callback runs, and a null callback is
     * allowed.
     */
    public void loadInterstitialAd(boolean isTabletSize, final AdLoaderCallback callback) {
        try {
            AdsType adType = AdsType.INTERSTITIAL;
            int adTemplateId = isTabletSize ? adType.tabletTemplateIdResId() : adType.phoneTemplateIdResId();

            AdLoader adLoader = new AdLoader.Builder(context, context.getString(adType.adUnitIdResId()))
                    .forCustomTemplateAd(context.getString(adTemplateId), new NativeCustomTemplateAd.OnCustomTemplateAdLoadedListener() {
                        @Override
                        public void onCustomTemplateAdLoaded(NativeCustomTemplateAd ad) {
                            interstitialTemplateAd = ad;
                            if (callback != null) {
                                callback.onCustomTemplateAdLoaded(ad);
                            }
                            // Completion must be reported from both listeners, otherwise
                            // isAdLoadingInProgress stays true and no later queued loader ever
                            // starts.
                            onAdLoadingCompleted();
                        }
                    }, null)
                    .withAdListener(new AdListener() {
                        @Override
                        public void onAdFailedToLoad(int errorCode) {
                            super.onAdFailedToLoad(errorCode);
                            if (callback != null) {
                                callback.onAdFailedToLoad();
                            }
                            onAdLoadingCompleted();
                        }
                    })
                    .withNativeAdOptions(loaderOptions)
                    .build();
            addLoaderToQueue(adLoader);
        } catch (Exception e) {
            // A failure while building or queueing the loader is reported to the callback as a
            // failed load.
            if (callback != null) {
                callback.onAdFailedToLoad();
            }
        }
    }

    /**
     * Same queued flow as loadInterstitialAd for any AdsType, but the ad is only handed to the
     * callback and not stored; a null callback makes the call a no-op.
     */
    public void loadAd(AdsType adsType, boolean isTabletSize, final AdLoaderCallback callback) {
        if (callback == null) {
            return;
        }
        try {
            int adTemplateIdResId = isTabletSize ? adsType.tabletTemplateIdResId() : adsType.phoneTemplateIdResId();

            AdLoader adLoader = new AdLoader.Builder(context, context.getString(adsType.adUnitIdResId()))
                    .forCustomTemplateAd(context.getString(adTemplateIdResId), new NativeCustomTemplateAd.OnCustomTemplateAdLoadedListener() {
                        @Override
                        public void onCustomTemplateAdLoaded(NativeCustomTemplateAd ad) {
                            callback.onCustomTemplateAdLoaded(ad);
                            onAdLoadingCompleted();
                        }
                    }, null)
                    .withAdListener(new AdListener() {
                        @Override
                        public void onAdFailedToLoad(int errorCode) {
                            super.onAdFailedToLoad(errorCode);
                            callback.onAdFailedToLoad();
                            onAdLoadingCompleted();
                        }
                    })
                    .withNativeAdOptions(loaderOptions)
                    .build();
            addLoaderToQueue(adLoader);
        } catch (Exception e) {
            if (callback != null) {
                callback.onAdFailedToLoad();
            }
        }
    }

    /**
     * Starts the load at once, outside the queue, so it neither waits for nor holds up queued
     * loaders and never calls onAdLoadingCompleted; a null callback makes the call a no-op.
     */
    public void loadAdsForList(AdsType adsType, boolean isTabletSize, final AdLoaderCallback callback) {
        if (callback == null) {
            return;
        }
        try {
            int adTemplateIdResId = isTabletSize ? adsType.tabletTemplateIdResId() : adsType.phoneTemplateIdResId();
            new AdLoader.Builder(context, context.getString(adsType.adUnitIdResId()))
                    .forCustomTemplateAd(context.getString(adTemplateIdResId), new NativeCustomTemplateAd.OnCustomTemplateAdLoadedListener() {
                        @Override
                        public void onCustomTemplateAdLoaded(NativeCustomTemplateAd ad) {
                            if (callback != null) {
                                callback.onCustomTemplateAdLoaded(ad);
                            }
                        }
                    }, null)
                    .withAdListener(new AdListener() {
                        @Override
                        public void onAdFailedToLoad(int errorCode) {
                            super.onAdFailedToLoad(errorCode);
                            if (callback != null) {
                                callback.onAdFailedToLoad();
                            }
                        }
                    })
                    .withNativeAdOptions(loaderOptions)
                    .build()
                    .loadAd(createAdRequest());
        } catch (Exception e) {
            if (callback != null) {
                callback.onAdFailedToLoad();
            }
        }
    }

    /**
     * Loads one QUIZ ad immediately, outside the queue like loadAdsForList; a null callback is
     * tolerated and the load still runs.
     */
    public void loadNativeQuizAd(boolean isTabletSize, final AdLoaderCallback callback) {
        try {
            AdsType adType = AdsType.QUIZ;
            int adTemplateId = isTabletSize ? adType.tabletTemplateIdResId() : adType.phoneTemplateIdResId();

            AdLoader adLoader = new AdLoader.Builder(context, context.getString(adType.adUnitIdResId()))
                    .forCustomTemplateAd(context.getString(adTemplateId), new NativeCustomTemplateAd.OnCustomTemplateAdLoadedListener() {
                        @Override
                        public void onCustomTemplateAdLoaded(NativeCustomTemplateAd ad) {
                            if (callback != null) {
                                callback.onCustomTemplateAdLoaded(ad);
                            }
                        }
                    }, null)
                    .withAdListener(new AdListener() {
                        @Override
                        public void onAdFailedToLoad(int errorCode) {
                            super.onAdFailedToLoad(errorCode);
                            if (callback != null) {
                                callback.onAdFailedToLoad();
                            }
                        }
                    })
                    .withNativeAdOptions(loaderOptions)
                    .build();
            adLoader.loadAd(createAdRequest());
        } catch (Exception e) {
            if (callback != null) {
                callback.onAdFailedToLoad();
            }
        }
    }

    /**
     * Resets the quiz batch, then queues adsNumber QUIZ loaders that run one after another,
     * appending each result (the ad, or null on failure) to quizAdsList and notifying the callback
     * waiting at that position. Example: two callbacks and adsNumber 3 deliver the first two
     * results to callbacks 0 and 1, while the third is only stored and read later with
     * getQuizAd(2).
     */
    @Deprecated
    public void loadNativeQuizListAd(boolean isTabletSize, final int adsNumber, List<AdLoaderCallback> callbacks) {
        quizAdsList.clear();
        quizAdsListCallbacks.clear();
        //Add callback in a list
        if (callbacks != null) {
            // The callback at list index i waits for the i-th completed load.
            for (int i = 0; i < callbacks.size(); i++) {
                quizAdsListCallbacks.put(i, callbacks.get(i));
            }
        }
        //Generate ads
        AdsType adType = AdsType.QUIZ;
        AdLoader.Builder builder;
        AdLoader adLoader;
        int adTemplateId = isTabletSize ? adType.tabletTemplateIdResId() : adType.phoneTemplateIdResId();
        // Zero or a negative adsNumber queues nothing.
        for (int i = 0; i < adsNumber; i++) {
            builder = new AdLoader.Builder(context, context.getString(adType.adUnitIdResId()));
            builder.forCustomTemplateAd(context.getString(adTemplateId), new NativeCustomTemplateAd.OnCustomTemplateAdLoadedListener() {
                        @Override
                        public void onCustomTemplateAdLoaded(NativeCustomTemplateAd ad) {
                            addTemplateInAdsList(ad);
                            onAdLoadingCompleted();
                        }
                    }, null)
                    .withAdListener(new AdListener() {
                        @Override
                        public void onAdFailedToLoad(int errorCode) {
                            super.onAdFailedToLoad(errorCode);
                            // Storing null on failure keeps later ads at their expected positions.
                            addTemplateInAdsList(null);
                            onAdLoadingCompleted();
                        }
                    })
                    .withNativeAdOptions(loaderOptions);

            //Queue the ad
            adLoader = builder.build();
            addLoaderToQueue(adLoader);
        }
    }

    /**
     * Appends a result and fires the callback waiting at that position, if any; the position is
     * the list size before the add, so the first result lands at index 0.
     */
    private void addTemplateInAdsList(NativeCustomTemplateAd templateAd) {
        int index = quizAdsList.size();
        quizAdsList.add(templateAd);
        AdLoaderCallback callback = quizAdsListCallbacks.get(index);
        if (callback != null) {
            if (templateAd == null) {
                callback.onAdFailedToLoad();
            } else {
                callback.onCustomTemplateAdLoaded(templateAd);
            }
            // Removing the entry makes each callback fire at most once.
            quizAdsListCallbacks.remove(index);
        }
    }

    public NativeCustomTemplateAd getInterstitialTemplateAd() {
        return interstitialTemplateAd;
    }

    public void releaseInterstitialTemplate() {
        if (interstitialTemplateAd != null) {
            interstitialTemplateAd.destroy();
        }
        interstitialTemplateAd = null;
    }

    /**
     * Returns the stored result if that position is already filled, which is null if that load
     * failed. Otherwise, for a non-negative index, registers the callback for addTemplateInAdsList
     * to fire when the position fills, replacing any earlier callback there; a negative index just
     * returns null. Example: with 3 results stored, getQuizAd(5, cb) returns null and cb fires on
     * the sixth result.
     */
    public NativeCustomTemplateAd getQuizAd(int index, AdLoaderCallback callback) {
        if (index >= 0 && index < quizAdsList.size()) {
            return quizAdsList.get(index);
        } else {
            if (index >= 0) {
                quizAdsListCallbacks.put(index, callback);
            }
            return null;
        }
    }

    /**
     * Loaders already queued still complete and append to the emptied list, so their positions
     * restart at 0.
     */
    @Deprecated
    public void releaseQuizAdsList() {
        quizAdsList.clear();
        quizAdsListCallbacks.clear();
    }

    private void addLoaderToQueue(AdLoader adLoader) {
        adLoaderQueue.add(adLoader);
        startNextLoader();
    }

    /**
     * Starts the head only when idle; the head stays queued until onAdLoadingCompleted removes it,
     * which keeps loads strictly one at a time.
     */
    private void startNextLoader() {
        if (!isAdLoadingInProgress && adLoaderQueue.size() > 0) {
            // The request is built when the load starts, so targeting reflects the user logged in
            // at that moment, not when the loader was queued.
            adLoaderQueue.get(0).loadAd(createAdRequest());
            isAdLoadingInProgress = true;
        }
    }

    /**
     * Called only from queued loaders' listeners; removes the finished head and starts the next
     * one.
     */
    private void onAdLoadingCompleted() {
        isAdLoadingInProgress = false;
        if (adLoaderQueue.size() > 0) {
            adLoaderQueue.remove(0);
            startNextLoader();
        }
    }

    @NonNull
    private PublisherAdRequest createAdRequest() {
        PublisherAdRequest.Builder builder = new PublisherAdRequest.Builder();

        SharedPreferences sharedPreferences = SharedPreferencesUtils.getSharedPreferences(context);
        // Falls back to an empty string when the preference was never stored.
        String parentAppId = sharedPreferences.getString("com.jaldevan.balthazar.android.core.sharedPrefs.parentAppId", "");

        //App targeting
        builder
                .addCustomTargeting(APP_ID_ADAM_AD_CUSTOM_KEY, parentAppId)
                .addCustomTargeting(BUNDLE_ID_AD_CUSTOM_KEY, context.getPackageName());

        //user params
        User user = userSessionManager.getLoggedUser();
        if (user != null) {
            //Birthdate
            Date date = user.birthdate();
            if (date != null) {
                builder.setBirthday(date);
            }

            //profil
            UserProfile profile = user.userProfile();
            if (profile != null) {
                List<UserProfileField> profileItemList = profile.profileItemList();
                if (profileItemList != null) {
                    for (int i = 0; i < profileItemList.size(); i++) {
                        UserProfileField profileItem = profileItemList.get(i);

                        String name = profileItem.name();
                        if (memberFieldBlacklistedForAds.contains(name)) {
                            continue;
                        }
                        String textValue = null;
                        Object value = profileItem.value();
                        Object idValue = profileItem.valueId();
                        List<String> categoryValuesId = null;
                        List<String> subValuesId = null;
                        // A non-empty string valueId becomes the targeting value; otherwise a list
                        // valueId is read as category maps.
                        if (idValue instanceof String && !TextUtils.isEmpty((String) idValue)) {
                            textValue = (String) idValue;
                        } else if (idValue instanceof List) {
                            //Map to category id and associated subfields ids
                            categoryValuesId = new ArrayList<>();
                            // Each list element is a map with a string id (a category) and an
                            // optional subfieldIds list of strings, and non-map elements or
                            // non-string entries are skipped. Example: [{id 12, subfieldIds [3,
                            // 4]}, {id 15}] yields categories 12 and 15 and subfields 3 and 4.
                            subValuesId = new ArrayList<>();
                            List idList = (List) idValue;
                            for (int j = 0; j < idList.size(); j++) {
                                Object mapObj = idList.get(j);
                                if (mapObj instanceof Map) {
                                    Map mapIdObj = (Map) mapObj;
                                    //Category
                                    Object valueObj = mapIdObj.get("id");
                                    if (valueObj instanceof String) {
                                        categoryValuesId.add((String) valueObj);
                                    }
                                    //Subfield
                                    valueObj = mapIdObj.get("subfieldIds");
                                    if (valueObj instanceof List) {
                                        List listObj = (List) valueObj;
                                        for (int k = 0; k < listObj.size(); k++) {
                                            valueObj = listObj.get(k);
                                            if (valueObj instanceof String) {
                                                subValuesId.add((String) valueObj);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        // The plain value is used only when no string id was found, including when
                        // valueId was a list.
                        if (textValue == null && value instanceof String) {
                            textValue = (String) value;
                        }

                        //Add custom targeting in request builder
                        if (!TextUtils.isEmpty(textValue)) {
                            // Single text takes precedence, so a field with both text and a
                            // category list sends only the text, though its subfields are still
                            // added below.
                            builder.addCustomTargeting(name, textValue);
                        } else if (categoryValuesId != null && categoryValuesId.size() > 0) {
                            builder.addCustomTargeting(name, categoryValuesId);
                        }
                        //Add subfield
                        if (subValuesId != null && subValuesId.size() > 0) {
                            // Example: a field named job with subfields 3 and 4 adds the key
                            // jobSubfield with values 3 and 4.
                            builder.addCustomTargeting(name + SUBFIELDS_CUSTOM_KEY_SUFFIX, subValuesId);
                        }
                    }
                }
            }
        }

        return builder.build();
    }
}
