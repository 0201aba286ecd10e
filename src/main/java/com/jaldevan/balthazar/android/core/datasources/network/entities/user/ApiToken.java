/*
 * Gson binding for a token pair: an access token and the refresh token read from the same JSON
 * object.
 */
package com.jaldevan.balthazar.android.core.datasources.network.entities.user;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ApiToken {

    @SerializedName("token")
    @Expose
    public String token;

    @SerializedName("refreshToken")
    @Expose
    public String refreshToken;

}
