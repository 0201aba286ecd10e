package com.jaldevan.balthazar.android.core.datasources.network.entities.others;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Links an app id to a member value of a given type, as listed by the app configuration.
 */
public class ApiAppAssociation {

    @Expose
    @SerializedName("appId")
    public String appId;

    /**
     * type names which member value this is; value holds it as a string.
     */
    @Expose
    @SerializedName("type")
    public String type;

    @Expose
    @SerializedName("value")
    public String value;

}
