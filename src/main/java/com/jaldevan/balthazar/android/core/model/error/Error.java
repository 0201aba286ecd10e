/*
 * Error description built by create from an error code and an optional summary. A response code
 * can be set afterwards.
 */
package com.jaldevan.balthazar.android.core.model.error;

import androidx.annotation.Nullable;

public abstract class Error {

    public static final String ERROR_NETWORK = "NETWORK_ERROR";
    public static final String ERROR_BUNDLE_FILE = "ERROR_BUNDLE_FILE";

    public static Error create(String error, String summary) {
        return new AutoValue_Error(error, summary);
    }

    @Nullable
    public abstract String error();

    /**
     * Could be null
     */
    @Nullable
    public abstract String summary();

    /**
     * Defaults to 0 until setResponseCode runs, and is left out of equals, hashCode and toString.
     */
    private int responseCode;

    public int getResponseCode() {
        return responseCode;
    }

    public void setResponseCode(int responseCode) {
        this.responseCode = responseCode;
    }
}
