/*
 * Converts a domain AppConfigurations back into its network entity ApiAppConfigurations, the
 * reverse of ApiAppConfigurationMapper. Scalars are copied one to one, often under different
 * names, such as bundleBaseUrl to cdnBaseUrl. The list fields and the timebomb go through nested
 * mappers only when present. The library book ids are split from a map keyed by
 * CategoryLibraryType into six separate fields. Two private mappers handle the extra-app and
 * app-association elements for ListMapper.
 */
package com.jaldevan.balthazar.android.core.datasources.network.mappers;

import com.jaldevan.balthazar.android.core.datasources.network.entities.others.ApiAppAssociation;
import com.jaldevan.balthazar.android.core.datasources.network.entities.others.ApiAppConfigurations;
import com.jaldevan.balthazar.android.core.datasources.network.entities.others.ApiExtraApp;
import com.jaldevan.balthazar.android.core.mappers.ListMapper;
import com.jaldevan.balthazar.android.core.mappers.Mapper;
import com.jaldevan.balthazar.android.core.model.CategoryLibraryType;
import com.jaldevan.balthazar.android.core.model.others.AppAssociation;
import com.jaldevan.balthazar.android.core.model.others.AppConfigurations;
import com.jaldevan.balthazar.android.core.model.others.ExtraApp;

public class ApiAppConfigurationInverseMapper implements Mapper<AppConfigurations, ApiAppConfigurations> {

    @Override
    public ApiAppConfigurations map(AppConfigurations input) {

        // A null configuration maps to null, so callers must handle a null entity.
        if (input == null) {
            return null;
        }

        ApiAppConfigurations output = new ApiAppConfigurations();
        output.appId = input.appId();

        // When the list is null, extraApps is left unassigned on the new entity instead of being
        // set to an empty list.
        if (input.extraApps() != null) {
            output.extraApps = new ListMapper<>(new ApiExtraAppInverseMapper()).map(input.extraApps());
        }

        if (input.appAssociations() != null) {
            output.appAssociations = new ListMapper<>(new ApiAppAssociationInverseMapper()).map(input.appAssociations());
        }

        // Every non-null timebomb is written back. The forward mapper, by contrast, only reads one
        // when its android part is set.
        if (input.timebomb() != null) {
            output.timeBomb = new ApiTimebombInverseMapper().map(input.timebomb());
        }

        // Field names differ between the two sides: progressionSynchroFrequencyInMin is stored as
        // progressionSynchroFrequency, and contentSynchroFrequencyInDays as
        // contentSynchroFrequencyDay.
        output.progressionSynchroFrequency = input.progressionSynchroFrequencyInMin();
        output.contentSynchroFrequencyDay = input.contentSynchroFrequencyInDays();
        output.numberOfHomeDisplayBeforeGDPR = input.numberOfHomeDisplayBeforeGDPR();
        output.multiProgressionLimit = input.multiProgressionLimit();
        output.cdnBaseUrl = input.bundleBaseUrl();
        output.bundleMode = input.isBundleModeEnabled();
        output.degradedMode = input.isDegradedModeEnabled();
        output.bristolMode = input.isBristolModeEnabled();
        output.oxfordSponsorinfoId = input.oxfordSponsorinfoId();
        output.freeLibraryEnabled = input.freeLibraryAllowed();

        // Each category is fetched with Map.get, so a category missing from the map becomes null
        // in its field. The same happens when the map stores a null value.
        if (input.libraryBooksIds() != null) {
            output.actu = input.libraryBooksIds().get(CategoryLibraryType.ACTU);
            output.annals = input.libraryBooksIds().get(CategoryLibraryType.ANNALS);
            output.essentials = input.libraryBooksIds().get(CategoryLibraryType.ESSENTIALS);
            output.culture = input.libraryBooksIds().get(CategoryLibraryType.CULTURE);
            output.oral = input.libraryBooksIds().get(CategoryLibraryType.ORAL);
            output.orientation = input.libraryBooksIds().get(CategoryLibraryType.ORIENTATION);
        }

        // The ad settings are renamed on the way out: adQuizInterstitialStartIndex goes to
        // startInterstitialAfter and adQuizBannerStartIndex to startBannerAfter.
        output.interstitialFreq = input.adQuizInterstitialFreq();
        output.bannerFreq = input.adQuizBannerFreq();
        output.startInterstitialAfter = input.adQuizInterstitialStartIndex();
        output.startBannerAfter = input.adQuizBannerStartIndex();
        output.schoolBasketFreq = input.schoolBasketFreq();
        output.schoolBasketEveryDayDuration = input.schoolBasketEveryDayDuration();

        output.avatarIds = input.avatardIds();

        output.signupUrl = input.signupUrl();
        output.resetPasswordUrl = input.resetPasswordUrl();

        return output;
    }

    /**
     * Copies id, apiKey and name one to one into a fresh ApiExtraApp.
     */
    private static class ApiExtraAppInverseMapper implements Mapper<ExtraApp, ApiExtraApp> {

        @Override
        public ApiExtraApp map(ExtraApp input) {
            ApiExtraApp output = new ApiExtraApp();
            output.id = input.id();
            output.apiKey = input.apiKey();
            output.name = input.name();
            return output;
        }
    }

    /**
     * Copies appId, type and value one to one into a fresh ApiAppAssociation.
     */
    private static class ApiAppAssociationInverseMapper implements Mapper<AppAssociation, ApiAppAssociation> {

        @Override
        public ApiAppAssociation map(AppAssociation input) {
            ApiAppAssociation output = new ApiAppAssociation();
            output.appId = input.appId();
            output.type = input.type();
            output.value = input.value();
            return output;
        }
    }
}
