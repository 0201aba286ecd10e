/*
 * Gson shape of an API error response: an error code string, a summary, and per-field messages
 * held in an ApiErrorFieldList.
 */
package com.jaldevan.balthazar.android.core.datasources.network.entities.errors;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ApiError {

    @Expose
    @SerializedName("error")
    public String error;

    @Expose
    @SerializedName("errorFields")
    public ApiErrorFieldList errorFields;

    @Expose
    @SerializedName("summary")
    public String summary;
}
