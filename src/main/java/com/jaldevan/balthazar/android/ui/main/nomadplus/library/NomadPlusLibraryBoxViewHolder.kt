package com.jaldevan.balthazar.android.ui.main.nomadplus.library

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.jaldevan.balthazar.android.R
import com.jaldevan.balthazar.android.core.datasources.network.NetworkCallback
import com.jaldevan.balthazar.android.core.model.error.Error
import com.jaldevan.balthazar.android.core.model.library.LibraryBox
import com.jaldevan.balthazar.android.core.model.library.LibraryItem
import com.jaldevan.balthazar.android.core.utils.TextUtils
import com.jaldevan.balthazar.android.ui.core.adapters.BaseListViewHolder
import com.jaldevan.balthazar.android.utils.AppThemeManager
import com.jaldevan.balthazar.android.utils.SponsorUtils
import com.jaldevan.balthazar.android.utils.UIUtils
import com.squareup.picasso.Picasso
import kotlinx.android.synthetic.main.item_nomadplus_library_box.view.*

import java.io.File

/**
 * Binds a LibraryBox row: title, subtitle, click routing to the presenter, a tinted icon
 * background and the icon image. isRootChildBox picks which box supplies the tint color.
 */
class NomadPlusLibraryBoxViewHolder private constructor (itemView: View,
                                                         private val presenter: NomadPlusLibraryListMvpPresenter,
                                                         private val isRootChildBox: Boolean) : BaseListViewHolder<LibraryItem?>(itemView) {

    // The box this holder currently shows, so a late icon download for another box is ignored.
    private var boundItem: LibraryItem? = null

    companion object {
        fun newInstance(context: Context,
                        parent: ViewGroup,
                        presenter: NomadPlusLibraryListMvpPresenter,
                        isRootChildBox: Boolean): NomadPlusLibraryBoxViewHolder {

            val itemView = LayoutInflater.from(context).inflate(R.layout.item_nomadplus_library_box, parent, false)
            return NomadPlusLibraryBoxViewHolder(itemView, presenter, isRootChildBox)
        }
    }

    override fun update(position: Int, item: LibraryItem?) {

        // A null item or one that is not a LibraryBox leaves the recycled view untouched, so it
        // keeps the content of its previous binding.
        item?.let { libraryItem ->

            if (libraryItem is LibraryBox) {
                boundItem = libraryItem
                itemView.txt_title.text = libraryItem.title
                itemView.txt_description.text = libraryItem.subtitle
                itemView.setOnClickListener {
                    presenter.onItemClicked(libraryItem)
                }

                // When isRootChildBox is false, a non-empty parent color wins over the box's own
                // color; when it is true, only the box's own color is used.
                var boxColorCode: String? = if (!isRootChildBox) {
                    //NomadPlusLibraryRootListAdapter : this is child box of shared root parent, we set the parent box color with image
                    if(!TextUtils.isEmpty(libraryItem.parentBox?.colorCode)){
                        libraryItem.parentBox?.colorCode
                    }else{
                        libraryItem.colorCode
                    }
                }else{
                    //NomadPlusLibraryRootListAdapter : this is parent box with image, we set the box color with image
                    libraryItem.colorCode
                }

                // With no color or a malformed one, the theme main color is used.
                if (boxColorCode != null
                        && !TextUtils.isEmpty(boxColorCode)) {
                    try {
                        UIUtils.tintDrawableMutate(itemView.image.background, Color.parseColor(boxColorCode))
                    } catch (e: IllegalArgumentException) {
                        UIUtils.tintDrawableMutate(itemView.image.background, AppThemeManager.getMainColor())
                    }
                } else {
                    UIUtils.tintDrawableMutate(itemView.image.background, AppThemeManager.getMainColor())
                }

                //display the local icon file if any, otherwise download the icon media
                libraryItem.getIconFile()?.let { file ->
                    Picasso.get().load(file).into(itemView.image)
                } ?: run {
                    // Clears the previous icon first so a recycled row does not show another box's
                    // image while the download runs.
                    itemView.image.setImageResource(0)
                    itemView.context!!.let { context ->

                        //force the media download
                        SponsorUtils.forceMediaDownloading(context, libraryItem.getIconMedia(), object : NetworkCallback<File> {
                            // The callback writes into itemView only if the holder still shows
                            // this box when the download ends.
                            override fun onSuccess(response: File?) {
                                if (boundItem !== libraryItem) return
                                response?.let { file ->
                                    Picasso.get().load(file).into(itemView.image)
                                }
                            }

                            // A failed download leaves the image cleared, with only the tinted
                            // background visible.
                            override fun onError(error: Error?) {
                            }
                        })
                    }
                }
            }
        }

    }
}
