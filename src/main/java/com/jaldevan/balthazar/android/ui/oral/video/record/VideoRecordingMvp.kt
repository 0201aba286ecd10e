package com.jaldevan.balthazar.android.ui.oral.video.record

import com.jaldevan.balthazar.android.ui.core.mvp.Mvp

/**
 * Contract between the oral training's recorder and its presenter.
 */
interface VideoRecordingMvp {

    interface IView : Mvp.IView

    interface IPresenter : Mvp.IPresenter<IView> {
        /**
         * A recording was saved (recorded here or brought back from the camera app).
         */
        fun onVideoSaved()
    }
}
