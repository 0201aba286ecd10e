/*
 * Compound view that plays one audio URI with ExoPlayer. The init block inflates a dark or light
 * layout and looks up the player view, two control views and a stop button. setAudioMediaUri then
 * builds a player, prepares it paused at the start, and binds it to all three views. stopAudio and
 * release act only on a player created by setAudioMediaUri and do nothing before that.
 */
package com.jaldevan.balthazar.android.ui.core.views

import android.content.Context
import android.content.res.ColorStateList
import android.content.res.TypedArray
import android.net.Uri
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.google.android.exoplayer2.ExoPlayerFactory
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory
import com.google.android.exoplayer2.source.ExtractorMediaSource
import com.google.android.exoplayer2.ui.PlayerControlView
import com.google.android.exoplayer2.ui.PlayerView
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.jaldevan.balthazar.android.R
import com.jaldevan.balthazar.android.utils.AppThemeManager
import timber.log.Timber

/*****
 * POUR INTEGRER UN PLAYER AUDIO :
 * 1. utiliser AudioMediaPlayerView dans la vue xml ou instancier la vue Kotlin AudioMediaPlayerView
 * 2. appeler la methode mPlayerView.setAudioMediaUri(uri)
 *
 * /!\ IMPORTANT : dans le onStop() de l'activité (ou Fragment) appeler mPlayerView.stopAudio(), et dans le onDestroy() appeler mPlayerView.release() pour libérer les ressources
 **************************/

class AudioMediaPlayerView @JvmOverloads constructor(context : Context, attrs: AttributeSet? = null, defStyleAttr : Int = 0): ConstraintLayout(context, attrs, defStyleAttr){

    private lateinit var playerView: PlayerView
    private lateinit var playerControlView: PlayerControlView
    private lateinit var playerControlViewStop: PlayerControlView

    private lateinit var btnPlayerStop: View

    private var audioPlayer: SimpleExoPlayer? = null

    init {
        // When built from code without attributes, the light layout is used. Otherwise the first
        // attribute of the AudioMediaPlayerView styleable decides, defaulting to false.
        val isDarkMode = if(attrs != null) {
            val typedArray: TypedArray? = getContext()?.obtainStyledAttributes(attrs, R.styleable.AudioMediaPlayerView)
            val darkMode = typedArray?.getBoolean(0,false) ?: true
            // The TypedArray is recycled as soon as the flag is read, as the framework requires.
            typedArray?.recycle()
            darkMode
        } else false

        if(isDarkMode)
            LayoutInflater.from(getContext()).inflate(R.layout.view_audio_player_dark, this, true)
        else
            LayoutInflater.from(getContext()).inflate(R.layout.view_audio_player, this, true)
        playerView = findViewById(com.jaldevan.bonsplans.R.id.player_view)
        playerControlView = findViewById(com.jaldevan.bonsplans.R.id.exoplayer_controls_seek)
        playerControlViewStop = findViewById(com.jaldevan.bonsplans.R.id.exoplayer_controls_play_stop)
        btnPlayerStop = findViewById(R.id.exo_stop)

        // Only the light layout is tinted with the app's lighter main color. The overlay is looked
        // up as nullable, so a layout without it is skipped.
        if (!isDarkMode) {
            val colorStateList =
                ColorStateList.valueOf(AppThemeManager.getLighterMainColor())
            playerView.foregroundTintList = colorStateList
            findViewById<View?>(com.jaldevan.bonsplans.R.id.overlay)?.backgroundTintList = colorStateList
        }
    }

    fun setAudioMediaUri(uri: Uri) {
        try {
            audioPlayer = ExoPlayerFactory.newSimpleInstance(context)

            val dataSourceFactory = DefaultDataSourceFactory(context, "Nomad")

            // The URI is read as a progressive file, and the default extractors detect the
            // container format.
            val mediaSource = ExtractorMediaSource.Factory(dataSourceFactory)
                    .setExtractorsFactory(DefaultExtractorsFactory())
                    .createMediaSource(uri)

            // Prepared but not playing, at position 0, so sound starts only when the user presses
            // play in a control view.
            audioPlayer?.prepare(mediaSource)
            audioPlayer?.playWhenReady = false
            audioPlayer?.seekTo(0)

            playerControlView.player = audioPlayer
            playerControlViewStop.player = audioPlayer
            // The stop button pauses and rewinds instead of stopping, so the player stays prepared
            // and can be played again.
            btnPlayerStop.setOnClickListener {
                audioPlayer?.playWhenReady = false
                audioPlayer?.seekTo(0)
            }

            playerView.player = audioPlayer
        } catch (e: Exception) {
            // Any failure is only logged, and nothing is rethrown to the caller.
            Timber.e("Could not init ExoPlayer to play audio")
        }
    }

    /**
     * Pauses without rewinding, so playing again resumes from the same position.
     */
    fun stopAudio() { audioPlayer?.playWhenReady = false }

    /**
     * The released instance stays in audioPlayer; a usable player comes only from another
     * setAudioMediaUri call.
     */
    fun release() { audioPlayer?.release() }
}
