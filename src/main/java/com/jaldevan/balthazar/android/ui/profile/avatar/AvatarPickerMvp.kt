package com.jaldevan.balthazar.android.ui.profile.avatar

import com.jaldevan.balthazar.android.core.model.content.media.MediaWithFile
import com.jaldevan.balthazar.android.ui.core.mvp.Mvp

/**
 * Contract between the avatar picker and its presenter.
 */
interface AvatarPickerMvp {

    interface IView : Mvp.IView {
        /**
         * The avatar images, by the name of their media group.
         */
        fun displayAvatars(avatars: Map<String, List<MediaWithFile>>)

        fun toggleProgress(display: Boolean)

        /**
         * Hands the chosen avatar's media id back to the screen that opened the picker.
         */
        fun closeAfterSelection(avatarId: String)
    }

    interface IPresenter : Mvp.IPresenter<IView> {
        fun loadAvatars()

        fun onAvatarSelected(avatarId: String?)
    }
}
