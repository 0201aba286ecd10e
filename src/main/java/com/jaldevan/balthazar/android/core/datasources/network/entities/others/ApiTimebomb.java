package com.jaldevan.balthazar.android.core.datasources.network.entities.others;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Timebomb of the app configuration; only its android block is read. Dates are ISO 8601 strings.
 */
public class ApiTimebomb {

    /**
     * Null when the configuration has no android block.
     */
    @Expose
    @SerializedName("android")
    public AndroidInfo android;

    /**
     * Static nested, so Gson can build it without an outer ApiTimebomb instance.
     */
    public static class AndroidInfo {

        /**
         * Icon of the timebomb screen.
         */
        @Expose
        @SerializedName("cloudinary")
        public String cloudinary;

        @Expose
        @SerializedName("title")
        public String title;

        @Expose
        @SerializedName("description")
        public String description;

        /**
         * Where the user gets the required version.
         */
        @Expose
        @SerializedName("url")
        public String url;

        /**
         * App versions up to this one are blocked; null blocks every version.
         */
        @Expose
        @SerializedName("version")
        public String version;

        /**
         * Both dates stay unparsed strings and may be null when absent.
         */
        @Expose
        @SerializedName("startdate")
        public String startdate;

        @Expose
        @SerializedName("enddate")
        public String enddate;
    }
}
