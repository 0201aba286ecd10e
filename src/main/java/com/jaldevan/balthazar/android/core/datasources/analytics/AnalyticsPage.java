/*
 * Lists the screens that the app reports to analytics. Each constant holds a fixed display name,
 * which pageName() returns exactly as stored. Several names are templates with one or two %s
 * placeholders, and the enum never fills them in. IAnalyticsManager.sendPage takes the page
 * together with a String varargs for such values.
 */
package com.jaldevan.balthazar.android.core.datasources.analytics;

public enum AnalyticsPage {

    WELCOME("Welcome Screen"),
    SIGN_UP("Sign Up"),
    LOGIN("Login"),
    /**
     * One constant covers every profiling step, and the single placeholder is the only thing that
     * tells the steps apart.
     */
    PROFILE_STEP("Profiling Step %s"),

    EDIT_SCHOOL_INSTITUTE("Rappel Choix Etablissements"),

    // Dimension test
    DIMENSION_TEST("Home Bilan"),

    //--- COURSE AND QUIZ
    COURSE_AND_QUIZ("Home Matières"),
    COURSE_CHAPTERS_LIST("Chapitres Cours %s"),
    QUIZ_CHAPTERS_LIST("Chapitres Quiz  %s"),
    ANNALS_CHAPTERS_LIST("Chapitres Annales %s"),
    /**
     * Has two placeholders, so this name needs two values, in the order they appear in the text.
     */
    ANNALS_SUBJECT("Sujet Annale %s - %s"),
    ANNALS_CORRECTIONS("Corrigés Annale %s - %s"),
    ANNALS_QUIZ("Quiz Annale %s - %s"),
    COURSE("Cours %s - Mini-cours %s"),
    VIEW_QUIZ("Quiz %s"),
    COACHING("Coaching"),
    RANDOM_QUIZ("Quiz du jour"),
    QUIZ_PERSO("Quiz personnalisé %s"),
    FAVORIS("Favoris"),
    IN_PROGRESS("En cours"),
    RESULTS("Résultats"),
    RESULTS_DETAILS("Résultats détail %s"),

    //--- MY SCHOOLS
    SCHOOL_BASKET("Panier d'école"),
    /**
     * Differs from PARTNER_LIST's "Mes écoles" only in case and accent, so the two are reported as
     * distinct page names.
     */
    PARTNERS_MY_SCHOOLS("Mes Ecoles"),
    PARTNER_DETAILS("Ecole %s"),
    PARTNER_CONTACT_APPOINTMENT("Etre appelé école %s"),
    PARTNER_CONTENT("Formations école %s"),
    PARTNER_SECONDARY_CONTENT("Vidéos école %s"),
    PARTNER_WEBSITE_URL("Site web école %s"),
    PARTNER_CONTACT_CONFIRMATION("Confirmation contact école"),
    PARTNER_EVENTS_LIST("Evénement école %s"),

    //--- MY DOMAINS
    PARTNERS_CONTACTED("Demandes"),
    PARTNERS_IN_WISHED_DOMAINS("Mes Domaines Choisis"),
    PARTNERS_SCHOOL_LIFE("Vie Etudiante"),
    PARTNERS_OTHER_DOMAINS("Autres voies possibles"),
    PARTNERS_ABROAD_DOMAIN("Ecoles à l'étranger"),

    //--- EVENTS
    EVENT_LIST("Agenda"),
    /**
     * The first placeholder is the event and the second is the school, so swapping the arguments
     * swaps them in the reported name.
     */
    EVENT_DETAIL("Evénement %s école %s"),

    //---- JOBS
    JOB_LIST("Tests métiers"),
    JOB_DETAIL("Tests métiers %s"),
    JOB_TEST_QUIZ("Quiz tests métiers %s"),

    //--- MENU
    SECONDARY_MENU("Menu Secondaire"),
    USER_PROFILE("Mon Compte"),
    ABOUT("Support Nomad Education"),
    APPLICATION_CATALOG("Nos applications"),

    PLAY_GAMES("Game Service"),
    ADVENTURE("Aventure"),

    //--- MANAGE CHILD ACCOUNTS
    ADD_CHILD_ACCCOUNT("Ajout enfant"),
    SWITCH_CHILD_ACCOUNT("Profil liste enfants"),

    //--- APP UNIQUE
    APP_UNIQUE("App Unique"),

    //--- CAHIER NOTIONS (PROGRESSION)
    CAHIER_COURSE_AND_QUIZ("Notions"),

    //--- NOMAD+
    NOMAD_PLUS_HOME("Nomad+ Home"),
    NOMAD_PLUS_LIBRARY_BOX("Nomad+ Box %s"),
    NOMAD_PLUS_LIBRARY_BOOK("Nomad+ Library book %s"),

    /**
     * Deprecated constants are still real enum values: values() and valueOf() still return them,
     * and removing one breaks any code that refers to it.
     */
    @Deprecated
    USER_LEVEL("Niveau"),
    @Deprecated
    PARTNER_MORE_DOMAINS("Autres Domaines"),
    PARTNER_LIST("Mes écoles"),
    @Deprecated
    CHALLENGE("Challenges"),
    @Deprecated
    PLANNING("Planning de révision"),
    @Deprecated
    PODCAST("Playlist"),
    @Deprecated
    STATS("Statistiques"),
    @Deprecated
    PARTNER_CONTACT("Contact école %s")
    ;

    /**
     * The raw name, possibly a template with placeholders. It is set once per constant by the
     * constructor and never changes.
     */
    private final String pageName;

    AnalyticsPage(String name) {
        this.pageName = name;
    }

    public String pageName() {
        return pageName;
    }

}
