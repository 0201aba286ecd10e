/*
 * Job content model carrying its title, text and lists of skills, categories and domains. It is
 * annotated for both Gson and LoganSquare under the same key names and inherits the filter fields.
 */
package com.jaldevan.balthazar.android.core.datasources.network.entities.content;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.jaldevan.balthazar.android.core.datasources.network.entities.sponsors.ApiDomain;

import java.util.ArrayList;
import java.util.List;

@JsonObject
public class ApiJob extends AbstractApiFilterableContent {

    @SerializedName("id")
    @Expose
    @JsonField
    public String id;

    @SerializedName("title")
    @Expose
    @JsonField
    public String title;

    @SerializedName("name")
    @Expose
    @JsonField
    public String name;

    @SerializedName("content")
    @Expose
    @JsonField
    public String content;

    /**
     * The lists start empty, so an absent key leaves an empty list. In the LoganSquare mapper, a
     * value that is not an array sets the list to null, and Gson also sets it to null on an
     * explicit JSON null.
     */
    @SerializedName("skills")
    @Expose
    @JsonField
    public List<ApiSkill> skills = new ArrayList<ApiSkill>();

    @SerializedName("categories")
    @Expose
    @JsonField
    public List<ApiChild> categories = new ArrayList<ApiChild>();

    @SerializedName("domains")
    @Expose
    @JsonField
    public List<ApiDomain> domains = new ArrayList<ApiDomain>();

}
