package com.jaldevan.balthazar.android.ui.main.nomadplus.library.box.bookHome

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.jaldevan.balthazar.android.R

/**
 * The same category row for the centre-circle display (one per line): the icon in a circle above
 * the title.
 */
class LibraryBookHomeCircleDisciplineViewHolder private constructor(itemView: View,
                                                                    presenter: LibraryBookHomeMvp.IPresenter)
    : LibraryBookHomeDisciplineViewHolder(itemView, presenter) {

    companion object {
        /**
         * Only the layout differs. Binding, fading and clicks come from
         * LibraryBookHomeDisciplineViewHolder, so this layout must keep the txt_title and image
         * ids, or update throws.
         */
        fun newInstance(context: Context, parent: ViewGroup, presenter: LibraryBookHomeMvp.IPresenter): LibraryBookHomeCircleDisciplineViewHolder {
            val itemView = LayoutInflater.from(context).inflate(R.layout.item_librarybook_home_circle_discipline, parent, false)
            return LibraryBookHomeCircleDisciplineViewHolder(itemView, presenter)
        }
    }
}
