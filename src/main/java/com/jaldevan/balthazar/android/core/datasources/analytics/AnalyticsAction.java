/*
 * Names every user action the analytics layer can record and pairs each with the fixed string that
 * actionName() hands back to callers. Each constant passes its string to the private constructor,
 * which stores it in a final field, so the value is set once when the enum class initialises and
 * never changes. The Java constant name and the string are independent: renaming a constant leaves
 * the returned string as it is, while editing a string changes what every caller of actionName()
 * receives.
 */
package com.jaldevan.balthazar.android.core.datasources.analytics;

/**
 * Blank lines are the only thing that groups the constants by feature. values() and ordinal()
 * follow declaration order, so inserting or moving a constant shifts the ordinal of every constant
 * declared after it.
 */
public enum AnalyticsAction {

    /**
     * Onboarding, sign-up, login and profiling actions. Most strings here are camelCase, and the
     * casing is returned exactly as written.
     */
    FIRST_OPEN("firstOpen"),
    BEGIN("begin"),
    SIGN_UP("signUp"),
    FIRST_SIGN_UP_BEGIN("firstSignUpBegin"),
    FIRST_SIGN_UP_ENDED("firstSignUpEnded"),
    LOGIN("logIn"),
    START_PROFILING("profilingStart"),
    VALIDATE_PROFILING_STEP("profilingStep"),
    SUBMIT_PROFILING("profilingSubmit"),
    SUBMIT_FIRST_PROFILING("firstProfilingSubmit"),
    SUBMIT_PROFILING_LEVEL_OF_EDUCATION("profilingSubmitLevelOfEducation"),
    SUBMIT_PROFILING_CURRENT_DEGREE("profilingSubmitCurrentDegree"),
    SUBMIT_PROFILING_GENDER_FILLED("genderFilled"),
    SUBMIT_PROFILING_PHONE_FILLED("phoneFilled"),
    PROFILING_RGPD_RETRY("rgpdSecondTry"),
    RECAP_CHANGE_PARAMETER("recapChangeParameter"),
    PROFILING_SCHOOL_INSTITUTE_NOT_FOUND("profilingSchoolNotFound"),
    PROFILING_SCHOOL_INSTITUTE_VALIDATED("profilingSchoolValidated"),
    SUCCESSFULLY_SUBMIT_PASSWORD_FORGOTTEN("passwordNew"),

