/*
 * JSON model of an adaptive next chapter, mapped by the LoganSquare annotations: a category id and
 * name, a nested level of education, and a list of notion strings.
 */
package com.jaldevan.balthazar.android.core.datasources.network.entities.content;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

import java.util.List;

@JsonObject
public class ApiAdaptiveNextChapter {

    /**
     * The JSON keys are "_id" and "_name", not the Java field names.
     */
    @JsonField(name = "_id")
    public String categoryId;

    @JsonField(name = "_name")
    public String categoryName;

    @JsonField
    public ApiLevelOfEducation levelOfEducation;

    @JsonField
    public List<String> notions;

    @JsonObject
    public static class ApiLevelOfEducation{

        @JsonField(name = "_id")
        public String id;

        @JsonField
        public String name;

        @JsonField
        public int value;
    }

}
