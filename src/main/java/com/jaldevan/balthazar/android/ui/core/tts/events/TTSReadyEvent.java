package com.jaldevan.balthazar.android.ui.core.tts.events;

/**
 * Posted (sticky) on the EventBus once the text-to-speech engine is ready to play.
 */
public class TTSReadyEvent {
}