    /**
     * Study-content actions mostly come in pairs: a *_DISCIPLINE constant whose string ends in
     * Field or Type, and a *_NAME constant whose string ends in Name. For example,
     * VIEW_COURSE_DISCIPLINE gives viewCourseField and VIEW_COURSE_NAME gives viewCourseName.
     * VIEW_DISCIPLINE, returning startStudy, does not follow the pattern.
     */
    VIEW_DISCIPLINE("startStudy"),
    VIEW_COURSE_DISCIPLINE("viewCourseField"),
    VIEW_COURSE_NAME("viewCourseName"),
    START_QUIZ_DISCIPLINE("startQuizType"),
    START_QUIZ_NAME("startQuizName"),
    FINISH_QUIZ_DISCIPLINE("finishQuizType"),
    FINISH_QUIZ_NAME("finishQuizName"),
    FINISH_QUIZ_RESULT("finishQuizResult"),
    RESET_QUIZ_DISCIPLINE("beginAgainQuestionsField"),
    RESET_QUIZ_NAME("beginAgainQuestionsName"),
    START_SECONDARY_QUIZ("moreQuestionsField"),
    POPIN_SECONDARY_QUIZ_LOCKED("moreQuestionsLocked"),
    POPIN_SECONDARY_QUIZ_RESET("beginAgainQuestionsPopin"),
    CHECK_COURSE_DISCIPLINE("checkCourseField"),
    CHECK_COURSE_NAME("checkCourseName"),
    ANNAL_DOWNLOAD_PDF("downloadAnnalPDF"),
    ANNAL_SHARE_PDF("shareAnnalPDF"),
    ANNAL_START_QUIZ_DISCIPLINE("startAnnalQuizType"),
    ANNAL_START_QUIZ_NAME("startAnnalQuizName"),
    ANNAL_FINISH_QUIZ_DISCIPLINE("finishAnnalQuizType"),
    ANNAL_FINISH_QUIZ_NAME("finishAnnalQuizName"),
    PLAY_PODCAST_COURSE_DISCIPLINE("playCourseField"),
    PLAY_PODCAST_COURSE_NAME("playCourseName"),
    ADD_FAVORITE_DISCIPLINE("addToFavoriteField"),
    ADD_FAVORITE_NAME("addToFavoriteName"),
    ADD_FAVORITE_TYPE("addToFavoriteType"),
    ADD_PODCAST_DISCIPLINE("addToPlaylistField"),
    ADD_PODCAST_NAME("addToPlaylistName"),
    PLAY_PODCASTS_PLAYLIST("playPlaylist"),
    SHARE_CONTENT_DISCIPLINE("shareContentField"),
    SHARE_CONTENT_NAME("shareContentName"),
    SHARE_SNAP_QUIZ("snapQuiz"),
    SNAP_SHARE_CONTENT_DISCIPLINE("snapQuizContentField"),
    SNAP_SHARE_CONTENT_NAME("snapQuizContentName"),
    SNAP_SHARE_LEVEL_OF_EDUCATION("snapQuizLevelEducation"),
    ANNAL_SHARE_CONTENT_DISCIPLINE("shareAnnalField"),
    ANNAL_SHARE_CONTENT_NAME("shareAnnalName"),
    SHARE_CONTENT_FROM("shareContentFrom"),
    SHARE_ACTION_FROM("shareActionFrom"),
    START_RANDOM_QUIZ_OF_THE_DAY("startQuizOTDHome"),
    FINISH_RANDOM_QUIZ_OF_THE_DAY("finishQuizOTDHome"),
    SHARE_QUIZ_ACTU_WITH_PARENTS("parentsTestActu"),
    SHARE_RESULTS_PARENTS("shareResultsParents"),
    SHARE_RESULTS_PARENTS_CONTENT_DISCIPLINE("shareResultsParentsContentField"),
    SHARE_RESULTS_PARENTS_CONTENT_NAME("shareResultsParentsContentName"),
    SHARE_RESULTS_PARENTS_LEVEL_OF_EDUCATION("shareResultsParentsLevelEducation"),

    START_QUIZ_PERSO("selectQuizPerso"),

    VIEW_STATS_FROM_HOME("clickUserMetrics"),
    VIEW_COACHING_PERIOD("viewCoachingStats"),
    SELECT_COACHING_OBJECTIVE_PROFILING("chooseCoachingOption"),
    CHANGE_COACHING_OBJECTIVE("changeCoachingOption"),
    DISCOVER_DOMAIN_SCHOOL("clickSalon"),

    SCHOOL_DISPLAYED("schoolDisplayedMySchools"),
    SCHOOL_CLICKED("schoolClickedMySchools"),
    RGPD_CONTACT_POPIN_CANCEL("rgpdRequalificationRefuse"),
    RGPD_CONTACT_POPIN_ACCEPT("rgpdRequalificationAccept"),
    RGPD_CONTACT_POPIN_ACCEPT_NETWORK_ERROR("rgpdRequalificationAcceptNetworkError"),
    SCHOOL_CONTACT_CONFIRMATION_CLOSE("schoolContactConfirmationClose"),
    SCHOOL_CONTACT_CONFIRMATION_EDIT_PROFILE("schoolContactConfirmationChange"),
    SCHOOL_CONTACT_CONFIRMATION_VALIDATE_EDIT_PROFILE("schoolContactConfirmationValidateChange"),
    /**
     * The four PARTNER_CONTACT_CLICK_* strings equal the analyticsValue of the matching
     * AnalyticsConstants.CONTACT_METHOD constants (beCalled, receiveBrochure, messenger,
     * whatsapp), so the same text appears in both enums. The PARTNER_CONTACT_LEAD_* strings
     * instead add a lead prefix, as in leadBeCalled.
     */
    PARTNER_CONTACT_CLICK_CALL("beCalled"),
    PARTNER_CONTACT_CLICK_BROCHURE("receiveBrochure"),
    PARTNER_CONTACT_CLICK_MESSENGER("messenger"),
    PARTNER_CONTACT_CLICK_WHATSAPP("whatsapp"),
    PARTNER_CONTACT_LEAD_SENT("leadSent"),
    PARTNER_CONTACT_LEAD_CALL("leadBeCalled"),
    PARTNER_CONTACT_LEAD_BROCHURE("leadBrochure"),
    PARTNER_CONTACT_LEAD_MESSENGER("leadMessenger"),
    PARTNER_CONTACT_LEAD_WHATSAPP("leadWhatsapp"),

