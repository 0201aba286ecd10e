/*
 * Turns user actions in the app into analytics events. Each public method builds new string maps
 * of parameters and passes them, with an AnalyticsAction, to IAnalyticsManager.sendAction. Many
 * methods send a pair of events: one keyed by the discipline alone, then one keyed by the
 * "discipline-chapter" pair. Titles are usually normalised by toSnakeCase, though some values go
 * through unchanged. The class holds no state, so calls can come in any order. The lead methods
 * chain into trackLeadSent, and some methods read an IContentDatasource or an ILoginDatasource to
 * fill in values the caller does not pass.
 */
package com.jaldevan.balthazar.android.core.datasources.analytics;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.jaldevan.balthazar.android.core.datasources.IContentDatasource;
import com.jaldevan.balthazar.android.core.datasources.ILoginDatasource;
import com.jaldevan.balthazar.android.core.datasources.LoginMethod;
import com.jaldevan.balthazar.android.core.model.content.Category;
import com.jaldevan.balthazar.android.core.model.events.Event;
import com.jaldevan.balthazar.android.core.model.form.FormStep;
import com.jaldevan.balthazar.android.core.model.library.LibraryBook;
import com.jaldevan.balthazar.android.core.model.others.ApplicationDescription;
import com.jaldevan.balthazar.android.core.model.sponsors.Sponsor;
import com.jaldevan.balthazar.android.core.model.sponsors.SponsorWithLogo;
import com.jaldevan.balthazar.android.core.model.sponsors.SponsorWithMedias;
import com.jaldevan.balthazar.android.core.utils.UserProfileUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Static-only holder of tracking helpers. Every method writes only to fresh local maps, so calls
 * from different places never share parameter data.
 */
public class AnalyticsUtils {

    /**
     * The private constructor stops anyone from creating an instance, since every member is
     * static.
     */
    private AnalyticsUtils() {
    }

    /**
     * Normalises a title into a parameter value. It trims the outer whitespace, replaces each
     * single space with an underscore, and lowercases with Locale.ENGLISH so the result does not
     * depend on the device language. Example: "  Earth Science " becomes "earth_science". "Earth
     * Science" becomes "earth__science", because each space is replaced on its own. Null becomes
     * "" rather than throwing, so a missing title gives an empty segment in the event.
     */
    private static String toSnakeCase(String str) {
        return str != null ? str.trim().replaceAll(" ", "_").toLowerCase(Locale.ENGLISH) : "";
    }

    /**
     * Sends the event with a null parameter map. The other trackers below that take no values
     * follow the same pattern.
     */
    public static void trackFirstOpen(IAnalyticsManager analyticsManager) {
        analyticsManager.sendAction(AnalyticsAction.FIRST_OPEN, null);
    }

    public static void trackWelcomeSignupEvent(IAnalyticsManager analyticsManager) {
        analyticsManager.sendAction(AnalyticsAction.BEGIN, null);
    }

    /**
     * loginMethod must be non-null, because analyticsValue() is called on it. The result goes
     * under "login_method".
     */
    public static void trackLoginEvent(IAnalyticsManager analyticsManager, LoginMethod loginMethod) {
        Map<String, String> data = new HashMap<>();
        data.put("login_method", loginMethod.analyticsValue());
        analyticsManager.sendAction(AnalyticsAction.LOGIN, data);
    }

    public static void trackTutorialSwiped(IAnalyticsManager analyticsManager, int index) {
    }

    public static void trackSuccessfullySubmitPasswordForgotten(IAnalyticsManager analyticsManager) {
        analyticsManager.sendAction(AnalyticsAction.SUCCESSFULLY_SUBMIT_PASSWORD_FORGOTTEN, null);
    }

    /**
     * Same shape as trackLoginEvent, but the key is "sign_up_method". The two first-sign-up
     * trackers below use the same key and change only the action they send.
     */
    public static void trackSignupEvent(IAnalyticsManager analyticsManager, LoginMethod loginMethod) {
        Map<String, String> data = new HashMap<>();
        data.put("sign_up_method", loginMethod.analyticsValue());
        analyticsManager.sendAction(AnalyticsAction.SIGN_UP, data);
    }

    public static void trackFirstSignupStartEvent(IAnalyticsManager analyticsManager, LoginMethod loginMethod) {
        Map<String, String> data = new HashMap<>();
        data.put("sign_up_method", loginMethod.analyticsValue());
        analyticsManager.sendAction(AnalyticsAction.FIRST_SIGN_UP_BEGIN, data);
    }

    public static void trackFirstSignupFinishEvent(IAnalyticsManager analyticsManager, LoginMethod loginMethod) {
        Map<String, String> data = new HashMap<>();
        data.put("sign_up_method", loginMethod.analyticsValue());
        analyticsManager.sendAction(AnalyticsAction.FIRST_SIGN_UP_ENDED, data);
    }


    /**
     * Open a discipline corresponding to an entry in the "menu" section of the nomad category
     */
    public static void trackOpenDisciplineEvent(IAnalyticsManager analyticsManager, String disciplineTitle) {
        // A null disciplineTitle becomes "" through toSnakeCase, so the event is still sent, with
        // an empty study_field.
        Map<String, String> data = new HashMap<>();
        data.put("study_field", toSnakeCase(disciplineTitle));
        analyticsManager.sendAction(AnalyticsAction.VIEW_DISCIPLINE, data);
    }

    /**
     * Open a course / chapter inside a course.
     */
    public static void trackViewCourseEvent(IAnalyticsManager analyticsManager, Category disciplineCategory, Category chapterCategory) {
        // This method has no null check, unlike trackStartQuizEvent, so both categories must be
        // non-null or title() throws. Each title is snake-cased once and reused in both events.
        // Example: "Earth Science" and "Plate Tectonics" give study_field "earth_science", then
        // study_field_study_chapter "earth_science-plate_tectonics".
        String disciplineTitle = toSnakeCase(disciplineCategory.title());
        String chapterTitle = toSnakeCase(chapterCategory.title());
        Map<String, String> data = new HashMap<>();
        data.put("study_field", disciplineTitle);
        // The discipline event goes out first. The chapter event uses a separate map, so each
        // action carries only its own key.
        analyticsManager.sendAction(AnalyticsAction.VIEW_COURSE_DISCIPLINE, data);

        Map<String, String> dataChapter = new HashMap<>();
        dataChapter.put("study_field_study_chapter", disciplineTitle + "-" + chapterTitle);
        analyticsManager.sendAction(AnalyticsAction.VIEW_COURSE_NAME, dataChapter);
    }

    /**
     * Mirrors trackViewCourseEvent but sends the CHECK_COURSE actions. Both categories must still
     * be non-null.
     */
    public static void trackCheckCourseEvent(IAnalyticsManager analyticsManager, Category disciplineCategory, Category chapterCategory) {
        String disciplineTitle = toSnakeCase(disciplineCategory.title());
        String chapterTitle = toSnakeCase(chapterCategory.title());
        Map<String, String> data = new HashMap<>();
        data.put("study_field", disciplineTitle);
        analyticsManager.sendAction(AnalyticsAction.CHECK_COURSE_DISCIPLINE, data);

        Map<String, String> dataChapter = new HashMap<>();
        dataChapter.put("study_field_study_chapter", disciplineTitle + "-" + chapterTitle);
        analyticsManager.sendAction(AnalyticsAction.CHECK_COURSE_NAME, dataChapter);
    }

