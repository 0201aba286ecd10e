/*
 * Wraps the list of stored profile fields; Gson reads and writes that list under the JSON key
 * "id".
 */
package com.jaldevan.balthazar.android.core.datasources.storage.files.entities;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class FileUserProfile {

    @Expose
    @SerializedName("id")
    public List<FileUserProfileField> profileFieldList;
}