    SCHOOL_BASKET_CLOSED("closeSchoolBasket"),
    SCHOOL_BASKET_CLICK_VALIDATE("submitSchoolBasket"),
    SCHOOL_BASKET_LEAD_CALLS("leadSubmitSchoolBasket"),

    /**
     * Strings here keep irregular casing, such as openbeCalled with a lowercase b. Any exact
     * string comparison against them must match character for character.
     */
    APPOINTMENT_OPEN("openbeCalled"),
    APPOINTMENT_CONFIRM_CALL("confirmCall"),
    APPOINTMENT_CONFIRM_NUMBER_OF_DAYS("confirmCallFrequency"),

    PARTNER_EDIT_PROFILE_AFTER_RDPD_CONSENT("editmyprofile"),

    EVENT_ADD_TO_CALENDAR("addToCalendar"),
    EVENT_ADD_TO_CALENDAR_NAME("addToCalendarEventName"),
    EVENT_SUBSCRIBE_CLICK("subscribeEvent"),
    EVENT_SUBSCRIBE_CLICK_NAME("subscribeEventName"),
    EVENT_SUBSCRIBE_LEAD("leadSubscribeEvent"),
    EVENT_SUBSCRIBE_LEAD_NAME("leadSubscribeEventName"),

    START_JOB_TEST("jobTest"),
    DISPLAY_AD("adDisplayed"),
    CLICK_AD("adClicked"),
    PARTNER_AD("partnerAd"),
    UPDATE_PROFILE("profileUpdated"),
    CLICK_CATALOG_APP("appCatalogClicked"),
    OPEN_PUSH_NOTIFICATION("notificationOpened"),
    SEND_LOCAL_NOTIFICATION("localNotificationSent"),
    OPEN_LOCAL_NOTIFICATION("localNotificationOpened"),
    /**
     * From here some strings switch to snake_case, such as calendar_event_subscribed and the
     * notation_* rating strings, while nearby ones stay camelCase or all lowercase like
     * sponsorform. Each string is returned exactly as written.
     */
    SUSCRIBE_EVENT("calendar_event_subscribed"),
    SPONSOR_FORM("sponsorform"),

    RATING_DIALOG_DISPLAYED("notation_displayed"),
    RATING_DIALOG_ANSWERED("notation_enjoy"),
    RATING_DIALOG_POSITIVE_FEEDBACK_ANSWERED("notation_rating"),
    RATING_DIALOG_NEGATIVE_FEEDBACK_ANSWERED("notation_feedback"),

    SCHOOL_CONTACTED("school_contacted"),
    TUTORIAL_SWIPED("tutorial_swiped"),
    WELCOME_CARD_CLICKED("welcome_card_clicked"),
    SCHOOL_BASKET_SUBMITTED("school_basket_submitted"),
    SCHOOL_BASKET_VIEW_SCHOOL("schoolDisplayedBasket"),
    SCHOOL_BASKET_CLICK_SCHOOL("schoolClickedBasket"),

