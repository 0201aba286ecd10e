/*
 * Builds and binds one shelf row, made of a title and a nested RecyclerView showing one box's
 * children. newInstance fixes the layout once, when the holder is created: a single shelf gets a
 * full-width grid with dividers, and otherwise the row is a wrap-content horizontal strip.
 * newInstance also gives each row its own ListBooksAdapter, which update later fetches back from
 * the RecyclerView to swap in the box's children. Every nested item shares the presenter, so
 * clicks reach it.
 */
package com.jaldevan.balthazar.android.ui.main.nomadplus.library.box.shelf

import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.core.view.GravityCompat
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.jaldevan.balthazar.android.R
import com.jaldevan.balthazar.android.core.model.library.LibraryBox
import com.jaldevan.balthazar.android.core.model.library.LibraryItem
import com.jaldevan.balthazar.android.ui.core.adapters.BaseListAdapter
import com.jaldevan.balthazar.android.ui.core.adapters.BaseListViewHolder
import com.jaldevan.balthazar.android.ui.main.nomadplus.library.NomadPlusLibraryListMvpPresenter
import com.jaldevan.balthazar.android.utils.TabletUtils

class LibraryShelfBoxViewHolder private constructor(itemView: View, private val presenter: NomadPlusLibraryListMvpPresenter, private val singleShelf: Boolean) : BaseListViewHolder<LibraryBox>(itemView) {

    companion object {
        fun newInstance(context: Context, parent: ViewGroup, presenter: NomadPlusLibraryListMvpPresenter, isSingleShelf: Boolean): LibraryShelfBoxViewHolder {
            val inflater = LayoutInflater.from(context)
            val view: View = inflater.inflate(R.layout.item_library_shelf_box, parent, false)

            // Inflating against the parent without attaching it fills in layoutParams, so this
            // cast finds a value.
            val params : ViewGroup.LayoutParams = view.layoutParams as ViewGroup.LayoutParams
            // Requires the books RecyclerView to sit inside a LinearLayout; otherwise the cast
            // throws.
            val booksContainerParams : LinearLayout.LayoutParams = view.findViewById<RecyclerView>(R.id.recycler_view_books).layoutParams as LinearLayout.LayoutParams
            var booksLayoutManager: RecyclerView.LayoutManager? = null

            if (isSingleShelf) {
                // The column count comes from TabletUtils and depends on whether the device is a
                // tablet.
                booksLayoutManager = GridLayoutManager(view.context, TabletUtils.getDefaultGridSpanCount(TabletUtils.isTablet(context)))
                params.width = ViewGroup.LayoutParams.MATCH_PARENT
                booksContainerParams.gravity = Gravity.CENTER
                val itemDecoration: DividerItemDecoration = DividerItemDecoration(context, DividerItemDecoration.HORIZONTAL)
                // Throws if the divider drawable cannot be loaded.
                itemDecoration.setDrawable(ContextCompat.getDrawable(view.context, R.drawable.divider_12dp) ?: throw NullPointerException())
                view.findViewById<RecyclerView>(R.id.recycler_view_books).addItemDecoration(itemDecoration)
            } else {
                booksLayoutManager = LinearLayoutManager(view.context, LinearLayoutManager.HORIZONTAL, false)
                params.width = ViewGroup.LayoutParams.WRAP_CONTENT
                booksContainerParams.gravity = GravityCompat.START
            }

            view.findViewById<RecyclerView>(R.id.recycler_view_books).layoutManager = booksLayoutManager
            view.findViewById<RecyclerView>(R.id.recycler_view_books).adapter = ListBooksAdapter(presenter)

            val vh = LibraryShelfBoxViewHolder(view, presenter, isSingleShelf)
            return vh
        }
    }

    override fun update(position: Int, item: LibraryBox?) {
        if (item != null) {
            // The title is hidden for a single shelf and shown with the box title otherwise; a
            // null item leaves the row as it was.
            if (singleShelf) {
                itemView.findViewById<TextView>(R.id.txt_title).visibility = View.GONE
            } else {
                itemView.findViewById<TextView>(R.id.txt_title).visibility = View.VISIBLE
                itemView.findViewById<TextView>(R.id.txt_title).text = item.title
            }

            val shelfBooksAdapter : ListBooksAdapter = itemView.findViewById<RecyclerView>(R.id.recycler_view_books).adapter as ListBooksAdapter
            // Children are not filtered, so books and nested boxes both appear, and null children
            // clear the shelf.
            shelfBooksAdapter.setItemList(item.children ?: listOf())
            shelfBooksAdapter.notifyDataSetChanged()
        }
    }

    /**
     * Creates one child holder per item, each bound to the shared presenter.
     */
    private class ListBooksAdapter(private val presenter: NomadPlusLibraryListMvpPresenter) : BaseListAdapter<LibraryShelfHorizontalChildBoxViewHolder, LibraryItem>() {
        override fun onCreateViewHolder(vg: ViewGroup, viewType: Int): LibraryShelfHorizontalChildBoxViewHolder {
            return LibraryShelfHorizontalChildBoxViewHolder.newInstance(vg.context, vg, presenter)
        }
    }
}
