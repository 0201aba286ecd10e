/*
 * Signals that the GCM registration token refresh finished, successfully with no arguments or with
 * an Error on failure.
 */
package com.jaldevan.balthazar.android.core.datasources.events;

import com.jaldevan.balthazar.android.core.model.error.Error;

public class GcmRegistrationTokenRefreshedEvent extends BaseEvent {

    public GcmRegistrationTokenRefreshedEvent() {
        super();
    }

    public GcmRegistrationTokenRefreshedEvent(Error error) {
        super(error);
    }

}
