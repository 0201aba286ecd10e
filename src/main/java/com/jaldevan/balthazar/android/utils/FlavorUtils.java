/*
 * Answers flavor-specific questions for the rest of the app with fixed values: feature switches,
 * score and mention rules, intents to launch, and empty lists or null where this flavor offers
 * nothing. Most methods ignore their arguments and return constants. A few read boolean resources
 * from the context, or defer to the inherited isAppUnique check or to CalculationUtils. Nothing
 * holds state, so calls can come in any order.
 */
package com.jaldevan.balthazar.android.utils;

import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.util.Pair;
import androidx.fragment.app.Fragment;

import com.jaldevan.balthazar.android.R;
import com.jaldevan.balthazar.android.core.model.content.Category;
import com.jaldevan.balthazar.android.core.model.content.Quiz;
import com.jaldevan.balthazar.android.core.model.content.progression.CategoryContentProgression;
import com.jaldevan.balthazar.android.core.model.content.progression.CategoryWithIconContentProgression;
import com.jaldevan.balthazar.android.core.model.user.User;
import com.jaldevan.balthazar.android.core.utils.SharedPreferencesUtils;
import com.jaldevan.balthazar.android.ui.login.LoginActivity;
import com.jaldevan.balthazar.android.ui.main.AbstractMainFragment;
import com.jaldevan.balthazar.android.ui.main.nomadplus.NomadPlusPurchaseActivity;
import com.jaldevan.balthazar.android.ui.main.training.TrainingType;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

public final class FlavorUtils extends BaseFlavorUtils {

    public static String getUserSecondaryInfo(@NonNull User user) {
        return user.email();
    }

    public static List<String> allowedSignupFields() {
        return Collections.emptyList();
    }

    /**
     * The checks run from the lowest threshold to the highest, and each later match overwrites the
     * earlier one, so the highest threshold reached wins. For example, 65 passes 25, 50 and 60 and
     * gives WELL, and 100 or more gives PERFECT. Anything under 25, negatives included, stays
     * REPEAT_A_YEAR.
     */
    public static Quiz.QUIZ_MENTION getMention(int mark) {

        Quiz.QUIZ_MENTION mention = Quiz.QUIZ_MENTION.REPEAT_A_YEAR;

        if (mark >= 25) {
            mention = Quiz.QUIZ_MENTION.RETAKE;
        }
        if (mark >= 50) {
            mention = Quiz.QUIZ_MENTION.GOOD_ENOUGH;
        }
        if (mark >= 60) {
            mention = Quiz.QUIZ_MENTION.WELL;
        }
        if (mark >= 80) {
            mention = Quiz.QUIZ_MENTION.VERY_WELL;
        }
        if (mark >= 100) {
            mention = Quiz.QUIZ_MENTION.PERFECT;
        }

        return mention;
    }

    /**
     * Read from a boolean resource, so the value can differ by resource qualifiers without any
     * code change.
     */
    public static boolean isFavoriteListAvailable(Context context) {

        return context.getResources().getBoolean(R.bool.isFavoritesEnabled);
    }

    /**
     * Depends on the text-to-speech resource switch rather than on a podcast-specific one.
     */
    public static boolean isPodcastListAvailable(Context context) {
        return context.getResources().getBoolean(R.bool.isTextToSpeechEnabled);
    }

    public static Intent getProfilingStartingIntent(Context context) {

        Intent intent = new Intent(context, LoginActivity.class);
        // Opens the login screen with an integer extra stored under the login activity's
        // FragmentType key.
        intent.putExtra("com.jaldevan.balthazar.android.ui.login.LoginActivity.FragmentType", 2);

        return intent;
    }

    /**
     * Returns an immutable empty list, so callers find no sound resources to pick from, for right
     * answers here and for wrong answers below.
     */
    public static List<Integer> getQuizAnwserRightSounds() {
        return Collections.emptyList();
    }

    public static List<Integer> getQuizAnwserWrongSounds() {
        return Collections.emptyList();
    }

    public static boolean isSearchEnabled() {
        return isAppUnique();
    }

    /**
     * The mark is divided by 5 and rounded to a whole number out of 20, then zero-padded to two
     * digits. For example, 73 gives 14.6, rounded to 15, so "15/20", and 20 gives "04/20".
     * Formatting follows the default locale.
     */
    public static String getDisplayScore(float mark) {
        return String.format("%02d/20", Math.round(mark / 5f), Locale.getDefault());
    }

    public static float getScore(CategoryWithIconContentProgression categoryWithIconContentProgression) {
        return CalculationUtils.getScore(categoryWithIconContentProgression);
    }

    public static float getScore(CategoryContentProgression categoryContentProgression) {
        return CalculationUtils.getScore(categoryContentProgression);
    }

    public static float getMinScoreToUnlockSecondaryQuiz() {
        return 70f;
    }

    public static void setUserEditClickListener(Fragment fragment, TextView userEditTextView) {
    }

    /**
     * A video name is given only when the inherited isAppUnique check passes. Otherwise the result
     * is null, and callers must handle the missing file name.
     */
    @Nullable
    public static String getIntroVideoFilename() {

        return isAppUnique() ? "video_presentation" : null;
    }

    public static Intent getNomadPlusPurchaseActivityIntent(Context context) {

        return NomadPlusPurchaseActivity.Companion.getStartingIntent(context);
    }

    /**
     * The two progression switches differ: saving is allowed, but resetting is not.
     */
    public static boolean canSaveProgressions() {
        return true;
    }

    public static boolean canResetProgressions() {
        return false;
    }

    public static boolean canGenerateLeads() {
        return true;
    }

    public static int getUserIcon(@NonNull User user) {
        return R.drawable.ic_user;
    }

    public static int getClickSound() {
        return 0;
    }

    /**
     * Always null here, as the annotation warns, so callers must cope with having no fragment.
     */
    @Nullable
    public static AbstractMainFragment getAdventureFragment(Category category) {
        return null;
    }

    /**
     * Always null, so callers must handle having no credential pair.
     */
    @Nullable
    public static Pair<String, String> getAutoLoginCredentials() {
        return null;
    }

    public static float getTextToSpeechRate() {
        return 1f;
    }

    /**
     * Always false, whatever the quiz count, training type or stored preferences.
     */
    public static boolean checkMustSignupBeforeContinuingQuiz(int numberOfQuizPlayedSinceCreation, @Nullable TrainingType trainingType, SharedPreferencesUtils sharedPreferencesUtils) {
        return false;
    }

    public static boolean hasCourses() {
        return true;
    }

    public static boolean hasProgramme() {
        return true;
    }

    public static boolean hasSchoolBasket() {
        return true;
    }

    public static boolean hasSounds() {
        return false;
    }

    public static boolean showToolbarLogo() {
        return true;
    }

    public static boolean hasBusinessData() {
        return true;
    }

    public static boolean isAdsEnabled() {
        return true;
    }

    public static boolean isBackgroundSynchroEnabled() {
        return true;
    }

    public static boolean isDynamicSynchroEnabled() {
        return true;
    }

    public static boolean isStatsEnabled() {
        return true;
    }

    public static boolean isSharingEnabled() {
        return true;
    }

    public static boolean isAnalyticsTrackingEnabled() {
        return true;
    }

    public static boolean isRatingDialogEnabled() {
        return true;
    }

    public static boolean sendAppsEvents() {
        return true;
    }
}
