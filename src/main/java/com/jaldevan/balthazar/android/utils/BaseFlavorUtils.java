/*
 * Tells which app variant this build is by comparing fixed names with the build's generated
 * variant string. It also gives settings common to every variant: profile editing and the affinity
 * library are always on, and ranking comes from a boolean resource.
 */
package com.jaldevan.balthazar.android.utils;

import android.content.Context;

import com.jaldevan.balthazar.android.BuildConfig;
import com.jaldevan.balthazar.android.R;

/**
 * Which app of the family this build is (from the build's app variant), and the settings shared
 * by every variant; FlavorUtils adds this variant's own settings.
 */
public class BaseFlavorUtils {

    /**
     * Calls equals on the literal, which is never null, so a null build value gives false instead
     * of throwing; the match is exact and case-sensitive.
     */
    private static boolean isAppVariant(String variant) {
        return variant.equals(BuildConfig.FLAVOR_nomadAppVariant);
    }

    public static boolean isAppBonsPlans() {
        return isAppVariant("bonsPlans");
    }

    public static boolean isAppMain() {
        return isAppVariant("main");
    }

    public static boolean isAppUnique() {
        return isAppVariant("unique");
    }

    public static boolean isAppCahier() {
        return isAppVariant("cahier");
    }

    public static boolean isAppConcoursAvenir() {
        return isAppVariant("concoursAvenir");
    }

    public static boolean isAppPuissanceAlpha() {
        return isAppVariant("puissanceAlpha");
    }

    public static boolean isAppBilanCompetences() {
        return isAppVariant("bilanCompetences");
    }

    public static boolean isAppFondationOrange() {
        return isAppVariant("fondationOrange");
    }

    public static boolean isAppNomadSchool() {
        return isAppVariant("nomadSchool");
    }

    public static boolean isAppPasserelle() {
        return isAppVariant("passerelle");
    }

    public static boolean isAppTestsConcours() {
        return isAppVariant("testsConcours");
    }

    /**
     * Fixed to true here for every variant.
     */
    public static boolean canEditProfile() {
        return true;
    }

    public static boolean hasLibraryAffinitaire() {
        return true;
    }

    /**
     * Read from resources, so its value can differ by resource qualifier instead of being fixed in
     * code.
     */
    public static boolean isRankingEnabled(Context context) {
        return context.getResources().getBoolean(R.bool.isRankingEnabled);
    }
}
