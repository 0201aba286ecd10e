/*
 * Holds one field-level error message, which Gson reads from the JSON object's "message" key.
 */
package com.jaldevan.balthazar.android.core.datasources.network.entities.errors;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ApiErrorField {

    @Expose
    @SerializedName("message")
    public String message;
}
