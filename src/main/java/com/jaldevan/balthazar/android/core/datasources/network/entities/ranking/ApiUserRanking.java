package com.jaldevan.balthazar.android.core.datasources.network.entities.ranking;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One member of the study time ranking of a school.
 */
public class ApiUserRanking {

    /**
     * May be null when absent.
     */
    @Expose
    @SerializedName("displayName")
    public String displayName;

    /**
     * Media id of the member's avatar.
     */
    @Expose
    @SerializedName("avatarId")
    public String avatarId;

    /**
     * Kept as the server's text; minutes reads 0 when absent.
     */
    @Expose
    @SerializedName("levelOfEducation")
    public String levelOfEducation;

    /**
     * Minutes studied.
     */
    @Expose
    @SerializedName("minutes")
    public long minutes;

    /**
     * Position in the displayed list, set by the ranking screens.
     */
    public int index;
}
