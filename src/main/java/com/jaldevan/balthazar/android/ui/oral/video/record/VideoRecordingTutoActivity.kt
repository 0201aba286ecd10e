package com.jaldevan.balthazar.android.ui.oral.video.record

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View

import com.jaldevan.balthazar.android.R
import com.jaldevan.balthazar.android.core.model.content.Category
import com.jaldevan.balthazar.android.core.model.content.Post
import com.jaldevan.balthazar.android.ui.core.baseActivity.BaseFragmentActivity
import com.jaldevan.balthazar.android.ui.core.webview.BalthazarWebView
import com.jaldevan.balthazar.android.ui.core.webview.BalthazarWebViewTemplate
import com.jaldevan.balthazar.android.ui.core.webview.SimpleMustacheData

/**
 * The oral training's instructions (the first post of its VIDEO_RECORDER category) before the
 * recorder; with no such post the recorder opens at once.
 */
class VideoRecordingTutoActivity : BaseFragmentActivity() {

    companion object {
        private const val EXTRA_CATEGORY = "EXTRA_CATEGORY"
        private const val EXTRA_TUTO_POST = "EXTRA_TUTO_POST"

        fun getStartingIntent(context: Context, videoRecorderCategory: Category, tutoPost: Post?): Intent {
            return Intent(context, VideoRecordingTutoActivity::class.java)
                    .putExtra(EXTRA_CATEGORY, videoRecorderCategory)
                    .putExtra(EXTRA_TUTO_POST, tutoPost)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (isFinishing) {
            return
        }
        val tutoPost = intent.getParcelableExtra<Post>(EXTRA_TUTO_POST)
        if (tutoPost == null) {
            openRecorder()
            return
        }
        setContentView(R.layout.activity_video_recording_tuto)
        setupToolbar(intent.getParcelableExtra<Category>(EXTRA_CATEGORY)?.title())
        findViewById<BalthazarWebView>(R.id.content_web_view)
                .loadMustacheTemplate(BalthazarWebViewTemplate.SINGLE_POST, SimpleMustacheData.create(tutoPost.title(), tutoPost.content()))
        findViewById<View>(R.id.btn_start).setOnClickListener { openRecorder() }
    }

    private fun openRecorder() {
        startActivity(VideoRecordingActivity.getStartingIntent(this))
        finish()
    }
}
