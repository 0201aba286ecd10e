/*
 * Carries the edited User on success, or an Error with a null user on failure, so callers should
 * check isSuccessful() before reading user().
 */
package com.jaldevan.balthazar.android.core.datasources.events;

import com.jaldevan.balthazar.android.core.model.error.Error;
import com.jaldevan.balthazar.android.core.model.user.User;

public class EditUserCompletedEvent extends BaseEvent {

    private final User user;

    public EditUserCompletedEvent(User user) {
        super();
        this.user = user;
    }

    public EditUserCompletedEvent(Error error) {
        super(error);
        this.user = null;
    }

    public User user() {
        return user;
    }
}
