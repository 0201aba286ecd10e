/*
 * Concrete AppConfigurations: the package-private constructor puts each of the 24 values in a
 * final field, and each accessor returns its field. The list and map references are stored as
 * passed, not copied, so later changes a caller makes to them show up here and change equals and
 * hashCode results. equals accepts any AppConfigurations and reads the other side through its
 * accessors. hashCode folds the fields in the same order and with the same null and float rules as
 * equals, so equal objects always hash alike; both methods must change together when a property is
 * added.
 */
package com.jaldevan.balthazar.android.core.model.others;

import androidx.annotation.Nullable;

import com.jaldevan.balthazar.android.core.model.CategoryLibraryType;

import java.util.List;
import java.util.Map;

final class AutoValue_AppConfigurations extends AppConfigurations {

    /**
     * Reference fields may be null; primitive fields always hold the value passed to the
     * constructor.
     */
    private final String appId;
    private final List<ExtraApp> extraApps;
    private final List<AppAssociation> appAssociations;
    private final float progressionSynchroFrequencyInMin;
    private final float contentSynchroFrequencyInDays;
    private final int multiProgressionLimit;
    private final int numberOfHomeDisplayBeforeGDPR;
    private final boolean isBundleModeEnabled;
    private final boolean isDegradedModeEnabled;
    private final String bundleBaseUrl;
    private final Timebomb timebomb;
    private final boolean isBristolModeEnabled;
    private final String oxfordSponsorinfoId;
    private final Map<CategoryLibraryType, String> libraryBooksIds;
    private final int adQuizInterstitialFreq;
    private final int adQuizInterstitialStartIndex;
    private final int adQuizBannerFreq;
    private final int adQuizBannerStartIndex;
    private final int schoolBasketEveryDayDuration;
    private final int schoolBasketFreq;
    private final boolean freeLibraryAllowed;
    private final List<String> avatardIds;
    private final String resetPasswordUrl;
    private final String signupUrl;

    AutoValue_AppConfigurations(
            @Nullable String appId,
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
            @Nullable String signupUrl) {
        // Plain assignments with no validation or copying; the order of the statements does not
        // matter.
        this.appId = appId;
        this.extraApps = extraApps;
        this.appAssociations = appAssociations;
        this.progressionSynchroFrequencyInMin = progressionSynchroFrequencyInMin;
        this.contentSynchroFrequencyInDays = contentSynchroFrequencyInDays;
        this.multiProgressionLimit = multiProgressionLimit;
        this.numberOfHomeDisplayBeforeGDPR = numberOfHomeDisplayBeforeGDPR;
        this.isBundleModeEnabled = isBundleModeEnabled;
        this.isDegradedModeEnabled = isDegradedModeEnabled;
        this.bundleBaseUrl = bundleBaseUrl;
        this.timebomb = timebomb;
        this.isBristolModeEnabled = isBristolModeEnabled;
        this.oxfordSponsorinfoId = oxfordSponsorinfoId;
        this.libraryBooksIds = libraryBooksIds;
        this.adQuizInterstitialFreq = adQuizInterstitialFreq;
        this.adQuizInterstitialStartIndex = adQuizInterstitialStartIndex;
        this.adQuizBannerFreq = adQuizBannerFreq;
        this.adQuizBannerStartIndex = adQuizBannerStartIndex;
        this.schoolBasketEveryDayDuration = schoolBasketEveryDayDuration;
        this.schoolBasketFreq = schoolBasketFreq;
        this.freeLibraryAllowed = freeLibraryAllowed;
        this.avatardIds = avatardIds;
        this.resetPasswordUrl = resetPasswordUrl;
        this.signupUrl = signupUrl;
    }

    @Nullable
    @Override
    public String appId() {
        return appId;
    }

    @Nullable
    @Override
    public List<ExtraApp> extraApps() {
        // Returns the stored list itself, so a caller that changes it changes this configuration.
        return extraApps;
    }

    @Nullable
    @Override
    public List<AppAssociation> appAssociations() {
        return appAssociations;
    }

    @Override
    public float progressionSynchroFrequencyInMin() {
        return progressionSynchroFrequencyInMin;
    }

    @Override
    public float contentSynchroFrequencyInDays() {
        return contentSynchroFrequencyInDays;
    }

    @Override
    public int multiProgressionLimit() {
        return multiProgressionLimit;
    }

    @Override
    public int numberOfHomeDisplayBeforeGDPR() {
        return numberOfHomeDisplayBeforeGDPR;
    }

    @Override
    public boolean isBundleModeEnabled() {
        return isBundleModeEnabled;
    }

    @Override
    public boolean isDegradedModeEnabled() {
        return isDegradedModeEnabled;
    }

    @Nullable
    @Override
    public String bundleBaseUrl() {
        return bundleBaseUrl;
    }

    @Nullable
    @Override
    public Timebomb timebomb() {
        return timebomb;
    }

    @Override
    public boolean isBristolModeEnabled() {
        return isBristolModeEnabled;
    }

