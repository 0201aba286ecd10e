/*
 * Process-wide facade over one TextToSpeechManager. Screens call initialize, pass their activity
 * results on through onActivityResult, and then speak, stop or release. The manager's callbacks
 * come back here and are rebroadcast on the default EventBus. Readiness is posted as a sticky
 * event, so a subscriber that registers later for sticky events still receives it. Start, done and
 * error become playback events that carry a numeric code, and a stop becomes a stop event.
 */
package com.jaldevan.balthazar.android.ui.core.tts;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.jaldevan.balthazar.android.ui.core.tts.events.TTSPlaybackEvent;
import com.jaldevan.balthazar.android.ui.core.tts.events.TTSReadyEvent;
import com.jaldevan.balthazar.android.ui.core.tts.events.TTSStopEvent;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class TextToSpeechHelper implements TextToSpeechManager.TextToSpeechListener {

    private static TextToSpeechHelper sInstance;
    private TextToSpeechManager manager;

    /**
     * The first context passed creates the instance and its manager; later calls return that same
     * instance and ignore their argument.
     */
    public static TextToSpeechHelper getInstance(@NonNull Context context) {
        if (sInstance == null) {
            sInstance = new TextToSpeechHelper(context);
        }
        return sInstance;
    }

    private TextToSpeechHelper(@NonNull Context context) {
        manager = new TextToSpeechManager(context, this);
    }

    /**
     * Only starts the engine's data check while the manager is NOT_INITIALIZED; after ERROR or
     * INSTALL_DATA this does nothing.
     */
    public void initialize(@NonNull Activity activity) {
        if (manager.getStatus() == TextToSpeechManager.TTS_STATUS.NOT_INITIALIZED) {
            manager.initialize(activity);
        }
    }

    public void initialize(@NonNull Fragment fragment) {
        if (manager.getStatus() == TextToSpeechManager.TTS_STATUS.NOT_INITIALIZED) {
            manager.initialize(fragment);
        }
    }

    public void speak(@NonNull TTSTrack track) {
        manager.speak(track);
    }

    public void speak(@NonNull TTSPlaylist playlist) {
        manager.speak(playlist);
    }

    public void speak(@NonNull List<TTSPlaylist> playlists) {
        manager.speak(playlists);
    }

    public void release() {
        manager.release();
    }

    public void stop() {
        manager.stop();
    }

    public boolean isReady() {
        return manager.isReady();
    }

    public boolean isSpeaking() {
        return manager.isSpeaking();
    }

    public String getCurrentTrackId() {
        return manager.currentTrackId();
    }

    @Override
    public void onStatusChanged(TextToSpeechManager.TTS_STATUS status) {
        // Only the READY transition is published; other statuses produce no event.
        if (status == TextToSpeechManager.TTS_STATUS.READY) {
            EventBus.getDefault().postSticky(new TTSReadyEvent());
        }
    }

    @Override
    public void onInstallDataNeeded(@NonNull Intent intent) {}

    /**
     * Returns true when the result belonged to the manager's data check, so the caller can tell
     * the result was consumed.
     */
    public boolean onActivityResult(int requestCode, int resultCode, Intent intent) {
        return manager.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    public void onStart(String trackId) {
        // 1: track started
        EventBus.getDefault().post(new TTSPlaybackEvent(trackId, 1));
    }

    @Override
    public void onDone(String trackId) {
        // 2: track played
        EventBus.getDefault().post(new TTSPlaybackEvent(trackId, 2));
    }

    @Override
    public void onError(String trackId) {
        // 3: track error
        EventBus.getDefault().post(new TTSPlaybackEvent(trackId, 3));
    }

    /**
     * This is sent only when stop() interrupted running speech with a known current id.
     */
    @Override
    public void onStopped(String trackId) {
        EventBus.getDefault().post(new TTSStopEvent(trackId));
    }
}
