/*
 * Enumerates the content types a node can carry and maps each one to its API string. fromApiValue
 * parses that string and always returns a constant, falling back to UNKNOWN, so callers can
 * compare with == without a null check.
 */
package com.jaldevan.balthazar.android.core.model.content;

import com.jaldevan.balthazar.android.core.utils.TextUtils;

/**
 * Represents the nomad content types.
 */
public enum ContentType {
    /**
     * UNKNOWN has no API string, so the lookup loop can never match it; it is reached only through
     * the fallbacks in fromApiValue.
     */
    UNKNOWN(null),
    MENU("menu"),
    HOME("home"),
    HEADER("header"),
    COURSE_AND_QUIZ("course&quiz"),
    TRAINING("training"),
    DIMENSION_TEST("dimensionTest"),
    RESULTS("result"),
    SECONDARY_MENU("secondarymenu"),
    DISCIPLINE("discipline"),
    EXTRA("extra"),
    ESSENTIAL("essential"),
    CHAPTER("chapter"),
    EXERCISE("exercise"),
    SECONDARY_EXERCICE("secondary_exercise"),
    THIRD_EXERCICE("third_exercise"),
    FOURTH_EXERCICE("fourth_exercise"),
    FIFTH_EXERCICE("fifth_exercise"),
    DIMENSION_TEST_QUIZ("test"),
    ANNALS("annals"),
    TESTING("testing"),
    EXAM("exam"),
    CORRECTION("correction"),
    COURSE("course"),
    QUESTION("question"),
    PARTNERS("partners"),
    AGENDA("calendar"),
    SHARE("share"),
    APPLICATION_CATALOG("catalog"),
    PROFILE("profile"),
    ABOUT("about"),
    JOB_LIST("jobList"),
    JOB_TESTS("jobTests"),
    INSTRUCTIONS("instructions"),
    APPLICATION_RATING("apprating"),
    ADVENTURE("adventure"),
    SUPER_DISCIPLINE("super-discipline"),
    SUB_DISCIPLINE("sub-discipline"),
    // No more used. Use SUB_DISCIPLINE with combination of CategoryLibraryType instead.
    @Deprecated
    SUB_DISCIPLINE_ANNALS("sub-discipline-annals"),
    /**
     * Still returned by fromApiValue for their API strings, and Category's sub-discipline checks
     * accept them alongside SUB_DISCIPLINE.
     */
    @Deprecated
    SUB_DISCIPLINE_ESSENTIALS("sub-discipline-essential"),
    RESULTS_SKILLS("result_skills"),
    RESULTS_DOMAINS("result_domains"),
    RESULTS_ANALYSIS("result_analysis"),
    RESULTS_ANALYSIS_MAX("result_analysis_max"),
    NOMAD_PLUS("library"),
    LIBRARY_BOX("librarybox"),
    LIBRARY_BOOK("librarybook"),
    VIDEO_RECORDER("video_recorder"),
    VIDEO_RECORDER_RESULT("video_recorder_result"),
    GLOBAL_RESULT("globalResult"),
    NOMAD_PLUS_HOME("home_NomadPlus"),
    GAME("game");

    private final String apiValue;

    ContentType(String apiValue) {
        this.apiValue = apiValue;
    }

    /**
     * Matching is exact and case-sensitive: "Chapter" gives UNKNOWN, while "chapter" gives
     * CHAPTER.
     */
    public static ContentType fromApiValue(String apiValue) {
        if (TextUtils.isEmpty(apiValue)) {
            return UNKNOWN;
        }
        for (ContentType value : ContentType.values()) {
            if (apiValue.equals(value.apiValue)) {
                return value;
            }
        }

        return UNKNOWN;
    }

    public String apiValue() {
        return apiValue;
    }
}