    /**
     * Start random quiz of the day
     */
    public static void trackRandomQuizEvent(IAnalyticsManager analyticsManager) {
        analyticsManager.sendAction(AnalyticsAction.START_RANDOM_QUIZ_OF_THE_DAY, null);
    }

    public static void trackFinishRandomQuizEvent(IAnalyticsManager analyticsManager) {
        analyticsManager.sendAction(AnalyticsAction.FINISH_RANDOM_QUIZ_OF_THE_DAY, null);
    }

    /**
     * Start quiz in a discipline
     */
    public static void trackQuizPersoEvent(IAnalyticsManager analyticsManager, Category disciplineCategory) {
        // disciplineCategory must be non-null. Sends a single START_QUIZ_PERSO event with the
        // snake-cased discipline.
        String disciplineTitle = toSnakeCase(disciplineCategory.title());
        Map<String, String> data = new HashMap<>();
        data.put("study_field", disciplineTitle);
        analyticsManager.sendAction(AnalyticsAction.START_QUIZ_PERSO, data);
    }

    public static void trackCoachingStatsViewPeriod(IAnalyticsManager analyticsManager, boolean monthly) {
        Map<String, String> data = new HashMap<>();
        // true is sent as "monthly" and false as "weekly".
        data.put("coaching_view", monthly ? "monthly" : "weekly");
        analyticsManager.sendAction(AnalyticsAction.VIEW_COACHING_PERIOD, data);
    }

    public static void trackCoachingObjective(IAnalyticsManager analyticsManager, String objectiveText, boolean isFirstTime) {
        // Null text returns early and sends nothing.
        if (objectiveText == null) return;

        Map<String, String> data = new HashMap<>();
        String coachingOption = "";
        // Checks "+1", then "+2", then "+3", and keeps the first one found. So "+2 questions"
        // gives "2", but "+12" matches "+1" first and gives "1". Text with none of them leaves
        // coachingOption empty, and no event is sent.
        if (objectiveText.contains("+1")) {
            coachingOption = "1";
        } else if (objectiveText.contains("+2")) {
            coachingOption = "2";
        } else if (objectiveText.contains("+3")) {
            coachingOption = "3";
        }
        if (!TextUtils.isEmpty(coachingOption)) {
            data.put("coaching_option", coachingOption);
            // isFirstTime only picks the action. Both branches send the same coaching_option map.
            if (isFirstTime) {
                analyticsManager.sendAction(AnalyticsAction.SELECT_COACHING_OBJECTIVE_PROFILING, data);
            } else {
                analyticsManager.sendAction(AnalyticsAction.CHANGE_COACHING_OBJECTIVE, data);
            }
        }
    }


    /**
     * schoolTitle is sent as given, not snake-cased, unlike the discipline and chapter titles.
     */
    public static void trackOpenApppointment(IAnalyticsManager analyticsManager, String schoolTitle) {
        Map<String, String> data = new HashMap<>();
        data.put("school_name", schoolTitle);
        analyticsManager.sendAction(AnalyticsAction.APPOINTMENT_OPEN, data);
    }

    /**
     * Sends two events. First APPOINTMENT_CONFIRM_CALL with the school name. Then the interval as
     * decimal text under call_frequency, so 7 is sent as "7".
     */
    public static void trackConfirmCall(IAnalyticsManager analyticsManager, String schoolTitle, int timeBetweenCalls) {
        Map<String, String> data = new HashMap<>();
        data.put("school_name", schoolTitle);
        analyticsManager.sendAction(AnalyticsAction.APPOINTMENT_CONFIRM_CALL, data);

        Map<String, String> dataCallfrequency = new HashMap<>();
        dataCallfrequency.put("call_frequency", String.valueOf(timeBetweenCalls));
        analyticsManager.sendAction(AnalyticsAction.APPOINTMENT_CONFIRM_NUMBER_OF_DAYS, dataCallfrequency);
    }

    public static void trackStartQuizTestOrientationEvent(IAnalyticsManager analyticsManager, String quizName) {
        // A null quiz name sends nothing. Otherwise the name is snake-cased, so "Which Path Fits
        // You" becomes "which_path_fits_you".
        if (quizName == null) return;

        Map<String, String> data = new HashMap<>();
        data.put("quiz_name", toSnakeCase(quizName));
        analyticsManager.sendAction(AnalyticsAction.NOMAD_PLUS_ORIENTATION_START_QUIZ, data);
    }

    /**
     * Finish counterpart of the start tracker above, with the same null rule and the same
     * formatting.
     */
    public static void trackFinishQuizTestOrientationEvent(IAnalyticsManager analyticsManager, String quizName) {
        if (quizName == null) return;

        Map<String, String> data = new HashMap<>();
        data.put("quiz_name", toSnakeCase(quizName));
        analyticsManager.sendAction(AnalyticsAction.NOMAD_PLUS_ORIENTATION_FINISH_QUIZ, data);
    }


    /**
     * Uses the same START_QUIZ_* actions and two-event order as trackStartQuizEvent. The chapter
     * half of the combined key comes from the quiz name string rather than from a Category.
     */
    public static void trackStartDimensionTestQuizEvent(IAnalyticsManager analyticsManager, Category courseCategory, String quizName) {
        // If either argument is null, both events are skipped, so a discipline event is never sent
        // without its chapter event.
        if (courseCategory == null || quizName == null) return;

        Map<String, String> data = new HashMap<>();
        data.put("study_field", toSnakeCase(courseCategory.title()));
        analyticsManager.sendAction(AnalyticsAction.START_QUIZ_DISCIPLINE, data);

        Map<String, String> dataChapter = new HashMap<>();
        dataChapter.put("study_field_study_chapter", toSnakeCase(courseCategory.title()) + "-" + toSnakeCase(quizName));
        analyticsManager.sendAction(AnalyticsAction.START_QUIZ_NAME, dataChapter);
    }

    /**
     * Finish counterpart of trackStartDimensionTestQuizEvent, sending the FINISH_QUIZ_* actions.
     */
    public static void trackFinishDimensionTestQuizEvent(IAnalyticsManager analyticsManager, Category courseCategory, String quizName) {
        if (courseCategory == null || quizName == null) return;

        Map<String, String> data = new HashMap<>();
        data.put("study_field", toSnakeCase(courseCategory.title()));
        analyticsManager.sendAction(AnalyticsAction.FINISH_QUIZ_DISCIPLINE, data);

        Map<String, String> dataChapter = new HashMap<>();
        dataChapter.put("study_field_study_chapter", toSnakeCase(courseCategory.title()) + "-" + toSnakeCase(quizName));
        analyticsManager.sendAction(AnalyticsAction.FINISH_QUIZ_NAME, dataChapter);
    }


    /**
     * Start Quiz
     */
    public static void trackStartQuizEvent(IAnalyticsManager analyticsManager, Category disciplineCategory, Category chapterCategory) {
        // A null category on either side drops both events.
        if (disciplineCategory == null || chapterCategory == null) return;

        Map<String, String> data = new HashMap<>();
        // The discipline event goes before the combined "discipline-chapter" event. The same order
        // holds in every paired tracker.
        data.put("study_field", toSnakeCase(disciplineCategory.title()));
        analyticsManager.sendAction(AnalyticsAction.START_QUIZ_DISCIPLINE, data);

        Map<String, String> dataChapter = new HashMap<>();
        dataChapter.put("study_field_study_chapter", toSnakeCase(disciplineCategory.title()) + "-" + toSnakeCase(chapterCategory.title()));
        analyticsManager.sendAction(AnalyticsAction.START_QUIZ_NAME, dataChapter);

    }


