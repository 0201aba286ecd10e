/*
 * Static helpers that decide where a click on a sponsor ad leads and read sponsor-related answers
 * from the logged-in user's profile. An ad click either opens the in-app sponsor screen, after the
 * sponsor is fetched through the content datasource, or falls back to openAdUrl, which tries the
 * ad's URL, then its deeplink, then a native click on the clicked asset. The profile checks scan
 * profile fields by name for school-contact consent, wished domains and level of education, and
 * acceptSchoolContact writes the consent back. Media downloads retry once with the media's
 * fallback URL before they report an error.
 */
package com.jaldevan.balthazar.android.utils;

import android.content.Context;

import androidx.annotation.Nullable;

import com.google.android.gms.ads.formats.NativeCustomTemplateAd;
import com.jaldevan.balthazar.android.core.ads.AdsUtils;
import com.jaldevan.balthazar.android.core.datasources.ContentCallback;
import com.jaldevan.balthazar.android.core.datasources.DatasourceFactory;
import com.jaldevan.balthazar.android.core.datasources.IContentDatasource;
import com.jaldevan.balthazar.android.core.datasources.ILoginDatasource;
import com.jaldevan.balthazar.android.core.datasources.analytics.AnalyticsUtils;
import com.jaldevan.balthazar.android.core.datasources.analytics.IAnalyticsManager;
import com.jaldevan.balthazar.android.core.datasources.network.NetworkCallback;
import com.jaldevan.balthazar.android.core.model.content.media.Media;
import com.jaldevan.balthazar.android.core.model.content.progression.SponsorLeadProgression;
import com.jaldevan.balthazar.android.core.model.content.progression.SponsorLeadProgressionStatus;
import com.jaldevan.balthazar.android.core.model.error.Error;
import com.jaldevan.balthazar.android.core.model.form.sponsors.SponsorLeadEngagmentType;
import com.jaldevan.balthazar.android.core.model.form.values.BooleanThreeState;
import com.jaldevan.balthazar.android.core.model.form.values.FormFieldValue;
import com.jaldevan.balthazar.android.core.model.form.values.FormFieldValueBooleanThreeStates;
import com.jaldevan.balthazar.android.core.model.sponsors.Domain;
import com.jaldevan.balthazar.android.core.model.sponsors.Sponsor;
import com.jaldevan.balthazar.android.core.model.sponsors.SponsorWithMedias;
import com.jaldevan.balthazar.android.core.model.user.User;
import com.jaldevan.balthazar.android.core.model.user.UserProfileField;
import com.jaldevan.balthazar.android.core.utils.TextUtils;
import com.jaldevan.balthazar.android.ui.ads.ISponsorFormRedirectView;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import timber.log.Timber;

public final class SponsorUtils {

    public static final String DOMAIN_SCHOOL_LIFE_ID = "5d834e9770c8d50edec755c1";
    public static final String DOMAIN_ABROAD_ID = "5e1de6da427d8c67e28406fc";

    /**
     * Profile field name, matched case-insensitively when read and used as the map key when
     * acceptSchoolContact writes it.
     */
    private static final String USER_PROFILE_FIELD_SCHOOL_CONTACT_ACCEPTANCE = "schoolContactAcceptance";
    /**
     * Level-of-education labels that isUserInMaster treats as below master; they are compared
     * exactly against the field value, so case and accents must match.
     */
    private static final List<String> LEVELS_OF_EDUCATION_NOT_IN_MASTER = Arrays.asList("6ème"
            , "5ème"
            , "4ème"
            , "3ème"
            , "Seconde"
            , "Première"
            , "Terminale"
            , "1ère année"
            , "2ème année"
            , "5° ANNO - LICEO"
            , "2° Bachillerato"
            , "1° Bachillerato");
    /**
     * Level-of-education value ids with the same meaning; a match on either the label or the id
     * counts as not in master.
     */
    private static final List<String> LEVELS_OF_EDUCATION_IDS_NOT_IN_MASTER = Arrays.asList("5e58da2dedcd7257317e288f", "5e58d9c3024e5c4dbaf6dfd1", "5e58d92aedcd7257317e2883");
    private static final String LEVEL_OF_EDUCATION = "levelOfEducation";

    /**
     * Private so the class is used only through its static members.
     */
    private SponsorUtils(){

    }

