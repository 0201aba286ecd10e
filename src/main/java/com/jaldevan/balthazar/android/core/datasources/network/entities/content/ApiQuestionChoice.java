/*
 * Data holder for one answer choice. Gson reads it through @SerializedName and @Expose, and
 * LoganSquare through @JsonField, whose keys default to the field names and so match the Gson
 * names.
 */
package com.jaldevan.balthazar.android.core.datasources.network.entities.content;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

@JsonObject
public class ApiQuestionChoice {

    @Expose
    @SerializedName("dimension")
    @JsonField
    public String dimension;
    @Expose
    @SerializedName("content")
    @JsonField
    public String content;
    @Expose
    @SerializedName("explanation")
    @JsonField
    public String explanation;
    @Expose
    @SerializedName("explanationMediumId")
    @JsonField
    public String explanationMediumId;
    @Expose
    @SerializedName("weight")
    @JsonField
    public Integer weight;
}
