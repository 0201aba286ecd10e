/*
 * Binds a sponsor entry to a list row: title, excerpt, click handling and a logo. The public
 * update overloads accept any item but only act on SponsorWithMedias. The private overload fills
 * the text, wires clicks to the presenter and loads the first media as the logo. It prefers a
 * local file and otherwise triggers a download whose callback is checked against currentItem
 * before touching the row.
 */
package com.jaldevan.balthazar.android.ui.main.partners.list

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.jaldevan.balthazar.android.R
import com.jaldevan.balthazar.android.core.datasources.network.NetworkCallback
import com.jaldevan.balthazar.android.core.model.error.Error
import com.jaldevan.balthazar.android.core.model.sponsors.SponsorWithMedias
import com.jaldevan.balthazar.android.core.utils.TextUtils
import com.jaldevan.balthazar.android.ui.core.adapters.BaseListViewHolder
import com.jaldevan.balthazar.android.utils.SponsorUtils
import com.squareup.picasso.Picasso

import java.io.File

@Deprecated(message = "Use MyFuture fragment")
class SponsorListViewHolder private constructor(itemView: View,
                                                private val presenter: SponsorGridMvp.IPresenter,
                                                private val isTablet: Boolean): BaseListViewHolder<Any>(itemView) {

    /**
     * Holds the item currently bound; the click listener and download callbacks compare against it
     * or read it.
     */
    private var currentItem: SponsorWithMedias? = null

    override fun update(position: Int, item: Any) {
        update(position, item, -1)
    }

    /**
     * Items that are not SponsorWithMedias are skipped, so the row keeps whatever it showed
     * before.
     */
    fun update(position: Int, item: Any, selectedPosition: Int) {
        if (item is SponsorWithMedias) {
            // After the smart cast, this call resolves to the more specific private overload
            // rather than recursing.
            update(position, item, selectedPosition)
        }
    }

    private fun update(position: Int, item: SponsorWithMedias, selectedPosition: Int) {
        currentItem = item
        val sponsor = item.sponsor()

        // Null text is replaced by an empty string so a recycled row never keeps the previous
        // sponsor's title or excerpt.
        if (sponsor.title() != null) {
            itemView.findViewById<TextView>(R.id.item_partners_list_title_textview).text = sponsor.title()
        } else {
            itemView.findViewById<TextView>(R.id.item_partners_list_title_textview).text = ""
        }

        if (sponsor.excerpt() != null) {
            itemView.findViewById<TextView>(R.id.item_partners_list_excerpt_textview).text = sponsor.excerpt()
        } else {
            itemView.findViewById<TextView>(R.id.item_partners_list_excerpt_textview).text = ""
        }

        itemView.setOnClickListener {
            // The sponsor is read at click time from currentItem, but the position is the one
            // captured when this bind ran.
            presenter.onPartnerClicked(currentItem, position)
        }

        // Clears the previous logo before any asynchronous load so a recycled row does not briefly
        // show another sponsor's image.
        itemView.findViewById<ImageView>(R.id.item_partners_list_logo_imageview).setImageResource(0)

        if (item.medias() != null && !item.medias().isEmpty()) {
            val logo = item.medias()[0]

            // A file already on disk wins. Otherwise a download is started only when a compressed
            // URL is present; if neither applies, the image stays cleared.
            if (logo != null && logo.mediaFile() != null && logo.mediaFile()!!.exists()) {
                setLogoImage(logo.mediaFile())
            } else if (logo != null && logo.media() != null && !TextUtils.isEmpty(logo.media().urlCompressed())) {
                // The callback may arrive after the row has been rebound to another sponsor, so it
                // only touches the image while this item is still the one bound.
                SponsorUtils.forceMediaDownloading(itemView.context, logo.media(), object: NetworkCallback<File> {
                    override fun onSuccess(response: File) {
                        if (currentItem !== item) return
                        setLogoImage(response)
                    }

                    override fun onError(error: Error) {
                        if (currentItem !== item) return
                        itemView.findViewById<ImageView>(R.id.item_partners_list_logo_imageview).setImageDrawable(null)
                    }

                })
            }
        } else {
            itemView.findViewById<ImageView>(R.id.item_partners_list_logo_imageview).setImageDrawable(null)
        }
    }

    /**
     * Callers pass a file already checked as existing, or the downloaded file; the non-null
     * assertion relies on that.
     */
    private fun setLogoImage(logoFile: File?) {
        Picasso.get()
                .load(logoFile!!)
                .into(itemView.findViewById<ImageView>(R.id.item_partners_list_logo_imageview))
    }

    companion object {

        fun newInstance(context: Context,
                        parent: ViewGroup,
                        presenter: SponsorGridMvp.IPresenter,
                        isTablet: Boolean): SponsorListViewHolder {
            // The parent supplies layout parameters, but the view is not attached here.
            val itemView = LayoutInflater.from(context).inflate(R.layout.item_sponsor_list, parent, false)
            return SponsorListViewHolder(itemView, presenter, isTablet)
        }
    }
}
