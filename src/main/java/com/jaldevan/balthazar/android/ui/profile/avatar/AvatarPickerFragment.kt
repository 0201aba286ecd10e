package com.jaldevan.balthazar.android.ui.profile.avatar

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.GridLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.jaldevan.balthazar.android.R
import com.jaldevan.balthazar.android.core.datasources.DatasourceFactory
import com.jaldevan.balthazar.android.core.model.content.media.MediaWithFile
import com.jaldevan.balthazar.android.ui.core.mvp.MvpFragment
import com.squareup.picasso.Picasso

/**
 * The avatar picker that EditUserFragment opens for a result: the avatar images of the app's
 * configuration, by group. A tap closes the page with the avatar's media id as
 * RESULT_DATA_AVATAR_ID.
 */
class AvatarPickerFragment : MvpFragment<AvatarPickerMvp.IPresenter>(), AvatarPickerMvp.IView {

    companion object {
        const val RESULT_DATA_AVATAR_ID = "RESULT_DATA_AVATAR_ID"
        private const val COLUMN_COUNT = 4

        fun newInstance(): AvatarPickerFragment {
            return AvatarPickerFragment().apply { arguments = Bundle() }
        }
    }

    override fun createPresenter(): AvatarPickerMvp.IPresenter {
        val context = requireContext()
        return AvatarPickerPresenter(DatasourceFactory.contentDatasource(context),
                DatasourceFactory.staticContentSynchronizationDatasource(context))
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_avatar_picker, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        presenter?.loadAvatars()
    }

    override fun displayAvatars(avatars: Map<String, List<MediaWithFile>>) {
        val container = requireView().findViewById<LinearLayout>(R.id.container_avatars)
        container.removeAllViews()
        val size = resources.getDimensionPixelSize(R.dimen.avatar_picker_item_size)
        avatars.toSortedMap().forEach { (groupName, medias) ->
            container.addView(TextView(context).apply {
                text = groupName
                setPadding(0, size / 4, 0, size / 8)
            })
            val grid = GridLayout(context).apply { columnCount = COLUMN_COUNT }
            medias.forEach { mediaWithFile ->
                val image = ImageView(context)
                image.contentDescription = mediaWithFile.media().id()
                image.layoutParams = GridLayout.LayoutParams().apply {
                    width = size
                    height = size
                }
                image.setOnClickListener { presenter?.onAvatarSelected(mediaWithFile.media().id()) }
                mediaWithFile.mediaFile()?.let { Picasso.get().load(it).into(image) }
                grid.addView(image)
            }
            container.addView(grid)
        }
    }

    override fun toggleProgress(display: Boolean) {
        requireView().findViewById<View>(R.id.list_progressbar).visibility = if (display) View.VISIBLE else View.GONE
    }

    override fun closeAfterSelection(avatarId: String) {
        activity?.let {
            it.setResult(Activity.RESULT_OK, Intent().putExtra(RESULT_DATA_AVATAR_ID, avatarId))
            it.finish()
        }
    }
}
