/*
 * Binds one child box of a library shelf to a row view. The companion inflates the layout and
 * pairs it with a presenter. `update` fills in the title, tints the background and forwards clicks
 * to that presenter. Items that are not `LibraryBox` instances blank the row instead.
 */
package com.jaldevan.balthazar.android.ui.main.nomadplus.library.box.shelf

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.jaldevan.balthazar.android.R
import com.jaldevan.balthazar.android.core.model.library.LibraryBox
import com.jaldevan.balthazar.android.core.model.library.LibraryItem
import com.jaldevan.balthazar.android.ui.core.adapters.BaseListViewHolder
import com.jaldevan.balthazar.android.ui.main.nomadplus.library.NomadPlusLibraryListMvpPresenter
import com.jaldevan.balthazar.android.utils.AppThemeManager
import com.jaldevan.balthazar.android.utils.UIUtils
import kotlinx.android.synthetic.main.item_library_shelf_horizontal_child_box.view.*

import timber.log.Timber

class LibraryShelfHorizontalChildBoxViewHolder private constructor(itemView: View,
                                                           private val presenter: NomadPlusLibraryListMvpPresenter
) : BaseListViewHolder<LibraryItem>(itemView) {


    /**
     * Because views are reused, both branches set the title and the background, so no values from
     * a previously bound item remain.
     */
    override fun update(position: Int, item: LibraryItem?) {
        if (item is LibraryBox) {

            itemView.setOnClickListener { presenter.onItemClicked(item) }

            itemView.txt_title.text = item.title

            // Background color
            val colorCode = item.parentBox?.colorCode ?: item.colorCode ?: AppThemeManager.getMainColorAsHex()

            // The colour comes from the parent box first, then the box itself, then the theme. For
            // example, a parent with "#FF0000" overrides the child's own code.
            if (colorCode != null) {
                // `Color.parseColor` throws on strings it cannot read, such as "red-ish". The
                // error is only logged, and the background keeps its previous tint.
                try {
                    val colorInt = Color.parseColor(colorCode)
                    UIUtils.tintDrawableMutate(itemView.backgound_image?.background, colorInt)
                } catch (e: Exception) {
                    Timber.e("Could not parse background color")
                }
            }
        } else {
            itemView.txt_title.text = ""
            UIUtils.tintDrawableMutate(itemView.backgound_image?.background, Color.TRANSPARENT)
        }
    }


    companion object {
        fun newInstance(context: Context, parent: ViewGroup, presenter: NomadPlusLibraryListMvpPresenter): LibraryShelfHorizontalChildBoxViewHolder {
            return LibraryShelfHorizontalChildBoxViewHolder(
                    itemView = LayoutInflater.from(context).inflate(R.layout.item_library_shelf_horizontal_child_box, parent, false),
                    presenter = presenter)
        }
    }

}
