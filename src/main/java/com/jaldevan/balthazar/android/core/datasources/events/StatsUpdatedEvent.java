/*
 * Payload-free signal that stats changed; it does not extend BaseEvent.
 */
package com.jaldevan.balthazar.android.core.datasources.events;

public class StatsUpdatedEvent {

    public StatsUpdatedEvent() {

    }

}
