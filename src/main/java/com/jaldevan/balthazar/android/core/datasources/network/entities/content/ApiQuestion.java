/*
 * Data holder for a question read from JSON: string identifiers and texts, nullable integers,
 * lists of categories, media and choices, and an optional Adaptive block, on top of the fields
 * inherited from the filterable-content base. Each field carries @Expose for Gson and @JsonField
 * for LoganSquare, with a JSON key equal to its field name.
 */
package com.jaldevan.balthazar.android.core.datasources.network.entities.content;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;
import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

@JsonObject
public class ApiQuestion extends AbstractApiFilterableContent {

    @Expose
    @JsonField(name = "id")
    public String id;
    @Expose
    @JsonField(name = "title")
    public String title;
    @Expose
    @JsonField(name = "name")
    public String name;
    @Expose
    @JsonField(name = "quizzId")
    public String quizzId;
    @Expose
    @JsonField(name = "type")
    public String type;
    /**
     * Boxed Integer, so a JSON null or an absent value stays null instead of becoming 0.
     */
    @Expose
    @JsonField(name = "index")
    public Integer index;
    @Expose
    @JsonField(name = "difficulty")
    public Integer difficulty;
    /**
     * Starts as an empty list, so a newly built question serializes this key as []. The mapper
     * replaces the list with null when the JSON value is not an array; the same holds for medias
     * and choices.
     */
    @Expose
    @JsonField(name = "categories")
    public List<ApiChild> categories = new ArrayList<>();
    @Expose
    @JsonField(name = "content")
    public String content;
    @Expose
    @JsonField(name = "excerpt")
    public String excerpt;
    @Expose
    @JsonField(name = "explanation")
    public String explanation;
    @Expose
    @JsonField(name = "publishState")
    public String publishState;
    @Expose
    @JsonField(name = "medias")
    public List<ApiChild> medias = new ArrayList<>();
    @Expose
    @JsonField(name = "value")
    public Integer value;
    @Expose
    @JsonField(name = "allowMultipleResponses")
    public Boolean allowMultipleResponses;
    @Expose
    @JsonField(name = "choices")
    public List<ApiQuestionChoice> choices = new ArrayList<>();
    @Expose
    @JsonField(name = "updatedAt")
    public String updatedAt;
    @Expose
    @JsonField(name = "Adaptive")
    public ApiQuestionAdaptive Adaptive;

}
