/*
 * Binds the header row of a box's content list. The factory inflates the row without attaching it
 * and keeps the free-book flag the caller chose, and update fills the title and description each
 * time the adapter binds a position. The flag is a val, so a holder cannot switch modes; a change
 * of mode needs new holders.
 */
package com.jaldevan.balthazar.android.ui.main.nomadplus.library.box

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.jaldevan.balthazar.android.R
import com.jaldevan.balthazar.android.core.model.library.LibraryBox
import com.jaldevan.balthazar.android.core.model.library.LibraryItem
import com.jaldevan.balthazar.android.core.utils.TextUtils
import com.jaldevan.balthazar.android.ui.core.adapters.BaseListViewHolder

/**
 * First row of a box's content: the box's title and description. While the member still has to
 * pick a free book, the box's free-library description is shown instead, when it has one.
 */
class NomadPlusLibraryBoxHeaderViewHolder private constructor(itemView: View,
                                                              private val isFreeLibraryBookMode: Boolean)
    : BaseListViewHolder<LibraryItem?>(itemView) {

    companion object {
        fun newInstance(context: Context, parent: ViewGroup, isFreeLibraryBookMode: Boolean): NomadPlusLibraryBoxHeaderViewHolder {
            val itemView = LayoutInflater.from(context).inflate(R.layout.item_nomadplus_library_box_header, parent, false)
            return NomadPlusLibraryBoxHeaderViewHolder(itemView, isFreeLibraryBookMode)
        }
    }

    override fun update(position: Int, item: LibraryItem?) {
        // An item that is not a LibraryBox leaves the row untouched, so a recycled row keeps the
        // texts of the box it showed before.
        if (item is LibraryBox) {
            itemView.findViewById<TextView>(R.id.txt_title).text = item.title
            itemView.findViewById<TextView>(R.id.txt_description).text =
                    if (isFreeLibraryBookMode && !TextUtils.isEmpty(item.freeLibraryDescription)) {
                        item.freeLibraryDescription
                    } else {
                        item.description
                    }
        }
    }
}