        @Nullable
        private static String getSponsorId(NativeCustomTemplateAd customTemplateAd) {
            CharSequence id = AdsUtils.getSponsorId(customTemplateAd);
            return id != null ? id.toString() : null;
        }

        /**
         * Converts the ad's sponsor-info id to a String, or returns null when the ad carries none.
         */
        @Nullable
        public static String getSponsorInfoId(NativeCustomTemplateAd customTemplateAd) {
            CharSequence id = AdsUtils.getSponsorInfoId(customTemplateAd);
            return id != null ? id.toString() : null;
        }

        /**
         * An empty sponsor list or a missing sponsor-info id sends the user straight to the ad's
         * own destination. Otherwise the sponsor is fetched asynchronously and its screen opens
         * unless the result is null or a draft. Every branch ends with hideAdClickedProgress; in
         * the fetch branch this happens only once the fetch answers.
         */
        public static void onSponsorRedirect(final IAnalyticsManager analyticsManager, final IContentDatasource contentDatasource,
                                             final NativeCustomTemplateAd customTemplateAd, final ISponsorFormRedirectView view,
                                             final String adFormat) {

            final String sponsorInfoId = getSponsorInfoId(customTemplateAd);
            // With no sponsors loaded, no sponsor screen can be shown, so the fetch is skipped.
            if (contentDatasource.getSponsortList().isEmpty()) {
                openAdUrl(analyticsManager, customTemplateAd, view);
                view.hideAdClickedProgress();
            } else if (!TextUtils.isEmpty(sponsorInfoId)) {
                contentDatasource.fetchSponsorWithMedias(sponsorInfoId, new ContentCallback<SponsorWithMedias>() {
                    @Override
                    public void onContentRetrieved(SponsorWithMedias sponsorWithMedias) {
                        // A null sponsor inside a non-null result still opens the screen; only a
                        // missing result or a draft sponsor falls back to the ad destination.
                        if (sponsorWithMedias != null && (sponsorWithMedias.sponsor() == null || !sponsorWithMedias.sponsor().isDraft())) {
                            view.launchSponsorScreen(sponsorInfoId, sponsorWithMedias, SponsorLeadEngagmentType.AD);
                            // The click is tracked here only on the sponsor-screen path; the
                            // fallback path reports through openAdUrl instead.
                            AnalyticsUtils.trackAdClickedEvent(analyticsManager, contentDatasource, adFormat, sponsorWithMedias.sponsor());
                        } else {
                            openAdUrl(analyticsManager, customTemplateAd, view);
                        }
                        view.hideAdClickedProgress();
                    }
                });

            } else {
                openAdUrl(analyticsManager, customTemplateAd, view);
                view.hideAdClickedProgress();
            }

        }

    /**
     * For callers that already hold a sponsor-info id. It applies the same null/draft rule but has
     * no ad to fall back to, so an empty id, a null result or a draft sponsor only hides the
     * progress.
     */
    public static void onSponsorRedirect( String sponsorInfoId, final IContentDatasource contentDatasource, final ISponsorFormRedirectView view) {

        if (!TextUtils.isEmpty(sponsorInfoId)) {
            contentDatasource.fetchSponsorWithMedias(sponsorInfoId, sponsorWithMedias -> {
                if (sponsorWithMedias != null && (sponsorWithMedias.sponsor() == null || !sponsorWithMedias.sponsor().isDraft())) {
                    view.launchSponsorScreen(sponsorInfoId, sponsorWithMedias, SponsorLeadEngagmentType.AD);
                }
                view.hideAdClickedProgress();
            });

        } else {
            view.hideAdClickedProgress();
        }

    }

    /**
     * Picks one destination in priority order: the ad URL, then the deeplink, then a native
     * performClick on the clicked asset, which needs a non-null ad. For example, an ad with no URL
     * but a deeplink launches the deeplink and never calls performClick. If none applies, nothing
     * is opened.
     */
    public static void openAdUrl(IAnalyticsManager analyticsManager, NativeCustomTemplateAd customTemplateAd, ISponsorFormRedirectView view) {

        String url = AdsUtils.getUrl(customTemplateAd);
        // The clicked asset name comes from AdsUtils without the ad as an argument, so it is not
        // read from this ad.
        String clickedAsset = AdsUtils.getClickedAsset();
        String deeplink = AdsUtils.getDeeplink(customTemplateAd);
        if (!TextUtils.isEmpty(url)) {
            view.launchUrlIntent(url);
        }else if (!TextUtils.isEmpty(deeplink)){
            view.launchUrlIntent(deeplink);
        } else if (!TextUtils.isEmpty(clickedAsset) && customTemplateAd != null) {
            customTemplateAd.performClick(clickedAsset);
        }

        // Tracking does not depend on which destination was opened: whenever a clicked asset is
        // known, the text the ad holds under that asset name is reported as the redirect URL.
        if (!TextUtils.isEmpty(clickedAsset) && customTemplateAd != null) {
            CharSequence urlFromAsset = customTemplateAd.getText(clickedAsset);
            if (urlFromAsset != null) {
                AnalyticsUtils.trackAdRedirectUrl(analyticsManager, String.valueOf(urlFromAsset));
            }
        }

    }

