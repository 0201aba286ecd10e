/*
 * Enumerates the ad placements, each pairing string resource ids for its ad unit, phone template
 * and tablet template with a text label for analytics. AdsManager resolves these ids through
 * Context.getString and picks the tablet or phone template from a size flag.
 */
package com.jaldevan.balthazar.android.core.ads;

import androidx.annotation.StringRes;

import com.jaldevan.balthazar.android.R;

public enum AdsType {

    /**
     * Several entries pass the same resource for phone and tablet, so the size flag makes no
     * difference for them; INTERSTITIAL and QUIZ also share one phone template resource.
     */
    INTERSTITIAL(R.string.dfp_interstitial_ad_unit_id, R.string.dfp_interstitial_quiz_phone_template_id, R.string.dfp_interstitial_tablet_template_id, "interstitial"),
    QUIZ_QUESTION_BANNER(R.string.dfp_native_list_course_quiz_ad_unit_id, R.string.dfp_list_phone_template_id, R.string.dfp_list_phone_template_id, "banner"),
    QUIZ(R.string.dfp_native_quiz_ad_unit_id, R.string.dfp_interstitial_quiz_phone_template_id, R.string.dfp_quiz_tablet_template_id, "quiz"),
    AUTO_PROMO(R.string.dfp_native_autopromo_ad_unit_id, R.string.dfp_autopromo_template_id, R.string.dfp_autopromo_template_id, "list"),
    AUTO_PROMO_NOMAD_PLUS(R.string.dfp_native_autopromo_nomadplus_ad_unit_id, R.string.dfp_autopromo_nomadplus_template_id, R.string.dfp_autopromo_nomadplus_template_id, "autopromo"),
    HOME_AUTO_PROMO(R.string.dfp_native_home_autopromo_ad_unit_id, R.string.dfp_home_autopromo_template_id, R.string.dfp_home_autopromo_template_id, "homeAutopromo"),
    AUTO_PROMO_SALON_VIRTUEL(R.string.dfp_native_salon_virtuel_ad_unit_id, R.string.dfp_home_salon_virtuel_template_id, R.string.dfp_home_salon_virtuel_template_id, "salonVirtuelAutopromo");

    private final
    @StringRes
    int adUnitIdResId;
    private final
    @StringRes
    int phoneTemplateIdResId;
    private final
    @StringRes
    int tabletTemplateIdResId;
    /**
     * Plain text label rather than a resource id, exposed through analyticsValue().
     */
    private final String analyticsValue;

    AdsType(@StringRes int adUnitIdResId, @StringRes int phoneTemplateIdResId, @StringRes int tabletTemplateIdResId, String analyticsValue) {
        this.adUnitIdResId = adUnitIdResId;
        this.phoneTemplateIdResId = phoneTemplateIdResId;
        this.tabletTemplateIdResId = tabletTemplateIdResId;
        this.analyticsValue = analyticsValue;
    }

    /**
     * Getters return raw resource ids, which callers must resolve with Context.getString before
     * passing them to the ads SDK.
     */
    @StringRes
    public int adUnitIdResId() {
        return adUnitIdResId;
    }

    @StringRes
    public int phoneTemplateIdResId() {
        return phoneTemplateIdResId;
    }

    @StringRes
    public int tabletTemplateIdResId() {
        return tabletTemplateIdResId;
    }

    public String analyticsValue() {
        return analyticsValue;
    }
}
