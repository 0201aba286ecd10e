/*
 * Gson binding for a member record returned by the network layer, holding identity timestamps,
 * both tokens, points and level, study and job flags, contact data, and associated app ids and
 * cached keys. Each field is public and filled directly by Gson, with no logic of its own.
 * @SerializedName fixes the JSON key. @Expose only takes effect when the Gson instance is built to
 * exclude unannotated fields.
 */
package com.jaldevan.balthazar.android.core.datasources.network.entities.user;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ApiMember {

    @SerializedName("id")
    @Expose
    public String id;

    @SerializedName("currentDegree")
    @Expose
    public String currentDegree;

    @SerializedName("createdAt")
    @Expose
    public String createdAt;

    @SerializedName("updatedAt")
    @Expose
    public String updatedAt;

    @SerializedName("refreshToken")
    @Expose
    public String refreshToken;

    @SerializedName("token")
    @Expose
    public String token;

    /**
     * Boxed, so a missing or null "points" key leaves null rather than 0.
     */
    @SerializedName("points")
    @Expose
    public Integer points;

    @SerializedName("level")
    @Expose
    public String level;

    @SerializedName("lv1")
    @Expose
    public String lv1;

    @SerializedName("major")
    @Expose
    public String major;

    @SerializedName("minor")
    @Expose
    public String minor;

    @SerializedName("branch")
    @Expose
    public String branch;

    /**
     * These flags are boxed Booleans, so null means the key was absent, which differs from false.
     */
    @SerializedName("currentAlternance")
    @Expose
    public Boolean currentAlternance;

    @SerializedName("payForStudies")
    @Expose
    public Boolean payForStudies;

    @SerializedName("lookingForJobs")
    @Expose
    public Boolean lookingForJobs;

    @SerializedName("lookingForStudies")
    @Expose
    public Boolean lookingForStudies;

    @SerializedName("wishedAlternance")
    @Expose
    public Boolean wishedAlternance;

    @SerializedName("levelOfEducation")
    @Expose
    public String levelOfEducation;

    @SerializedName("user")
    @Expose
    public String user;

    @Expose
    public String displayName;

    @SerializedName("phone")
    @Expose
    public String phone;

    /**
     * Same as displayName: the key comes from the field name through the naming policy.
     */
    @Expose
    public String avatar;

    @SerializedName("state")
    @Expose
    public String state;

    @SerializedName("userAssociatedAppCachedApiKey")
    @Expose
    public String userAssociatedAppCachedApiKey;

    @SerializedName("associatedAppCachedApiKey")
    @Expose
    public String associatedAppCachedApiKey;

    @SerializedName("userAssociatedAppId")
    @Expose
    public String userAssociatedAppId;

    @SerializedName("associatedAppId")
    @Expose
    public String associatedAppId;

}
