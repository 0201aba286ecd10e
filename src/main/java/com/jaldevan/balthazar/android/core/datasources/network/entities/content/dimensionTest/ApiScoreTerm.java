/*
 * Holds one score term: a case, a dimension and a sign, all strings. Both Gson and LoganSquare
 * read the case from either "case" or "caseAorB"; the other two fields use their own names as
 * keys.
 */
package com.jaldevan.balthazar.android.core.datasources.network.entities.content.dimensionTest;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

@JsonObject
public class ApiScoreTerm {

    @JsonField(name= {"case", "caseAorB"})
    @Expose
    @SerializedName(value = "case", alternate = "caseAorB")
    public String caseAorB;
    
    @JsonField
    @Expose
    public String dimension;
    
    @JsonField
    @Expose
    public String sign;
    
}
