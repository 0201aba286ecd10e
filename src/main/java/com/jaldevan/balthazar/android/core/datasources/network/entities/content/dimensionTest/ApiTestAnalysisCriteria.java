/*
 * Holds a range from min to max for the dimension named by the string; both ints default to 0 when
 * the JSON omits them.
 */
package com.jaldevan.balthazar.android.core.datasources.network.entities.content.dimensionTest;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;
import com.google.gson.annotations.Expose;

@JsonObject
public class ApiTestAnalysisCriteria {

    @JsonField
    @Expose
    public String dimension;
    
    @JsonField
    @Expose
    public int max;
    
    @JsonField
    @Expose
    public int min;
    
}
