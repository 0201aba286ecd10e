/*
 * Maps keys to ApiErrorField entries, which Gson reads from the JSON key "email".
 */
package com.jaldevan.balthazar.android.core.datasources.network.entities.errors;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.Map;

public class ApiErrorFieldList {

    /**
     * Initialised to an empty HashMap, so a fresh instance has no null map.
     */
    @Expose
    @SerializedName("email")
    public Map<String, ApiErrorField> errorFieldMap = new HashMap<>();
}