    /**
     * Finish counterpart of trackStartQuizEvent, with the same null rule and the same key layout.
     */
    public static void trackFinishQuizEvent(IAnalyticsManager analyticsManager, Category disciplineCategory, Category chapterCategory) {
        if (disciplineCategory == null || chapterCategory == null) return;

        Map<String, String> data = new HashMap<>();
        data.put("study_field", toSnakeCase(disciplineCategory.title()));
        analyticsManager.sendAction(AnalyticsAction.FINISH_QUIZ_DISCIPLINE, data);

        Map<String, String> dataChapter = new HashMap<>();
        dataChapter.put("study_field_study_chapter", toSnakeCase(disciplineCategory.title()) + "-" + toSnakeCase(chapterCategory.title()));
        analyticsManager.sendAction(AnalyticsAction.FINISH_QUIZ_NAME, dataChapter);
    }

    public static void trackFinishQuizResult(IAnalyticsManager analyticsManager, Category disciplineCategory, int correctPercentage) {
        Map<String, String> data = new HashMap<>();
        // The percentage is sent as decimal text, so 85 becomes "85".
        data.put("result", String.valueOf(correctPercentage));
        analyticsManager.sendAction(AnalyticsAction.FINISH_QUIZ_RESULT, data);
    }

    /**
     * Reset counterpart of trackStartQuizEvent, sending the RESET_QUIZ_* actions.
     */
    public static void trackResetQuizEvent(IAnalyticsManager analyticsManager, Category disciplineCategory, Category chapterCategory) {
        if (disciplineCategory == null || chapterCategory == null) return;

        Map<String, String> data = new HashMap<>();
        data.put("study_field", toSnakeCase(disciplineCategory.title()));
        analyticsManager.sendAction(AnalyticsAction.RESET_QUIZ_DISCIPLINE, data);

        Map<String, String> dataReset = new HashMap<>();
        dataReset.put("study_field_study_chapter", toSnakeCase(disciplineCategory.title()) + "-" + toSnakeCase(chapterCategory.title()));
        analyticsManager.sendAction(AnalyticsAction.RESET_QUIZ_NAME, dataReset);
    }

    /**
     * Sends the same RESET_QUIZ_* actions as trackResetQuizEvent, with the chapter given as a
     * title string. Either value null sends nothing.
     */
    public static void trackResetDimensionTestQuiz(IAnalyticsManager analyticsManager, Category disciplineCategory, String chapterTitle) {
        if (disciplineCategory == null || chapterTitle == null) return;

        Map<String, String> data = new HashMap<>();
        data.put("study_field", toSnakeCase(disciplineCategory.title()));
        analyticsManager.sendAction(AnalyticsAction.RESET_QUIZ_DISCIPLINE, data);

        Map<String, String> dataReset = new HashMap<>();
        dataReset.put("study_field_study_chapter", toSnakeCase(disciplineCategory.title()) + "-" + toSnakeCase(chapterTitle));
        analyticsManager.sendAction(AnalyticsAction.RESET_QUIZ_NAME, dataReset);
    }

    /**
     * The discipline and chapter events come from sendActionForDisciplineAndChapter, which looks
     * the discipline up from the chapter. If no discipline is found they are skipped, but
     * ADD_FAVORITE_TYPE with study_type is still sent, so type must be non-null.
     */
    public static void trackFavoritesAddedEvent(IAnalyticsManager analyticsManager, IContentDatasource contentDatasource, Category chapterCategory, AnalyticsConstants.STUDY_CONTENT_TYPE type) {
        Map<String, String> params = new HashMap<>();
        // The empty map is handed to the helper, which writes study_field into it and sends it as
        // the discipline event.
        sendActionForDisciplineAndChapter(analyticsManager, contentDatasource, chapterCategory, AnalyticsAction.ADD_FAVORITE_DISCIPLINE, AnalyticsAction.ADD_FAVORITE_NAME, params);

        Map<String, String> paramsType = new HashMap<>();
        paramsType.put("study_type", type.analyticsValue);
        analyticsManager.sendAction(AnalyticsAction.ADD_FAVORITE_TYPE, paramsType);
    }

    public static void trackPodcastPlayedEvent(IAnalyticsManager analyticsManager, IContentDatasource contentDatasource, Category chapterCategory) {
        Map<String, String> params = new HashMap<>();
        // Only the discipline and chapter events are sent. If the parent discipline cannot be
        // found, nothing goes out at all.
        sendActionForDisciplineAndChapter(analyticsManager, contentDatasource, chapterCategory, AnalyticsAction.PLAY_PODCAST_COURSE_DISCIPLINE, AnalyticsAction.PLAY_PODCAST_COURSE_NAME, params);
    }

    public static void trackPodcastAddedEvent(IAnalyticsManager analyticsManager, IContentDatasource contentDatasource, Category chapterCategory) {
        Map<String, String> params = new HashMap<>();
        sendActionForDisciplineAndChapter(analyticsManager, contentDatasource, chapterCategory, AnalyticsAction.ADD_PODCAST_DISCIPLINE, AnalyticsAction.ADD_PODCAST_NAME, params);
    }

    public static void trackPlaylistPlayed(IAnalyticsManager analyticsManager) {
        // Parameterless. The event carries no podcast or discipline data.
        analyticsManager.sendAction(AnalyticsAction.PLAY_PODCASTS_PLAYLIST, null);
    }

    /**
     * Annal events use the key study_field_annal_name instead of study_field_study_chapter. This
     * one sends a single combined event, with no discipline-only event.
     */
    public static void trackDonwloadAnnalPDF(IAnalyticsManager analyticsManager, Category disciplineCategory, Category chapterCategory) {
        if (disciplineCategory == null || chapterCategory == null) return;
        Map<String, String> dataReset = new HashMap<>();
        // Example: "Earth Science" and "Exam 2" give "earth_science-exam_2".
        dataReset.put("study_field_annal_name", toSnakeCase(disciplineCategory.title()) + "-" + toSnakeCase(chapterCategory.title()));
        analyticsManager.sendAction(AnalyticsAction.ANNAL_DOWNLOAD_PDF, dataReset);
    }

    /**
     * Same key and the same null rule as the download tracker, but sends ANNAL_SHARE_PDF.
     */
    public static void trackShareAnnalPDF(IAnalyticsManager analyticsManager, Category disciplineCategory, Category chapterCategory) {
        if (disciplineCategory == null || chapterCategory == null) return;
        Map<String, String> dataReset = new HashMap<>();
        dataReset.put("study_field_annal_name", toSnakeCase(disciplineCategory.title()) + "-" + toSnakeCase(chapterCategory.title()));
        analyticsManager.sendAction(AnalyticsAction.ANNAL_SHARE_PDF, dataReset);
    }

