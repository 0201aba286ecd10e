/*
 * Catalogue of shareable content kinds. Each entry bundles a deep-link path format string
 * resource, a share text resource, a variant of that text without a smiley, and an analytics
 * value. Callers choose an entry and read these values through the getters; the enum has no logic
 * beyond construction.
 */
package com.jaldevan.balthazar.android.ui.core;

import androidx.annotation.StringRes;

import com.jaldevan.balthazar.android.R;

/**
 * Several entries share a deep-link format, for example QUIZ and RESULT_QUIZ, so the format
 * resource alone does not tell which entry was used.
 */
public enum SharingType {

    COURSE(R.string.app_deeplink_course_path_string_format_compat,
            R.string.alias_sharingScreen_shareCourse_text,
            "course"),

    QUIZ(R.string.app_deeplink_quiz_path_string_format_compat,
            R.string.alias_sharingScreen_shareQuiz_text,
            "quiz"),

    ANNALS_QUIZ(R.string.app_deeplink_annals_quiz_path_string_format,
            R.string.sharingScreen_shareAnnalsQuiz_text,
            "annal_quiz"),

    EXAM(R.string.app_deeplink_exam_path_string_format_compat,
            R.string.sharingScreen_shareExam_text,
            "exam"),

    TESTING(R.string.app_deeplink_testing_path_string_format_compat,
            R.string.sharingScreen_shareTest_text,
            "testing"),

    ANNALS(R.string.app_deeplink_annals_path_string_format,
            R.string.sharingScreen_shareAnnal_text,
            "annal"),

    RESULT_QUIZ(R.string.app_deeplink_quiz_path_string_format_compat,
            R.string.alias_sharingScreen_shareQuizResults_text,
            "result_quiz"),

    RESULT_EXAM(R.string.app_deeplink_exam_path_string_format_compat,
            R.string.sharingScreen_shareExamResults_text,
            "result_exam"),

    RESULT_TESTING(R.string.app_deeplink_testing_path_string_format_compat,
            R.string.sharingScreen_shareTestResults_text,
            "result_testing"),

    /**
     * RESULT_QUIZ_OF_DAY and RESULT_QUIZ_CUSTOM both use the general application path format, and
     * getAnalyticsValue returns null for both, so callers must handle a null value.
     */
    RESULT_QUIZ_OF_DAY(R.string.app_deeplink_application_path_string_format,
            R.string.sharingScreen_shareQuizOfDayResults_text,
            null), // pas de Analytique ici

    RESULT_QUIZ_CUSTOM(R.string.app_deeplink_application_path_string_format,
            R.string.sharingScreen_shareCustomQuizResults_text,
            null),

    RESULT_ANNALS_QUIZ(R.string.app_deeplink_annals_quiz_path_string_format,
            R.string.sharingScreen_shareAnnalsQuizResults_text,
            "annal_quiz_result"),

    APPLICATION(R.string.app_deeplink_application_path_string_format,
            R.string.alias_sharingScreen_shareApplication_text,
            "application"),

    /**
     * JOB_TESTS and JOB_TESTS_FAILED differ only in their share text and both report "jobtest".
     */
    JOB_TESTS(R.string.app_deeplink_jobs_path_string_format,
            R.string.sharingScreen_jobTest_text,
            "jobtest"),

    JOB_TESTS_FAILED(R.string.app_deeplink_jobs_path_string_format,
            R.string.sharingScreen_jobTestFailed_text,
            "jobtest"),

    /**
     * Reports "application", the same analytics value as APPLICATION, even though it uses its own
     * training-planning path resource.
     */
    TRAINING_PLANNING(R.string.app_deeplink_trainingPlanning_path,
            R.string.sharingScreen_trainingPlanning_text,
            "application"),

    EVENT(R.string.app_deeplink_event_path_string_format,
            R.string.sharingScreen_shareEvent_text,
            "event_subscription"),

    EVENT_NO_SPONSOR_INFO(R.string.app_deeplink_event_path_string_format,
            R.string.sharingScreen_shareEventNoSponsorInfo_text,
            "event_subscription"),

    APPLICATION_FROM_DISCIPLINE(R.string.app_deeplink_application_path_string_format,
            R.string.sharingScreen_shareApplication_text,
            "app_home"),


    /**
     * This entry and QUIZ_PARENTS_GOOD_SCORE pass 0 instead of a deep-link format resource, so
     * getDeeplinkPathStringFormResId returns 0 for both.
     */
    QUIZ_WEB_LINK(0,
            R.string.sharingScreen_shareQuizResults_challengeWebLink_text,
            "quiz"),


    /**
     * The only entry built with the four-argument constructor, and so the only one whose no-smiley
     * text differs from its share text.
     */
    QUIZ_PARENTS_GOOD_SCORE(0,
            R.string.sharingScreen_shareQuizResults_parents_text,
            R.string.sharingScreen_shareQuizResults_parents_text_no_smiley,
            "quiz");


    @StringRes
    private final int deeplinkPathStringFormResId;

    @StringRes
    private final int sharingTextResId;

    /**
     * Equals sharingTextResId for every entry built with the three-argument constructor.
     */
    @StringRes
    private final int sharingTextNoSmileyResId;

    /**
     * Not unique per entry: QUIZ, QUIZ_WEB_LINK and QUIZ_PARENTS_GOOD_SCORE all report "quiz", and
     * EVENT and EVENT_NO_SPONSOR_INFO both report "event_subscription".
     */
    private final String analyticsValue;


    /**
     * Copies the share text into the no-smiley slot, so getSharingTextNoSmileyResId falls back to
     * the normal text instead of returning an unset value.
     */
    SharingType(@StringRes int deeplinkPathStringFormResId,
                @StringRes int sharingTextResId,
                String analyticsValue) {
        this.deeplinkPathStringFormResId = deeplinkPathStringFormResId;
        this.sharingTextResId = sharingTextResId;
        this.sharingTextNoSmileyResId = sharingTextResId;
        this.analyticsValue = analyticsValue;
    }

    SharingType(@StringRes int deeplinkPathStringFormResId,
                @StringRes int sharingTextResId,
                @StringRes int sharingTextNoSmileyResId,
                String analyticsValue) {
        this.deeplinkPathStringFormResId = deeplinkPathStringFormResId;
        this.sharingTextResId = sharingTextResId;
        this.sharingTextNoSmileyResId = sharingTextNoSmileyResId;
        this.analyticsValue = analyticsValue;
    }

    public int getDeeplinkPathStringFormResId() {
        return deeplinkPathStringFormResId;
    }

    public int getSharingTextResId() {
        return sharingTextResId;
    }

    public String getAnalyticsValue() {
        return analyticsValue;
    }

    public int getSharingTextNoSmileyResId() {
        return sharingTextNoSmileyResId;
    }
}
