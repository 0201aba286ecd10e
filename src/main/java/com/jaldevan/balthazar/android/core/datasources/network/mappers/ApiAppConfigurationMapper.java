/*
 * Builds a domain AppConfigurations from the network entity ApiAppConfigurations. Lists go through
 * ListMapper with the private element mappers. The timebomb is mapped only when present, and the
 * six library fields are folded into one map keyed by CategoryLibraryType. The result comes from a
 * single positional AppConfigurations.create call.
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
import com.jaldevan.balthazar.android.core.model.others.Timebomb;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ApiAppConfigurationMapper implements Mapper<ApiAppConfigurations, AppConfigurations> {

    @Override
    public AppConfigurations map(ApiAppConfigurations input) {

        // A null entity yields null instead of an empty configuration.
        if (input == null) {
            return null;
        }

        List<ExtraApp> extraApps = new ListMapper<>(new ApiExtraAppMapper()).map(input.extraApps);

        List<AppAssociation> associatedApps = new ListMapper<>(new ApiAppAssociationMapper()).map(input.appAssociations);

        Timebomb timebomb = null;

        // Both timeBomb and its android part must be non-null; otherwise timebomb stays null.
        if (input.timeBomb != null && input.timeBomb.android != null) {
            timebomb = new ApiTimebombMapper().map(input.timeBomb);
        }

        // All six keys are always put, even when the value is null. For example, a null input.oral
        // still leaves an ORAL entry mapped to null.
        Map<CategoryLibraryType, String> libraryBooksIds = new HashMap<>();
        libraryBooksIds.put(CategoryLibraryType.ACTU, input.actu);
        libraryBooksIds.put(CategoryLibraryType.CULTURE, input.culture);
        libraryBooksIds.put(CategoryLibraryType.ORAL, input.oral);
        libraryBooksIds.put(CategoryLibraryType.ORIENTATION, input.orientation);
        libraryBooksIds.put(CategoryLibraryType.ANNALS, input.annals);
        libraryBooksIds.put(CategoryLibraryType.ESSENTIALS, input.essentials);

        // The arguments are positional and several share a type, so their order must match create
        // exactly. For example, bannerFreq comes after startInterstitialAfter, and
        // resetPasswordUrl comes before signupUrl.
        return AppConfigurations.create(input.appId, extraApps, associatedApps, input.progressionSynchroFrequency, input.contentSynchroFrequencyDay,
                input.multiProgressionLimit, input.numberOfHomeDisplayBeforeGDPR, input.bundleMode, input.degradedMode,
                input.cdnBaseUrl, timebomb, input.bristolMode, input.oxfordSponsorinfoId, libraryBooksIds, input.interstitialFreq,
                input.startInterstitialAfter, input.bannerFreq, input.startBannerAfter,
                input.schoolBasketEveryDayDuration, input.schoolBasketFreq, input.freeLibraryEnabled,
                input.avatarIds, input.resetPasswordUrl, input.signupUrl);
    }


    /**
     * Null-guarded element mapper: a null ApiExtraApp yields a null ExtraApp.
     */
    private static class ApiExtraAppMapper implements Mapper<ApiExtraApp, ExtraApp> {

        @Override
        public ExtraApp map(ApiExtraApp input) {

            if (input == null) {
                return null;
            }

            // create takes id, name and then apiKey, an order that differs from the order in which
            // the inverse mapper copies them.
            return ExtraApp.create(input.id, input.name, input.apiKey);
        }
    }

    private static class ApiAppAssociationMapper implements Mapper<ApiAppAssociation, AppAssociation> {

        @Override
        public AppAssociation map(ApiAppAssociation input) {

            if (input == null) {
                return null;
            }

            // A null element was already turned into null above; a non-null one passes appId, type
            // and value through unchanged.
            return AppAssociation.create(input.appId, input.type, input.value);
        }
    }
}