    @Nullable
    @Override
    public String oxfordSponsorinfoId() {
        return oxfordSponsorinfoId;
    }

    @Nullable
    @Override
    public Map<CategoryLibraryType, String> libraryBooksIds() {
        // Returns the stored map itself, with the same sharing as the lists.
        return libraryBooksIds;
    }

    @Override
    public int adQuizInterstitialFreq() {
        return adQuizInterstitialFreq;
    }

    @Override
    public int adQuizInterstitialStartIndex() {
        return adQuizInterstitialStartIndex;
    }

    @Override
    public int adQuizBannerFreq() {
        return adQuizBannerFreq;
    }

    @Override
    public int adQuizBannerStartIndex() {
        return adQuizBannerStartIndex;
    }

    @Override
    public int schoolBasketEveryDayDuration() {
        return schoolBasketEveryDayDuration;
    }

    @Override
    public int schoolBasketFreq() {
        return schoolBasketFreq;
    }

    @Override
    public boolean freeLibraryAllowed() {
        return freeLibraryAllowed;
    }

    @Nullable
    @Override
    public List<String> avatardIds() {
        return avatardIds;
    }

    @Nullable
    @Override
    public String resetPasswordUrl() {
        return resetPasswordUrl;
    }

    @Nullable
    @Override
    public String signupUrl() {
        return signupUrl;
    }

    @Override
    public String toString() {
        // String concatenation prints a null field as "null" and lists or maps through their own
        // toString. For example, a null appId gives "AppConfigurations{appId=null, ...".
        return "AppConfigurations{"
                + "appId=" + appId + ", "
                + "extraApps=" + extraApps + ", "
                + "appAssociations=" + appAssociations + ", "
                + "progressionSynchroFrequencyInMin=" + progressionSynchroFrequencyInMin + ", "
                + "contentSynchroFrequencyInDays=" + contentSynchroFrequencyInDays + ", "
                + "multiProgressionLimit=" + multiProgressionLimit + ", "
                + "numberOfHomeDisplayBeforeGDPR=" + numberOfHomeDisplayBeforeGDPR + ", "
                + "isBundleModeEnabled=" + isBundleModeEnabled + ", "
                + "isDegradedModeEnabled=" + isDegradedModeEnabled + ", "
                + "bundleBaseUrl=" + bundleBaseUrl + ", "
                + "timebomb=" + timebomb + ", "
                + "isBristolModeEnabled=" + isBristolModeEnabled + ", "
                + "oxfordSponsorinfoId=" + oxfordSponsorinfoId + ", "
                + "libraryBooksIds=" + libraryBooksIds + ", "
                + "adQuizInterstitialFreq=" + adQuizInterstitialFreq + ", "
                + "adQuizInterstitialStartIndex=" + adQuizInterstitialStartIndex + ", "
                + "adQuizBannerFreq=" + adQuizBannerFreq + ", "
                + "adQuizBannerStartIndex=" + adQuizBannerStartIndex + ", "
                + "schoolBasketEveryDayDuration=" + schoolBasketEveryDayDuration + ", "
                + "schoolBasketFreq=" + schoolBasketFreq + ", "
                + "freeLibraryAllowed=" + freeLibraryAllowed + ", "
                + "avatardIds=" + avatardIds + ", "
                + "resetPasswordUrl=" + resetPasswordUrl + ", "
                + "signupUrl=" + signupUrl
                + "}";
    }

