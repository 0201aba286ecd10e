/*
 * Drives the platform TextToSpeech engine through a status machine and turns its utterance
 * callbacks into per-track notifications for a TextToSpeechListener. initialize launches the
 * engine's data check. onActivityResult then either creates the engine, which reaches READY or
 * ERROR in onInit, or asks the listener to install data. The speak methods queue one utterance per
 * track and tag each with a JSON-encoded PageId, so the progress callbacks can map utterances back
 * to the track or playlist id and to its place in the sequence. currentTrackId is shared between
 * those callbacks and stop, which uses it to report what was interrupted.
 */
package com.jaldevan.balthazar.android.ui.core.tts;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.jaldevan.balthazar.android.utils.FlavorUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class TextToSpeechManager implements TextToSpeech.OnInitListener {

    public interface TextToSpeechListener {
        void onInstallDataNeeded(@NonNull Intent intent);
        void onStatusChanged(TTS_STATUS status);
        void onStart(String trackId);
        void onDone(String trackId);
        void onError(String trackId);
        void onStopped(String trackId);
    }

    /**
     * Ties the data-check result back to this manager in onActivityResult; any other request code
     * is ignored there.
     */
    private final static int CHECK_TTS_REQUEST_CODE = 42;

    /**
     * The normal path is NOT_INITIALIZED, CHECK_DATA, DATA_READY, READY. ERROR and INSTALL_DATA
     * are dead ends until the status returns to NOT_INITIALIZED, which only release does, and only
     * from READY.
     */
    public enum TTS_STATUS {
        NOT_INITIALIZED,
        CHECK_DATA,
        DATA_READY,
        READY,
        ERROR,
        INSTALL_DATA
    }

    private TTS_STATUS status = TTS_STATUS.NOT_INITIALIZED;
    private final Context context;
    private TextToSpeech textToSpeech;
    /**
     * Holds the id being spoken: it is set when an utterance starts, and cleared when the matching
     * final utterance finishes, on stop and on release.
     */
    private String currentTrackId;
    private TextToSpeechListener listener;

    public TextToSpeechManager(@NonNull Context context, @NonNull TextToSpeechListener listener) {
        // Keeps the application context, since the engine is created from it later and outlives
        // the screen that called initialize.
        this.context = context.getApplicationContext();
        this.listener = listener;
    }

    void initialize(@NonNull Activity activity) {
        if (status == TTS_STATUS.NOT_INITIALIZED) {

            setStatusInternal(TTS_STATUS.CHECK_DATA);

            Intent checkIntent = new Intent();
            checkIntent.setAction(TextToSpeech.Engine.ACTION_CHECK_TTS_DATA);
            // Goes to ERROR when no app handles the data-check action, because the result callback
            // would then never arrive.
            if (checkIntent.resolveActivity(activity.getPackageManager()) != null) {
                activity.startActivityForResult(checkIntent, CHECK_TTS_REQUEST_CODE);
            } else {
                setStatusInternal(TTS_STATUS.ERROR);
            }
        }
    }

    void initialize(@NonNull Fragment fragment) {
        if (status == TTS_STATUS.NOT_INITIALIZED) {

            setStatusInternal(TTS_STATUS.CHECK_DATA);

            Intent checkIntent = new Intent();
            checkIntent.setAction(TextToSpeech.Engine.ACTION_CHECK_TTS_DATA);
            if (checkIntent.resolveActivity(fragment.getContext().getPackageManager()) != null) {
                fragment.startActivityForResult(checkIntent, CHECK_TTS_REQUEST_CODE);
            } else {
                setStatusInternal(TTS_STATUS.ERROR);
            }
        }
    }

    void speak(@NonNull TTSPlaylist playlist) {
        // A null or empty playlist, or a manager that is not READY, speaks nothing and leaves any
        // current speech queued.
        if (isReady() && playlist.tracks != null && !playlist.tracks.isEmpty()) {
            for (int position = 0 ; position < playlist.tracks.size() ; position++) {
                TTSTrack track = playlist.tracks.get(position);
                // Positions are 1-based against the track count. For playlist "p" with 3 tracks,
                // the ids encode ("p",1,3), ("p",2,3) and ("p",3,3), which the progress callbacks
                // use to detect the first and last track.
                PageId pageId = new PageId(playlist.id, position + 1, playlist.tracks.size());
                HashMap<String, String> params = new HashMap<String, String>();
                // Passes the engine's network-synthesis feature key as false, asking for on-device
                // synthesis.
                params.put("networkTts", "false");
                params.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, convertPageIdToString(pageId));
                // The rate comes from FlavorUtils on every call and replaces the 1.2 set when the
                // engine was created.
                textToSpeech.setSpeechRate(FlavorUtils.getTextToSpeechRate());
                // The first track flushes whatever the engine was still saying; the rest are
                // appended so they play in order.
                if (position == 0) {
                    textToSpeech.speak(track.text, TextToSpeech.QUEUE_FLUSH, params);
                } else {
                    textToSpeech.speak(track.text, TextToSpeech.QUEUE_ADD, params);
                }
            }
        }
    }

    /**
     * Queues every playlist back to back as one sequence, each with its own PageId ids, and
     * flushes only on the first track spoken.
     */
    void speak(@NonNull List<TTSPlaylist> playlists) {
        if (isReady()) {
            boolean firstElement = true;
            for (TTSPlaylist playlist : playlists) {
                // A playlist with null tracks ends the whole call, so later playlists are not
                // queued. Empty playlists are skipped and leave the flush for the next track.
                if (playlist.tracks == null) {
                    return;
                }
                for (int position = 0 ; position < playlist.tracks.size() ; position++) {
                    TTSTrack track = playlist.tracks.get(position);
                    PageId pageId = new PageId(playlist.id, position + 1, playlist.tracks.size());
                    HashMap<String, String> params = new HashMap<String, String>();
                    params.put("networkTts", "false");
                    params.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, convertPageIdToString(pageId));
                    textToSpeech.setSpeechRate(FlavorUtils.getTextToSpeechRate());
                    if (firstElement) {
                        textToSpeech.speak(track.text, TextToSpeech.QUEUE_FLUSH, params);
                        firstElement = false;
                    } else {
                        textToSpeech.speak(track.text, TextToSpeech.QUEUE_ADD, params);
                    }
                }
            }
        }
    }

    void speak(@NonNull TTSTrack track) {
        if (isReady()) {
            // A single track encodes as position 1 of 1, so its start and done callbacks both
            // report the track id.
            PageId pageId = new PageId(track.id, 1, 1);
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("networkTts", "false");
            params.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, convertPageIdToString(pageId));
            textToSpeech.setSpeechRate(FlavorUtils.getTextToSpeechRate());
            textToSpeech.speak(track.text, TextToSpeech.QUEUE_FLUSH, params);
        }
    }

    /**
     * Does nothing unless READY; otherwise it shuts the engine down and returns to
     * NOT_INITIALIZED, so initialize can run the check again.
     */
    void release() {
        if (isReady()) {
            currentTrackId = null;
            textToSpeech.shutdown();
            textToSpeech = null;
            setStatusInternal(TTS_STATUS.NOT_INITIALIZED);
        }
    }

    String currentTrackId() {
        return currentTrackId;
    }

    TTS_STATUS getStatus() {
        return status;
    }

    boolean isReady() {
        return status == TTS_STATUS.READY;
    }

    public boolean isSpeaking(){
        // The READY check comes first, so a released or not-yet-created engine is never touched.
        return isReady() && textToSpeech.isSpeaking();
    }

    /**
     * onStopped fires only if speech was actually running and a current id is known; the id is
     * cleared in every case.
     */
    void stop() {
        if (isSpeaking()) {
            textToSpeech.stop();
            if (!TextUtils.isEmpty(currentTrackId)) {
                listener.onStopped(currentTrackId);
            }
        }
        currentTrackId = null;
    }

    boolean onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Consumes only the data-check result, and only while waiting for it, returning true so
        // callers can stop looking at the result.
        if (requestCode == CHECK_TTS_REQUEST_CODE && status == TTS_STATUS.CHECK_DATA) {
            // Check if TTS data is installed on device
            if (resultCode == TextToSpeech.Engine.CHECK_VOICE_DATA_PASS) {

                // Data is installed on device
                setStatusInternal(TTS_STATUS.DATA_READY);
                // The engine initializes asynchronously and reports through onInit, which moves
                // DATA_READY to READY or ERROR.
                textToSpeech = new TextToSpeech(context, this);
                textToSpeech.setLanguage(Locale.FRENCH);
                textToSpeech.setSpeechRate(1.2f);
                textToSpeech.setOnUtteranceProgressListener(new UtteranceProgressListener() {
                    @Override
                    public void onStart(String utteranceId) {
                        if (!TextUtils.isEmpty(utteranceId)) {
                            PageId pageId = convertStringToPageId(utteranceId);
                            // A playlist's first utterance reports the playlist id. Later ones
                            // report the raw utterance string, while currentTrackId still takes
                            // the decoded id.
                            if (pageId != null && pageId.position == 1) {
                                currentTrackId = pageId.id;
                                listener.onStart(pageId.id);
                            } else {
                                currentTrackId = pageId != null ? pageId.id : utteranceId;
                                listener.onStart(utteranceId);
                            }
                        } else {
                            currentTrackId = utteranceId;
                            listener.onStart(utteranceId);
                        }
                    }

                    @Override
                    public void onDone(String utteranceId) {
                        if (!TextUtils.isEmpty(utteranceId)) {
                            PageId pageId = convertStringToPageId(utteranceId);
                            // Only the utterance whose position equals its count, meaning the end
                            // of a whole playlist or single track, reports done with the decoded
                            // id. currentTrackId is cleared only if it still names that id.
                            if (pageId != null && pageId.position == pageId.count) {
                                if (TextUtils.equals(currentTrackId, pageId.id)) {
                                    currentTrackId = null;
                                }
                                listener.onDone(pageId.id);
                            } else {
                                if (TextUtils.equals(utteranceId, currentTrackId)) {
                                    currentTrackId = null;
                                }
                                listener.onDone(utteranceId);
                            }
                        } else {
                            if (TextUtils.equals(utteranceId, currentTrackId)) {
                                currentTrackId = null;
                            }
                            listener.onDone(utteranceId);
                        }

                    }

                    @Override
                    public void onError(String utteranceId) {
                        if (!TextUtils.isEmpty(utteranceId)) {
                            PageId pageId = convertStringToPageId(utteranceId);
                            // Errors follow the same rule as onDone: the last utterance reports
                            // the decoded id, and the others report the raw string.
                            if (pageId != null && pageId.position == pageId.count) {
                                if (TextUtils.equals(currentTrackId, pageId.id)) {
                                    currentTrackId = null;
                                }
                                listener.onError(pageId.id);
                            } else {
                                if (TextUtils.equals(currentTrackId, utteranceId)) {
                                    currentTrackId = null;
                                }
                                listener.onError(utteranceId);
                            }
                        } else {
                            if (TextUtils.equals(currentTrackId, utteranceId)) {
                                currentTrackId = null;
                            }
                            listener.onError(utteranceId);
                        }
                    }

                });
            } else {
                // Data is missing on device, so the listener is asked to install TTS data
                setStatusInternal(TTS_STATUS.INSTALL_DATA);
                Intent installIntent = new Intent();
                installIntent.setAction(TextToSpeech.Engine.ACTION_INSTALL_TTS_DATA);
                // The listener receives an intent that opens the platform's data installer, and
                // the status stays INSTALL_DATA.
                listener.onInstallDataNeeded(installIntent);
            }
            return true;
        }
        return false;
    }

    private void setStatusInternal(TTS_STATUS status) {
        // Notifies the listener only on a real change, so setting the same status twice sends one
        // callback.
        if (status != this.status) {
            this.status = status;
            listener.onStatusChanged(this.status);
        }
    }

    @Override
    public void onInit(int status) {
        if (status == TextToSpeech.SUCCESS) {
            setStatusInternal(TTS_STATUS.READY);
        } else {
            setStatusInternal(TTS_STATUS.ERROR);
        }
    }

    private String convertPageIdToString(@NonNull PageId pageId) {
        return new Gson().toJson(pageId);
    }

    /**
     * Returns null for an empty id; otherwise it decodes the JSON written by
     * convertPageIdToString.
     */
    private TextToSpeechManager.PageId convertStringToPageId(String utteranceId) {
        if (TextUtils.isEmpty(utteranceId)) {
            return null;
        } else {
            return new Gson().fromJson(utteranceId, PageId.class);
        }
    }

    /**
     * Encoded with Gson as the utterance id. position is 1-based, and count is the number of
     * tracks in the same playlist.
     */
    private class PageId {
        String id;
        int position;
        int count;

        PageId(String id, int position, int count) {
            this.id = id;
            this.position = position;
            this.count = count;
        }

    }
}
