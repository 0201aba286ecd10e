/*
 * Enumerates login methods, each bound to a fixed string that analyticsValue() returns.
 */
package com.jaldevan.balthazar.android.core.datasources;

public enum LoginMethod {

    EMAIL("email"),
    GOOGLE("google");

    private final String analyticsValue;

    LoginMethod(String analyticsValue) {
        this.analyticsValue = analyticsValue;
    }

    public String analyticsValue() {
        return analyticsValue;
    }

}
