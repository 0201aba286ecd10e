/*
 * Holds one dimension with its id, name and an integer min and max, mapped to JSON keys of the
 * same names for both LoganSquare and Gson; the ints stay 0 when the JSON omits them.
 */
package com.jaldevan.balthazar.android.core.datasources.network.entities.content.dimensionTest;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

@JsonObject
public class ApiDimension {

    @JsonField
    @Expose
    @SerializedName("id")
    public String id;
    
    @JsonField
    @Expose
    @SerializedName("max")
    public int max;
    
    @JsonField
    @Expose
    @SerializedName("min")
    public int min;
    
    @JsonField
    @Expose
    @SerializedName("name")
    public String name;
    
}