    @Override
    public boolean equals(Object o) {
        // Same object: equal without checking fields.
        if (o == this) {
            return true;
        }
        // Tests against the abstract type, not this class, so any AppConfigurations with equal
        // properties matches; a null argument fails instanceof and falls through to false.
        if (o instanceof AppConfigurations) {
            AppConfigurations that = (AppConfigurations) o;
            // References use a null-safe check: both null counts as equal, one null as unequal.
            // Floats are compared by floatToIntBits, so NaN equals NaN, while 0.0f and -0.0f
            // differ, unlike with ==. The && chain stops at the first property that differs.
            return ((this.appId == null) ? (that.appId() == null) : this.appId.equals(that.appId()))
                    && ((this.extraApps == null) ? (that.extraApps() == null) : this.extraApps.equals(that.extraApps()))
                    && ((this.appAssociations == null) ? (that.appAssociations() == null) : this.appAssociations.equals(that.appAssociations()))
                    && (Float.floatToIntBits(this.progressionSynchroFrequencyInMin) == Float.floatToIntBits(that.progressionSynchroFrequencyInMin()))
                    && (Float.floatToIntBits(this.contentSynchroFrequencyInDays) == Float.floatToIntBits(that.contentSynchroFrequencyInDays()))
                    && (this.multiProgressionLimit == that.multiProgressionLimit())
                    && (this.numberOfHomeDisplayBeforeGDPR == that.numberOfHomeDisplayBeforeGDPR())
                    && (this.isBundleModeEnabled == that.isBundleModeEnabled())
                    && (this.isDegradedModeEnabled == that.isDegradedModeEnabled())
                    && ((this.bundleBaseUrl == null) ? (that.bundleBaseUrl() == null) : this.bundleBaseUrl.equals(that.bundleBaseUrl()))
                    && ((this.timebomb == null) ? (that.timebomb() == null) : this.timebomb.equals(that.timebomb()))
                    && (this.isBristolModeEnabled == that.isBristolModeEnabled())
                    && ((this.oxfordSponsorinfoId == null) ? (that.oxfordSponsorinfoId() == null) : this.oxfordSponsorinfoId.equals(that.oxfordSponsorinfoId()))
                    && ((this.libraryBooksIds == null) ? (that.libraryBooksIds() == null) : this.libraryBooksIds.equals(that.libraryBooksIds()))
                    && (this.adQuizInterstitialFreq == that.adQuizInterstitialFreq())
                    && (this.adQuizInterstitialStartIndex == that.adQuizInterstitialStartIndex())
                    && (this.adQuizBannerFreq == that.adQuizBannerFreq())
                    && (this.adQuizBannerStartIndex == that.adQuizBannerStartIndex())
                    && (this.schoolBasketEveryDayDuration == that.schoolBasketEveryDayDuration())
                    && (this.schoolBasketFreq == that.schoolBasketFreq())
                    && (this.freeLibraryAllowed == that.freeLibraryAllowed())
                    && ((this.avatardIds == null) ? (that.avatardIds() == null) : this.avatardIds.equals(that.avatardIds()))
                    && ((this.resetPasswordUrl == null) ? (that.resetPasswordUrl() == null) : this.resetPasswordUrl.equals(that.resetPasswordUrl()))
                    && ((this.signupUrl == null) ? (that.signupUrl() == null) : this.signupUrl.equals(that.signupUrl()));
        }
        // Reached for null or for any object that is not an AppConfigurations.
        return false;
    }

    @Override
    public int hashCode() {
        // Starts at 1, then for each property multiplies by 1000003 and XORs in that property's
        // hash. Products overflow and wrap around in int arithmetic, which hashing tolerates.
        int h$ = 1;
        h$ *= 1000003;
        // A null reference adds 0. For example, with a null appId, h$ stays 1000003 after this
        // step.
        h$ ^= (appId == null) ? 0 : this.appId.hashCode();
        h$ *= 1000003;
        h$ ^= (extraApps == null) ? 0 : this.extraApps.hashCode();
        h$ *= 1000003;
        h$ ^= (appAssociations == null) ? 0 : this.appAssociations.hashCode();
        h$ *= 1000003;
        // Uses floatToIntBits to match equals; for example, 1.0f adds 1065353216 (0x3F800000).
        h$ ^= Float.floatToIntBits(this.progressionSynchroFrequencyInMin);
        h$ *= 1000003;
        h$ ^= Float.floatToIntBits(this.contentSynchroFrequencyInDays);
        h$ *= 1000003;
        // Int properties are XORed in directly.
        h$ ^= this.multiProgressionLimit;
        h$ *= 1000003;
        h$ ^= this.numberOfHomeDisplayBeforeGDPR;
        h$ *= 1000003;
        // Booleans add 1231 for true and 1237 for false, the same values as Boolean.hashCode.
        h$ ^= isBundleModeEnabled ? 1231 : 1237;
        h$ *= 1000003;
        h$ ^= isDegradedModeEnabled ? 1231 : 1237;
        h$ *= 1000003;
        h$ ^= (bundleBaseUrl == null) ? 0 : this.bundleBaseUrl.hashCode();
        h$ *= 1000003;
        h$ ^= (timebomb == null) ? 0 : this.timebomb.hashCode();
        h$ *= 1000003;
        h$ ^= isBristolModeEnabled ? 1231 : 1237;
        h$ *= 1000003;
        h$ ^= (oxfordSponsorinfoId == null) ? 0 : this.oxfordSponsorinfoId.hashCode();
        h$ *= 1000003;
        h$ ^= (libraryBooksIds == null) ? 0 : this.libraryBooksIds.hashCode();
        h$ *= 1000003;
        h$ ^= this.adQuizInterstitialFreq;
        h$ *= 1000003;
        h$ ^= this.adQuizInterstitialStartIndex;
        h$ *= 1000003;
        h$ ^= this.adQuizBannerFreq;
        h$ *= 1000003;
        h$ ^= this.adQuizBannerStartIndex;
        h$ *= 1000003;
        h$ ^= this.schoolBasketEveryDayDuration;
        h$ *= 1000003;
        h$ ^= this.schoolBasketFreq;
        h$ *= 1000003;
        h$ ^= freeLibraryAllowed ? 1231 : 1237;
        h$ *= 1000003;
        h$ ^= (avatardIds == null) ? 0 : this.avatardIds.hashCode();
        h$ *= 1000003;
        h$ ^= (resetPasswordUrl == null) ? 0 : this.resetPasswordUrl.hashCode();
        h$ *= 1000003;
        h$ ^= (signupUrl == null) ? 0 : this.signupUrl.hashCode();
        // The result depends on the order of the steps, so reordering them changes every hash but
        // keeps it consistent with equals.
        return h$;
    }

}
