/*
 * Shows one category of a library book's home and routes its taps. update fills the title and
 * icon, then asks the presenter whether the category is enabled and which warning string resource
 * applies, with 0 meaning none. Those two answers set both the row's alpha and its click listener.
 * showWarning builds the dialog whose confirm button calls presenter.onItemClicked. The class is
 * open with a protected constructor so the circle variant reuses all of this with another layout.
 */
package com.jaldevan.balthazar.android.ui.main.nomadplus.library.box.bookHome

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.annotation.StringRes
import androidx.appcompat.app.AlertDialog

import com.jaldevan.balthazar.android.R
import com.jaldevan.balthazar.android.core.model.content.Category
import com.jaldevan.balthazar.android.core.model.content.CategoryWithIcon
import com.jaldevan.balthazar.android.ui.core.adapters.BaseListViewHolder
import com.squareup.picasso.Picasso

/**
 * A category of a library book's home, as a card: its icon and title. A category the presenter
 * disables, or warns about, is drawn faded; a tap on it shows the warning first (a disabled one
 * stops there, an enabled one goes on when the user confirms).
 */
open class LibraryBookHomeDisciplineViewHolder protected constructor(itemView: View,
                                                                   private val presenter: LibraryBookHomeMvp.IPresenter)
    : BaseListViewHolder<CategoryWithIcon>(itemView) {

    companion object {
        fun newInstance(context: Context, parent: ViewGroup, presenter: LibraryBookHomeMvp.IPresenter): LibraryBookHomeDisciplineViewHolder {
            val itemView = LayoutInflater.from(context).inflate(R.layout.item_librarybook_home_discipline, parent, false)
            return LibraryBookHomeDisciplineViewHolder(itemView, presenter)
        }
    }

    override fun update(position: Int, item: CategoryWithIcon?) {
        // A null item, or one whose category is null, leaves the row as it was.
        val category = item?.category() ?: return
        itemView.findViewById<TextView>(R.id.txt_title).text = category.title()
        val image = itemView.findViewById<ImageView>(R.id.image)
        // The icon is loaded only when its file exists on disk; otherwise the image is cleared so
        // a recycled row does not keep the previous category's icon.
        val iconFile = item.icon()?.mediaFile()
        if (iconFile != null && iconFile.exists()) {
            Picasso.get().load(iconFile).into(image)
        } else {
            image.setImageDrawable(null)
        }

        val enabled = presenter.isCategoryItemEnabled(category)
        val warningMessage = presenter.getCategoryWarningMessage(category)
        // Full opacity only for an enabled category without a warning. For example, enabled with a
        // warning, or disabled without one, both draw at 0.5.
        itemView.alpha = if (enabled && warningMessage == 0) 1f else 0.5f
        // The listener captures the values read at bind time, so a change in the presenter shows
        // only after the next update. A tap with a warning opens the dialog; with no warning it
        // opens the category if enabled and does nothing if not.
        itemView.setOnClickListener {
            if (warningMessage != 0) {
                showWarning(category, warningMessage, enabled)
            } else if (enabled) {
                presenter.onItemClicked(category)
            }
        }
    }

    private fun showWarning(category: Category, @StringRes warningMessage: Int, enabled: Boolean) {
        val builder = AlertDialog.Builder(itemView.context).setMessage(warningMessage)
        // Only an enabled category gets a confirm button that goes on to open it; a disabled one
        // gets a single button that just closes the dialog.
        if (enabled) {
            builder.setPositiveButton(R.string.common_alert_resetButton_text) { _, _ -> presenter.onItemClicked(category) }
                    .setNegativeButton(R.string.common_alert_cancelButton_text, null)
        } else {
            builder.setPositiveButton(R.string.common_alert_OkButton_text, null)
        }
        builder.show()
    }
}
