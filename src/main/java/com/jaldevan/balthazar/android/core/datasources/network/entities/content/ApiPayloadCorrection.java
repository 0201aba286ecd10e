/*
 * Wraps a single grade value from a Gson payload, together with a toString for logging.
 */
package com.jaldevan.balthazar.android.core.datasources.network.entities.content;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ApiPayloadCorrection {

    /**
     * The JSON key is "note" while the Java field is named grade, so a payload {"note": 15} gives
     * grade 15.
     */
    @SerializedName("note")
    @Expose
    public Integer grade;

    @Override
    public String toString() {
        return "ApiPayloadCorrection{" +
                "grade=" + grade +
                '}';
    }
}
