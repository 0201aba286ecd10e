package com.jaldevan.balthazar.android.core.datasources.network.entities.sponsors;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A study domain with its pictures.
 */
public class ApiStudyDomain {

    /**
     * Read by Gson only, unlike ApiDomain, which LoganSquare reads too.
     */
    @Expose
    @SerializedName("id")
    public String id;

    @Expose
    @SerializedName("name")
    public String name;

    /**
     * Media id of the domain icon.
     */
    @Expose
    @SerializedName("icon")
    public String icon;

    /**
     * Media id of the domain picture.
     */
    @Expose
    @SerializedName("image")
    public String image;

}
