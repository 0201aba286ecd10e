/*
 * Gson binding for a user account, holding identity and profile fields, a nested member record and
 * other linked accounts of the same shape.
 */
package com.jaldevan.balthazar.android.core.datasources.network.entities.user;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ApiUser {

    @SerializedName("id")
    @Expose
    public String id;

    @SerializedName("createdAt")
    @Expose
    public String createdAt;

    @SerializedName("updatedAt")
    @Expose
    public String updatedAt;

    @SerializedName("username")
    @Expose
    public String username;

    @SerializedName("email")
    @Expose
    public String email;

    @SerializedName("firstname")
    @Expose
    public String firstname;

    @SerializedName("lastname")
    @Expose
    public String lastname;

    @SerializedName("birthdate")
    @Expose
    public String birthdate;

    @SerializedName("gravatarUrl")
    @Expose
    public String gravatarUrl;

    /**
     * The JSON key is "levelOfEducation" while the field name carries an api prefix, so renaming
     * the field leaves the wire format unchanged.
     */
    @SerializedName("levelOfEducation")
    @Expose
    public String apiLevelOfEducation;

    /**
     * The list nests ApiUser recursively and stays null when the key is absent.
     */
    @SerializedName("otherAccounts")
    @Expose
    public List<ApiUser> otherAccounts = null;

    @SerializedName("member")
    @Expose
    public ApiMember member;

    /**
     * Holds the member id as a plain string, read from its own "memberId" key next to the nested
     * "member" object.
     */
    @SerializedName("memberId")
    @Expose
    public String apiMemberId;

}
