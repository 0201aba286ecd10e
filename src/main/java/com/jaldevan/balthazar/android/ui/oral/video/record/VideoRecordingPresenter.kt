package com.jaldevan.balthazar.android.ui.oral.video.record

import com.jaldevan.balthazar.android.core.datasources.IContentDatasource
import com.jaldevan.balthazar.android.core.datasources.analytics.AnalyticsAction
import com.jaldevan.balthazar.android.core.datasources.analytics.AnalyticsUtils
import com.jaldevan.balthazar.android.core.datasources.analytics.IAnalyticsManager
import com.jaldevan.balthazar.android.ui.core.mvp.BasePresenter

class VideoRecordingPresenter(private val analyticsManager: IAnalyticsManager,
                              private val oralSessionContentDatasource: IContentDatasource)
    : BasePresenter<VideoRecordingMvp.IView>(), VideoRecordingMvp.IPresenter {

    override fun onVideoSaved() {
        AnalyticsUtils.trackSimpleAction(analyticsManager, AnalyticsAction.NOMAD_PLUS_ORAL_VIDEO_RECORDED)
    }
}
