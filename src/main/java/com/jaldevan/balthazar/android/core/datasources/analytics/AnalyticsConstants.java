/*
 * Holds the string keys and values used to describe analytics events. Two nested enums pair each
 * contact method and each study content type with a fixed analyticsValue string. Static final
 * String fields give parameter keys, user-property names and allowed values. The class has only a
 * private constructor, so it is never instantiated and is used only through its static members.
 * Fields without the public modifier are package-private and visible only to classes in this
 * analytics package.
 */
package com.jaldevan.balthazar.android.core.datasources.analytics;

public class AnalyticsConstants {

    /**
     * Each constant exposes its string through the public final field analyticsValue rather than
     * through an accessor. The strings for CALL, BROCHURE, MESSENGER and WHATSAPP equal the
     * matching PARTNER_CONTACT_CLICK_* strings in AnalyticsAction, while no action uses the string
     * of FORM.
     */
    public enum CONTACT_METHOD {
        WHATSAPP("whatsapp"),
        MESSENGER("messenger"),
        BROCHURE("receiveBrochure"),
        CALL("beCalled"),
        FORM("form");

        public final String analyticsValue;

        CONTACT_METHOD(String analyticsValue) {
            this.analyticsValue = analyticsValue;
        }
    }

    /**
     * For COURSE, QUIZ, ANNAL, ANNAL_QUIZ and ANNAL_QUIZ_RESULT, the analyticsValue strings match
     * the SHARE_CONTENT_TYPE_* constants below. QUIZ_RESULT is different: it gives quiz_result,
     * whereas SHARE_CONTENT_TYPE_RESULT_QUIZ is result_quiz, so the two are not interchangeable in
     * string comparisons.
     */
    public enum STUDY_CONTENT_TYPE {
        COURSE("course"),
        QUIZ("quiz"),
        QUIZ_RESULT("quiz_result"),
        ANNAL("annal"),
        ANNAL_QUIZ("annal_quiz"),
        ANNAL_QUIZ_RESULT("annal_quiz_result");

        public final String analyticsValue;

        STUDY_CONTENT_TYPE(String analyticsValue) {
            this.analyticsValue = analyticsValue;
        }
    }

    /**
     * Private and empty, so no instance of the class can be created.
     */
    private AnalyticsConstants() {

    }

    static final String VALIDATE_PROFILING_STEP_NAME = "profiling_name";
    static final String CLICK_CATALOG_APP_TITLE = "app_name";
    static final String PHONE_FILLED = "phone_value";
    static final String GENDER_FILLED = "gender_value";
    /**
     * LEVEL_EDUCATION and PROFILING_LEVEL_OF_EDUCATION hold the same text, level_of_education, so
     * both names refer to one parameter key.
     */
    static final String LEVEL_EDUCATION = "level_of_education";
    static final String PROFILING_CURRENT_DEGREE = "current_degree";
    static final String PROFILING_LEVEL_OF_EDUCATION = "level_of_education";
    static final String NOTIFICATION_TITLE = "notification_name";
    static final String QUIZ_RESULTS = "result";

    static final String BILLING_PRODUCT = "product";

    static final String CONTENT_NAME = "content_name";
    public static final String SHARE_CONTENT_TYPE_QUIZ = "quiz";
    public static final String SHARE_CONTENT_TYPE_COURSE = "course";
    public static final String SHARE_CONTENT_TYPE_ANNALS = "annal";
    public static final String SHARE_CONTENT_TYPE_EXAM = "exam";
    public static final String SHARE_CONTENT_TYPE_TESTING = "testing";
    public static final String SHARE_CONTENT_TYPE_APPLICATION = "application";
    public static final String SHARE_CONTENT_TYPE_RESULT_QUIZ = "result_quiz";
    public static final String SHARE_CONTENT_TYPE_ANNALS_QUIZ = "annal_quiz";
    public static final String SHARE_CONTENT_TYPE_ANNALS_QUIZ_RESULT = "annal_quiz_result";
    public static final String SHARE_CONTENT_TYPE_RESULT_TESTING = "result_testing";
    public static final String SHARE_CONTENT_TYPE_RESULT_EXAM = "result_exam";
    static final String CONTENT_CLICKED = "content_clicked";
    static final String QUIZ_NAME = "quiz_name";

    public static final String SHARE_FROM_EVENT = "event_subscription";
    public static final String SHARE_FROM_PLANNING = "planning";
    public static final String SHARE_FROM_JOBTEST = "jobtest";
    public static final String SHARE_FROM_TYPE_HOME = "app_home";

    static final String FIELD_NAME = "field_name";
    public static final String ANNAL_NAME = "annal_name";
    static final String ESSENTIAL_NAME = "essential_name";

    static final String ACCEPTED = "rgpd_value";

    public static final String COACHING_PERIOD = "coaching_view";

    public static final String COACHING_OPTION = "coaching_option";

    public static final String SCREEN_VIEW_EVENT = "screenView";

    public static final String SCREEN_VIEW_SCREEN_NAME = "screenName";

