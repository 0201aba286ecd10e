/*
 * Body for a select answer that has subfields: the chosen id, together with the ids of the
 * subfield choices made under it.
 */
package com.jaldevan.balthazar.android.core.datasources.network.entities.forms;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ApiPostFormSelectWithSubFields {

    @Expose
    @SerializedName("id")
    public String id;
    @Expose
    @SerializedName("subfieldIds")
    public List<String> subfieldIds;
}
