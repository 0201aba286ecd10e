/*
 * Lists the contents of one box, with the box itself shown as a header at position 0 and its
 * sub-boxes and books after it. setItemList puts the box at the front of the caller's list and
 * records the free-book mode, which the header holder receives when it is created.
 */
package com.jaldevan.balthazar.android.ui.main.nomadplus.library.box

import android.view.ViewGroup

import com.jaldevan.balthazar.android.core.model.library.LibraryBox
import com.jaldevan.balthazar.android.core.model.library.LibraryItem
import com.jaldevan.balthazar.android.ui.core.adapters.BaseListAdapter
import com.jaldevan.balthazar.android.ui.core.adapters.BaseListViewHolder
import com.jaldevan.balthazar.android.ui.main.nomadplus.library.NomadPlusLibraryBoxViewHolder
import com.jaldevan.balthazar.android.ui.main.nomadplus.library.NomadPlusLibraryListMvpPresenter

class NomadPlusLibraryBoxContentAdapter(private val presenter: NomadPlusLibraryListMvpPresenter) : BaseListAdapter<BaseListViewHolder<LibraryItem?>?, LibraryItem?>() {

    private val TYPE_HEADER = -1
    private var TYPE_BOX = 0
    private val TYPE_BOOK = 1
    private var isFreeLibraryBookMode = false

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseListViewHolder<LibraryItem?> {
        // A view type of 0 means a box and -1 means the header; any other value gets a book
        // holder.
        return if (TYPE_BOX == viewType) {
            NomadPlusLibraryBoxViewHolder.newInstance(parent.context, parent, presenter, false)
        } else if(TYPE_HEADER == viewType){
            // The mode flag is read only when a header holder is created, not when one is bound.
            NomadPlusLibraryBoxHeaderViewHolder.newInstance(parent.context, parent, isFreeLibraryBookMode)
        } else {
            NomadPlusLibraryBookViewHolder.newInstance(parent.context, parent, presenter)
        }
    }

    override fun onBindViewHolder(holder: BaseListViewHolder<LibraryItem?>, position: Int) {
        // Every item must be non-null; a null entry throws NullPointerException here.
        val item = getItemAt(position)!!
        holder.update(position, item)
    }

    override fun getItemViewType(position: Int): Int {
        // For example, [box, subBox, book] gives header, box, book; any item that is not a
        // LibraryBox, null included, gets the book type.
        return if (position == 0) TYPE_HEADER else if (getItemAt(position) is LibraryBox) TYPE_BOX else TYPE_BOOK
    }

    fun setItemList(libraryBox: LibraryBox, itemList: MutableList<LibraryItem?>, freeLibraryBookMode : Boolean) {
        isFreeLibraryBookMode = freeLibraryBookMode
        // The insert changes the caller's own list, so the caller sees the box at index 0
        // afterward.
        itemList.add(0,libraryBox)
        super.setItemList(itemList)
    }

}
