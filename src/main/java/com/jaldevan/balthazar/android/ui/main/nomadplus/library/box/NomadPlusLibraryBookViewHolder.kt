/*
 * Binds one LibraryBook row: title and subtitle text, a click that forwards the book to the
 * presenter, a background tinted from the parent box's colour code, and an icon. A local icon file
 * is loaded with Picasso straight away. Without one, the image is cleared and a download is forced
 * through SponsorUtils. The ImageView's tag holds the bound book, so a download that finishes
 * after the holder has been recycled for another book is dropped.
 */
package com.jaldevan.balthazar.android.ui.main.nomadplus.library.box

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.jaldevan.balthazar.android.R
import com.jaldevan.balthazar.android.core.datasources.network.NetworkCallback
import com.jaldevan.balthazar.android.core.model.error.Error
import com.jaldevan.balthazar.android.core.model.library.LibraryBook
import com.jaldevan.balthazar.android.core.model.library.LibraryItem
import com.jaldevan.balthazar.android.core.utils.TextUtils
import com.jaldevan.balthazar.android.ui.core.adapters.BaseListViewHolder
import com.jaldevan.balthazar.android.ui.main.nomadplus.library.NomadPlusLibraryListMvpPresenter
import com.jaldevan.balthazar.android.utils.AppThemeManager
import com.jaldevan.balthazar.android.utils.SponsorUtils
import com.jaldevan.balthazar.android.utils.UIUtils
import com.squareup.picasso.Picasso

import java.io.File

class NomadPlusLibraryBookViewHolder private constructor(itemView: View?,
                                                         private val presenter: NomadPlusLibraryListMvpPresenter) : BaseListViewHolder<LibraryItem?>(itemView) {

    companion object {
        fun newInstance(context: Context, parent: ViewGroup, presenter: NomadPlusLibraryListMvpPresenter): NomadPlusLibraryBookViewHolder {
            val itemView = LayoutInflater.from(context).inflate(R.layout.item_nomadplus_library_book, parent, false)
            return NomadPlusLibraryBookViewHolder(itemView, presenter)
        }
    }

    override fun update(position: Int, item: LibraryItem?) {
        // Items that are not LibraryBook leave the views and the click listener as they were from
        // the previous bind.
        if (item is LibraryBook) {
            // The listener is replaced on every bind, so a click reports the book that is bound
            // now.
            itemView.setOnClickListener {
                presenter.onItemClicked(item)
            }
            itemView.findViewById<TextView>(R.id.txt_title).text = item.title
            itemView.findViewById<TextView>(R.id.txt_description).text = item.subtitle
            // A missing, empty or unreadable parent colour falls back to the app's main colour.
            if (!TextUtils.isEmpty(item.parentBox?.colorCode)) {
                try {
                    // Color.parseColor accepts forms such as "#RRGGBB" or "#AARRGGBB" and throws
                    // IllegalArgumentException for other strings, which is caught below.
                    UIUtils.tintDrawableMutate(itemView.findViewById<View>(R.id.backgound_image).background, Color.parseColor(item.parentBox?.colorCode))
                } catch (e: IllegalArgumentException) {
                    UIUtils.tintDrawableMutate(itemView.findViewById<View>(R.id.backgound_image).background, AppThemeManager.getMainColor())
                }
            } else {
                UIUtils.tintDrawableMutate(itemView.findViewById<View>(R.id.backgound_image).background, AppThemeManager.getMainColor())
            }
            // The tag is set before any loading starts, so the download callback can check whether
            // this holder still shows the same book.
            itemView.findViewById<ImageView>(R.id.image).tag = item
            if(item.getIconFile() != null){
                Picasso.get().load(item.getIconFile()!!).into(itemView.findViewById<ImageView>(R.id.image))
            }else{
                // Clearing the image keeps a recycled row from showing the previous book's icon
                // while the download is pending.
                itemView.findViewById<ImageView>(R.id.image).setImageResource(0)
                // The callback loads into this holder's view only if the row still shows this book.
                SponsorUtils.forceMediaDownloading(itemView.context!!,item.getIconMedia(),object : NetworkCallback<File?> {
                    override fun onSuccess(response: File?) {
                        // The identity check (===) means that even an equal but different book
                        // object counts as a different row; a null file is ignored.
                        if(response != null && itemView.findViewById<ImageView>(R.id.image).tag === item) {
                            Picasso.get().load(response).into(itemView.findViewById<ImageView>(R.id.image))
                        }
                    }
                    // On a failed download the image stays cleared.
                    override fun onError(error: Error?) {
                    }

                })
            }
        }
    }
}
