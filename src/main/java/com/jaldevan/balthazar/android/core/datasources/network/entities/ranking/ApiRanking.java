package com.jaldevan.balthazar.android.core.datasources.network.entities.ranking;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson body of /memberRanking: the member's rank by study time inside their school, and the
 * schools ranked by how many of their students use the app.
 */
public class ApiRanking {

    /**
     * Values a rankIndicator takes, from the lowest to the highest standing; the order picks the
     * matching icon.
     */
    public static final String[] RANK_INDICATORS = {"low", "medium", "high"};

    /**
     * Null when absent, and any label inside may be null too.
     */
    @Expose
    @SerializedName("labels")
    public Labels labels;

    /**
     * Schools ranked by the number of their students who are members.
     */
    @Expose
    @SerializedName("numberStudents")
    public SchoolsRanking numberStudents;

    /**
     * Members of the member's school ranked by minutes studied.
     */
    @Expose
    @SerializedName("studiedMinutes")
    public UsersRanking studiedMinutes;

    /**
     * Id and name of the member's school.
     */
    @Expose
    @SerializedName("schoolInstitutId")
    public String schoolInstitutId;

    @Expose
    @SerializedName("schoolInstitutName")
    public String schoolInstitutName;

    /**
     * Number of ranked members in the member's school.
     */
    @Expose
    @SerializedName("total")
    public Integer total;

    /**
     * Texts shown around the ranking, some of them HTML.
     */
    public static class Labels {

        /**
         * The member's rank as displayed, such as "2e".
         */
        @Expose
        @SerializedName("rank")
        public String rank;

        @Expose
        @SerializedName("rankNumberStudents")
        public String rankNumberStudents;

        @Expose
        @SerializedName("resumeContent")
        public String resumeContent;

        @Expose
        @SerializedName("rankNextContent")
        public String rankNextContent;

        @Expose
        @SerializedName("rankStateContent")
        public String rankStateContent;

        /**
         * Text shared when the member invites others.
         */
        @Expose
        @SerializedName("engagement")
        public String engagement;
    }

    /**
     * Static nested classes, so Gson can create them without an ApiRanking instance.
     */
    public static class SchoolsRanking {

        @Expose
        @SerializedName("topState")
        public List<ApiSchoolRanking> topState;

        /**
         * Boxed: null, not 0, when absent.
         */
        @Expose
        @SerializedName("total")
        public Integer total;

        /**
         * Expected to be one of RANK_INDICATORS.
         */
        @Expose
        @SerializedName("rankIndicator")
        public String rankIndicator;
    }

    public static class UsersRanking {

        /**
         * Kept in the order sent; null when absent.
         */
        @Expose
        @SerializedName("topUsers")
        public List<ApiUserRanking> topUsers;

        /**
         * 1-based rank of the member.
         */
        @Expose
        @SerializedName("rank")
        public Integer rank;

        /**
         * Expected to be one of RANK_INDICATORS.
         */
        @Expose
        @SerializedName("rankIndicator")
        public String rankIndicator;
    }
}
