/*
 * Signals a user level-up and carries only the new level's title; it has no success or error
 * state.
 */
package com.jaldevan.balthazar.android.core.datasources.events;

public class UserLevelUpEvent {
    private final String newUserLevelTitle;

    public UserLevelUpEvent(String newUserLevelTitle) {
        this.newUserLevelTitle = newUserLevelTitle;
    }

    public String newUserLevelTitle() {
        return newUserLevelTitle;
    }
}
