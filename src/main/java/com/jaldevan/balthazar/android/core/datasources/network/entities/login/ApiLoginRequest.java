package com.jaldevan.balthazar.android.core.datasources.network.entities.login;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Body of the e-mail login calls; the e-mail goes under "identifier", the key the signup form
 * uses for it too.
 */
public class ApiLoginRequest {

    @Expose
    @SerializedName("identifier")
    public String identifier;

    @Expose
    @SerializedName("password")
    public String password;

    /**
     * Both values are stored as given, with no trimming or check.
     */
    public ApiLoginRequest(String identifier, String password) {
        this.identifier = identifier;
        this.password = password;
    }
}
