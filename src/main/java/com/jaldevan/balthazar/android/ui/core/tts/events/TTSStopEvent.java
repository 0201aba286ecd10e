package com.jaldevan.balthazar.android.ui.core.tts.events;

/**
 * Posted on the EventBus when a text-to-speech track is stopped.
 */
public class TTSStopEvent {

    /**
     * Id of the stopped track; null is stored as given.
     */
    public final String id;

    public TTSStopEvent(String id) {
        this.id = id;
    }
}
