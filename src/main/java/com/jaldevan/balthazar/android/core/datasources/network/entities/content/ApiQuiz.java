/*
 * Holds one quiz as exchanged over the network, on top of the filterable content it extends. Each
 * @JsonField gives the JSON key that the LoganSquare mapper reads and writes, and @Expose marks
 * fields for Gson. Most list fields start as empty lists, so a quiz built in code has usable
 * lists, but the mapper replaces them with null when the JSON holds a non-array value for that
 * key.
 */
package com.jaldevan.balthazar.android.core.datasources.network.entities.content;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonIgnore;
import com.bluelinelabs.logansquare.annotation.JsonObject;
import com.google.gson.annotations.Expose;
import com.jaldevan.balthazar.android.core.datasources.network.entities.content.dimensionTest.ApiDimension;

import java.util.ArrayList;
import java.util.List;

@JsonObject
public class ApiQuiz extends AbstractApiFilterableContent {

    @Expose
    @JsonField(name = "id")
    public String id;

    @Expose
    @JsonField(name = "createdAt")
    public String createdAt;

    @Expose
    @JsonField(name = "title")
    public String title;

    @JsonField(name="contentType")
    public String contentType;
    @Expose
    @JsonField(name = "content")
    public String content;

    @Expose
    @JsonField(name = "challengeWebLink")
    public String challengeWebLink;

    @Expose
    @JsonField(name = "displayResultAfterEachQuestion")
    public Boolean displayResultAfterEachQuestion;

    @Expose
    @JsonField(name = "owner")
    public String owner;

    @Expose
    @JsonField(name = "publishState")
    public String publishState;

    @Expose
    @JsonField(name = "name")
    public String name;

    @Expose
    @JsonField(name = "type")
    public String type;

    /**
     * Stays an empty list when the key is missing from the JSON, but becomes null for a JSON null
     * or any other non-array value.
     */
    @Expose
    @JsonField(name = "questionIds")
    public List<String> questionIds = new ArrayList<>();

    @Expose
    @Deprecated
    @JsonField(name = "questions")
    public List<ApiQuestion> questions = new ArrayList<>();

    @Expose
    @JsonField(name = "slug")
    public String slug;

    @Expose
    @JsonField(name = "updatedAt")
    public String updatedAt;

    @Expose
    @JsonField(name = "categories")
    public List<ApiChild> categories = new ArrayList<>();

    @Expose
    @JsonField(name = "medias")
    public List<ApiChild> medias = new ArrayList<>();

    @Expose
    @JsonField(name = "linksToItem")
    public List<ApiChild> linksToItem = new ArrayList<>();

    /**
     * Primitive flags default to false, and the mapper always writes them.
     */
    @Expose
    @JsonField(name = "mixQuestions")
    public boolean mixQuestions;

    @Expose
    @JsonField(name = "mixAnswers")
    public boolean mixAnswers;

    @Expose
    @JsonIgnore
    public ApiQuizAdaptive Adaptive;

    @Expose
    @JsonField(name = "editor_access")
    public Boolean editorAccess;

    @Expose
    @JsonField(name = "createdBy")
    public String createdBy;

    @Expose
    @JsonField(name = "payload_schema")
    public String payloadSchema;

    @Expose
    @JsonField(name = "appIds")
    public String appIds;

    /**
     * Unlike the other lists, this one has no initializer, so it is null both in a quiz built in
     * code and after parsing JSON without this key.
     */
    @Expose
    @JsonField(name = "resultPosts")
    public List<String> resultPosts;

    @Expose
    @JsonField(name = "dimensions")
    public List<ApiDimension> dimensions = new ArrayList<>();

}
