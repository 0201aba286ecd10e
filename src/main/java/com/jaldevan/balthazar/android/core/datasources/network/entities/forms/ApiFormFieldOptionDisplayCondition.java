/*
 * Tree-shaped rule that decides whether a field or option is shown, with criteria, an operator,
 * the values to compare, and nested child conditions of the same type.
 */
package com.jaldevan.balthazar.android.core.datasources.network.entities.forms;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class ApiFormFieldOptionDisplayCondition {

    @Expose
    @SerializedName("criteria")
    public String criteria;
    @Expose
    @SerializedName("operator")
    public String operator;
    /**
     * Starts as an empty list, so a missing key leaves an empty list, but an explicit JSON null
     * still sets null.
     */
    @Expose
    @SerializedName("values")
    public List<ApiFormFieldValue> values = new ArrayList<>();
    /**
     * Recursive, so conditions can nest to any depth the JSON gives.
     */
    @Expose
    @SerializedName("conditions")
    public List<ApiFormFieldOptionDisplayCondition> conditions = new ArrayList<>();

}
