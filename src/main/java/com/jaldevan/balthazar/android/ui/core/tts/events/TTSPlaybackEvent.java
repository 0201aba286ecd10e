package com.jaldevan.balthazar.android.ui.core.tts.events;

/**
 * Posted on the EventBus when a text-to-speech track starts (1), is played (2) or fails (3).
 */
public class TTSPlaybackEvent {

    public final String id;
    /**
     * A plain int: nothing here limits it to the three values the class comment lists.
     */
    public final int playbackType;

    public TTSPlaybackEvent(String id, int playbackType) {
        this.id = id;
        this.playbackType = playbackType;
    }
}
