/*
 * Plays the app's audio: a single looping background track, a reusable click sound, and one-shot
 * sounds whose players are tracked in lists owned by the caller. One shared instance holds the
 * application context and an enabled flag. That flag requires both the build flavor's sound
 * support and a per-user boolean preference, and disableSound, enableSound and toggleSound keep
 * the two in step. Background music starts only after a transient audio-focus request is granted.
 * Pausing or releasing the music gives focus back, and a permanent focus loss pauses the music
 * through the shared listener.
 */
package com.jaldevan.balthazar.android.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.MediaPlayer;

import androidx.annotation.Nullable;

import com.jaldevan.balthazar.android.core.datasources.DatasourceFactory;
import com.jaldevan.balthazar.android.core.datasources.analytics.AnalyticsUtils;
import com.jaldevan.balthazar.android.core.model.user.User;
import com.jaldevan.balthazar.android.core.utils.SharedPreferencesUtils;
import com.jaldevan.balthazar.android.core.utils.TextUtils;

import java.util.List;

import timber.log.Timber;

public final class MediaPlayerManager {

    private static final String SHARED_PREF_SOUND_ENABLED = "com.jaldevan.sharedPrefs.soundEnabled";

    // In order to play background music and sound at the same time
    private static final float BACKGROUND_MUSIC_LOWER_VOLUME = 0.15f;
    /**
     * 0.8 is the normal background level, and decreaseBackgroundMusicVolume drops to 0.15 so other
     * sounds can be heard over the track.
     */
    private static final float BACKGROUND_MUSIQUE_FULL_VOLUME = 0.8f;

    private static MediaPlayerManager sInstance;

    /**
     * Stays null until the first successful startBackgroundMusic, and is set back to null when
     * released so the next start builds a new player.
     */
    private MediaPlayer mediaPlayerBackgroundMusic;
    private MediaPlayer mediaPlayerClickSound;

    private final Context context;
    /**
     * A cached value. startBackgroundMusic refreshes it from preferences, but playClickSound and
     * playSound read it as it is.
     */
    private boolean isSoundEnabled;

