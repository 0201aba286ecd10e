/*
 * Gson model of a content category with its metadata, display settings and lists of child
 * references. Gson reads it through @SerializedName keys and @Expose marks. It extends the
 * filterable base, whose fields carry no Gson annotations.
 */
package com.jaldevan.balthazar.android.core.datasources.network.entities.content;

import com.google.gson.JsonElement;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class ApiCategory extends AbstractApiFilterableContent {

    @SerializedName("appId")
    @Expose
    public String appId;
    @SerializedName("id")
    @Expose
    public String id;
    @SerializedName("title")
    @Expose
    public String title;
    @SerializedName("type")
    @Expose
    public String type;
    @SerializedName("contentType")
    @Expose
    public String contentType;
    /**
     * These lists start empty. When Gson builds the object through the no-arg constructor, an
     * absent key leaves an empty list, while an explicit JSON null replaces it with null.
     */
    @SerializedName("categories")
    @Expose
    public List<ApiChild> categories = new ArrayList<ApiChild>();
    @SerializedName("publishState")
    @Expose
    public String publishState;
    @SerializedName("medias")
    @Expose
    public List<ApiChild> medias = new ArrayList<ApiChild>();
    @SerializedName("linksToItem")
    @Expose
    public List<ApiChild> linksToItem = new ArrayList<ApiChild>();
    @SerializedName("children")
    @Expose
    public List<ApiChild> children = new ArrayList<ApiChild>();
    /**
     * Declared as Object, so Gson picks the Java type from the JSON value: a string stays a
     * String, and an object becomes a map.
     */
    @SerializedName("seeAllButtonText")
    @Expose
    public Object seeAllButtonText;
    @SerializedName("slug")
    @Expose
    public String slug;
    @SerializedName("name")
    @Expose
    public String name;
    @SerializedName("createdAt")
    @Expose
    public String createdAt;
    @SerializedName("updatedAt")
    @Expose
    public String updatedAt;
    @SerializedName("parentsFixedAt")
    @Expose
    public String parentsFixedAt;
    /**
     * Unlike the lists above, tags has no initializer, so it stays null when the key is absent.
     */
    @SerializedName("tags")
    @Expose
    public List<String> tags;
    /**
     * Boxed, so a missing key stays null and differs from an explicit false. isDemo below is
     * primitive and defaults to false.
     */
    @SerializedName("locked")
    @Expose
    public Boolean locked;
    @SerializedName("mediaIcon")
    @Expose
    public String mediaIcon;
    @SerializedName("content")
    @Expose
    public String content;
    /**
     * The JSON key "payload_schema" differs from the Java name.
     */
    @SerializedName("payload_schema")
    @Expose
    public String payloadSchema;
    /**
     * Kept as a raw Gson tree, so its structure is left for callers to read.
     */
    @SerializedName("payload")
    @Expose
    public JsonElement payload;
    @SerializedName("highlightTag")
    @Expose
    public String highlightTag;
    @SerializedName("bristolColorCode")
    @Expose
    public String bristolColorCode;
    @SerializedName("description")
    @Expose
    public String description;
    @SerializedName("displayType")
    @Expose
    public String displayType;
    @SerializedName("libraryType")
    @Expose
    public String libraryType;
    @SerializedName("displayColorCode")
    @Expose
    public String displayColorCode;
    @SerializedName("isDemo")
    @Expose
    public boolean isDemo;


    /**
     * Lists every declared field except displayColorCode and isDemo, and none of the inherited
     * filter fields. Lists print through their elements' toString.
     */
    @Override
    public String toString() {
        return "ApiCategory{" +
                "appId='" + appId + '\'' +
                ", id='" + id + '\'' +
                ", title='" + title + '\'' +
                ", type='" + type + '\'' +
                ", contentType='" + contentType + '\'' +
                ", categories=" + categories +
                ", publishState='" + publishState + '\'' +
                ", medias=" + medias +
                ", linksToItem=" + linksToItem +
                ", children=" + children +
                ", seeAllButtonText=" + seeAllButtonText +
                ", slug='" + slug + '\'' +
                ", name='" + name + '\'' +
                ", createdAt='" + createdAt + '\'' +
                ", updatedAt='" + updatedAt + '\'' +
                ", parentsFixedAt='" + parentsFixedAt + '\'' +
                ", tags=" + tags +
                ", locked=" + locked +
                ", mediaIcon='" + mediaIcon + '\'' +
                ", content='" + content + '\'' +
                ", payloadSchema='" + payloadSchema + '\'' +
                ", payload=" + payload +
                ", highlightTag='" + highlightTag + '\'' +
                ", bristolColorCode='" + bristolColorCode + '\'' +
                ", description='" + description + '\'' +
                ", displayType='" + displayType + '\'' +
                ", libraryType='" + libraryType + '\'' +
                '}';
    }
}