    /**
     * Start Quiz
     */
    public static void trackStartAnnalQuizEvent(IAnalyticsManager analyticsManager, Category disciplineCategory, Category chapterCategory) {
        // Sends ANNAL_START_QUIZ_DISCIPLINE with study_field, then ANNAL_START_QUIZ_NAME with the
        // combined annal key. A null category sends neither.
        if (disciplineCategory == null || chapterCategory == null) return;

        Map<String, String> data = new HashMap<>();
        data.put("study_field", toSnakeCase(disciplineCategory.title()));
        analyticsManager.sendAction(AnalyticsAction.ANNAL_START_QUIZ_DISCIPLINE, data);

        Map<String, String> dataChapter = new HashMap<>();
        dataChapter.put("study_field_annal_name", toSnakeCase(disciplineCategory.title()) + "-" + toSnakeCase(chapterCategory.title()));
        analyticsManager.sendAction(AnalyticsAction.ANNAL_START_QUIZ_NAME, dataChapter);
    }

    /**
     * Finish counterpart of trackStartAnnalQuizEvent. The null check returns before anything is
     * sent.
     */
    public static void trackFinishAnnalQuizEvent(IAnalyticsManager analyticsManager, Category disciplineCategory, Category chapterCategory) {
        Map<String, String> data = new HashMap<>();
        if (disciplineCategory == null || chapterCategory == null) return;

        data.put("study_field", toSnakeCase(disciplineCategory.title()));
        analyticsManager.sendAction(AnalyticsAction.ANNAL_FINISH_QUIZ_DISCIPLINE, data);

        Map<String, String> dataChapter = new HashMap<>();
        dataChapter.put("study_field_annal_name", toSnakeCase(disciplineCategory.title()) + "-" + toSnakeCase(chapterCategory.title()));
        analyticsManager.sendAction(AnalyticsAction.ANNAL_FINISH_QUIZ_NAME, dataChapter);
    }

    /**
     * The three secondary-quiz trackers each send one event with the snake-cased discipline, and
     * return early on a null category.
     */
    public static void trackClickSecondaryQuiz(IAnalyticsManager analyticsManager, Category disciplineCategory) {
        if (disciplineCategory == null) return;
        Map<String, String> data = new HashMap<>();
        data.put("study_field", toSnakeCase(disciplineCategory.title()));
        analyticsManager.sendAction(AnalyticsAction.START_SECONDARY_QUIZ, data);
    }

    public static void trackPopinSecondaryQuizLocked(IAnalyticsManager analyticsManager, Category disciplineCategory) {
        if (disciplineCategory == null) return;
        Map<String, String> data = new HashMap<>();
        data.put("study_field", toSnakeCase(disciplineCategory.title()));
        analyticsManager.sendAction(AnalyticsAction.POPIN_SECONDARY_QUIZ_LOCKED, data);
    }

    public static void trackPopinSecondaryQuizLockedRetry(IAnalyticsManager analyticsManager, Category disciplineCategory) {
        if (disciplineCategory == null) return;
        Map<String, String> data = new HashMap<>();
        data.put("study_field", toSnakeCase(disciplineCategory.title()));
        analyticsManager.sendAction(AnalyticsAction.POPIN_SECONDARY_QUIZ_RESET, data);
    }

    /**
     * Sends up to four events in a fixed order. The discipline and chapter events are sent only
     * when chapterCategory is non-null and a parent discipline is found. The level-of-education
     * event is sent only when a level is available. SHARE_SNAP_QUIZ with study_type is always
     * sent.
     */
    public static void trackSnapQuizEvent(IAnalyticsManager analyticsManager, IContentDatasource contentDatasource, ILoginDatasource loginDatasource, Category chapterCategory, AnalyticsConstants.STUDY_CONTENT_TYPE type) {
        Map<String, String> params = new HashMap<>();

        if (chapterCategory != null) {
            sendActionForDisciplineAndChapter(analyticsManager, contentDatasource, chapterCategory, AnalyticsAction.SNAP_SHARE_CONTENT_DISCIPLINE, AnalyticsAction.SNAP_SHARE_CONTENT_NAME, params);
        }
        // The level text comes from UserProfileUtils and is sent as returned, without
        // snake-casing. TextUtils.isEmpty treats both null and "" as missing, which skips only
        // this event.
        String userLoe = UserProfileUtils.getUserLevelOfEducationDisplay(loginDatasource);
        if (!TextUtils.isEmpty(userLoe)) {
            Map<String, String> dataLoe = new HashMap<>();
            dataLoe.put("level_of_education", userLoe);
            analyticsManager.sendAction(AnalyticsAction.SNAP_SHARE_LEVEL_OF_EDUCATION, dataLoe);
        }
        Map<String, String> paramsType = new HashMap<>();
        paramsType.put("study_type", type.analyticsValue);
        analyticsManager.sendAction(AnalyticsAction.SHARE_SNAP_QUIZ, paramsType);
    }

    public static void trackShareActuQuizWithParents(IAnalyticsManager analyticsManager, Category chapterCategory) {
        Map<String, String> params = new HashMap<>();

        if (chapterCategory != null) {
            // When chapterCategory is null the event still goes out, with an empty map.
            params.put("quiz_name", toSnakeCase(chapterCategory.title()));
        }
        analyticsManager.sendAction(AnalyticsAction.SHARE_QUIZ_ACTU_WITH_PARENTS, params);
    }

    /**
     * Same structure and order as trackSnapQuizEvent, but sends the SHARE_RESULTS_PARENTS_*
     * actions.
     */
    public static void trackShareResultsWithParentsEvent(IAnalyticsManager analyticsManager, IContentDatasource contentDatasource, ILoginDatasource loginDatasource, Category chapterCategory, AnalyticsConstants.STUDY_CONTENT_TYPE type) {
        Map<String, String> params = new HashMap<>();

        if (chapterCategory != null) {
            sendActionForDisciplineAndChapter(analyticsManager, contentDatasource, chapterCategory, AnalyticsAction.SHARE_RESULTS_PARENTS_CONTENT_DISCIPLINE, AnalyticsAction.SHARE_RESULTS_PARENTS_CONTENT_NAME, params);
        }
        String userLoe = UserProfileUtils.getUserLevelOfEducationDisplay(loginDatasource);
        if (!TextUtils.isEmpty(userLoe)) {
            Map<String, String> dataLoe = new HashMap<>();
            dataLoe.put("level_of_education", userLoe);
            analyticsManager.sendAction(AnalyticsAction.SHARE_RESULTS_PARENTS_LEVEL_OF_EDUCATION, dataLoe);
        }
        Map<String, String> paramsType = new HashMap<>();
        paramsType.put("study_type", type.analyticsValue);
        analyticsManager.sendAction(AnalyticsAction.SHARE_RESULTS_PARENTS, paramsType);
    }

    /**
     * The discipline and chapter events need a non-null chapter and a found discipline.
     * SHARE_CONTENT_FROM with study_type is sent in every case.
     */
    public static void trackShareContentEvent(IAnalyticsManager analyticsManager,IContentDatasource contentDatasource, ILoginDatasource loginDatasource, Category chapterCategory, AnalyticsConstants.STUDY_CONTENT_TYPE type) {

        HashMap<String, String> paramsDiscipline = new HashMap<>();

        if (chapterCategory != null) {
            sendActionForDisciplineAndChapter(analyticsManager, contentDatasource, chapterCategory, AnalyticsAction.SHARE_CONTENT_DISCIPLINE, AnalyticsAction.SHARE_CONTENT_NAME, paramsDiscipline);
        }

        Map<String, String> params = new HashMap<>();
        params.put("study_type", type.analyticsValue);
        analyticsManager.sendAction(AnalyticsAction.SHARE_CONTENT_FROM, params);
    }

