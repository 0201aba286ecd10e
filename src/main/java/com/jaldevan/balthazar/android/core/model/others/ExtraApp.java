package com.jaldevan.balthazar.android.core.model.others;

/**
 * Another app of the configuration (extraApps) whose content this app may request with its own
 * API key.
 */
public abstract class ExtraApp {

    /**
     * All three values are required.
     */
    public static ExtraApp create(String id, String name, String apiKey) {
        // The argument order is id, name, apiKey. All three are Strings, so swapping two of them
        // still compiles.
        return new AutoValue_ExtraApp(id, name, apiKey);
    }

    public abstract String id();

    public abstract String name();

    public abstract String apiKey();
}
