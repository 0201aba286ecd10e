/*
 * Turns a list mixing MyFutureBox entries and sponsor items into RecyclerView rows, and tracks
 * which sponsor rows are selected. getItemViewType picks one of four view types,
 * onCreateViewHolder builds the matching holder, and onBindViewHolder gives sponsor rows a
 * selected flag read from selectedItems. toggleSelection updates selectedItems and
 * selectedSponsorIds together, then calls notifyItemChanged so the row rebinds with its new state.
 */
package com.jaldevan.balthazar.android.ui.main.partners.myfuture.list

import android.util.SparseArray
import android.view.ViewGroup
import com.jaldevan.balthazar.android.core.model.myfuture.MyFutureBox
import com.jaldevan.balthazar.android.core.model.sponsors.SponsorId
import com.jaldevan.balthazar.android.core.model.sponsors.SponsorWithMedias
import com.jaldevan.balthazar.android.ui.core.adapters.BaseListAdapter
import com.jaldevan.balthazar.android.ui.core.adapters.BaseListViewHolder
import com.jaldevan.balthazar.android.ui.main.partners.myfuture.MyFutureItemPresenter

class MyFutureAdapter(private val presenter: MyFutureItemPresenter) : BaseListAdapter<BaseListViewHolder<Any>, Any>() {

    /**
     * Holds the selected sponsor items keyed by adapter position. A non-null entry is what marks a
     * position as selected, so selection follows positions rather than items.
     */
    private val selectedItems = SparseArray<SponsorWithMedias>()
    /**
     * Keyed by the sponsor's own id, which may be null. If two selected positions have sponsors
     * with the same id, they share one entry and the later put overwrites the value.
     */
    private val selectedSponsorIds = hashMapOf<String?, SponsorId?>() // Map<sponsorId, sponsorInternalId>

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseListViewHolder<Any> {
        // Any view type other than the three box types, including VIEW_TYPE_SPONSOR, gets a
        // sponsor info holder.
        return when (viewType) {
            VIEW_TYPE_MYFUTURE_BOX_DEFAULT -> MyFutureBoxDefaultViewHolder.newInstance(parent.context, parent, presenter)
            VIEW_TYPE_MYFUTURE_BOX_SHELF -> MyFutureBoxShelfViewHolder.newInstance(parent.context, parent, presenter)
            VIEW_TYPE_MYFUTURE_BOX_LIBRARY_BOOK -> MyFutureBoxLibraryBookViewHolder.newInstance(parent.context, parent, presenter)
            else -> MyFutureSponsorInfoViewHolder.newInstance(parent.context, parent, presenter)
        }
    }

    override fun getItemViewType(position: Int): Int {
        val item = getItemAt(position)
        // Order matters here. A box of type "libraryBook" gets the library book view even when it
        // contains other boxes. Only after that check do nested boxes or type "shelf" select the
        // shelf view, and every non-box item is a sponsor row.
        return if (item is MyFutureBox) {
            if ("libraryBook" == item.type) {
                VIEW_TYPE_MYFUTURE_BOX_LIBRARY_BOOK
            } else if (item.containsOtherBoxes() || "shelf" == item.type) {
                VIEW_TYPE_MYFUTURE_BOX_SHELF
            } else {
                VIEW_TYPE_MYFUTURE_BOX_DEFAULT
            }
        } else VIEW_TYPE_SPONSOR
    }

    override fun onBindViewHolder(viewHolder: BaseListViewHolder<Any>, position: Int) {
        when (getItemViewType(position)) {
            VIEW_TYPE_SPONSOR -> {
                // The cast holds because view type 0 is returned only for non-box items, and
                // onCreateViewHolder builds a MyFutureSponsorInfoViewHolder for it.
                val holder = viewHolder as MyFutureSponsorInfoViewHolder
                holder.update(position, getItemAt(position), selectedItems.size() != 0 && selectedItems.get(position) != null)
            }
            else -> viewHolder.update(position, getItemAt(position))
        }
    }

    /**
     * Returns false when the position was selected and is now cleared, and true otherwise.
     */
    fun toggleSelection(position: Int, sponsorInternalId: SponsorId?): Boolean {
        return if (selectedItems.get(position) != null) {
            removeSelectedItem(position)
            false
        } else {
            addSelectedItem(position, sponsorInternalId)
            true
        }
    }

    private fun addSelectedItem(position: Int, sponsorInternalId: SponsorId?) {
        val item = getItemAt(position)
        // Only sponsor items are recorded. For any other item nothing is stored and no rebind is
        // requested.
        if (item is SponsorWithMedias) {
            selectedItems.put(position, item)
            val sponsorId = item.sponsor()?.id()
            selectedSponsorIds.put(sponsorId, sponsorInternalId)
            notifyItemChanged(position)
        }
    }

    private fun removeSelectedItem(position: Int) {
        val item = getItemAt(position)
        if (item is SponsorWithMedias) {
            val sponsorId = item.sponsor()?.id()
            selectedSponsorIds.remove(sponsorId)
        }
        // The position is cleared even when its item is not a sponsor, and the rebind then draws
        // it as unselected.
        selectedItems.remove(position)
        notifyItemChanged(position)
    }

    fun hasSelectedItems(): Boolean {
        return selectedItems.size() > 0
    }

    @Suppress("UNCHECKED_CAST")
    fun getSelectedSponsorIds(): Map<String, SponsorId> {
        // Entries with a null key or value are dropped, which is what makes the unchecked cast
        // hold. For example, {"a"→x, null→y, "b"→null} yields {"a"→x}.
        return selectedSponsorIds.filter { it.key != null && it.value != null } as Map<String, SponsorId>
    }

    fun getSelectedSponsorInfoList(): SparseArray<SponsorWithMedias> {
        // Returns the adapter's own array, so changes made through it alter the selection the
        // adapter binds with.
        return selectedItems
    }

    fun isAlreadySelected(position: Int): Boolean {
        return selectedItems.get(position) != null
    }

    companion object {
        const val VIEW_TYPE_SPONSOR = 0
        const val VIEW_TYPE_MYFUTURE_BOX_DEFAULT = 1
        const val VIEW_TYPE_MYFUTURE_BOX_SHELF = 2
        const val VIEW_TYPE_MYFUTURE_BOX_LIBRARY_BOOK = 3
    }
}
