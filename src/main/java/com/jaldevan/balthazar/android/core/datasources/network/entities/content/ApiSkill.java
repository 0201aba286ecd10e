/*
 * Holds one skill as exchanged with the network layer: its name, score threshold, weight, success
 * and failure texts and a list of question objects. The same JSON keys are declared for both
 * LoganSquare and Gson, and @Expose keeps each field when Gson includes only exposed fields.
 */
package com.jaldevan.balthazar.android.core.datasources.network.entities.content;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

@JsonObject
public class ApiSkill {

    @JsonField
    @Expose
    @SerializedName("minScore")
    public int minScore;
    
    @JsonField
    @Expose
    @SerializedName("name")
    public String name;
    
    @JsonField
    @Expose
    @SerializedName("questions")
    public List<ApiChild> questions = new ArrayList<>();
                                                                                                                
    @JsonField(name = {"text_failure"})
    @Expose
    @SerializedName("text_failure")
    public String textFailure;
    
    @JsonField(name = {"text_success"})
    @Expose
    @SerializedName("text_success")
    public String textSuccess;
    
    @JsonField
    @Expose
    @SerializedName("weight")
    public int weight;
    
}
