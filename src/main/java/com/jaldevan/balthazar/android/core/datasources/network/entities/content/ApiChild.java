/*
 * Reference to another content item by id and type, annotated for both Gson and LoganSquare so
 * that either library maps it under the same key names.
 */
package com.jaldevan.balthazar.android.core.datasources.network.entities.content;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

@JsonObject
public class ApiChild {

    @SerializedName("id")
    @Expose
    @JsonField
    public String id;

    @SerializedName("type")
    @Expose
    @JsonField
    public String type;


    @Override
    public String toString() {
        return "ApiChild{" +
                "id='" + id + '\'' +
                ", type='" + type + '\'' +
                '}';
    }
}
