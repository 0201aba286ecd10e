package com.jaldevan.balthazar.android.core.datasources.network.entities.ranking;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One school of the schools ranking.
 */
public class ApiSchoolRanking {

    /**
     * May be null when absent, as may name.
     */
    @Expose
    @SerializedName("id")
    public String id;

    @Expose
    @SerializedName("name")
    public String name;

    /**
     * Members among the school's students.
     */
    @Expose
    @SerializedName("numberMember")
    public int numberMember;

    /**
     * With numberMember 30 and numberStudent 120, percentMember is 25.
     */
    @Expose
    @SerializedName("numberStudent")
    public int numberStudent;

    /**
     * numberMember over numberStudent, in percent.
     */
    @Expose
    @SerializedName("percentMember")
    public float percentMember;

    /**
     * Position in the displayed list, set by the ranking screens.
     */
    public int index;
}
