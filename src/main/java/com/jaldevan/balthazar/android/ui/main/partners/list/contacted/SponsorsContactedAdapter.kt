/*
 * Creates one kind of row holder and binds each position to the item that BaseListAdapter stores
 * at that position, passing the shared presenter and tablet flag to every row.
 */
package com.jaldevan.balthazar.android.ui.main.partners.list.contacted

import android.view.ViewGroup

import com.jaldevan.balthazar.android.ui.core.adapters.BaseListAdapter
import com.jaldevan.balthazar.android.ui.core.adapters.BaseListViewHolder
import com.jaldevan.balthazar.android.ui.main.partners.list.SponsorGridMvp

class SponsorsContactedAdapter(private val presenter: SponsorGridMvp.IPresenter,
                                    private val isTablet: Boolean) : BaseListAdapter<BaseListViewHolder<SponsorContactedItem>, SponsorContactedItem>() {

    /**
     * Every view type gets the same holder type.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseListViewHolder<SponsorContactedItem> {
        return SponsorContactedViewHolder.newInstance(parent.context, parent, presenter, isTablet)
    }

    override fun onBindViewHolder(holder: BaseListViewHolder<SponsorContactedItem>, position: Int) {
        // Delegates to the overload below, looking the item up by position.
        onBindViewHolder(holder, position, getItemAt(position))
    }

    fun onBindViewHolder(holder: BaseListViewHolder<SponsorContactedItem>,
                         itemPosition: Int,
                         item: SponsorContactedItem?) {
        // Only SponsorContactedViewHolder rows are updated, and for them the item must be
        // non-null; other holder types are left unbound.
        when (holder) {
            is SponsorContactedViewHolder -> holder.update(itemPosition, item!!)
            else -> {
            }
        }
    }
}