    /**
     * Every string in this group starts with nomadPlus, so a prefix check on the returned string
     * picks out exactly these constants.
     */
    NOMAD_PLUS_VISIT("nomadPlusVisit"),
    NOMAD_PLUS_AFFINITAIRE_CLICKED("nomadPlusSliderClicked"),
    NOMAD_PLUS_MORE_FROM_LIBRARY_BOOK_CLICKED("nomadPlusQuizEndClick"),
    NOMAD_PLUS_LIBRARY_BOOK_VIEW_SINGLE_POPIN("nomadPlusPopinDisplay"),
    NOMAD_PLUS_SUBSCRIPTION_BUTTON_CLICKED("nomadPlusSubscriptionButtonClicked"),
    NOMAD_PLUS_SUBSCRIPTION_CONFIRMED("nomadPlusSubscriptionConfirmed"),
    NOMAD_PLUS_DOWNLOAD_LIBRARY_BOOK("nomadPlusBookAdded"),
    NOMAD_PLUS_SWITCH_BOOK("nomadPlusHomeContentSwitch"),
    NOMAD_PLUS_SWITCH_MORE_CLICKED("nomadPlusHomeContentAdd"),
    NOMAD_PLUS_DELETE_LIBRARY_BOOK("nomadPlusHomeContentDelete"),
    NOMAD_PLUS_ORAL_VIDEO_RECORDED("nomadPlusOralVideoRecorded"),
    NOMAD_PLUS_ORAL_DIMENSION_TEST_FINISHED("nomadPlusOralVideoQuizEnded"),
    NOMAD_PLUS_ESSENTIAL_PDF_OPEN("nomadPlusEssentialsPDFOpen"),
    NOMAD_PLUS_ESSENTIAL_PDF_DOWNLOAD("nomadPlusEssentialsPDFSave"),
    NOMAD_PLUS_ESSENTIAL_PDF_SHARE("nomadPlusEssentialsPDFShare"),
    NOMAD_PLUS_START_QUIZ("nomadPlusStartQuizName"),
    NOMAD_PLUS_VIEW_COURSE("nomadPlusViewCourseName"),
    NOMAD_PLUS_ORIENTATION_START_QUIZ("nomadPlusOTStart"),
    NOMAD_PLUS_ORIENTATION_FINISH_QUIZ("nomadPlusOTFinish"),

    HOME_START_STUDY_CLICK("revisionStartButton"),

    HOME_VIEW_RANKING("seeEstablishmentPage"),
    MENU_VIEW_PROFILE_BY_AVATAR_CLICK("viewProfileBubble"),
    SNAP_RANKING("snapRanking"),
    RANKING_SHARE("inviteMyClass"),
    RANKING_VIEW_MORE_USER_RANKING("seeMyEstablishment"),
    RANKING_VIEW_MORE_STATE_RANKING("seeAllEstablishments"),
    /**
     * The CAHIER_* strings do not contain the cahier prefix; for example, CAHIER_ADD_CHILD returns
     * kidAdded.
     */
    CAHIER_ADD_CHILD("kidAdded"),
    CAHIER_EDIT_CHILD("nameChange"),
    CAHIER_CLICK_APP_UNIQUE("uniqueAppInstall"),
    DISABLE_SOUND("soundOff"),
    CAHIER_ADVENTURE_CLICK_STORY("adventureStory"),
    CAHIER_ADVENTURE_CLICK_PROGRESSION("adventureResult"),
    CAHIER_ADVENTURE_FINISHED("adventureFinished"),
    CAHIER_ADVENTURE_QUIZ_FINISHED_SUCCESS("levelFinishedSuccess"),
    CAHIER_ADVENTURE_QUIZ_FINISHED_FAILURE("levelFinishedFail"),
    CAHIER_ADVENTURE_QUIZ_START("startAdventureQuizType"),
    CAHIER_ADVENTURE_QUIZ_FINISHED("finishAdventureQuizType"),
    CAHIER_ADVENTURE_QUIZ_RESULTS("finishAdventureQuizResult"),
    /**
     * Returns uniqueAppInstall, the same string as CAHIER_CLICK_APP_UNIQUE, so the two cannot be
     * told apart by their string. Mapping a string back to a constant by scanning values() in
     * order would always find CAHIER_CLICK_APP_UNIQUE first, because it is declared earlier.
     */
    CAHIER_CLICK_DOWNLOAD_APP_UNIQUE("uniqueAppInstall");


    /**
     * Assigned once per constant by the constructor. Being final, it cannot be reassigned after
     * class initialisation.
     */
    private final String actionName;

    AnalyticsAction(String actionName) {
        this.actionName = actionName;
    }

    /**
     * Returns the stored string unchanged. Use this rather than name() or toString(): toString()
     * is not overridden, so it gives the Java constant name, such as FIRST_OPEN, rather than
     * firstOpen.
     */
    public String actionName() {
        return actionName;
    }

}