    public static void trackShareAnnalContentEvent(IAnalyticsManager analyticsManager, IContentDatasource contentDatasource, Category chapterCategory, AnalyticsConstants.STUDY_CONTENT_TYPE type) {

        Map<String, String> params = new HashMap<>();

        if (chapterCategory != null) {
            // Looks the discipline up with getParentDisciplineOfCourseAndQuiz rather than the
            // getParentDiscipline used by the helper. It also emits annal actions with the
            // study_field_annal_name key, which is why it does not go through
            // sendActionForDisciplineAndChapter.
            Category discipline = contentDatasource.getParentDisciplineOfCourseAndQuiz(chapterCategory);
            if (discipline != null) {
                params.put("study_field", toSnakeCase(discipline.title()));
                analyticsManager.sendAction(AnalyticsAction.ANNAL_SHARE_CONTENT_DISCIPLINE, params);

                Map<String, String> paramsAnnal = new HashMap<>();
                paramsAnnal.put("study_field_annal_name", toSnakeCase(discipline.title()) + "-" + toSnakeCase(chapterCategory.title()));
                analyticsManager.sendAction(AnalyticsAction.ANNAL_SHARE_CONTENT_NAME, paramsAnnal);
            }
        }

        // Sent whether or not the discipline lookup succeeded.
        Map<String, String> paramsType = new HashMap<>();
        paramsType.put("study_type", type.analyticsValue);
        analyticsManager.sendAction(AnalyticsAction.SHARE_CONTENT_FROM, paramsType);
    }


    public static void trackShareActionFrom(IAnalyticsManager analyticsManager, String shareContentFrom) {

        Map<String, String> params = new HashMap<>();
        // The value is sent exactly as the caller gives it.
        params.put("action_type", shareContentFrom);
        analyticsManager.sendAction(AnalyticsAction.SHARE_ACTION_FROM, params);
    }


    public static void trackMySchoolsSelection(IAnalyticsManager analyticsManager, String salonTheme) {
        Map<String, String> params = new HashMap<>();
        // salonTheme is sent raw and may be null.
        params.put("salon_theme", salonTheme);
        analyticsManager.sendAction(AnalyticsAction.DISCOVER_DOMAIN_SCHOOL, params);
    }

    public static void trackEditProfileAfterRGPDConsent(IAnalyticsManager analyticsManager) {
        analyticsManager.sendAction(AnalyticsAction.PARTNER_EDIT_PROFILE_AFTER_RDPD_CONSENT, null);
    }

    /**
     * Sends two events: the school name with EVENT_ADD_TO_CALENDAR, then the event title with
     * EVENT_ADD_TO_CALENDAR_NAME. Neither value is snake-cased.
     */
    public static void trackAddEventCalendarEvent(IAnalyticsManager analyticsManager, String schoolTitle, String eventTitle){
        Map<String, String> params = new HashMap<>();
        params.put("school_name", schoolTitle);
        analyticsManager.sendAction(AnalyticsAction.EVENT_ADD_TO_CALENDAR, params);

        Map<String, String> paramsEvent = new HashMap<>();
        paramsEvent.put("event_name", eventTitle);
        analyticsManager.sendAction(AnalyticsAction.EVENT_ADD_TO_CALENDAR_NAME, paramsEvent);
    }

    /**
     * Maps a lead action to a short lead_type value and sends the generic
     * PARTNER_CONTACT_LEAD_SENT. trackLeadSubscribeEventEvent and trackSchoolContactLeadEvent call
     * it after their own specific event. Example: PARTNER_CONTACT_LEAD_CALL gives lead_type
     * "becalled".
     */
    public static void trackLeadSent(IAnalyticsManager analyticsManager, AnalyticsAction type) {
        Map<String, String> params = new HashMap<>();
        String leadType = "";
        // == works because enum constants are single instances. A null type, or any action not
        // listed here, matches nothing and leaves leadType empty.
        if (AnalyticsAction.PARTNER_CONTACT_LEAD_BROCHURE == type) {
            leadType = "brochure";
        } else if (AnalyticsAction.PARTNER_CONTACT_LEAD_WHATSAPP == type) {
            leadType = "whatsapp";
        } else if (AnalyticsAction.PARTNER_CONTACT_LEAD_MESSENGER == type) {
            leadType = "messenger";
        } else if (AnalyticsAction.PARTNER_CONTACT_LEAD_CALL == type) {
            leadType = "becalled";
        } else if (AnalyticsAction.EVENT_SUBSCRIBE_LEAD_NAME == type) {
            leadType = "event";
        }
        // With an empty leadType no event is sent at all.
        if (!TextUtils.isEmpty(leadType)) {
            params.put("lead_type", leadType);
            analyticsManager.sendAction(AnalyticsAction.PARTNER_CONTACT_LEAD_SENT, params);
        }
    }

    public static void trackLeadSubscribeEventEvent(IAnalyticsManager analyticsManager, Sponsor sponsor, Event event){
        Map<String, String> params = new HashMap<>();
        // The school event is sent only when a sponsor is present. The event-title event after it
        // is always sent, so event must be non-null.
        if(sponsor != null){
            params.put("school_name", sponsor.title());
            analyticsManager.sendAction(AnalyticsAction.EVENT_SUBSCRIBE_LEAD, params);
        }
        Map<String, String> paramsEvent = new HashMap<>();
        paramsEvent.put("event_name", event.title());
        analyticsManager.sendAction(AnalyticsAction.EVENT_SUBSCRIBE_LEAD_NAME, paramsEvent);

        // Chains into trackLeadSent with EVENT_SUBSCRIBE_LEAD_NAME, which adds
        // PARTNER_CONTACT_LEAD_SENT with lead_type "event".
        trackLeadSent(analyticsManager, AnalyticsAction.EVENT_SUBSCRIBE_LEAD_NAME);
    }

    /**
     * Click counterpart of trackLeadSubscribeEventEvent with the same sponsor and event rules. It
     * does not chain into trackLeadSent.
     */
    public static void trackClickSubscribeEventEvent(IAnalyticsManager analyticsManager, Sponsor sponsor, Event event){
        Map<String, String> params = new HashMap<>();
        if(sponsor != null){
            params.put("school_name", sponsor.title());
            analyticsManager.sendAction(AnalyticsAction.EVENT_SUBSCRIBE_CLICK, params);
        }
        Map<String, String> paramsEvent = new HashMap<>();
        paramsEvent.put("event_name", event.title());
        analyticsManager.sendAction(AnalyticsAction.EVENT_SUBSCRIBE_CLICK_NAME, paramsEvent);
    }

    /**
     * Sends one SCHOOL_DISPLAYED event per recognised school in the list.
     */
    public static void trackSchoolMySchoolsDisplayedEvent(IAnalyticsManager analyticsManager, List<Object> schools) {
        trackSchoolsDisplays(analyticsManager, AnalyticsAction.SCHOOL_DISPLAYED, schools);
    }

    /**
     * Works in two passes. First it collects titles, then it sends one action per title. A null
     * list returns at once, and an empty list sends nothing. The same school listed twice is sent
     * twice. Example: a SponsorWithMedias A, a String, and a Sponsor B give two events, A then B.
     */
    private static void trackSchoolsDisplays(IAnalyticsManager analyticsManager, AnalyticsAction action, List<Object> schools) {
        if (schools == null) return;

        List<String> schoolsTitles = new ArrayList<>();
        for (Object school : schools) {
            // The SponsorWithMedias check comes first and reads the title through sponsor(). Items
            // of neither type are skipped.
            if (school instanceof SponsorWithMedias) {
                schoolsTitles.add(((SponsorWithMedias) school).sponsor().title());
            } else if (school instanceof Sponsor) {
                schoolsTitles.add(((Sponsor) school).title());
            }
        }

        for (String schoolTitle : schoolsTitles) {
            Map<String, String> params = new HashMap<>();
            params.put("school_name", schoolTitle);
            analyticsManager.sendAction(action, params);
        }
    }

