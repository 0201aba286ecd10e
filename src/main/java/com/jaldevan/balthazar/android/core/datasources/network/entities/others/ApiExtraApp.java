package com.jaldevan.balthazar.android.core.datasources.network.entities.others;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Another app listed by the app configuration, with the key its content is requested with.
 */
public class ApiExtraApp {

    @Expose
    @SerializedName("id")
    public String id;

    @Expose
    @SerializedName("name")
    public String name;

    /**
     * May be null when absent; each extra app carries its own key.
     */
    @Expose
    @SerializedName("apiKey")
    public String apiKey;

}
