/*
 * Pages library books in a ViewPager, one inflated box per book showing title, subtitle, icon and
 * a tinted background. Each page's view is itself the key object returned from instantiateItem,
 * which is why isViewFromObject compares by identity and destroyItem removes that same view.
 * Tapping a box notifies the outer click listener and then the presenter with the tapped book.
 */
package com.jaldevan.balthazar.android.ui.main.nomadplus.library

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.viewpager.widget.PagerAdapter

import com.jaldevan.balthazar.android.R
import com.jaldevan.balthazar.android.core.model.library.LibraryBook
import com.jaldevan.balthazar.android.core.utils.TextUtils
import com.jaldevan.balthazar.android.utils.AppThemeManager
import com.jaldevan.balthazar.android.utils.UIUtils
import com.squareup.picasso.Picasso

class NomadPlusLibraryAffinitairePagerAdapter(private val context: Context,
                                              private val itemsList: List<LibraryBook>,
                                              private val presenter: NomadPlusLibraryListMvpPresenter,
                                              private val clickListener : View.OnClickListener) : PagerAdapter() {

    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        return view === `object`
    }

    override fun getPageTitle(position: Int): CharSequence? {
        return ""
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        container.removeView(obj as View)
    }

    override fun getCount(): Int {
        return itemsList.size
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val inflater = LayoutInflater.from(context)
        val layout = inflater.inflate(R.layout.item_library_affinitaire_box, container, false) as ViewGroup
        // With an empty list getCount is 0, so this guard only matters if the pager asks for a
        // page anyway; the layout is then returned without being added to the container.
        if (itemsList.isNotEmpty()) {
            val item: LibraryBook = itemsList[position]
            val txtTitle = layout.findViewById<TextView>(R.id.txt_title)
            // The title falls back to the book's name when it is null.
            txtTitle.text = if (item.title != null) item.title else item.name
            val txtDescription = layout.findViewById<TextView>(R.id.txt_description)
            txtDescription.text = item.subtitle

            val mediaFile = item.iconMediaFile
            // The icon is loaded with Picasso only when both the media file entry and its file
            // exist.
            if (mediaFile != null) {
                val file = mediaFile.mediaFile()
                if (file != null) {
                    Picasso.get().load(file).into(layout.findViewById(R.id.icon) as ImageView)
                }
            }

            val itemContainer = layout.findViewById<View>(R.id.container)
            itemContainer.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    // The outer listener runs first, then the presenter receives the tapped book.
                    clickListener.onClick(v)
                    presenter.onItemClicked(item)
                }

            })
            // An empty colour code also falls back to the theme's main colour.
            if (!TextUtils.isEmpty(item.colorCode)) {
                // A code that is not a valid colour string such as "#RRGGBB" falls back to the main colour.
                try {
                    UIUtils.tintBackground(itemContainer, Color.parseColor(item.colorCode))
                } catch (e: IllegalArgumentException) {
                    UIUtils.tintBackground(itemContainer, AppThemeManager.getMainColor())
                }
            }
            else {
                UIUtils.tintBackground(itemContainer, AppThemeManager.getMainColor())
            }

            // The page is attached here because the pager expects instantiateItem to add the view
            // it returns to the container.
            container.addView(layout)
        }
        return layout
    }

}