    public static final String EVENT_NAME = "event_name";
    static final String JOB_TEST_NAME = "test_name";
    static final String AD_TYPE = "ad_type";
    static final String AD_TYPE_SCHOOL_NAME = "ad_type_school_name";
    static final String AD_URL = "url_name";
    /**
     * Several values overlap with other constants. DISPLAY_AD_FORMAT_AUTO_PROMO and
     * NOMAD_PLUS_VISIT_SOURCE_AUTO_PROMO are both autopromo, and DISPLAY_AD_FORMAT_QUIZ_VALUE
     * equals SHARE_CONTENT_TYPE_QUIZ, so a value alone does not show which constant produced it.
     */
    public static final String DISPLAY_AD_FORMAT_AUTO_PROMO = "autopromo";
    public static final String DISPLAY_AD_FORMAT_HOME_AUTO_PROMO = "homeAutopromo";
    public static final String DISPLAY_AD_FORMAT_QUIZ_VALUE = "quiz";
    public static final String DISPLAY_AD_FORMAT_LIST_VALUE = "list";
    public static final String DISPLAY_AD_FORMAT_INTERSTITIAL_VALUE = "interstitial";
    public static final String DISPLAY_AD_FORMAT_BANNER_VALUE = "banner";
    public static final String DISPLAY_AD_FORMAT_SALON_VIRTUEL = "salonVirtuelAutopromo";

    public static final String LOGIN_METHOD_KEY = "login_method";
    public static final String LOGIN_SIGN_UP_METHOD_KEY = "sign_up_method";

    public static final String LEAD_TYPE = "lead_type";
    /**
     * The LEAD_TYPE_* values partly differ from the contact-method strings. LEAD_TYPE_BROCHURE is
     * brochure where CONTACT_METHOD.BROCHURE is receiveBrochure, and LEAD_TYPE_BECALLED is all
     * lowercase becalled where CALL is beCalled.
     */
    public static final String LEAD_TYPE_MESSENGER = "messenger";
    public static final String LEAD_TYPE_WHATSAPP = "whatsapp";
    public static final String LEAD_TYPE_BROCHURE = "brochure";
    public static final String LEAD_TYPE_BECALLED = "becalled";
    public static final String LEAD_TYPE_EVENT = "event";
    public static final String ACTION_TYPE = "action_type";

    public static final String SCHOOL_NAME = "school_name";
    public static final String SCHOOLS_WISHED_DOMAINS = "mes_domaines_choisis";
    public static final String SCHOOLS_OTHER_DOMAINS = "autres_voies_possibles";
    /**
     * SCHOOLS_SCHOOL_LIFE and SCHOOLS_ABROAD begin with a space, unlike SCHOOLS_WISHED_DOMAINS and
     * SCHOOLS_OTHER_DOMAINS. An exact comparison against vie_etudiante without the leading space
     * will not match.
     */
    public static final String SCHOOLS_SCHOOL_LIFE = " vie_etudiante";
    public static final String SCHOOLS_ABROAD = " ecoles_a_l_etranger";

    static final String LIBRARY_BOOK_NAME = "library_book_name";

    /**
     * The user-property names are camelCase, unlike the snake_case event parameter keys elsewhere
     * in this class.
     */
    public static final String USER_PROPERTY_MEMBER_ID = "memberId";
    public static final String USER_PROPERTY_APPSFLYER_CAMPAIGN = "campaign";
    public static final String USER_PROPERTY_APPSFLYER_MEDIA_SOURCE = "mediaSource";
    public static final String USER_PROPERTY_APPSFLYER_UID = "appsflyerId";
    public static final String USER_PROPERTY_BIRTHDATE = "birthdate";

    public static final String SCHOOL_COUNT = "schools_count";

    public static final String NOMAD_PLUS_PRODUCT_MONTHLY = "mensuel";
    public static final String NOMAD_PLUS_PRODUCT_YEARLY = "annuel";
    public static final String NOMAD_PLUS_VISIT_SOURCE_TAB = "tab";
    public static final String NOMAD_PLUS_VISIT_SOURCE_AUTO_PROMO = "autopromo";
    static final String NOMAD_PLUS_VISIT_SOURCE = "visit_source";

    public static final String STUDY_FIELD = "study_field";
    /**
     * Holds salon_theme, which does not follow the study_ prefix shared by the neighbouring
     * STUDY_* keys.
     */
    public static final String STUDY_DOMAIN = "salon_theme";
    public static final String STUDY_TYPE = "study_type";
    public static final String STUDY_RESULT = "study_chapter_result";
    public static final String STUDY_CHAPTER = "study_field_study_chapter";
    public static final String STUDY_FIELD_ANNAL_NAME = "study_field_annal_name";

    static final String CLASS_NAME = "class_name";
    static final String CLASS_NAME_LEVEL = "class_name_level";

    /**
     * Package-private like the class_name keys above, so only code in this package can reference
     * it.
     */
    static final String APPOINTMENT_CALL_FREQUENCY = "call_frequency";
}
