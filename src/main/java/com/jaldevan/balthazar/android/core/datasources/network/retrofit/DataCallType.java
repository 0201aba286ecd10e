/*
 * Enumerates data call kinds. Each holds a short name from which a SharedPreferences key is built.
 */
package com.jaldevan.balthazar.android.core.datasources.network.retrofit;

public enum DataCallType {
    PROFILING_FORM("profilingForm"),
    CATEGORIES("categories"),
    POSTS("posts"),
    QUIZZES("quizzes"),
    MEDIAS("medias"),
    QUESTIONS("questions"),
    PROGRESSION("progressions"),
    PODCAST("podcast"),
    JOBS("jobs"),
    FAVORITE("favorite"),
    SPONSORS("sponsors"),
    SPONSOR("sponsor"),
    EVENTS("events"),
    APPS_CATALOG("catalogapps");

    private final String sharedPrefsKey;

    DataCallType(String sharedPrefsKey) {
        this.sharedPrefsKey = sharedPrefsKey;
    }

    /**
     * The stored name gets the prefix "md5json_", so POSTS.sharedPrefsKey() returns
     * "md5json_posts".
     */
    public String sharedPrefsKey() {
        return "md5json_" + sharedPrefsKey;
    }

}
