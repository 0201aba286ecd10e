/*
 * Binds a MyFutureBox to the shelf row, which the adapter uses for boxes of type "shelf" or boxes
 * that hold other boxes. Each bind tints the background image with the box's color code when one
 * is given, sets the title, loads the icon scaled to a fixed width and forwards clicks to the
 * presenter.
 */
package com.jaldevan.balthazar.android.ui.main.partners.myfuture.list

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.graphics.drawable.DrawableCompat
import com.jaldevan.balthazar.android.R
import com.jaldevan.balthazar.android.core.model.myfuture.MyFutureBox
import com.jaldevan.balthazar.android.core.utils.TextUtils
import com.jaldevan.balthazar.android.ui.core.adapters.BaseListViewHolder
import com.jaldevan.balthazar.android.ui.main.partners.myfuture.MyFutureItemPresenter
import com.jaldevan.balthazar.android.utils.UIUtils
import com.squareup.picasso.Picasso
import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.item_myfuture_box_shelf.view.*
import timber.log.Timber

class MyFutureBoxShelfViewHolder private constructor(override val containerView: View,
                                                     val presenter: MyFutureItemPresenter?)
    : BaseListViewHolder<Any>(containerView), LayoutContainer {

    /**
     * Target icon width: 100 dp converted to pixels by UIUtils.dpToPx for this view's context.
     */
    private var iconSize: Int = UIUtils.dpToPx(containerView.context, 100f)

    override fun update(position: Int, item: Any?) {
        if (item is MyFutureBox) {
            // Change background color
            if (!TextUtils.isEmpty(item.backgroundColorCode)) {
                // Color.parseColor throws on a code it cannot read. That failure, or any other, is
                // logged, and the drawable keeps its current tint.
                try {
                    val drawable = containerView.backgound_image.drawable
                    DrawableCompat.setTint(drawable, Color.parseColor(item.backgroundColorCode))
                } catch (e: Exception) {
                    Timber.e("Impossible to colour background")
                }
            }

            // Update name
            containerView.txt_name.text = item.title

            // Display icon
            Picasso.get().cancelRequest(containerView.icon)
            // Together with the cancelRequest above, clearing the image means a late result from
            // an earlier bind cannot land on this row.
            containerView.icon.setImageDrawable(null)
            // The icon is loaded only when a media file exists. A target height of 0 in resize
            // makes Picasso keep the aspect ratio while scaling the image to iconSize wide.
            item.iconMediaFile?.let { itemMediaFile ->
                itemMediaFile.mediaFile()?.let { mediaFile ->
                    Picasso.get()
                        .load(mediaFile)
                        .resize(iconSize, 0)
                        .into(containerView.icon)
                }
            }

            // The listener is replaced on each bind, so clicks report the box currently shown.
            // With no presenter, they do nothing.
            containerView.setOnClickListener {
                presenter?.onMyFutureBoxClicked(item)
            }
        }
    }

    companion object {

        fun newInstance(context: Context,
                        parent: ViewGroup,
                        presenter: MyFutureItemPresenter?): MyFutureBoxShelfViewHolder {
            val view = LayoutInflater.from(context)
                .inflate(R.layout.item_myfuture_box_shelf, parent, false)
            return MyFutureBoxShelfViewHolder(view, presenter)
        }
    }
}
