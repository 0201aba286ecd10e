/*
 * Feeds library boxes to a recycler list that has a header row first and, when plus signs are
 * shown, a separator row between each pair of boxes. The item list marks the header with a null at
 * index 0 and marks separators with nulls elsewhere, so getItemViewType, onCreateViewHolder and
 * onBindViewHolder all rely on that layout. The header's data doesn't come from the item list:
 * refreshAffinitaireAndLibraryTitle stores it in fields and re-binds row 0. The presenter must
 * also be a NomadPlusLibraryListMvpPresenter, because the header and box holders are built with
 * that cast.
 */
package com.jaldevan.balthazar.android.ui.main.nomadplus.library

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.jaldevan.balthazar.android.R
import com.jaldevan.balthazar.android.core.model.library.LibraryBook
import com.jaldevan.balthazar.android.core.model.library.LibraryBox
import com.jaldevan.balthazar.android.core.model.library.LibraryItem
import com.jaldevan.balthazar.android.ui.core.adapters.BaseListAdapter
import com.jaldevan.balthazar.android.ui.core.adapters.BaseListViewHolder

class NomadPlusLibraryRootListAdapter(private val presenter: NomadPlusLibraryMvp.IPresenter) : BaseListAdapter<BaseListViewHolder<LibraryItem?>?, LibraryItem?>() {

    /**
     * getItemViewType returns the header type only for position 0 and the separator type only for
     * null items after it.
     */
    private val TYPE_HEADER = -1
    private val TYPE_SEPARATOR = 1
    private var TYPE_BOX = 0
    private var showPlusSigns = false

    private var libraryBoxesByScore: List<LibraryBook>? = null
    private var libraryRootBox: LibraryBox? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseListViewHolder<LibraryItem?> {
        val holder: BaseListViewHolder<LibraryItem?>

        // These branches must match the values from getItemViewType; any type other than header or
        // separator gets a box holder.
        if (TYPE_HEADER == viewType) {
            // The cast throws ClassCastException if the presenter passed to the constructor isn't
            // a NomadPlusLibraryListMvpPresenter.
            holder = NomadPlusLibraryHeaderViewHolder.newInstance(parent.context, parent, presenter as NomadPlusLibraryListMvpPresenter)
        } else if (TYPE_SEPARATOR == viewType) {
            holder = SeparatorViewHolder.newInstance(parent.context, parent)
        } else {
            holder = NomadPlusLibraryBoxViewHolder.newInstance(parent.context, parent, presenter as NomadPlusLibraryListMvpPresenter, true)
        }
        return holder
    }

    override fun onBindViewHolder(holder: BaseListViewHolder<LibraryItem?>, position: Int) {
        if (holder is NomadPlusLibraryBoxViewHolder) {
            // Box rows are only ever non-null items, because null positions map to the header or a
            // separator, so the non-null assertion holds.
            val item = getItemAt(position)!!
            holder.update(position, item)
        } else if (holder is NomadPlusLibraryHeaderViewHolder) {
            // The header ignores its list item and binds the stored fields, which stay null until
            // refreshAffinitaireAndLibraryTitle has run.
            holder.update(libraryBoxesByScore, libraryRootBox)
        }
    }

    override fun getItemViewType(position: Int): Int {
        // For example, three boxes with plus signs give [null, A, null, B, null, C], so positions
        // 0 to 5 map to header, box, separator, box, separator, box.
        return if (position == 0) TYPE_HEADER else if (getItemAt(position) == null) TYPE_SEPARATOR else TYPE_BOX
    }

    fun setItemList(libraryBoxList: MutableList<LibraryBox>, alreadySubscribed: Boolean, singleProductConfigured: Boolean) {
        // Add a header at index 0 for the affinitaire and library title
        val list: MutableList<LibraryItem?> = ArrayList()
        // This placeholder null is what getItemViewType treats as the header at position 0.
        list.add(0, null)

        // Display the plus signs only if the user is not already subscribed and a single product is configured
        showPlusSigns = (!alreadySubscribed && singleProductConfigured)
        if (showPlusSigns) {
            for ((index, box) in libraryBoxList.withIndex()) {
                list.add(box)

                // Add a nomad+ separator between boxes
                if (index < libraryBoxList.size - 1) {
                    list.add(null)
                }
            }
            super.setItemList(list)
        } else {
            // Without plus signs the list has no nulls after index 0, so every later row is a box;
            // an empty box list leaves only the header.
            list.addAll(libraryBoxList)
            super.setItemList(list)
        }
    }

    fun refreshAffinitaireAndLibraryTitle(libraryBoxesByScore: List<LibraryBook>, rootBox: LibraryBox?) {
        this.libraryBoxesByScore = libraryBoxesByScore
        this.libraryRootBox = rootBox
        // Only row 0 is re-bound, so box and separator rows keep their current views.
        notifyItemChanged(0)
    }

    private class SeparatorViewHolder private constructor(itemView: View?) : BaseListViewHolder<LibraryItem?>(itemView) {
        companion object {
            fun newInstance(context: Context, parent: ViewGroup): SeparatorViewHolder {
                val itemView = LayoutInflater.from(context).inflate(R.layout.item_nomadplus_library_plus_sign, parent, false)
                return SeparatorViewHolder(itemView)
            }
        }

        /**
         * The separator layout is static, so binding does nothing.
         */
        override fun update(position: Int, item: LibraryItem?) {}
    }
}
