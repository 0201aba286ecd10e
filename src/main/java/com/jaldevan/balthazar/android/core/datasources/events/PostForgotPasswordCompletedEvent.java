/*
 * Signals that a forgot-password request finished, as success with no arguments or as failure
 * carrying an Error.
 */
package com.jaldevan.balthazar.android.core.datasources.events;

import com.jaldevan.balthazar.android.core.model.error.Error;

public class PostForgotPasswordCompletedEvent extends BaseEvent {

    public PostForgotPasswordCompletedEvent() {
        super();
    }

    public PostForgotPasswordCompletedEvent(Error error) {
        super(error);
    }

}
