/*
 * Holds one analysis message: a title, a comment and an icon string, plus the list of criteria
 * ranges, which starts empty so an absent key still leaves a list. The JSON keys match the field
 * names.
 */
package com.jaldevan.balthazar.android.core.datasources.network.entities.content.dimensionTest;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;
import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

@JsonObject
public class ApiTestAnalysisMessage {

    @JsonField
    @Expose
    public String comment;
    
    @JsonField
    @Expose
    public List<ApiTestAnalysisCriteria> criteria = new ArrayList<>();
                                                
    @JsonField
    @Expose
    public String icon;
    
    @JsonField
    @Expose
    public String title;
    
}
