package com.jaldevan.balthazar.android.ui.oral.video.review

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.MediaController
import android.widget.VideoView

import com.jaldevan.balthazar.android.R
import com.jaldevan.balthazar.android.core.model.content.Category
import com.jaldevan.balthazar.android.core.utils.SharedPreferencesUtils
import com.jaldevan.balthazar.android.ui.core.baseActivity.BaseFragmentActivity

/**
 * The member's own review of an oral training video: the video plays at the top of the page; when
 * the training's category is known, its self-review answers (VideoResultsFragment) follow.
 */
class VideoAutoReviewActivity : BaseFragmentActivity() {

    companion object {
        private const val EXTRA_VIDEO_PATH = "EXTRA_VIDEO_PATH"
        private const val EXTRA_CATEGORY = "EXTRA_CATEGORY"

        fun getStartingIntent(context: Context, videoPath: String): Intent {
            return Intent(context, VideoAutoReviewActivity::class.java)
                    .putExtra(EXTRA_VIDEO_PATH, videoPath)
        }

        /**
         * The last video the member saved (SharedPreferencesUtils.lastOralVideoSaved).
         */
        fun getStartingIntentForLastSavedVideo(context: Context, videoRecorderCategory: Category? = null): Intent {
            return Intent(context, VideoAutoReviewActivity::class.java)
                    .putExtra(EXTRA_VIDEO_PATH, SharedPreferencesUtils.getInstance(context).lastOralVideoSaved)
                    .putExtra(EXTRA_CATEGORY, videoRecorderCategory)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (isFinishing) {
            return
        }
        setContentView(R.layout.activity_video_auto_review)
        setupToolbar(getString(R.string.nomadplus_oralTraining_videoReview_title_text))

        val videoView = findViewById<VideoView>(R.id.video_view)
        intent.getStringExtra(EXTRA_VIDEO_PATH)?.let { videoPath ->
            val mediaController = MediaController(this)
            mediaController.setAnchorView(videoView)
            videoView.setMediaController(mediaController)
            videoView.setVideoPath(videoPath)
            videoView.setOnPreparedListener { videoView.start() }
        }

        val category = intent.getParcelableExtra<Category>(EXTRA_CATEGORY)
        if (savedInstanceState == null && category != null) {
            supportFragmentManager.beginTransaction()
                    .replace(R.id.fragment_container, VideoResultsFragment.newInstance(category))
                    .commit()
        }
    }
}