    public static void trackSchoolMySchoolsClickedEvent(IAnalyticsManager analyticsManager, String schoolTitle) {
        Map<String, String> params = new HashMap<>();
        params.put("school_name", schoolTitle);
        analyticsManager.sendAction(AnalyticsAction.SCHOOL_CLICKED, params);
    }

    /**
     * method is marked non-null, and a switch on a null enum throws NullPointerException. Each
     * listed constant picks its click action and shares the same school_name map. A constant not
     * listed sends nothing.
     */
    public static void trackSchoolContactClickEvent(IAnalyticsManager analyticsManager, String schoolName, @NonNull AnalyticsConstants.CONTACT_METHOD method) {
        Map<String, String> params = new HashMap<>();
        params.put("school_name", schoolName);
        switch (method) {
            case CALL:
                analyticsManager.sendAction(AnalyticsAction.PARTNER_CONTACT_CLICK_CALL, params);
                break;
            case MESSENGER:
                analyticsManager.sendAction(AnalyticsAction.PARTNER_CONTACT_CLICK_MESSENGER, params);
                break;
            case BROCHURE:
                analyticsManager.sendAction(AnalyticsAction.PARTNER_CONTACT_CLICK_BROCHURE, params);
                break;
            case WHATSAPP:
                analyticsManager.sendAction(AnalyticsAction.PARTNER_CONTACT_CLICK_WHATSAPP, params);
                break;
        }
    }

    /**
     * Picks the lead action for the contact method, sends it with the school name, then chains
     * trackLeadSent with the same action. Example: WHATSAPP sends PARTNER_CONTACT_LEAD_WHATSAPP,
     * then PARTNER_CONTACT_LEAD_SENT with lead_type "whatsapp".
     */
    public static void trackSchoolContactLeadEvent(IAnalyticsManager analyticsManager, String schoolName, @NonNull AnalyticsConstants.CONTACT_METHOD method) {
        Map<String, String> params = new HashMap<>();
        params.put("school_name", schoolName);

        AnalyticsAction action = null;
        switch (method) {
            case CALL:
                action = AnalyticsAction.PARTNER_CONTACT_LEAD_CALL;
                break;
            case MESSENGER:
                action = AnalyticsAction.PARTNER_CONTACT_LEAD_MESSENGER;
                break;
            case BROCHURE:
                action = AnalyticsAction.PARTNER_CONTACT_LEAD_BROCHURE;
                break;
            case WHATSAPP:
                action = AnalyticsAction.PARTNER_CONTACT_LEAD_WHATSAPP;
                break;
        }
        // action stays null for a constant the switch does not list, and then both events are
        // skipped.
        if (action != null) {
            analyticsManager.sendAction(action, params);
            trackLeadSent(analyticsManager, action);
        }
    }

    /**
     * These confirmation trackers pass an empty map rather than null.
     */
    public static void trackSchoolContactConfirmationClosedEvent(IAnalyticsManager analyticsManager) {
        HashMap<String, String> params = new HashMap<>();
        analyticsManager.sendAction(AnalyticsAction.SCHOOL_CONTACT_CONFIRMATION_CLOSE, params);
    }

    public static void trackSchoolContactConfirmationEditClickedEvent(IAnalyticsManager analyticsManager) {
        HashMap<String, String> params = new HashMap<>();
        analyticsManager.sendAction(AnalyticsAction.SCHOOL_CONTACT_CONFIRMATION_EDIT_PROFILE, params);
    }

    public static void trackSchoolContactConfirmationEditProfileValidateEvent(IAnalyticsManager analyticsManager) {
        HashMap<String, String> params = new HashMap<>();
        analyticsManager.sendAction(AnalyticsAction.SCHOOL_CONTACT_CONFIRMATION_VALIDATE_EDIT_PROFILE, params);
    }

    public static void trackRGPDPopinSchoolContactAccept(IAnalyticsManager analyticsManager) {
        analyticsManager.sendAction(AnalyticsAction.RGPD_CONTACT_POPIN_ACCEPT, null);
    }

    public static void trackRGPDPopinSchoolContactAcceptFailedWithNetworkError(IAnalyticsManager analyticsManager) {
        analyticsManager.sendAction(AnalyticsAction.RGPD_CONTACT_POPIN_ACCEPT_NETWORK_ERROR, null);
    }

    public static void trackRGPDPopinSchoolContactRefuse(IAnalyticsManager analyticsManager) {
        analyticsManager.sendAction(AnalyticsAction.RGPD_CONTACT_POPIN_CANCEL, null);
    }

    public static void trackSchoolBasketDisplaySchoolEvent(IAnalyticsManager analyticsManager, List<Object> schools) {
        // Same per-school expansion as trackSchoolMySchoolsDisplayedEvent, but sends
        // SCHOOL_BASKET_VIEW_SCHOOL.
        trackSchoolsDisplays(analyticsManager, AnalyticsAction.SCHOOL_BASKET_VIEW_SCHOOL, schools);
    }

    public static void trackSchoolBasketClickSchoolEvent(IAnalyticsManager analyticsManager, String schoolTitle) {
        Map<String, String> params = new HashMap<>();
        params.put("school_name", schoolTitle);
        analyticsManager.sendAction(AnalyticsAction.SCHOOL_BASKET_CLICK_SCHOOL, params);
    }

    public static void trackSchoolBasketClosed(IAnalyticsManager analyticsManager) {
        analyticsManager.sendAction(AnalyticsAction.SCHOOL_BASKET_CLOSED, null);
    }

    /**
     * The count is sent as decimal text, so 3 becomes "3". Zero is still sent, as "0".
     */
    public static void trackSchoolBasketClickValidate(IAnalyticsManager analyticsManager, int schoolCount) {
        Map<String, String> params = new HashMap<>();
        params.put("schools_count", String.valueOf(schoolCount));
        analyticsManager.sendAction(AnalyticsAction.SCHOOL_BASKET_CLICK_VALIDATE, params);
    }

    /**
     * Same count format as the validate click, but sends SCHOOL_BASKET_LEAD_CALLS.
     */
    public static void trackSchoolBasketLeadValidate(IAnalyticsManager analyticsManager, int schoolCount) {
        Map<String, String> params = new HashMap<>();
        params.put("schools_count", String.valueOf(schoolCount));
        analyticsManager.sendAction(AnalyticsAction.SCHOOL_BASKET_LEAD_CALLS, params);
    }

