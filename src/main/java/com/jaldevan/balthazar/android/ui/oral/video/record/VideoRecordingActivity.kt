package com.jaldevan.balthazar.android.ui.oral.video.record

import android.content.Context
import android.content.Intent
import android.os.Bundle

import com.jaldevan.balthazar.android.R
import com.jaldevan.balthazar.android.ui.core.baseActivity.BaseFragmentActivity

/**
 * The oral training's recorder, full screen: Camera2RecordingFragment films the member with the
 * front camera (after the subject choice) and opens the review of the saved video.
 */
class VideoRecordingActivity : BaseFragmentActivity() {

    companion object {
        fun getStartingIntent(context: Context): Intent {
            return Intent(context, VideoRecordingActivity::class.java)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (isFinishing) {
            return
        }
        setContentView(R.layout.activity_fragment_fullscreen)
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                    .replace(R.id.fragment_container, Camera2RecordingFragment.newInstance())
                    .commit()
        }
    }
}
