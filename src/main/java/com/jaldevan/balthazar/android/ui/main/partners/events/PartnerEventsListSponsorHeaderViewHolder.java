/*
 * Draws the top row of a sponsor's events list from a SponsorWithMedias item. The holder is built
 * through newInstance, which inflates the row layout, and the list then feeds it items through
 * update. An item of any other type leaves the row as it was.
 */
package com.jaldevan.balthazar.android.ui.main.partners.events;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaldevan.balthazar.android.R;
import com.jaldevan.balthazar.android.core.model.content.media.MediaWithFile;
import com.jaldevan.balthazar.android.core.model.sponsors.SponsorWithMedias;
import com.jaldevan.balthazar.android.ui.core.adapters.BaseListViewHolder;
import com.squareup.picasso.Picasso;

/**
 * Head of a sponsor's events list: the sponsor's logo (its first media) and name.
 */
class PartnerEventsListSponsorHeaderViewHolder extends BaseListViewHolder<Object> {

    private final ImageView imgLogo;
    private final TextView txtTitle;

    private PartnerEventsListSponsorHeaderViewHolder(View itemView) {
        super(itemView);
        imgLogo = itemView.findViewById(R.id.img_logo);
        txtTitle = itemView.findViewById(R.id.txt_title);
    }

    static PartnerEventsListSponsorHeaderViewHolder newInstance(Context context, ViewGroup parent) {
        // The row is inflated against the parent for its layout params but not attached, because
        // the list attaches it itself.
        View view = LayoutInflater.from(context).inflate(R.layout.item_sponsor_event_sponsor_header, parent, false);
        return new PartnerEventsListSponsorHeaderViewHolder(view);
    }

    @Override
    public void update(int position, Object item) {
        if (item instanceof SponsorWithMedias) {
            SponsorWithMedias sponsor = (SponsorWithMedias) item;
            txtTitle.setText(sponsor.sponsor().title());
            // Only the first media counts as the logo; a null or empty media list gives no logo.
            MediaWithFile logo = sponsor.medias() != null && !sponsor.medias().isEmpty() ? sponsor.medias().get(0) : null;
            // The logo is drawn only when its file is present on disk. Otherwise the image is
            // hidden with GONE, so it takes no room.
            if (logo != null && logo.mediaFile() != null && logo.mediaFile().exists()) {
                imgLogo.setVisibility(View.VISIBLE);
                Picasso.get().load(logo.mediaFile()).into(imgLogo);
            } else {
                imgLogo.setVisibility(View.GONE);
            }
        }
    }
}