    /**
     * DISPLAY_AD is sent first with ad_type. If partnerID resolves to a sponsor whose sponsor() is
     * non-null, it is sent a second time with ad_type_school_name. adType stays raw and only the
     * sponsor title is snake-cased: "banner" and "North Valley School" give
     * "banner-north_valley_school".
     */
    public static void trackAdDisplayedEvent(IAnalyticsManager analyticsManager, IContentDatasource contentDatasource, String adType, String partnerID) {
        Map<String, String> params = new HashMap<>();
        params.put("ad_type", adType);
        analyticsManager.sendAction(AnalyticsAction.DISPLAY_AD, params);

        if (partnerID != null) {
            // A null partnerID skips the lookup. An unknown id, or a record with no sponsor(),
            // sends only the first event.
            SponsorWithLogo sponsorNomad = contentDatasource.getSponsor(partnerID);
            if (sponsorNomad != null && sponsorNomad.sponsor() != null) {
                Map<String, String> paramsSchool = new HashMap<>();
                paramsSchool.put("ad_type_school_name", adType + "-" + toSnakeCase(sponsorNomad.sponsor().title()));
                analyticsManager.sendAction(AnalyticsAction.DISPLAY_AD, paramsSchool);
            }
        }
    }

    /**
     * Same two-step pattern as trackAdDisplayedEvent with CLICK_AD. The sponsor is passed in
     * directly, and only a non-null sponsor adds the second event.
     */
    public static void trackAdClickedEvent(IAnalyticsManager analyticsManager, IContentDatasource contentDatasource, String adType, Sponsor sponsor) {
        Map<String, String> params = new HashMap<>();
        params.put("ad_type", adType);
        analyticsManager.sendAction(AnalyticsAction.CLICK_AD, params);

        if (sponsor != null) {
            Map<String, String> paramsSchool = new HashMap<>();
            paramsSchool.put("ad_type_school_name", adType + "-" + toSnakeCase(sponsor.title()));
            analyticsManager.sendAction(AnalyticsAction.CLICK_AD, paramsSchool);
        }
    }

    // Ad Action Redirect
    public static void trackAdRedirectUrl(IAnalyticsManager analyticsManager, String redirectUrl) {
        String[] parts = redirectUrl.split("/");
        if (parts.length >= 3) {
            Map<String, String> params = new HashMap<>();
            params.put("url_name", "url-" + parts[2]);
            analyticsManager.sendAction(AnalyticsAction.PARTNER_AD, params);
        }
    }

    public static void trackClickCatalogAppEvent(IAnalyticsManager analyticsManager, @NonNull ApplicationDescription app) {
        Map<String, String> params = new HashMap<>();
        // app is marked non-null. Its title is sent without snake-casing.
        params.put("app_name", app.title());
        analyticsManager.sendAction(AnalyticsAction.CLICK_CATALOG_APP, params);
    }

    public static void trackValidateProfilingStep(IAnalyticsManager analyticsManager, @NonNull FormStep step) {
        Map<String, String> params = new HashMap<>();
        // The step name is sent as returned by step.name(), without snake-casing.
        params.put("profiling_name", step.name());
        analyticsManager.sendAction(AnalyticsAction.VALIDATE_PROFILING_STEP, params);
    }

    public static void trackStartProfiling(IAnalyticsManager analyticsManager) {
        analyticsManager.sendAction(AnalyticsAction.START_PROFILING, null);
    }

    public static void trackProfilingRGPDConfirmDialog(IAnalyticsManager analyticsManager, boolean allow) {
        Map<String, String> params = new HashMap<>();
        // allow is sent as "yes" or "no" through toBooleanValue.
        params.put("rgpd_value", toBooleanValue(allow));
        analyticsManager.sendAction(AnalyticsAction.PROFILING_RGPD_RETRY, params);
    }

    public static void trackSubmitProfiling(IAnalyticsManager analyticsManager) {
        analyticsManager.sendAction(AnalyticsAction.SUBMIT_PROFILING, null);
    }

    public static void trackSubmitFirstTimeProfiling(IAnalyticsManager analyticsManager){
        analyticsManager.sendAction(AnalyticsAction.SUBMIT_FIRST_PROFILING, null);
    }

    /**
     * Each value is checked on its own: null or "" is skipped. So a call can send two, one, or no
     * events, and each value is snake-cased.
     */
    public static void trackSubmitProfilingWithValues(IAnalyticsManager analyticsManager, String levelOfEducation, String currentDegree){

        if(!TextUtils.isEmpty(levelOfEducation)){
            Map<String, String> params = new HashMap<>();
            params.put("level_of_education", toSnakeCase(levelOfEducation));
            analyticsManager.sendAction(AnalyticsAction.SUBMIT_PROFILING_LEVEL_OF_EDUCATION, params);
        }
        if(!TextUtils.isEmpty(currentDegree)){
            Map<String, String> params = new HashMap<>();
            params.put("current_degree", toSnakeCase(currentDegree));
            analyticsManager.sendAction(AnalyticsAction.SUBMIT_PROFILING_CURRENT_DEGREE, params);
        }
    }

    /**
     * Always sends both events, gender first and then phone, each with "yes" or "no".
     */
    public static void trackSubmitProfilingWithPhoneAndGender(IAnalyticsManager analyticsManager, boolean hasPhone, boolean hasGender){

        Map<String, String> paramsGender = new HashMap<>();
        paramsGender.put("gender_value", toBooleanValue(hasGender));
        analyticsManager.sendAction(AnalyticsAction.SUBMIT_PROFILING_GENDER_FILLED, paramsGender);

        Map<String, String> paramsPhone = new HashMap<>();
        paramsPhone.put("phone_value", toBooleanValue(hasPhone));
        analyticsManager.sendAction(AnalyticsAction.SUBMIT_PROFILING_PHONE_FILLED, paramsPhone);
    }

    /**
     * Shared encoding for boolean parameters: true becomes "yes" and false becomes "no".
     */
    private static String toBooleanValue(boolean value) {
        return value ? "yes" : "no";
    }

    public static void trackProfilingSummaryEditField(IAnalyticsManager analyticsManager, String fieldName) {
        // A null field name sends nothing. Otherwise the name is sent without snake-casing.
        if (fieldName == null) return;
        Map<String, String> params = new HashMap<>();
        params.put("field_name", fieldName);
        analyticsManager.sendAction(AnalyticsAction.RECAP_CHANGE_PARAMETER, params);
    }

    /**
     * Sends an empty map rather than null, like the confirmation trackers above.
     */
    public static void trackProfilingSchoolInstituteNotFoundClicked(IAnalyticsManager analyticsManager) {
        HashMap<String, String> params = new HashMap<>();
        analyticsManager.sendAction(AnalyticsAction.PROFILING_SCHOOL_INSTITUTE_NOT_FOUND, params);
    }

    public static void trackEditSchoolInstituteValidated(IAnalyticsManager analyticsManager) {
        HashMap<String, String> params = new HashMap<>();
        analyticsManager.sendAction(AnalyticsAction.PROFILING_SCHOOL_INSTITUTE_VALIDATED, params);
    }

    public static void trackOpenPushNotification(IAnalyticsManager analyticsManager, String notificationName) {
        Map<String, String> params = new HashMap<>();
        // notificationName is sent raw and may be null.
        params.put("notification_name", notificationName);
        analyticsManager.sendAction(AnalyticsAction.OPEN_PUSH_NOTIFICATION, params);
    }

    public static void trackOpenLocalNotification(IAnalyticsManager analyticsManager) {
        HashMap<String, String> params = new HashMap<>();
        analyticsManager.sendAction(AnalyticsAction.OPEN_LOCAL_NOTIFICATION, params);
    }

    public static void trackSendLocalNotification(IAnalyticsManager analyticsManager) {
        HashMap<String, String> params = new HashMap<>();
        analyticsManager.sendAction(AnalyticsAction.SEND_LOCAL_NOTIFICATION, params);
    }

