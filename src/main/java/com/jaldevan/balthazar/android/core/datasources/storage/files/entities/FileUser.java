/*
 * Gson-serialized form of a user as kept in file storage. Each exposed field is read and written
 * under the JSON key in its @SerializedName, and the profile, level data and linked accounts are
 * held as their own file entity types.
 */
package com.jaldevan.balthazar.android.core.datasources.storage.files.entities;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class FileUser {

    @Expose
    @SerializedName("id")
    public String id;

    @Expose
    @SerializedName("username")
    public String username;

    @Expose
    @SerializedName("firstname")
    public String firstname;

    @Expose
    @SerializedName("lastname")
    public String lastname;

    @Expose
    @SerializedName("email")
    public String email;

    @Expose
    @SerializedName("gravatarUrl")
    public String gravatarUrl;

    @Expose()
    @SerializedName("levelOfEducation")
    public String apiLevelOfEducation;

    @Expose
    @SerializedName("token")
    public String token;

    /**
     * Holds the encrypted string written by FileUserMapperInverse when keys are set, and otherwise
     * the plain token.
     */
    @Expose
    @SerializedName("refreshToken")
    public String refreshToken;

    @Expose
    @SerializedName("memberId")
    public String memberId;

    @Expose
    @SerializedName("birthdate")
    public String birthdate;

    @Expose
    @SerializedName("profilingSubmitted")
    public Boolean profilingSubmitted;

    public List<FileUser> otherAccounts;

    @Expose
    @SerializedName("userProfile")
    public FileUserProfile userProfile;

    @Expose
    @SerializedName("points")
    public Integer points;

    @Expose
    @SerializedName("userLevelInfos")
    public FileUserLevelInfos userLevelInfos;
}
