/*
 * Gson data holder for a whole form as the network layer receives it: an id, a name and a title,
 * plus lists of steps, hidden fields and media. The fields are public and marked with @Expose so
 * that Gson includes them when it is set to skip unannotated fields.
 */
package com.jaldevan.balthazar.android.core.datasources.network.entities.forms;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.jaldevan.balthazar.android.core.datasources.network.entities.content.ApiMedia;

import java.util.List;

public class ApiForm {

    @Expose
    @SerializedName("id")
    public String id;
    @Expose
    @SerializedName("name")
    public String name;
    @Expose
    @SerializedName("title")
    public String title;
    /**
     * The JSON key "profiling_Schema" is read into the steps list, so the Java name and the wire
     * name differ here.
     */
    @Expose
    @SerializedName("profiling_Schema")
    public List<ApiFormStep> steps;
    @Expose
    @SerializedName("hiddenFields")
    public List<ApiFormHiddenField> hiddenFields;
    @Expose
    @SerializedName("medias")
    public List<ApiMedia> medias;

}
