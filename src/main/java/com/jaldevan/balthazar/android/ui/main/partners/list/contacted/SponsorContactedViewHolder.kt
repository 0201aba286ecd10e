/*
 * Binds one contacted-sponsor row, showing its name, its logo and a comma-separated list of
 * engagement labels. The adapter creates holders through newInstance and calls update on every
 * bind. update stores the item in currentItem, which both the click listener and the download
 * callbacks read, so a recycled holder acts on its latest item. The logo comes from the first
 * media's local file when that file exists, and otherwise from a forced download that hands the
 * file to setLogoImage.
 */
package com.jaldevan.balthazar.android.ui.main.partners.list.contacted

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.jaldevan.balthazar.android.R
import com.jaldevan.balthazar.android.core.datasources.network.NetworkCallback
import com.jaldevan.balthazar.android.core.model.error.Error
import com.jaldevan.balthazar.android.core.model.form.sponsors.SponsorLeadEngagmentType
import com.jaldevan.balthazar.android.core.utils.TextUtils
import com.jaldevan.balthazar.android.ui.core.adapters.BaseListViewHolder
import com.jaldevan.balthazar.android.ui.main.partners.list.SponsorGridMvp
import com.jaldevan.balthazar.android.utils.SponsorUtils
import com.squareup.picasso.Picasso

import java.io.File
import java.util.ArrayList

import kotlinx.android.synthetic.main.item_sponsor_contacted.view.*

import timber.log.Timber

/**
 * The constructor is private, so holders are built through newInstance, which inflates the row
 * layout first.
 */
class SponsorContactedViewHolder private constructor(itemView: View,
                                                     private val presenter: SponsorGridMvp.IPresenter,
                                                     private val isTablet: Boolean)
    : BaseListViewHolder<SponsorContactedItem>(itemView) {

    companion object {
        fun newInstance(context: Context,
                        parent: ViewGroup,
                        presenter: SponsorGridMvp.IPresenter,
                        isTablet: Boolean): SponsorContactedViewHolder {
            // attachToRoot is false because the RecyclerView attaches the row itself; passing
            // parent still lets the row take the parent's layout params.
            val itemView = LayoutInflater.from(context).inflate(R.layout.item_sponsor_contacted, parent, false)
            return SponsorContactedViewHolder(itemView, presenter, isTablet)
        }
    }

    /**
     * Holds the item from the latest bind; the click listener and download callbacks read it when
     * they run, not when they were created.
     */
    private var currentItem: SponsorContactedItem? = null

    override fun update(position: Int, item: SponsorContactedItem) {
        val itemView = this.itemView
        currentItem = item

        // check if sponsor is available; a row without one shows and opens nothing, whatever it
        // showed before being recycled
        val sponsor = currentItem?.sponsorWithMedias
        if (sponsor == null) {
            itemView.setOnClickListener(null)
            itemView.txt_name.text = ""
            itemView.img_sponsor_logo.setImageDrawable(null)
            itemView.txt_status.text = ""
            return
        }

        // Reads currentItem when the click happens, but position is the value captured at this
        // bind.
        itemView?.setOnClickListener {
            presenter.onPartnerClicked(currentItem!!.sponsorWithMedias, position)
        }

        // set the name
        val txtName = itemView?.findViewById<TextView>(R.id.txt_name)
        txtName?.text = sponsor.sponsor()?.title()


        // Only the first media is used; if it has neither an existing file nor a non-empty
        // compressed URL, neither branch runs and the logo view is left as it is.
        if (!sponsor.medias().isNullOrEmpty()) {
            if (sponsor.medias()!![0]?.mediaFile()?.exists() == true) {
                setLogoImage(sponsor.medias()!![0]?.mediaFile())

            } else if (sponsor.medias()!![0]?.media() != null && !TextUtils.isEmpty(sponsor.medias()!![0]?.media()?.urlCompressed())) {
                // Otherwise a download is forced; the callback may fire after the view has been
                // rebound to another sponsor, and is then ignored.
                SponsorUtils.forceMediaDownloading(itemView?.context, sponsor.medias()!![0]?.media(), object : NetworkCallback<File> {
                    override fun onSuccess(response: File) {
                        // The check compares identity (!==), so an equal item bound again in the
                        // meantime still counts as a rebind.
                        if (currentItem !== item) return
                        setLogoImage(sponsor.medias()!![0].mediaFile())
                    }

                    override fun onError(error: Error) {
                        if (currentItem !== item) return
                        // Errors from clearing the image are logged and do not propagate out of
                        // the callback.
                        try {
                            itemView?.findViewById<ImageView>(R.id.img_sponsor_logo)?.setImageDrawable(null)
                        } catch (e: Exception) {
                            Timber.e("Error on sponsor image")
                        }

                    }
                })
            }
        } else {
            // A sponsor with a null or empty media list shows no logo.
            itemView?.findViewById<ImageView>(R.id.img_sponsor_logo)?.setImageDrawable(null)
        }

        val context = this.itemView.context
        val tabTextLabels = ArrayList<String>()
        // Labels follow the order of leadsTypes, and repeated types give repeated labels; for
        // example [WHATSAPP, EVENT] becomes "<whatsapp text>, <event text>".
        for (type in currentItem?.leadsTypes ?: throw NullPointerException()) {
            val txt = when (type) {
                SponsorLeadEngagmentType.WHATSAPP ->
                    context.getString(R.string.sponsorsRequestsScreen_type_whatsapp_text)
                SponsorLeadEngagmentType.MESSENGER ->
                    context.getString(R.string.sponsorsRequestsScreen_type_messenger_text)
                SponsorLeadEngagmentType.EVENT ->
                    context.getString(R.string.sponsorsRequestsScreen_type_event_text)
                SponsorLeadEngagmentType.SPONSOR ->
                    context.getString(R.string.sponsorsRequestsScreen_type_beCalled_text)
                SponsorLeadEngagmentType.SPONSOR_BROCHURE ->
                    context.getString(R.string.sponsorsRequestsScreen_type_brochure_text)
                SponsorLeadEngagmentType.SPONSOR_APPOINTMENTS ->
                    context.getString(R.string.sponsorsRequestsScreen_type_appointment_text)
                SponsorLeadEngagmentType.SCHOOL_BASKET ->
                    context.getString(R.string.sponsorsRequestsScreen_type_schoolbasket_text)
                else -> null
            }
            // Types with no mapped string give null and are skipped, so they add neither a label
            // nor a separator.
            txt?.let {
                tabTextLabels.add(it)
            }
        }
        // An empty label list sets the status to an empty string.
        itemView.txt_status.text = android.text.TextUtils.join(", ", tabTextLabels)
    }

    /**
     * Picasso loads the file asynchronously into the logo view, and a new load into that view
     * replaces any earlier request for it.
     */
    private fun setLogoImage(logoFile: File?) {

        val picasso = Picasso.get()

        picasso
                .load(logoFile ?: throw NullPointerException())
                .into(itemView.findViewById<ImageView>(R.id.img_sponsor_logo))
    }
}
