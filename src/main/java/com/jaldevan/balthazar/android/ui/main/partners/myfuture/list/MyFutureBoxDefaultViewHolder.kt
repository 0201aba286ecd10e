/*
 * Binds a MyFutureBox to the default box row, showing its title and, when available, an icon
 * loaded with Picasso; other item types are ignored.
 */
package com.jaldevan.balthazar.android.ui.main.partners.myfuture.list

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.jaldevan.balthazar.android.R
import com.jaldevan.balthazar.android.core.model.myfuture.MyFutureBox
import com.jaldevan.balthazar.android.core.utils.TextUtils
import com.jaldevan.balthazar.android.ui.core.adapters.BaseListViewHolder
import com.jaldevan.balthazar.android.ui.main.partners.myfuture.MyFutureItemPresenter
import com.squareup.picasso.Picasso
import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.item_myfuture_box_default.view.*

class MyFutureBoxDefaultViewHolder private constructor(override val containerView: View,
                                                       val presenter: MyFutureItemPresenter?)
    : BaseListViewHolder<Any>(containerView), LayoutContainer {

    override fun update(position: Int, obj: Any) {
        if (obj is MyFutureBox) {
            containerView.txt_title.text = obj.title

            // Display icon
            if (!TextUtils.isEmpty(obj.icon) && obj.iconMediaFile?.mediaFile() != null) {
                // Reached only when the icon value is non-empty and its media file is non-null,
                // and the non-null assertions below rest on that check. Otherwise the else branch
                // hides the view with GONE so it takes no space.
                containerView.icon.visibility = View.VISIBLE
                Picasso.get()
                        .load(obj.iconMediaFile!!.mediaFile()!!)
                        .into(itemView.icon)
            } else {
                containerView.icon.visibility = View.GONE
            }
        }
    }

    companion object {

        fun newInstance(context: Context,
                        parent: ViewGroup,
                        presenter: MyFutureItemPresenter?): MyFutureBoxDefaultViewHolder {
            // attachToRoot is false because the RecyclerView attaches the row itself. Passing
            // parent still lets the layout's own layout params apply.
            val view = LayoutInflater.from(context)
                .inflate(R.layout.item_myfuture_box_default, parent, false)
            return MyFutureBoxDefaultViewHolder(view, presenter)
        }
    }
}
