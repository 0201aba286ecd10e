/*
 * Signals an account switch: the no-argument constructor marks success, and the Error constructor
 * marks failure through BaseEvent.
 */
package com.jaldevan.balthazar.android.core.datasources.events;

import com.jaldevan.balthazar.android.core.model.error.Error;

public class AccountSwitchedEvent extends BaseEvent {

    public AccountSwitchedEvent() {
        super();
    }

    public AccountSwitchedEvent(Error error) {
        super(error);
    }

}
