/*
 * Holds the adaptive quiz result: IRT data, a breakdown of suggested next chapters by level, and
 * two plain lists of chapters, toReview and toGoFurther. The matching mapper reads and writes each
 * annotated field.
 */
package com.jaldevan.balthazar.android.core.datasources.network.entities.content;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

import java.util.List;

@JsonObject
public class ApiQuizAdaptive {

    @JsonObject
    public static class ApiQuizBestNextSteps {

        @JsonField
        public List<ApiAdaptiveNextChapter> high;

        /**
         * Stored as medium but read and written under the JSON key "mid".
         */
        @JsonField(name = "mid")
        public List<ApiAdaptiveNextChapter> medium;

        @JsonField
        public List<ApiAdaptiveNextChapter> low;

        @JsonField
        public List<ApiAdaptiveNextChapter> essentials;

        @JsonField
        public List<ApiAdaptiveNextChapter> annals;

    }

    @JsonField
    public ApiQuizIRT IRT;

    @JsonField
    public ApiQuizBestNextSteps bestNextSteps;

    @JsonField
    public List<ApiAdaptiveNextChapter> toReview;

    @JsonField
    public List<ApiAdaptiveNextChapter> toGoFurther;

}
