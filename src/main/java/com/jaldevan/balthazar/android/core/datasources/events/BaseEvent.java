/*
 * Holds the success flag and optional Error shared by the result events. Subclasses choose success
 * with the no-argument constructor or failure with the Error constructor.
 */
package com.jaldevan.balthazar.android.core.datasources.events;

import com.jaldevan.balthazar.android.core.model.error.Error;

public abstract class BaseEvent {

    private final boolean success;
    private final Error error;

    public BaseEvent() {
        this(true, null);
    }

    public BaseEvent(Error error) {
        this(false, error);
    }

    private BaseEvent(boolean success, Error error) {
        // Rejects a successful event that carries an error. A failure built with a null Error is
        // still accepted.
        if(success && error != null) {
            throw new IllegalArgumentException("An event can not be a success and have an error message.");
        }

        this.success = success;
        this.error = error;
    }

    public boolean isSuccessful() {
        return success;
    }

    public Error error() {
        return error;
    }
}
