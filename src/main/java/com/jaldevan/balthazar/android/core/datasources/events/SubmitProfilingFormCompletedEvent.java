/*
 * Reports a profiling form submission: success carries whether school contact was accepted, and
 * failure carries an Error.
 */
package com.jaldevan.balthazar.android.core.datasources.events;

import com.jaldevan.balthazar.android.core.model.error.Error;

public class SubmitProfilingFormCompletedEvent extends BaseEvent {

    /**
     * Not final, so the Error constructor can leave it at the default false.
     */
    private boolean isSchoolContactAccepted;

    public SubmitProfilingFormCompletedEvent(Error error) {
        super(error);
    }

    public SubmitProfilingFormCompletedEvent(boolean isSchoolContactAccepted) {
        super();
        this.isSchoolContactAccepted = isSchoolContactAccepted;
    }

    public boolean isSchoolContactAccepted() {
        return isSchoolContactAccepted;
    }

}
