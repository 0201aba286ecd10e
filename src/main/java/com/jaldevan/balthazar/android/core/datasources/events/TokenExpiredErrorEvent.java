/*
 * Payload-free signal that a token expired; it does not extend BaseEvent.
 */
package com.jaldevan.balthazar.android.core.datasources.events;

public class TokenExpiredErrorEvent {

    public TokenExpiredErrorEvent() {

    }

}
