/*
 * Binds one sponsor entry of a list to a grid item view: it writes the sponsor's tags, forwards
 * clicks to the presenter, draws a selection border and fills a logo image and an optional bottom
 * image. Binding flows from the generic update entry points into the private overload, which
 * records the bound item and then loads both images from local files or through SponsorUtils
 * downloads. Download callbacks can arrive after the holder has been recycled, so each one
 * compares the recorded item by identity before touching the views. Bottom-image loading is
 * deferred with post so the view's measured width can size the bitmap.
 */
package com.jaldevan.balthazar.android.ui.main.partners.myfuture.list

import android.content.Context
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.jaldevan.balthazar.android.R
import com.jaldevan.balthazar.android.core.datasources.network.NetworkCallback
import com.jaldevan.balthazar.android.core.model.error.Error
import com.jaldevan.balthazar.android.core.model.sponsors.SponsorWithMedias
import com.jaldevan.balthazar.android.core.utils.TextUtils
import com.jaldevan.balthazar.android.ui.core.adapters.BaseListViewHolder
import com.jaldevan.balthazar.android.ui.main.partners.myfuture.MyFutureItemPresenter
import com.jaldevan.balthazar.android.utils.AppThemeManager
import com.jaldevan.balthazar.android.utils.SponsorUtils
import com.jaldevan.balthazar.android.utils.UIUtils
import com.squareup.picasso.Picasso

import java.io.File

import jp.wasabeef.picasso.transformations.RoundedCornersTransformation

import kotlinx.android.extensions.LayoutContainer

/**
 * This class holds the different views for the sponsor list item.
 */
class MyFutureSponsorInfoViewHolder private constructor(override val containerView: View, val presenter: MyFutureItemPresenter?): BaseListViewHolder<Any>(containerView), LayoutContainer {
    companion object {
        fun newInstance(context: Context?, parent: ViewGroup?, presenter: MyFutureItemPresenter): MyFutureSponsorInfoViewHolder {
            // The view is inflated with attachToRoot false because the list container attaches
            // item views itself.
            val itemView = LayoutInflater.from(context).inflate(R.layout.item_sponsor_grid, parent, false)
            return MyFutureSponsorInfoViewHolder(itemView, presenter)
        }
    }

    /**
     * Set at the start of every sponsor binding and read by the download callbacks; a non-sponsor
     * item leaves it unchanged.
     */
    private var boundItem: SponsorWithMedias? = null



    override fun update(position: Int, item: Any?) {
        update(position, item, false)
    }

    /**
     * Only SponsorWithMedias items are bound; the smart cast inside the check makes the call
     * resolve to the private overload rather than recurse here.
     */
    fun update(position: Int, item: Any?, isSelected: Boolean) {
        if (item is SponsorWithMedias) {
            update(position, item, isSelected)
        }
    }

