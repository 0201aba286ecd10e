/*
 * Delivers the fetched signup Form on success, or an Error with a null form on failure; check
 * isSuccessful() before using form().
 */
package com.jaldevan.balthazar.android.core.datasources.events;

import com.jaldevan.balthazar.android.core.model.error.Error;
import com.jaldevan.balthazar.android.core.model.form.Form;

public class GetSignupFormCompletedEvent extends BaseEvent {

    private final Form form;

    public GetSignupFormCompletedEvent(Form form) {
        super();
        this.form = form;
    }

    public GetSignupFormCompletedEvent(Error error) {
        super(error);
        form = null;
    }

    public Form form() {
        return form;
    }
}