    /**
     * A null progression counts as not completed.
     */
    public static boolean isSponsorFormCompleted(SponsorLeadProgression sponsorLeadProgression) {
        return sponsorLeadProgression != null && SponsorLeadProgressionStatus.COMPLETED.equals(sponsorLeadProgression.status());
    }

    /**
     * Reads the first profile field named schoolContactAcceptance, ignoring case. It accepts three
     * value shapes: the string "true" in any case, a Boolean, or BooleanThreeState.TRUE. A missing
     * user, profile, field or value, or any other value type, gives false.
     */
    public static boolean isSchoolContactAccepted(ILoginDatasource loginDatasource) {
        boolean isSchoolContactAccepted = false;
        User user = loginDatasource.getLoggedUser();
        if (user != null && user.userProfile() != null && user.userProfile().profileItemList() != null) {
            for (UserProfileField field : user.userProfile().profileItemList()) {
                if (USER_PROFILE_FIELD_SCHOOL_CONTACT_ACCEPTANCE.equalsIgnoreCase(field.name())) {
                    if (field.value() != null) {
                        if (field.value() instanceof String) {
                            isSchoolContactAccepted = "true".equalsIgnoreCase(field.value().toString());
                        } else if (field.value() instanceof Boolean) {
                            isSchoolContactAccepted = (Boolean)field.value();
                        } else if (field.value() instanceof BooleanThreeState) {
                            isSchoolContactAccepted = BooleanThreeState.TRUE == field.value();
                        }
                    }
                    // Stops at the first matching field even when its value is null or of an
                    // unknown type, so later duplicates are never read.
                    break;
                }
            }
        }
        return isSchoolContactAccepted;
    }

    /**
     * True when any of the sponsor's domain ids is among the logged user's wished domains. A null
     * sponsor, a null domain list or an empty wished set gives false.
     */
    public static boolean isSponsorInUserWishedDomain(ILoginDatasource loginDatasource, Sponsor sponsor) {
        boolean isSponsorInUserWishedDomain = false;
        if(sponsor == null){
            return false;
        }
        Set<String> userWishedDomains = getUserWishedDomains(loginDatasource.getLoggedUser());
        if(sponsor.domains() != null){
            for(Domain domain : sponsor.domains()){
                if(userWishedDomains.contains(domain.id())){
                    isSponsorInUserWishedDomain = true;
                    break;
                }
            }
        }
        return isSponsorInUserWishedDomain;
    }

    /**
     * Collects wished domain ids from the first profile field named wishedDomain. Its valueId may
     * be a single id String, or a List of maps that each hold an "id" entry; list items that are
     * not maps are skipped. The result is never null, only empty when nothing is found.
     */
    public static Set<String> getUserWishedDomains(User user) {
        Set<String> userWishedDomains = new HashSet<>();
        if (user == null || user.userProfile() == null) {
            return userWishedDomains;
        } else {

            List<UserProfileField> fields = user.userProfile().profileItemList();
            UserProfileField wishedDomainField = null;
            if (fields != null) {
                for (UserProfileField userProfileField : fields) {
                    // Unlike the other lookups here, this name match is case-sensitive.
                    if (android.text.TextUtils.equals("wishedDomain", userProfileField.name())) {
                        wishedDomainField = userProfileField;
                        break;
                    }
                }
            }

                if (wishedDomainField != null && wishedDomainField.valueId() != null) {
                    if (wishedDomainField.valueId() instanceof String) {

                        userWishedDomains.add((String) wishedDomainField.valueId());
                    } else if (wishedDomainField.valueId() instanceof List) {
                        for (Object object : (List) wishedDomainField.valueId()) {
                            if (object instanceof Map) {
                                // For example, a valueId of [{"id":"a"},{"id":"b"}] yields the set
                                // {a, b}.
                                userWishedDomains.add((String) ((Map) object).get("id"));
                            }
                        }
                    }
                }
                return userWishedDomains;
            }

        }

