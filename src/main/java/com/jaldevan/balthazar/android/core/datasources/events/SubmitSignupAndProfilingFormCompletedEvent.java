/*
 * Signals the end of a combined signup and profiling form submission, successful with no arguments
 * or failed with an Error.
 */
package com.jaldevan.balthazar.android.core.datasources.events;

import com.jaldevan.balthazar.android.core.model.error.Error;

public class SubmitSignupAndProfilingFormCompletedEvent extends BaseEvent {

    public SubmitSignupAndProfilingFormCompletedEvent() {
        super();
    }

    public SubmitSignupAndProfilingFormCompletedEvent(Error error) {
        super(error);
    }

}
