/*
 * Nested field that hangs under a parent field's option, with its own name, label, options and
 * validation rules.
 */
package com.jaldevan.balthazar.android.core.datasources.network.entities.forms;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ApiFormSubField {


    @Expose
    @SerializedName("name")
    public String name;
    @Expose
    @SerializedName("label")
    public String label;
    @Expose
    @SerializedName("options")
    public List<ApiFormSubFieldOption> options;
    @Expose
    @SerializedName("validation")
    public List<ApiFormFieldValidation> validation;

}