    /**
     * A user counts as in master only when the levelOfEducation field has both a String value and
     * a String valueId, and neither appears in the not-in-master lists. For example, the value
     * "Terminale" gives false, while a label and id found in neither list give true. Any other
     * shape, or no such field, gives false.
     */
    public static boolean isUserInMaster(ILoginDatasource loginDatasource) {
        boolean isUserInMaster = false;
        User user = loginDatasource.getLoggedUser();
        if (user != null && user.userProfile() != null && user.userProfile().profileItemList() != null) {
            for (UserProfileField field : user.userProfile().profileItemList()) {
                if (LEVEL_OF_EDUCATION.equalsIgnoreCase(field.name())) {
                    if (field.value() != null && field.value() instanceof String && field.valueId() instanceof String) {
                        isUserInMaster = !(LEVELS_OF_EDUCATION_NOT_IN_MASTER.contains(field.value().toString()) || LEVELS_OF_EDUCATION_IDS_NOT_IN_MASTER.contains(field.valueId().toString()));
                    }
                    // Only the first levelOfEducation field is considered.
                    break;
                }
            }
        }
        return isUserInMaster;
    }

    /**
     * Sends a one-field edit that sets school-contact consent to BooleanThreeState.TRUE, a value
     * isSchoolContactAccepted recognizes.
     */
    public static void acceptSchoolContact(ILoginDatasource loginDatasource) {
        Map<String, FormFieldValue> valuesToEdit = new HashMap<>();
        valuesToEdit.put(USER_PROFILE_FIELD_SCHOOL_CONTACT_ACCEPTANCE, FormFieldValueBooleanThreeStates.create(BooleanThreeState.TRUE));
        loginDatasource.editProfilingForValues(valuesToEdit);
    }

    /**
     * Downloads the media's compressed URL into the file the static content manager assigns to it,
     * with one fallback attempt allowed. A null media does nothing and the callback is not called.
     * An exception thrown while the download is being set up is only logged, so the callback is
     * not called then either.
     */
    public static void forceMediaDownloading(Context applicationContext, Media media, NetworkCallback<File> callback) {
        if (media != null) {
            try {
                File destFile = DatasourceFactory.getStaticContentManager(applicationContext).getMediumFile(media);
                SponsorUtils.doDownloadMediaFile(applicationContext, media.urlCompressed(), callback, destFile, true, media);
            } catch (Exception e) {
                Timber.w("Could not download media");
            }
        }
    }

    /**
     * Starts one download into destFile and, on success, hands the caller the file rather than the
     * Void result. On error it retries once with the fallback URL, passing false so the retry
     * cannot chain further.
     */
    private static void doDownloadMediaFile(final Context applicationContext, final String url, final NetworkCallback<File> externalCallback, final File destFile, final boolean includeFallbackCallback, final Media media) {
        DatasourceFactory.getNetworkManager(applicationContext).downloadFile(url, destFile, new NetworkCallback<Void>() {
            @Override
            public void onSuccess(Void data) {

                if (externalCallback != null) {
                    externalCallback.onSuccess(destFile);
                }
            }

            @Override
            public void onError(Error error) {
                // The && guard means media is read only when a fallback is allowed, and the retry
                // is skipped when the media reports no different fallback URL.
                if (includeFallbackCallback && media.hasDifferentFallbackUrl()) {
                    SponsorUtils.doDownloadMediaFile(applicationContext, media.urlCompressedFallback(), externalCallback, destFile, false, media);
                } else {
                    // Exceptions thrown by the caller's onError are caught and logged, so they do
                    // not escape the network callback.
                    try {
                        if (externalCallback != null) {
                            externalCallback.onError(error);
                        }
                    } catch (Exception e) {
                        Timber.e("Error on sponsor image");
                    }
                }
            }
        });

    }

    /**
     * The prefix test runs on two string literals, so the result is constant; with these values it
     * is false.
     */
    public static boolean ignoreWishedDomainMasterRule() {
        return "com.jaldevan.bonsplans".startsWith("com.jaldevan.africa");
    }




}
