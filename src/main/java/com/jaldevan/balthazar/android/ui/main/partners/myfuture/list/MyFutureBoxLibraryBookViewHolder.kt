/*
 * Binds a MyFutureBox to the library book row. It tints the row background with the app's main
 * color, sets the title, loads the icon with Picasso and forwards clicks to the presenter. Non-box
 * items leave the row untouched.
 */
package com.jaldevan.balthazar.android.ui.main.partners.myfuture.list

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.graphics.drawable.DrawableCompat
import com.jaldevan.balthazar.android.R
import com.jaldevan.balthazar.android.core.model.myfuture.MyFutureBox
import com.jaldevan.balthazar.android.ui.core.adapters.BaseListViewHolder
import com.jaldevan.balthazar.android.ui.main.partners.myfuture.MyFutureItemPresenter
import com.jaldevan.balthazar.android.utils.AppThemeManager
import com.squareup.picasso.Picasso
import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.item_myfuture_box_librarybook.view.*

class MyFutureBoxLibraryBookViewHolder private constructor(override val containerView: View,
                                                           val presenter: MyFutureItemPresenter?)
    : BaseListViewHolder<Any>(containerView), LayoutContainer {

    override fun update(position: Int, item: Any?) {
        if (item is MyFutureBox) {
            // Change color
            val drawable = containerView.background
            // The tint is reapplied on every bind, so the row uses whatever color AppThemeManager
            // returns at bind time.
            DrawableCompat.setTint(drawable, AppThemeManager.getMainColor())

            // Update Views
            containerView.txt_name.text = item.title
            // The icon view is cleared first so that a recycled holder does not show the previous
            // box's image.
            Picasso.get().cancelRequest(containerView.icon)
            containerView.icon.setImageDrawable(null)
            // If the box has no media file, the icon stays cleared and nothing is loaded.
            item.iconMediaFile?.let { itemMediaFile ->
                itemMediaFile.mediaFile()?.let { mediaFile ->
                    Picasso.get()
                        .load(mediaFile)
                        .into(containerView.icon)
                }
            }

            // Setting the listener on each bind replaces the previous one, so a click reports the
            // box currently bound. With no presenter, the click does nothing.
            containerView.setOnClickListener {
                presenter?.onMyFutureBoxClicked(item)
            }
        }
    }

    companion object {

        fun newInstance(context: Context,
                        parent: ViewGroup,
                        presenter: MyFutureItemPresenter?): MyFutureBoxLibraryBookViewHolder {
            // The row is inflated without being attached, because the RecyclerView adds it itself.
            val view = LayoutInflater.from(context)
                .inflate(R.layout.item_myfuture_box_librarybook, parent, false)
            return MyFutureBoxLibraryBookViewHolder(view, presenter)
        }
    }
}
