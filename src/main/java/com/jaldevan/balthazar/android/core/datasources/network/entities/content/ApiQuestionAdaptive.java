/*
 * Data holder for the Adaptive JSON block: one nested object with three float fields. LoganSquare
 * maps it with JSON keys equal to the field names.
 */
package com.jaldevan.balthazar.android.core.datasources.network.entities.content;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

@JsonObject
public class ApiQuestionAdaptive {

    @JsonField
    public ApiQuestionIRT IRT;

    @JsonObject
    public static class ApiQuestionIRT {
        @JsonField
        public float a;
        @JsonField
        public float b;
        @JsonField
        public float g;
    }

}
