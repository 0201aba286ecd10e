package com.jaldevan.balthazar.android.core.datasources.network.entities.progression;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.jaldevan.balthazar.android.core.datasources.model.ProgressionValue;

/**
 * One key/value entry of a member's progression on a content. A Progression is split into one
 * entry per key, all sharing the content, context, parent and app fields.
 */
public class ApiProgression implements ProgressionValue {

    /**
     * Id of this one entry; each key of a Progression has its own.
     */
    @Expose
    @SerializedName("id")
    public String id;

    @Expose
    @SerializedName("key")
    public String key;

    /**
     * Kept as a string whatever kind of value the key holds.
     */
    @Expose
    @SerializedName("value")
    public String value;

    @Expose
    @SerializedName("appId")
    public String appId;

    @Expose
    @SerializedName("contentId")
    public String contentId;

    /**
     * Api value of the content's ContentChildType, such as "question" or "category".
     */
    @Expose
    @SerializedName("contentModel")
    public String contentModel;

    /**
     * Api value of a ContentType, such as "chapter".
     */
    @Expose
    @SerializedName("contentType")
    public String contentType;

    /**
     * contextId and contextModel name the context; parentId and parentModel name the parent.
     */
    @Expose
    @SerializedName("contextId")
    public String contextId;

    @Expose
    @SerializedName("contextModel")
    public String contextModel;

    @Expose
    @SerializedName("parentId")
    public String parentId;

    @Expose
    @SerializedName("parentModel")
    public String parentModel;

    /**
     * Only id, key and value go through ProgressionValue; the content, context and parent fields
     * are read directly.
     */
    @Override
    public String getId() {
        return id;
    }

    @Override
    public String getKey() {
        return key;
    }

    @Override
    public String getValue() {
        return value;
    }
}
