/*
 * Describes the app-wide configuration: sync frequencies, a progression limit, mode flags, URLs, a
 * timebomb, library book ids per category, ad quiz counters, school basket settings and avatar
 * ids. Callers build an instance only through create, which passes all 24 values by position to
 * AutoValue_AppConfigurations. That class stores them unchanged and implements the accessors,
 * equals, hashCode and toString. Properties marked @Nullable are object references that may be
 * null, so callers must check them before use. The primitive properties always hold whatever value
 * was passed, because neither create nor the constructor validates ranges.
 */
package com.jaldevan.balthazar.android.core.model.others;

import androidx.annotation.Nullable;

import com.jaldevan.balthazar.android.core.model.CategoryLibraryType;

import java.util.List;
import java.util.Map;

public abstract class AppConfigurations {

    /**
     * The parameters must stay in the same order as the constructor's. Many neighbours share a
     * type, such as the four ad quiz ints or the two floats, so swapping two of them still
     * compiles and silently stores each value under the wrong property.
     */
    public static AppConfigurations create(@Nullable String appId,
                                           @Nullable List<ExtraApp> extraApps,
                                           @Nullable List<AppAssociation> appAssociations,
                                           float progressionSynchroFrequencyInMin,
                                           float contentSynchroFrequencyInDays,
                                           int multiProgressionLimit,
                                           int numberOfHomeDisplayBeforeGDPR,
                                           boolean isBundleModeEnabled,
                                           boolean isDegradedModeEnabled,
                                           @Nullable String bundleBaseUrl,
                                           @Nullable Timebomb timebomb,
                                           boolean isBristolModeEnabled,
                                           @Nullable String oxfordSponsorinfoId,
                                           @Nullable Map<CategoryLibraryType, String> libraryBooksIds,
                                           int adQuizInterstitialFreq,
                                           int adQuizInterstitialStartIndex,
                                           int adQuizBannerFreq,
                                           int adQuizBannerStartIndex,
                                           int schoolBasketEveryDayDuration,
                                           int schoolBasketFreq,
                                           boolean freeLibraryAllowed,
                                           @Nullable List<String> avatardIds,
                                           @Nullable String resetPasswordUrl,
                                           @Nullable String signupUrl
    ){
        // Passes values straight through without null or range checks, so zero, negative or NaN
        // values are kept as given.
        return new AutoValue_AppConfigurations(appId, extraApps, appAssociations,
                progressionSynchroFrequencyInMin, contentSynchroFrequencyInDays, multiProgressionLimit, numberOfHomeDisplayBeforeGDPR,
                isBundleModeEnabled, isDegradedModeEnabled, bundleBaseUrl, timebomb, isBristolModeEnabled, oxfordSponsorinfoId, libraryBooksIds,
                adQuizInterstitialFreq, adQuizInterstitialStartIndex,
                adQuizBannerFreq, adQuizBannerStartIndex,
                schoolBasketEveryDayDuration,
                schoolBasketFreq, freeLibraryAllowed, avatardIds, resetPasswordUrl, signupUrl);
    }

    @Nullable
    public abstract String appId();
    @Nullable
    public abstract List<ExtraApp> extraApps();
    @Nullable
    public abstract List<AppAssociation> appAssociations();
    /**
     * Kept as a float, so fractional values such as 0.5 are kept exactly as passed.
     */
    public abstract float progressionSynchroFrequencyInMin();
    public abstract float contentSynchroFrequencyInDays();
    public abstract int multiProgressionLimit();
    public abstract int numberOfHomeDisplayBeforeGDPR();
    public abstract boolean isBundleModeEnabled();
    public abstract boolean isDegradedModeEnabled();
    @Nullable
    public abstract String bundleBaseUrl();
    @Nullable
    public abstract Timebomb timebomb();
    public abstract boolean isBristolModeEnabled();
    @Nullable
    public abstract String oxfordSponsorinfoId();
    @Nullable
    public abstract Map<CategoryLibraryType, String> libraryBooksIds();
    /**
     * These four ints are stored as plain values; a zero or negative frequency is accepted and is
     * left for callers to handle.
     */
    public abstract int adQuizInterstitialFreq();
    public abstract int adQuizInterstitialStartIndex();
    public abstract int adQuizBannerFreq();
    public abstract int adQuizBannerStartIndex();
    public abstract int schoolBasketEveryDayDuration();
    public abstract int schoolBasketFreq();
    public abstract boolean freeLibraryAllowed();
    /**
     * The name is spelled avatardIds and must match the constructor and
     * AutoValue_AppConfigurations.
     */
    @Nullable
    public abstract List<String> avatardIds();
    @Nullable
    public abstract String resetPasswordUrl();
    @Nullable
    public abstract String signupUrl();


}
