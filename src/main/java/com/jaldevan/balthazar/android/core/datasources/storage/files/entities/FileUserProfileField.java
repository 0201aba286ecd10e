package com.jaldevan.balthazar.android.core.datasources.storage.files.entities;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Stored profile field. value and valueId are untyped: Gson reads them back as String, Double,
 * Boolean, List or LinkedTreeMap.
 */
public class FileUserProfileField {

    @Expose
    @SerializedName("name")
    public String name;

    @Expose
    @SerializedName("title")
    public String title;

    /**
     * A number saved as 3 is read back as 3.0, a Double, so a cast to Integer fails.
     */
    @Expose
    @SerializedName("value")
    public Object value;

    @Expose
    @SerializedName("valueId")
    public Object valueId;
}