    private fun update(position: Int, item: SponsorWithMedias?, isSelected: Boolean) {
        boundItem = item
        if (item != null) {
            val sponsor = item.sponsor()

            // Each tag has all whitespace removed and is followed by two spaces, so tags "big
            // data" and "AI" become "bigdata  AI  ", trailing spaces kept.
            var tags = ""
            sponsor?.tags()?.forEach {
                tags = "$tags${it.replace("\\s+".toRegex(), "")}  "
            }

            itemView.findViewById<TextView>(R.id.item_partners_list_tags_textview).text = tags

            itemView.setOnClickListener {
                // The tags TextView is passed along with the item and its position.
                presenter?.onSponsorClicked(item, position, itemView.findViewById<TextView>(R.id.item_partners_list_tags_textview))
            }
            setupImages(item)

            // Both branches are needed because holders are reused: a selected look left on a
            // recycled view would otherwise show on an unselected item.
            if (isSelected) {
                // Selection border, tinted with the app's main color
                val newForeground: Drawable? = ContextCompat.getDrawable(itemView.context, R.drawable.border_orange_radius_8dp)
                newForeground?.let {
                    if (it is GradientDrawable) {
                        // Only a GradientDrawable can take a stroke; other drawables are used
                        // untinted with their own border.
                        it.setStroke(UIUtils.dpToPx(itemView.context, 2), AppThemeManager.getMainColor())
                    }
                }
                // View foregrounds exist from API 23, so older devices get the selection border as
                // the background instead.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    UIUtils.setViewForeground(itemView.context, itemView, newForeground)
                } else {
                    UIUtils.setViewBackground(itemView.context, itemView, newForeground)
                }
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    itemView.foreground = null
                } else {
                    // Below API 23 the selection border replaced the background, so the default
                    // pale grey card border is restored here.
                    UIUtils.setViewBackground(itemView.context, itemView, R.drawable.border_card_pale_grey_radius_8dp)
                }
            }
        }
    }

    private fun setupImages(item: SponsorWithMedias) {
        // The bottom image is handled first and independently, so a missing logo never prevents
        // the second media from loading.
        loadBottomImage(item)
        // The first media entry is treated as the logo; an empty list or an entry without media
        // clears the logo image.
        if (item.medias().isNullOrEmpty()
                || !item.medias().isNullOrEmpty() && item.medias()[0]?.media() == null) {
            itemView.findViewById<ImageView>(R.id.item_partners_list_logo_imageview).setImageDrawable(null)
            return
        }
        val logoMedia = item.medias()[0]
        when {
            // A file already on disk is used directly, but only when the media also has a
            // non-empty compressed URL; otherwise the media is fetched again.
            logoMedia?.mediaFile()?.exists() == true && !TextUtils.isEmpty(logoMedia.media().urlCompressed()) -> setLogoImage(logoMedia.mediaFile())
            else -> {
                logoMedia?.media()?.let {
                    if (!TextUtils.isEmpty(it.urlCompressed())) {
                        // The callback may arrive after this holder was rebound to another item.
                        // It is ignored unless the holder still shows the same item.
                        SponsorUtils.forceMediaDownloading(itemView.context, it, object : NetworkCallback<File> {
                            override fun onError(error: Error) {
                                // Identity comparison: if the holder has since been bound to a
                                // different object, the result belongs to another row and is
                                // dropped.
                                if (boundItem !== item) return
                                itemView.findViewById<ImageView>(R.id.item_partners_list_logo_imageview).setImageDrawable(null)
                            }

                            override fun onSuccess(response: File?) {
                                if (boundItem !== item) return
                                setLogoImage(response)
                            }

                        })
                    } else {
                        // Without a compressed URL there is nothing to download, so the logo is
                        // cleared to avoid showing a recycled holder's old image.
                        itemView.findViewById<ImageView>(R.id.item_partners_list_logo_imageview).setImageDrawable(null)
                    }
                }
            }
        }
    }

    private fun setLogoImage(logoFile: File?) {
        logoFile?.let {
            Picasso.get().load(it).into(itemView.findViewById<ImageView>(R.id.item_partners_list_logo_imageview))
        }
    }

    private fun loadBottomImage(sponsor: SponsorWithMedias) {
        // The transformation rounds only the bottom corners, with zero margin, using the
        // sponsor_image_radius dimension in pixels.
        val cornerRadius = itemView.resources.getDimensionPixelSize(R.dimen.sponsor_image_radius)
        val roundedCornersTransformation = RoundedCornersTransformation(cornerRadius, 0, RoundedCornersTransformation.CornerType.BOTTOM)

        // The second media entry, when present, is the bottom image; lists with fewer than two
        // entries go to the no-image branch.
        val bottomImage = if (sponsor.medias().size >= 2) {
            sponsor.medias()[1]?.media()
        } else {
            null
        }

        when {
            // A local file that exists wins over downloading, whatever the URL state.
            sponsor.medias().size >= 2 && sponsor.medias()[1]?.mediaFile()?.exists() == true-> setBottomImageWithMediaFile(sponsor.medias()[1]?.mediaFile(), roundedCornersTransformation)
            bottomImage != null && !TextUtils.isEmpty(bottomImage.urlCompressed()) -> {
                SponsorUtils.forceMediaDownloading(itemView.context, bottomImage, object : NetworkCallback<File> {
                    override fun onError(error: Error) {
                        // Same stale-binding guard as for the logo, comparing against the sponsor
                        // this call was made for.
                        if (boundItem !== sponsor) return
                        setBottomNoImage(roundedCornersTransformation)
                    }

                    override fun onSuccess(response: File?) {
                        if (boundItem !== sponsor) return
                        setBottomImageWithMediaFile(response, roundedCornersTransformation)
                    }

                })
            }
            else -> setBottomNoImage(roundedCornersTransformation)
        }
    }

    private fun setBottomNoImage(roundedCornersTransformation: RoundedCornersTransformation) {
        // The image view is looked up as nullable, so layouts without this view are tolerated and
        // nothing happens.
        if (itemView.findViewById<ImageView?>(R.id.item_partners_list_image1_imageview) != null) {
            itemView.findViewById<ImageView?>(R.id.item_partners_list_image1_imageview)?.visibility = View.GONE
        }
    }

    private fun setBottomImageWithMediaFile(mediaFile: File?, roundedCornersTransformation: RoundedCornersTransformation) {
        if(itemView.findViewById<ImageView>(R.id.item_partners_list_image1_imageview) == null) {
            return
        }

        // The view is made visible before posting so it takes part in layout and receives a width
        // by the time the posted block runs.
        itemView.findViewById<ImageView>(R.id.item_partners_list_image1_imageview).visibility = View.VISIBLE
        itemView.findViewById<ImageView>(R.id.item_partners_list_image1_imageview)?.post {

            // If no width has been measured yet, no image is loaded.
            if(itemView.findViewById<ImageView>(R.id.item_partners_list_image1_imageview) == null
                    || itemView.findViewById<ImageView>(R.id.item_partners_list_image1_imageview).width <= 0) {
                // A zero or negative width would give Picasso an invalid target size, so the load
                // is skipped in that case.
                return@post
            }

            itemView.findViewById<ImageView>(R.id.item_partners_list_image1_imageview).visibility = View.VISIBLE

            mediaFile?.let {
                // Resizing to the view width with height 0 keeps the aspect ratio: a 600x400 file
                // in a 300 px wide view loads as 300x200 before the bottom corners are rounded.
                Picasso.get()
                        .load(it)
                        .resize(itemView.findViewById<ImageView>(R.id.item_partners_list_image1_imageview).width, 0)
                        .transform(roundedCornersTransformation)
                        .into(itemView.findViewById<ImageView>(R.id.item_partners_list_image1_imageview))
            }
        }
    }

}
