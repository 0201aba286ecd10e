/*
 * Feeds category progressions to a list. It picks the holder class from a FlavorUtils check and
 * hands each holder the content type last given to setItemList. setItemList must run before any
 * bind, because the type is stored there.
 */
package com.jaldevan.balthazar.android.ui.main.results.mixed

import android.view.ViewGroup

import com.jaldevan.balthazar.android.core.model.content.ContentType
import com.jaldevan.balthazar.android.core.model.content.progression.CategoryWithIconContentProgression
import com.jaldevan.balthazar.android.ui.core.adapters.BaseListAdapter
import com.jaldevan.balthazar.android.ui.core.adapters.BaseListViewHolder
import com.jaldevan.balthazar.android.utils.FlavorUtils

class SimpleResultsAdapter(private val presenter: SimpleResultsMvp.IPresenter) : BaseListAdapter<BaseListViewHolder<CategoryWithIconContentProgression>, CategoryWithIconContentProgression>() {

    /**
     * This is lateinit, so a bind before the first setItemList throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var contentType : ContentType

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseListViewHolder<CategoryWithIconContentProgression> {
        // The holder class is chosen each time a holder is created, from
        // FlavorUtils.isAppConcoursAvenir().
        if (FlavorUtils.isAppConcoursAvenir()) {
            return SimpleMultiResultsViewHolder.newInstance(parent.context, parent, presenter)
        }
        else {
            return SimpleResultsViewHolder.newInstance(parent.context, parent, presenter)
        }
    }

    /**
     * The three-argument update is declared separately on each concrete holder, not on
     * BaseListViewHolder, so each type is checked explicitly. A holder of any other type is left
     * unbound.
     */
    override fun onBindViewHolder(holder: BaseListViewHolder<CategoryWithIconContentProgression>, position: Int) {
        if(holder is SimpleResultsViewHolder) {
            holder.update(position, getItemAt(position), contentType)
        }
        else if (holder is SimpleMultiResultsViewHolder) {
            holder.update(position, getItemAt(position), contentType)
        }
    }


    fun setItemList(items: ArrayList<CategoryWithIconContentProgression>, resultContentType: ContentType) {
        // The type is stored before the list reaches the base class, so any bind that follows
        // reads the new type.
        this.contentType = resultContentType
        super.setItemList(items)
    }
}
