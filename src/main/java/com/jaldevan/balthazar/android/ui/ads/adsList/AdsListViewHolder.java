/*
 * Binds one native ad to a list row: it shows the ad's image and forwards taps to the list
 * presenter. The adapter creates a holder through newInstance and calls update on each bind.
 * update picks the image URL source by the ad's Cloudinary id, waiting for layout when the image
 * view has no width yet. loadAdImage sizes the URL to that width, with a tablet or a rounded phone
 * variant. A tap shows the row's progress view and passes the stored ad, with this holder's ad
 * type, to the presenter.
 */
package com.jaldevan.balthazar.android.ui.ads.adsList;

import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.ads.formats.NativeCustomTemplateAd;
import com.jaldevan.balthazar.android.R;
import com.jaldevan.balthazar.android.core.ads.AdsType;
import com.jaldevan.balthazar.android.core.ads.AdsUtils;
import com.jaldevan.balthazar.android.core.cloudinary.CloudinaryCropType;
import com.jaldevan.balthazar.android.core.cloudinary.CloudinaryFormat;
import com.jaldevan.balthazar.android.core.cloudinary.CloudinaryManager;
import com.jaldevan.balthazar.android.core.utils.TextUtils;
import com.squareup.picasso.Picasso;

public class AdsListViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    /**
     * Corner radius passed to the rounded phone URL; tablet rows ignore it.
     */
    private static final int AD_IMAGE_RADIUS = 22;

    @BindView(R.id.item_list_ad_imageview)
    ImageView adImageView;
    @BindView(com.jaldevan.bonsplans.R.id.progress)
    View progress;

    private final IAdsListPresenter presenter;
    private final AdsType adsType;
    private final boolean isTablet;

    /**
     * Ad last passed to update; onClick reports it, so a recycled row reports whichever ad it was
     * bound to most recently.
     */
    private NativeCustomTemplateAd currentItem;


    private AdsListViewHolder(View itemView, IAdsListPresenter presenter, AdsType adsType, boolean isTablet) {
        super(itemView);

        this.presenter = presenter;
        this.adsType = adsType;
        this.isTablet = isTablet;

        ButterKnife.bind(this, itemView);
    }

    public static AdsListViewHolder newInstance(Context context, ViewGroup parent, IAdsListPresenter presenter, AdsType adsType, boolean isTablet) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_list_ad, parent, false);

        // Below API 21 the row is inflated and then drawn with no background.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            view.setBackground(null);
        }

        return new AdsListViewHolder(view, presenter, adsType, isTablet);
    }


    public void update(NativeCustomTemplateAd adItem) {
        this.currentItem = adItem;

        // Hidden on every bind, so a spinner shown by a tap on an earlier ad does not carry over
        // into a recycled row.
        progress.setVisibility(View.GONE);

        if (adItem != null) {
            itemView.setOnClickListener(this);

            final Context context = itemView.getContext();

            final CharSequence cloudinaryId = AdsUtils.getCloudinaryId(adItem);

            // With no Cloudinary id the image view is cleared, so a recycled row never keeps
            // the previous ad's image.
            if (!TextUtils.isEmpty(cloudinaryId)) {

                // Wait that the view has been measured to compute the correct image rendering size
                if (adImageView.getWidth() == 0) {
                    // Runs once, since the listener removes itself before loading, and by then the
                    // view has its measured width for the URL.
                    adImageView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                        @Override
                        public boolean onPreDraw() {
                            if (adImageView != null) {
                                adImageView.getViewTreeObserver().removeOnPreDrawListener(this);

                                loadAdImage(cloudinaryId);
                            }

                            // Returning false cancels this draw pass, so the view is drawn again
                            // on the next frame instead of in its current state.
                            return false;
                        }
                    });
                } else {
                    loadAdImage(cloudinaryId);
                }

            } else {
                // Cancelling first stops a load still pending for the previous ad from landing in
                // this reused view after it was cleared.
                Picasso.get().cancelRequest(adImageView);
                adImageView.setImageResource(0);
            }

        } else {
            // A row with no ad ignores taps, so onClick never reports a null ad from this row.
            itemView.setOnClickListener(null);

            adImageView.setImageResource(0);
        }
    }

    private void loadAdImage(CharSequence cloudinaryId) {
        final Context context = itemView.getContext();

        String imageUrl;

        // Both URLs use the current view width. For example, a 300-pixel-wide phone view asks for
        // a 300-wide scaled PNG with 22-pixel rounded corners.
        if (isTablet) {
            imageUrl = CloudinaryManager.getInstance(context)
                    .getTabletListUrl(cloudinaryId.toString(), CloudinaryFormat.PNG, adImageView.getWidth(), CloudinaryCropType.SCALE);
        } else {
            imageUrl = CloudinaryManager.getInstance(context)
                    .getRoundedListUrl(cloudinaryId.toString(), CloudinaryFormat.PNG, adImageView.getWidth(), CloudinaryCropType.SCALE, AD_IMAGE_RADIUS);
        }

        Picasso.get()
                .load(imageUrl)
                .into(adImageView);
    }

    @Override
    public void onClick(View view) {
        // Stays visible until the row is bound again.
        progress.setVisibility(View.VISIBLE);

        presenter.onAdClicked(adsType, currentItem);
    }
}
