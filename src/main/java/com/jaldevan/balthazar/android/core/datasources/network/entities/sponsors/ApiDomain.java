package com.jaldevan.balthazar.android.core.datasources.network.entities.sponsors;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A study domain as listed by a job; read by LoganSquare inside ApiJob, and by Gson.
 */
@JsonObject
public class ApiDomain {

    /**
     * LoganSquare reads the field name, Gson the SerializedName; keep the two equal.
     */
    @SerializedName("id")
    @Expose
    @JsonField
    public String id;

    @SerializedName("name")
    @Expose
    @JsonField
    public String name;

}
