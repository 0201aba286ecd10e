/*
 * Holds one post received over the network, with text metadata, three ApiChild lists, quiz
 * identifiers and settings for showing dimension-test results. Each field carries a LoganSquare
 * @JsonField, which ApiPost$$JsonObjectMapper reads and writes. Most fields also carry Gson
 * @SerializedName and @Expose annotations.
 */
package com.jaldevan.balthazar.android.core.datasources.network.entities.content;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.jaldevan.balthazar.android.core.datasources.network.entities.content.dimensionTest.ApiTestAnalysisMessage;
import com.jaldevan.balthazar.android.core.datasources.network.entities.content.dimensionTest.ApiTestsSphere;

import java.util.ArrayList;
import java.util.List;

@JsonObject
public class ApiPost extends AbstractApiFilterableContent {

    @SerializedName("owner")
    @Expose
    @JsonField(name = "owner")
    public String owner;

    @SerializedName("appIds")
    @Expose
    @JsonField(name = "appIds")
    public String appIds;

    /**
     * The Gson key is editor_access, while the LoganSquare key is editorAccess, so the two
     * libraries read this value from differently named keys. As a Boolean it can be null, keeping
     * a missing or null value distinct from false.
     */
    @SerializedName("editor_access")
    @Expose
    @JsonField(name = "editorAccess")
    public Boolean editorAccess;

    /**
     * List fields start as empty lists, so a post built in code or parsed by the LoganSquare
     * mapper without this key has a non-null list. A JSON null or non-array value for the key
     * replaces it with null.
     */
    @SerializedName("categories")
    @Expose
    @JsonField(name = "categories")
    public List<ApiChild> categories = new ArrayList<>();

    @SerializedName("name")
    @Expose
    @JsonField(name = "name")
    public String name;

    @SerializedName("title")
    @Expose
    @JsonField(name = "title")
    public String title;

    @SerializedName("type")
    @Expose
    @JsonField(name = "type")
    public String type;

    @SerializedName("publishState")
    @Expose
    @JsonField(name = "publishState")
    public String publishState;

    @SerializedName("medias")
    @Expose
    @JsonField(name = "medias")
    public List<ApiChild> medias = new ArrayList<>();

    @SerializedName("linksToItem")
    @Expose
    @JsonField(name = "linksToItem")
    public List<ApiChild> linksToItem = new ArrayList<>();

    @SerializedName("slug")
    @Expose
    @JsonField(name = "slug")
    public String slug;

    @SerializedName("createdBy")
    @Expose
    @JsonField(name = "createdBy")
    public String createdBy;

    @SerializedName("createdAt")
    @Expose
    @JsonField(name = "createdAt")
    public String createdAt;

    @SerializedName("updatedAt")
    @Expose
    @JsonField(name = "updatedAt")
    public String updatedAt;

    @SerializedName("parentsFixedAt")
    @Expose
    @JsonField(name = "parentsFixedAt")
    public String parentsFixedAt;

    @SerializedName("excerpt")
    @Expose
    @JsonField(name = "excerpt")
    public String excerpt;

    @SerializedName("content")
    @Expose
    @JsonField(name = "content")
    public String content;

    @SerializedName("id")
    @Expose
    @JsonField(name = "id")
    public String id;

    /**
     * A primitive: false when absent or null, and the mapper always writes it.
     */
    @SerializedName("textToSpeech")
    @Expose
    @JsonField(name = "textToSpeech")
    public boolean textToSpeech;

    @SerializedName("contentType")
    @Expose
    @JsonField(name = "contentType")
    public String contentType;

    @Expose
    @JsonField(name = "displayType")
    public String displayType;

    @SerializedName("quizzesWithDimensions")
    @Expose
    @JsonField(name = "quizzesWithDimensions")
    public List<String> quizzesWithDimensions = new ArrayList<>();

    /**
     * These display counts are ints that default to 0, and the mapper writes them even when the
     * input never set them.
     */
    @Expose
    @JsonField(name = "nbBestSpheresDisplay")
    public int nbBestSpheresDisplay;

    @Expose
    @JsonField(name = "nbWorstSpheresDisplay")
    public int nbWorstSpheresDisplay;

    @Expose
    @JsonField(name = "maxAnalysisMessagesDisplay")
    public int maxAnalysisMessagesDisplay;

    /**
     * Parsed and written with the dimension-test element mappers. Like the other lists, it starts
     * empty and a null element is skipped when serialized.
     */
    @Expose
    @JsonField(name = "testSpheres")
    public List<ApiTestsSphere> testSpheres = new ArrayList<>();

    @Expose
    @JsonField(name = "testAnalysisMessages")
    public List<ApiTestAnalysisMessage> testAnalysisMessages = new ArrayList<>();

    /**
     * Builds a debug string from the text fields from createdBy through contentType, plus
     * editorAccess and textToSpeech. The three ApiChild lists are printed through their own
     * toString.
     */
    @Override
    public String toString() {
        return "ApiPost{" +
                "createdBy='" + createdBy + '\'' +
                ", owner='" + owner + '\'' +
                ", appIds='" + appIds + '\'' +
                ", editorAccess=" + editorAccess +
                ", categories=" + categories +
                ", name='" + name + '\'' +
                ", title='" + title + '\'' +
                ", type='" + type + '\'' +
                ", publishState='" + publishState + '\'' +
                ", medias=" + medias +
                ", linksToItem=" + linksToItem +
                ", slug='" + slug + '\'' +
                ", createdAt='" + createdAt + '\'' +
                ", updatedAt='" + updatedAt + '\'' +
                ", parentsFixedAt='" + parentsFixedAt + '\'' +
                ", excerpt='" + excerpt + '\'' +
                ", content='" + content + '\'' +
                ", id='" + id + '\'' +
                ", textToSpeech=" + textToSpeech +
                ", contentType='" + contentType + '\'' +
                '}';
    }
}
