/*
 * Reports the outcome of a login. On success it carries the User and the LoginMethod used; on
 * failure it carries an Error with both left null.
 */
package com.jaldevan.balthazar.android.core.datasources.events;

import com.jaldevan.balthazar.android.core.datasources.LoginMethod;
import com.jaldevan.balthazar.android.core.model.error.Error;
import com.jaldevan.balthazar.android.core.model.user.User;

public class LoginCompletedEvent extends BaseEvent {

    private final User user;
    private final LoginMethod loginMethod;
    /**
     * Mutable after construction and false by default, so it stays false unless a caller sets it,
     * failure events included.
     */
    private boolean profileReady = false;

    public LoginCompletedEvent(Error error) {
        super(error);
        user = null;
        loginMethod = null;
    }

    public LoginCompletedEvent(User user, LoginMethod loginMethod) {
        super();
        this.user = user;
        this.loginMethod = loginMethod;
    }

    public User user() {
        return user;
    }

    public LoginMethod loginMethod() {
        return loginMethod;
    }

    public boolean isProfileReady() {
        return profileReady;
    }

    public void setProfileReady(boolean profileReady) {
        this.profileReady = profileReady;
    }
}
