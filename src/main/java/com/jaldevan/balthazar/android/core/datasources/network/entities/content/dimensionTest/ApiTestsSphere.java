/*
 * Holds one named sphere and its list of score terms, which starts empty so a payload without
 * scoreTerms still leaves a list to iterate.
 */
package com.jaldevan.balthazar.android.core.datasources.network.entities.content.dimensionTest;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;
import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

@JsonObject
public class ApiTestsSphere {

    @JsonField
    @Expose
    public String name;
    
    @JsonField
    @Expose
    public List<ApiScoreTerm> scoreTerms = new ArrayList<>();
                                        
}
