/*
 * Form field that has no visible input, described by type, template, name and label. It carries
 * its own list of values and an optional display condition.
 */
package com.jaldevan.balthazar.android.core.datasources.network.entities.forms;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class ApiFormHiddenField {

    @Expose
    @SerializedName("type")
    public String type;
    @Expose
    @SerializedName("template")
    public String template;
    @Expose
    @SerializedName("name")
    public String name;
    @Expose
    @SerializedName("label")
    public String label;
    /**
     * Starts as an empty list, so it stays empty rather than null when the key is missing.
     */
    @Expose
    @SerializedName("values")
    public List<ApiFormFieldValue> values = new ArrayList<>();
    @Expose
    @SerializedName("displayIf")
    public ApiFormFieldOptionDisplayCondition displayIf;

}
