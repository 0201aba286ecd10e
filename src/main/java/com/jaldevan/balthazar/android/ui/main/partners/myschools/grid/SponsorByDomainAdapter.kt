/*
 * Shows a mixed list in a RecyclerView, with a header row for each MyFutureBox item and a sponsor
 * cell for every other item. getItemViewType sorts each position into one of two view types,
 * onCreateViewHolder builds the matching holder, and onBindViewHolder hands the raw item to that
 * holder's update. Sponsor holders get the presenter. For sponsor cells, the app flavor decides
 * between a list-style holder and a grid-style holder.
 */
package com.jaldevan.balthazar.android.ui.main.partners.myschools.grid

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.jaldevan.balthazar.android.R
import com.jaldevan.balthazar.android.core.model.myfuture.MyFutureBox
import com.jaldevan.balthazar.android.core.utils.TextUtils
import com.jaldevan.balthazar.android.ui.core.adapters.BaseListAdapter
import com.jaldevan.balthazar.android.ui.core.adapters.BaseListViewHolder
import com.jaldevan.balthazar.android.ui.main.partners.list.SponsorGridViewHolder
import com.jaldevan.balthazar.android.ui.main.partners.list.SponsorListViewHolder
import com.jaldevan.balthazar.android.utils.FlavorUtils
import com.squareup.picasso.Picasso

@Deprecated("Use MyFutureFragment")
class SponsorByDomainAdapter(private val presenter: SponsorsByDomainGridMvp.IPresenter) :
    BaseListAdapter<BaseListViewHolder<Any>, Any>() {

    /**
     * The grid fragment's span lookup also reads the header type, so header rows stretch across
     * every column.
     */
    companion object {
        const val VIEW_TYPE_ITEM = 0
        const val VIEW_TYPE_ITEM_HEADER = 1
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseListViewHolder<Any> {
        val baseListViewHolder: BaseListViewHolder<Any>
        if (viewType == VIEW_TYPE_ITEM) {
            // These three flavors use the list-style sponsor holder and all others use the
            // grid-style one. This matches the column counts the fragment picks for the same
            // flavors.
            baseListViewHolder = if (FlavorUtils.isAppConcoursAvenir() ||
                FlavorUtils.isAppPuissanceAlpha() ||
                FlavorUtils.isAppPasserelle()
            ) {
                SponsorListViewHolder.newInstance(parent.context, parent, presenter, false)
            } else {
                // The cast widens the grid holder to BaseListViewHolder<Any>, so both branches
                // give the same type.
                SponsorGridViewHolder.newInstance(parent.context, parent, presenter, false) as BaseListViewHolder<Any>
            }
        } else {
            baseListViewHolder =
                MyFutureBoxHeaderViewHolder.newInstance(parent.context, parent)
        }
        return baseListViewHolder
    }

    /**
     * Binding passes the position and the untyped item, and each holder checks the item's type
     * itself.
     */
    override fun onBindViewHolder(holder: BaseListViewHolder<Any>, position: Int) =
        holder.update(position, getItemAt(position))


    /**
     * The row is inflated without attaching it to parent, because RecyclerView attaches rows
     * itself.
     */
    class MyFutureBoxHeaderViewHolder private constructor(val root: View) : BaseListViewHolder<Any>(root) {
        companion object {
            fun newInstance(context: Context, parent: ViewGroup): MyFutureBoxHeaderViewHolder {
                val root: View = LayoutInflater.from(context)
                    .inflate(R.layout.item_myfuture_box_default, parent, false)
                return MyFutureBoxHeaderViewHolder(root)
            }
        }

        override fun update(position: Int, obj: Any) {
            // Any item that is not a box is ignored, so the row keeps whatever it last showed.
            if (obj is MyFutureBox) {
                root.findViewById<TextView>(R.id.txt_title).text = obj.title
                // The icon shows only when the icon string is non-empty and a media file resolves.
                // Otherwise GONE hides it so it takes no space.
                if (!TextUtils.isEmpty(obj.icon) && obj.iconMediaFile?.mediaFile() != null) {
                    root.findViewById<ImageView>(R.id.icon).visibility = View.VISIBLE
                    Picasso.get().load(obj.iconMediaFile!!.mediaFile()!!).into(root.findViewById<ImageView>(R.id.icon))
                } else {
                    root.findViewById<ImageView>(R.id.icon).visibility = View.GONE

                }
            }
        }
    }

    /**
     * For example, [box, sponsorA, sponsorB] gives the types 1, 0, 0.
     */
    override fun getItemViewType(position: Int): Int {
        return if (getItemAt(position) is MyFutureBox) {
            VIEW_TYPE_ITEM_HEADER
        } else {
            VIEW_TYPE_ITEM
        }
    }

    fun setItemList(itemList: ArrayList<Any>) {
        super.setItemList(itemList)
    }

}
