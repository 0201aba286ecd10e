/*
 * Gson-serialized description of one user level: its id, title, icon, the points needed to reach
 * it and a syncContent flag, each under the JSON key in its annotation.
 */
package com.jaldevan.balthazar.android.core.datasources.storage.files.entities;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class FileUserLevel {

    @Expose
    @SerializedName("id")
    public String id;

    @Expose
    @SerializedName("title")
    public String title;

    @Expose
    @SerializedName("icon")
    public String icon;

    @Expose
    @SerializedName("pointsRequired")
    public Integer pointsRequired;

    @Expose
    @SerializedName("syncContent")
    public Boolean syncContent;

}
