package com.jaldevan.balthazar.android.core.datasources.network.entities.sponsors;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;
import com.jaldevan.balthazar.android.core.datasources.network.retrofit.gson.ApiSponsorIdFasterDeserializer;

/**
 * A partner (school) referenced by a sponsor info. The JSON holds either an object with id and
 * name or a bare id string; ApiSponsorIdFasterDeserializer reads both.
 */
@JsonAdapter(ApiSponsorIdFasterDeserializer.class)
public class ApiSponsorId {

    @Expose
    @SerializedName("id")
    public String id;

    @Expose
    @SerializedName("name")
    public String name;

}
