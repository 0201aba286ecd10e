package com.jaldevan.balthazar.android.core.datasources.network.entities.forms;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One step of a profiling form, as listed under the form's "profiling_Schema" key.
 */
public class ApiFormStep {

    /**
     * May be null when the key is absent, as may title.
     */
    @Expose
    @SerializedName("name")
    public String name;
    @Expose
    @SerializedName("title")
    public String title;
    /**
     * Null, not empty, when the key is absent.
     */
    @Expose
    @SerializedName("fields")
    public List<ApiFormField> fields;
    /**
     * Primitive, so a missing key reads as false.
     */
    @Expose
    @SerializedName("locked")
    public boolean locked;

}
