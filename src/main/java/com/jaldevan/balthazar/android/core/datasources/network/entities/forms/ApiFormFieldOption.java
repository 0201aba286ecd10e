/*
 * One choice in a form field's option list: a display name and its submitted value, an optional
 * icon, a condition for showing it, and an optional subfield.
 */
package com.jaldevan.balthazar.android.core.datasources.network.entities.forms;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.jaldevan.balthazar.android.core.datasources.network.entities.content.ApiChild;

public class ApiFormFieldOption {

    @Expose
    @SerializedName("name")
    public String name;
    @Expose
    @SerializedName("value")
    public String value;
    @Expose
    @SerializedName("icon")
    public ApiChild icon;
    @Expose
    @SerializedName("displayIf")
    public ApiFormFieldOptionDisplayCondition displayIf;
    /**
     * Set only for options that open a further nested choice; otherwise it stays null.
     */
    @Expose
    @SerializedName("subfield")
    public ApiFormSubField subfield;


}
