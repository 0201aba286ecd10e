/*
 * Gson model of a favorite that holds the item id, its context id and its content type. It has no
 * LoganSquare annotations, so only Gson maps it.
 */
package com.jaldevan.balthazar.android.core.datasources.network.entities.content;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ApiFavorite {

    @SerializedName("id")
    @Expose
    public String id;

    @SerializedName("contextId")
    @Expose
    public String contextId;

    @SerializedName("contentType")
    @Expose
    public String contentType;

    @Override
    public String toString() {
        return "ApiFavorite{" +
                "id='" + id + '\'' +
                ", contextId='" + contextId + '\'' +
                ", contentType='" + contentType + '\'' +
                '}';
    }
}
