/*
 * Pairs the user's current level with the next one, both stored as nested FileUserLevel objects in
 * the same JSON.
 */
package com.jaldevan.balthazar.android.core.datasources.storage.files.entities;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class FileUserLevelInfos {

    @Expose
    @SerializedName("currentLevel")
    public FileUserLevel currentLevel;

    @Expose
    @SerializedName("nextLevel")
    public FileUserLevel nextLevel;
}