    public static void trackUpdateProfile(IAnalyticsManager analyticsManager) {
        analyticsManager.sendAction(AnalyticsAction.UPDATE_PROFILE, null);
    }

    public static void trackJobTestStart(IAnalyticsManager analyticsManager, String testName) {
        Map<String, String> params = new HashMap<>();
        // testName is sent raw and may be null.
        params.put("test_name", testName);
        analyticsManager.sendAction(AnalyticsAction.START_JOB_TEST, params);
    }

    public static void trackViewStatsFromHomeEvent(IAnalyticsManager analyticsManager) {
        analyticsManager.sendAction(AnalyticsAction.VIEW_STATS_FROM_HOME, null);
    }

    public static void trackAddChildAccount(IAnalyticsManager analyticsManager, String className) {
        Map<String, String> params = new HashMap<>();
        // className is sent raw, not snake-cased.
        params.put("class_name", className);
        analyticsManager.sendAction(AnalyticsAction.CAHIER_ADD_CHILD, params);
    }

    public static void trackDisableSound(IAnalyticsManager analyticsManager) {
        analyticsManager.sendAction(AnalyticsAction.DISABLE_SOUND, null);
    }

    public static void trackFinishAdventureQuizResult(IAnalyticsManager analyticsManager, int result) {
        Map<String, String> params = new HashMap<>();
        // The result is sent as decimal text, so 7 becomes "7".
        params.put("result", String.valueOf(result));
        analyticsManager.sendAction(AnalyticsAction.CAHIER_ADVENTURE_QUIZ_RESULTS, params);
    }

    public static void trackCahierLevelFinshedWithSuccess(IAnalyticsManager analyticsManager, String className, int level) {
        Map<String, String> params = new HashMap<>();
        // The class name is kept raw and joined to the level with "-". Example: "Grade 4" and 3
        // give "Grade 4-3".
        params.put("class_name_level", className + "-" + level);
        analyticsManager.sendAction(AnalyticsAction.CAHIER_ADVENTURE_QUIZ_FINISHED_SUCCESS, params);
    }

    public static void trackCahierLevelFinshedWithFailure(IAnalyticsManager analyticsManager, String className, int level) {
        Map<String, String> params = new HashMap<>();
        params.put("class_name_level", className + "-" + level);
        analyticsManager.sendAction(AnalyticsAction.CAHIER_ADVENTURE_QUIZ_FINISHED_FAILURE, params);
    }

    /**
     * No null check here: toSnakeCase turns a null quiz name into "", so the event is still sent.
     */
    public static void trackStartAdventureQuizEvent(IAnalyticsManager analyticsManager, String quizName) {
        Map<String, String> data = new HashMap<>();
        data.put("quiz_name", toSnakeCase(quizName));
        analyticsManager.sendAction(AnalyticsAction.CAHIER_ADVENTURE_QUIZ_START, data);
    }

    public static void trackFinshAdventureQuizEvent(IAnalyticsManager analyticsManager, String quizName) {
        Map<String, String> data = new HashMap<>();
        data.put("quiz_name", toSnakeCase(quizName));
        analyticsManager.sendAction(AnalyticsAction.CAHIER_ADVENTURE_QUIZ_FINISHED, data);
    }

    /**
     * The caller supplies the action. A null book sends the action with an empty map. The title is
     * sent raw, unlike trackNomadPlusContent, which snake-cases.
     */
    public static void trackLibraryBookAction(IAnalyticsManager analyticsManager, AnalyticsAction action, LibraryBook book) {
        Map<String, String> params = new HashMap<>();
        if (book != null) {
            params.put("library_book_name", book.getTitle());
        }
        analyticsManager.sendAction(action, params);
    }

    public static void trackNomadPlusContent(IAnalyticsManager analyticsManager, AnalyticsAction action, Category category) {
        Map<String, String> params = new HashMap<>();
        if (category != null) {
            // The category title is snake-cased. A null category leaves the map empty but the
            // action is still sent.
            params.put("content_name", toSnakeCase(category.title()));
        }
        analyticsManager.sendAction(action, params);
    }

    public static void trackLibraryBookClickAffinitaire(IAnalyticsManager analyticsManager, LibraryBook book) {
        Map<String, String> params = new HashMap<>();
        if (book != null) {
            // Uses the key content_clicked with the raw title. A null book still sends the event
            // with no parameters.
            params.put("content_clicked", book.getTitle());
        }
        analyticsManager.sendAction(AnalyticsAction.NOMAD_PLUS_AFFINITAIRE_CLICKED, params);
    }

    public static void trackEssentialAction(IAnalyticsManager analyticsManager, AnalyticsAction action, Category category) {
        Map<String, String> params = new HashMap<>();
        if (category != null) {
            // The essential title is sent raw under essential_name. A null category sends an empty
            // map.
            params.put("essential_name", category.title());
        }
        analyticsManager.sendAction(action, params);
    }

    public static void trackNomadPlusOpen(IAnalyticsManager analyticsManager, String visitSource) {
        Map<String, String> params = new HashMap<>();
        if (visitSource != null) {
            // visit_source is snake-cased and added only when non-null.
            params.put("visit_source", toSnakeCase(visitSource));
        }
        analyticsManager.sendAction(AnalyticsAction.NOMAD_PLUS_VISIT, params);
    }

    public static void trackNomadPlusSubscriptionButton(IAnalyticsManager analyticsManager, String screenName) {
        Map<String, String> params = new HashMap<>();
        if (screenName != null) {
            // The key is camel-case "screenName", and its value is sent raw.
            params.put("screenName", screenName);
        }
        analyticsManager.sendAction(AnalyticsAction.NOMAD_PLUS_SUBSCRIPTION_BUTTON_CLICKED, params);
    }

    public static void trackNomadPlusSubscriptionConfirmed(IAnalyticsManager analyticsManager, String product) {
        // A null product sends nothing at all, unlike the trackers around it, which still send an
        // empty map.
        if (product != null) {
            Map<String, String> params = new HashMap<>();
            params.put("product", product);
            analyticsManager.sendAction(AnalyticsAction.NOMAD_PLUS_SUBSCRIPTION_CONFIRMED, params);
        }
    }

    /**
     * Generic tracker for any action that needs no parameters. It passes null as the map.
     */
    public static void trackSimpleAction(IAnalyticsManager analyticsManager, AnalyticsAction action) {
        analyticsManager.sendAction(action, null);
    }

    /**
     * Convenience method when we need to send an action for a discipline and an chapter.
     */
    private static void sendActionForDisciplineAndChapter(IAnalyticsManager analyticsManager, IContentDatasource contentDatasource, Category chapterCategory, AnalyticsAction disciplineAction, AnalyticsAction nameAction, Map<String, String> params) {
        // Looks up the chapter's discipline. When none is found, nothing is sent. The caller's
        // params map is written into and sent as the discipline event. The chapter event always
        // uses a new map, so the two events never share keys. The chapter event also needs a
        // non-null chapterCategory.
        Category discipline = contentDatasource.getParentDiscipline(chapterCategory);
        if (discipline != null) {
            params.put("study_field", toSnakeCase(discipline.title()));
            analyticsManager.sendAction(disciplineAction, params);

            if (chapterCategory != null) {
                Map<String, String> paramsType = new HashMap<>();
                paramsType.put("study_field_study_chapter", toSnakeCase(discipline.title()) + "-" + toSnakeCase(chapterCategory.title()));
                analyticsManager.sendAction(nameAction, paramsType);
            }
        }
    }

}
