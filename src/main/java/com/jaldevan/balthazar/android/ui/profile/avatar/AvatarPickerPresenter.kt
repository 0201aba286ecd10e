/*
 * Loads the avatar media listed in the app configuration, groups it by media group name and passes
 * the map to the view. The lookup runs on the IO dispatcher and the view is updated back in
 * uiScope. If the map is empty and no successful sync has completed since the view attached, a
 * forced media sync starts instead. EventBus registration in attachView and unregistration in
 * detachView means sync completion events reach this presenter only while a view is attached.
 */
package com.jaldevan.balthazar.android.ui.profile.avatar

import com.jaldevan.balthazar.android.core.datasources.IContentDatasource
import com.jaldevan.balthazar.android.core.datasources.IStaticContentSynchronizationDatasource
import com.jaldevan.balthazar.android.core.datasources.events.SynchronizationCompletedEvent
import com.jaldevan.balthazar.android.core.model.content.media.MediaWithFile
import com.jaldevan.balthazar.android.ui.core.mvp.BaseCoroutinePresenter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class AvatarPickerPresenter (private val contentDatasource: IContentDatasource,
                             val staticContentSynchronizationDatasource: IStaticContentSynchronizationDatasource,
                             ) :
    BaseCoroutinePresenter<AvatarPickerMvp.IView>(),
    AvatarPickerMvp.IPresenter {

    /**
     * Reset on every attach and set only by a successful sync event; while false, an empty avatar
     * map starts a sync instead of being displayed.
     */
    private var syncCompletedSinceAttach = false

    override fun attachView(view: AvatarPickerMvp.IView) {
        super.attachView(view)
        syncCompletedSinceAttach = false

        EventBus.getDefault().register(this)
    }

    override fun detachView() {
        super.detachView()
        EventBus.getDefault().unregister(this)
    }


    // region IPresenter

    override fun loadAvatars() {
        // When uiScope is null, nothing is loaded or displayed.
        uiScope?.launch {
            val avatarsMedias  = withContext(Dispatchers.IO) { getAvatarsMedias() }
            if (avatarsMedias.isEmpty() && !syncCompletedSinceAttach) {
                // An empty result starts a forced media sync instead of showing an empty picker.
                // Its completion event calls loadAvatars again, and if that still yields nothing,
                // the empty result is displayed.
                forceMediaSynchro()
            } else {
                view?.displayAvatars(avatarsMedias)
            }
        }
    }

    override fun onAvatarSelected(avatarId: String?) {
        // A null id is ignored and the picker stays open.
        if (avatarId != null) {
            view?.closeAfterSelection(avatarId)
        }
    }

    // endregion


    // region Internal

    internal fun getAvatarsMedias(): Map<String, List<MediaWithFile>> {
        val appConfigurations = contentDatasource.appConfigurations
        // Ids without media and media without a group are dropped, and a null configuration yields
        // an empty list.
        val avatarsList = appConfigurations?.avatardIds()
            ?.mapNotNull { contentDatasource.getMedia(it) }
            ?.filter { it.media().mediaGroup() != null } ?: listOf()
        val avatarsMediasAsMap = HashMap<String, MutableList<MediaWithFile>>()
        for (mediaWithFile in avatarsList) {
            // Media in groups A, A and B give {A: [m1, m2], B: [m3]}; a null group name becomes
            // the empty key.
            val sortKey = mediaWithFile.media().mediaGroup()?.name ?: ""
            if (!avatarsMediasAsMap.containsKey(sortKey)) {
                avatarsMediasAsMap[sortKey] = arrayListOf()
            }
            avatarsMediasAsMap[sortKey]?.add(mediaWithFile)
        }

        return avatarsMediasAsMap
    }

    internal fun forceMediaSynchro() {
        view?.toggleProgress(display = true)
        staticContentSynchronizationDatasource.startAllMediasContentOnlyForceSyncSynchronization()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSynchronizationCompleted(event: SynchronizationCompletedEvent) {
        // The progress is hidden on every completion, but only a successful sync reloads, so after
        // a failure the view gets no display call.
        view?.toggleProgress(false)
        if (event.isSuccessful) {
            syncCompletedSinceAttach = true
            loadAvatars()
        }
    }

    // endregion
}
