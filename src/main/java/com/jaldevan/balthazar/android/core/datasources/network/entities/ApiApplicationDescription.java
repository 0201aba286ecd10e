/*
 * Gson data holder for an application description. Each @SerializedName gives the JSON key for its
 * field, and @Expose marks the field as included when Gson is set to honour that annotation.
 */
package com.jaldevan.balthazar.android.core.datasources.network.entities;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.jaldevan.balthazar.android.core.datasources.network.entities.content.ApiMedia;

import java.util.ArrayList;
import java.util.List;

public class ApiApplicationDescription {

    @SerializedName("content")
    @Expose
    public String content;
    @SerializedName("contentType")
    @Expose
    public String contentType;
    @SerializedName("createdAt")
    @Expose
    public String createdAt;
    @SerializedName("createdBy")
    @Expose
    public String createdBy;
    @SerializedName("parentsFixedAt")
    @Expose
    public String parentsFixedAt;
    @SerializedName("id")
    @Expose
    public String id;
    /**
     * Typed as Object, so Gson fills it with whatever the JSON holds, such as a string, number,
     * list or map.
     */
    @SerializedName("memberLevel")
    @Expose
    public Object memberLevel;
    @SerializedName("name")
    @Expose
    public String name;
    @SerializedName("owner")
    @Expose
    public String owner;
    @SerializedName("excerpt")
    @Expose
    public String excerpt;
    @SerializedName("publishState")
    @Expose
    public String publishState;
    @SerializedName("title")
    @Expose
    public String title;
    @SerializedName("type")
    @Expose
    public String type;
    @SerializedName("updatedAt")
    @Expose
    public String updatedAt;
    /**
     * The implicit no-arg constructor runs this initializer, so the list stays empty only when the
     * key is absent. An explicit JSON null overwrites it with null.
     */
    @SerializedName("linksToItem")
    @Expose
    public List<Object> linksToItem = new ArrayList<Object>();
    @SerializedName("appIds")
    @Expose
    public String appIds;
    @SerializedName("slug")
    @Expose
    public String slug;
    @SerializedName("playStoreAppId")
    @Expose
    public String playStoreAppId;
    @SerializedName("appStoreAppId")
    @Expose
    public String appStoreAppId;
    /**
     * The snake_case JSON key maps to editorAccess. Being a boxed Boolean, it stays null when the
     * key is missing.
     */
    @SerializedName("editor_access")
    @Expose
    public Boolean editorAccess;
    @SerializedName("medias")
    @Expose
    public List<Object> medias = new ArrayList<Object>();
    /**
     * A nested object, parsed with ApiMedia's own field mapping.
     */
    @SerializedName("appIcon")
    @Expose
    public ApiMedia appIcon;

}
