/*
 * One validation rule on a form field, with the message to show, a required flag, a pattern, a
 * minimum and a maximum count.
 */
package com.jaldevan.balthazar.android.core.datasources.network.entities.forms;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ApiFormFieldValidation {

    @Expose
    @SerializedName("message")
    public String message;
    @Expose
    @SerializedName("required")
    public Boolean required;
    @Expose
    @SerializedName("pattern")
    public String pattern;
    /**
     * Object, because the minimum may arrive as a number or a string; a number comes back as a
     * Double.
     */
    @Expose
    @SerializedName("min")
    public Object min;
    /**
     * Primitive, so a missing key reads as 0.
     */
    @Expose
    @SerializedName("nbMax")
    public int nbMax;

}
