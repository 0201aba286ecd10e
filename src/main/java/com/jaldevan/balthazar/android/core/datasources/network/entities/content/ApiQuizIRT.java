/*
 * Holds the IRT part of an adaptive quiz: a pair of float thresholds and a map of integer values
 * keyed by string. Each of the two is read and written by its own mapper.
 */
package com.jaldevan.balthazar.android.core.datasources.network.entities.content;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

import java.util.Map;

@JsonObject
public class ApiQuizIRT {

    @JsonObject
    public static class ApiIRTThresholds {

        @JsonField
        public float high;

        @JsonField
        public float low;

    }

    @JsonField
    public ApiQuizIRT.ApiIRTThresholds thresholds;

    @JsonField
    public Map<String, Integer> midResponsesArray;

}