    // On permanent focus loss the music pauses, and transient changes are only logged.
    private final AudioManager.OnAudioFocusChangeListener audioFocusChangeListener = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {
            if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT) {
                Timber.d("....audiofocus loss transient in listener......");
            } else if (focusChange == AudioManager.AUDIOFOCUS_GAIN) {
                Timber.d("....audiofocus gain in listener......");
            } else if (focusChange == AudioManager.AUDIOFOCUS_LOSS) {
                // Permanent loss pauses the music and also gives up focus through
                // pauseBackgroundMusic; transient loss and gain only log, so playback does not
                // resume on its own.
                pauseBackgroundMusic();
            }
        }
    };

    private MediaPlayerManager(Context context) {
        // The application context is kept, so the long-lived instance holds no activity.
        this.context = context.getApplicationContext();
        this.isSoundEnabled = FlavorUtils.hasSounds();

        if(isSoundEnabled) {
            SharedPreferences sharedPreferences = SharedPreferencesUtils.getSharedPreferences(context);
            // The preference defaults to true, so a user who never toggled sound hears it whenever
            // the flavor supports sound.
            this.isSoundEnabled = sharedPreferences.getBoolean(getPrefKeyForLoggedUser(), true);
        }
    }

    public static MediaPlayerManager getInstance(Context context) {
        // Only the first call uses its context argument; later calls return the existing instance.
        if (sInstance == null) {
            sInstance = new MediaPlayerManager(context);
        }
        return sInstance;
    }

    public void playClickSound() {
        // play a click sound if sound enabled
        if (FlavorUtils.hasSounds() && FlavorUtils.getClickSound() > 0 && isSoundEnabled) {
            try {
                if (mediaPlayerClickSound == null) {
                    // Created once and then reused; if create returns null, nothing plays and the
                    // next call tries again.
                    mediaPlayerClickSound = MediaPlayer.create(context.getApplicationContext(), FlavorUtils.getClickSound());
                }

                if (mediaPlayerClickSound != null) {
                    mediaPlayerClickSound.start();
                }
            } catch (Exception e) {
                Timber.e("Could not play click sound", e);
            }
        }
    }

    public void startBackgroundMusic(int backgroundMusic) {
        // Re-reading preferences here lets a change of logged user, and so of preference key, take
        // effect.
        checkSoundPreferences();

        // start the background music only if sound enabled
        if (!isSoundEnabled) {
            return;
        }

        try {
            if (mediaPlayerBackgroundMusic == null) {
                // The resource id is used only when no player exists; a different id has no effect
                // until stopAndReleaseBackgroundMusic clears the player.
                mediaPlayerBackgroundMusic = MediaPlayer.create(context.getApplicationContext(), backgroundMusic);
            }

            if (mediaPlayerBackgroundMusic != null && !mediaPlayerBackgroundMusic.isPlaying()) {
                mediaPlayerBackgroundMusic.setLooping(true);
                obtainAudioFocusBeforePlaying(mediaPlayerBackgroundMusic); // playback starts only after audio focus is acquired
            } else if (mediaPlayerBackgroundMusic != null && mediaPlayerBackgroundMusic.isPlaying()) {
                // When the track is already playing, calling this restores full volume after a
                // decreaseBackgroundMusicVolume.
                mediaPlayerBackgroundMusic.setVolume(BACKGROUND_MUSIQUE_FULL_VOLUME,BACKGROUND_MUSIQUE_FULL_VOLUME);
            }

        } catch (Exception e) {
            Timber.e("Could not start the background music", e);
        }
    }

    public void decreaseBackgroundMusicVolume() {
        try {
            if (mediaPlayerBackgroundMusic != null && mediaPlayerBackgroundMusic.isPlaying()) {
                mediaPlayerBackgroundMusic.setVolume(BACKGROUND_MUSIC_LOWER_VOLUME, BACKGROUND_MUSIC_LOWER_VOLUME);
            }
        } catch (Exception e) {
            Timber.e("Could not decrease the volume for background music", e);
        }
    }

    public void pauseBackgroundMusic() {
        // pause the background music
        try {
            if (mediaPlayerBackgroundMusic != null && mediaPlayerBackgroundMusic.isPlaying()) {
                mediaPlayerBackgroundMusic.pause();
            }

        } catch (Exception e) {
            Timber.e("Could not pause background music", e);
        }
        // Focus is given up even when nothing was playing.
        abandonAudioFocus();
    }

    public void stopAndReleaseBackgroundMusic() {
        stopAndReleaseSound(mediaPlayerBackgroundMusic);
        // A released MediaPlayer cannot be reused, so the field is cleared for the next
        // startBackgroundMusic.
        mediaPlayerBackgroundMusic = null;
        abandonAudioFocus();
    }

    @Nullable
    public MediaPlayer playSound(int audioRawId, final List<MediaPlayer> currentSounds) {
        // play the sound only if sound enabled
        if(!isSoundEnabled) {
            return null;
        }

        if (audioRawId > 0) {
            try {
                // A new player is made for each call, so overlapping sounds each get their own
                // instance.
                MediaPlayer mediaPlayer = MediaPlayer.create(context.getApplicationContext(), audioRawId);
                if (mediaPlayer != null) {
                    mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            if (mp != null) {
                                try {
                                    // release resources of media player when they are no more needed
                                    mp.release();
                                    // remove mp from list
                                    removeMediaPlayerFromList(mp, currentSounds);
                                } catch (Exception e) {
                                    Timber.e("Could not release media on completion", e);
                                }
                            }
                        }

                    });

                    // Added before start, so a stop-all call on the list made right away still
                    // reaches this player.
                    addMediaPlayerToList(mediaPlayer, currentSounds);
                    mediaPlayer.start();
                    return mediaPlayer;
                }

            } catch (Exception e) {
                Timber.e("Could not play the sound", e);
            }
        }

        // Null means sound is disabled, the id is 0 or less, creation returned null, or starting
        // threw.
        return null;
    }

    public void stopAndReleaseSound(MediaPlayer mediaPlayer) {
        if (mediaPlayer != null) {
            try {
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.stop();
                }

                // Release happens only when the player is no longer playing after the stop.
                // Players are not removed from any list here, so the caller clears the list.
                if (!mediaPlayer.isPlaying()) {
                    mediaPlayer.release();
                }
            } catch (Exception e) {
                Timber.e("Could not stop and release media on demand", e);
            }
        }
    }

    public void stopAndReleaseCurrentPlayingSounds(List<MediaPlayer> currentSounds) {
        // stop all sounds
        if (currentSounds != null) {
            for (MediaPlayer mediaPlayer : currentSounds) {
                stopAndReleaseSound(mediaPlayer);
            }
        }
    }

    private void abandonAudioFocus() {
        try {
            AudioManager amg = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            if (amg != null) {
                amg.abandonAudioFocus(audioFocusChangeListener); // release the audio focus of our app
            }
        } catch (Exception e) {
            Timber.e("Could not abandon the audio focus", e);
        }
    }

    private void obtainAudioFocusBeforePlaying(MediaPlayer mediaPlayer) {
        try {
            AudioManager amg = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            // The same listener instance is used on each request and in abandonAudioFocus.
            if (amg.requestAudioFocus(audioFocusChangeListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                Timber.d("...audiofocus granted....");
                // start playing now that the audio focus is granted
                mediaPlayer.start();
            }

        } catch (Exception e) {
            Timber.e("Could not obtain audio focus", e);
        }
    }

    public void disableSound() {
        this.isSoundEnabled = false;
        // commit writes synchronously, so a checkSoundPreferences call right after this one sees
        // false.
        SharedPreferencesUtils.getSharedPreferences(context).edit().putBoolean(getPrefKeyForLoggedUser(), false).commit();
        stopAndReleaseBackgroundMusic();
    }

    public void enableSound() {
        this.isSoundEnabled = true;
        // Music is not restarted here; the caller must call startBackgroundMusic.
        SharedPreferencesUtils.getSharedPreferences(context).edit().putBoolean(getPrefKeyForLoggedUser(), true).commit();
    }

    public boolean toggleSound(){
        if(this.isSoundEnabled){
            disableSound();
            // Analytics records only the disabling; enabling is not tracked.
            AnalyticsUtils.trackDisableSound(DatasourceFactory.analyticsManager(context));
        }
        else {
            enableSound();
        }
        return this.isSoundEnabled;
    }

    public boolean isSoundEnabled (){
        return this.isSoundEnabled;
    }

    private void addMediaPlayerToList(MediaPlayer mediaPlayer, final List<MediaPlayer> currentSounds) {
        if(currentSounds != null) {
            currentSounds.add(mediaPlayer);
        }
    }

    private void removeMediaPlayerFromList(MediaPlayer mediaPlayer, final List<MediaPlayer> currentSounds) {
        if(currentSounds != null) {
            currentSounds.remove(mediaPlayer);
        }
    }

    public void checkSoundPreferences(){
        final SharedPreferences preferences = SharedPreferencesUtils.getSharedPreferences(context);
        boolean isSoundEnabledInPrefs = preferences.getBoolean(getPrefKeyForLoggedUser(), true);
        // The flavor check comes first, so a flavor without sound stays disabled whatever the
        // stored preference says.
        this.isSoundEnabled = FlavorUtils.hasSounds() && isSoundEnabledInPrefs;
    }

    private String getPrefKeyForLoggedUser(){
        User loggedUser = DatasourceFactory.getUserSessionManager(context).getLoggedUser();
        if(loggedUser!=null && !TextUtils.isEmpty(loggedUser.id())){
            // Each user has their own key: a user with id "17" reads and writes the base key
            // followed by "_17". With no user, or an empty id, all users share the base key.
            return SHARED_PREF_SOUND_ENABLED + "_" + loggedUser.id();
        }
        return SHARED_PREF_SOUND_ENABLED;
    }

}
