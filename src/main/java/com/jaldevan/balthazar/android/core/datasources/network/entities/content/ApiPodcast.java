/*
 * Holds the three identifiers of a podcast entry read by Gson: its id, a context id and a content
 * type. All three are plain strings and stay null when their keys are missing. toString lists them
 * for logging.
 */
package com.jaldevan.balthazar.android.core.datasources.network.entities.content;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ApiPodcast {

    @SerializedName("id")
    @Expose
    public String id;

    @SerializedName("contextId")
    @Expose
    public String contextId;

    @SerializedName("contentType")
    @Expose
    public String contentType;

    /**
     * Values are wrapped in single quotes, so a null id prints as id='null', which cannot be told
     * apart from the literal text "null".
     */
    @Override
    public String toString() {
        return "ApiPodcast{" +
                "id='" + id + '\'' +
                ", contextId='" + contextId + '\'' +
                ", contentType='" + contentType + '\'' +
                '}';
    }
}
