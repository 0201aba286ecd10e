/*
 * Binds one grid cell for a SponsorWithMedias: a line of tags, a logo from the first media and a
 * larger bottom image from the second. A tap is passed to the SponsorGridMvp presenter with the
 * current item and the position bound at that time. Each image is taken from a file on disk when
 * possible, otherwise downloaded through SponsorUtils. Every download callback compares against
 * currentItem, so results for an item the cell no longer shows are dropped. The base class's
 * two-argument update binds with -1 as the selected position.
 */
package com.jaldevan.balthazar.android.ui.main.partners.list;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindColor;
import butterknife.BindView;
import butterknife.ButterKnife;

import com.jaldevan.balthazar.android.R;
import com.jaldevan.balthazar.android.core.datasources.network.NetworkCallback;
import com.jaldevan.balthazar.android.core.model.content.media.MediaWithFile;
import com.jaldevan.balthazar.android.core.model.error.Error;
import com.jaldevan.balthazar.android.core.model.sponsors.Sponsor;
import com.jaldevan.balthazar.android.core.model.sponsors.SponsorWithMedias;
import com.jaldevan.balthazar.android.core.utils.TextUtils;
import com.jaldevan.balthazar.android.ui.core.adapters.BaseListViewHolder;
import com.jaldevan.balthazar.android.utils.SponsorUtils;
import com.squareup.picasso.Picasso;

import java.io.File;

import jp.wasabeef.picasso.transformations.RoundedCornersTransformation;

@Deprecated
public class SponsorGridViewHolder extends BaseListViewHolder<Object> {

    @BindView(com.jaldevan.bonsplans.R.id.item_partners_list_logo_imageview)
    ImageView logoImageView;

    @BindView(com.jaldevan.bonsplans.R.id.item_partners_list_image1_imageview)
    ImageView imgBig;

    @BindView(com.jaldevan.bonsplans.R.id.item_partners_list_tags_textview)
    TextView txtTags;

    @BindColor(R.color.greyish_brown)
    int colorTextUnselected;

    @BindColor(R.color.greyish)
    int colorTextChapterUnselected;

    @BindColor(R.color.colorWhite)
    int colorSelected;

    private final boolean isTablet;
    private final SponsorGridMvp.IPresenter presenter;
    /**
     * Last bound item, compared by reference in download callbacks and read when the cell is
     * tapped.
     */
    private SponsorWithMedias currentItem;

    private SponsorGridViewHolder(View view, SponsorGridMvp.IPresenter presenter, boolean isTablet) {
        super(view);
        ButterKnife.bind(this, view);
        this.presenter = presenter;
        this.isTablet = isTablet;
    }

    /**
     * Create a new instance of this ViewHolder.
     */
    public static SponsorGridViewHolder newInstance(Context context, ViewGroup viewGroup, SponsorGridMvp.IPresenter presenter, boolean isTablet) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_sponsor_grid, viewGroup, false);
        return new SponsorGridViewHolder(view, presenter, isTablet);
    }

    @Override
    public void update(int position, Object object) {
        // Passes -1 as the selected position, a value that no row position equals.
        update(position, object, -1);
    }
    public void update(int position, Object object, int selectedPositon) {
        // Objects of any other type are ignored, leaving whatever the cell showed before.
        if (object instanceof SponsorWithMedias) {
            update(position, (SponsorWithMedias) object, selectedPositon);
        }
    }

    private void update(int position, SponsorWithMedias sponsorItem, int selectedPositon) {
        currentItem = sponsorItem;
        Sponsor sponsor = sponsorItem.sponsor();

        // Each tag has all whitespace removed and is followed by two spaces; e.g. tags "Free wifi"
        // and "Bar" give "Freewifi  Bar  ". A null sponsor or tag list gives an empty string,
        // which clears the previous item's tags.
        String tags = "";
        if (sponsor != null && sponsor.tags() != null) {

            for (String tag: sponsor.tags()) {
                tags += tag.replaceAll("\\s+", "") + "  ";
            }
        }
        txtTags.setText(tags);

        // currentItem is read when the tap happens, while position is the value captured at this
        // bind.
        itemView.setOnClickListener(view -> {
            presenter.onPartnerClicked(currentItem, position);
        });

        setupImages(sponsorItem);
    }

    private void setupImages(SponsorWithMedias sponsor) {


        // The bottom image is handled apart from the logo, so a failure in one never changes the
        // other.
        loadBottomImage(sponsor);

        if (sponsor.medias() != null && !sponsor.medias().isEmpty()) {

            MediaWithFile image = sponsor.medias().get(0);

            // The disk path needs both an existing file and a non-empty compressed URL; e.g. an
            // existing file with an empty urlCompressed fails here and in the next branch, and
            // ends with a cleared logo.
            if (image != null && image.mediaFile() != null && image.mediaFile().exists() && ! TextUtils.isEmpty(image.media().urlCompressed())) {

                setLogoImage(image.mediaFile());

            }
            else if (image != null && image.media() != null && ! TextUtils.isEmpty(image.media().urlCompressed())) {

                // The callback may arrive after the cell was rebound; it is then ignored.
                SponsorUtils.forceMediaDownloading(this.itemView.getContext(), image.media(), new NetworkCallback<File>() {
                    @Override
                    public void onSuccess(File file) {
                        if (currentItem != sponsor) return;
                        setLogoImage(file);
                    }

                    @Override
                    public void onError(Error error) {
                        if (currentItem != sponsor) return;
                        // Clears only when the item is still current, so a failed download cannot
                        // blank another sponsor's logo.
                        logoImageView.setImageDrawable(null);
                    }
                });
            }
            else {
                // Every branch without an image clears the logo, since a reused cell would
                // otherwise keep the previous sponsor's picture.
                logoImageView.setImageDrawable(null);
            }
        }
        else {
            logoImageView.setImageDrawable(null);
        }
    }

    private void setLogoImage(File file)
    {
        // Loaded at its own size with no resize or rounding, unlike the bottom image.
        Picasso.get().load(file).into(logoImageView);
    }

    private void loadBottomImage(SponsorWithMedias sponsor) {

        RoundedCornersTransformation mRoundedCornersTransformation;
        final Resources resources = this.itemView.getResources();

        // Rounds only the bottom corners, with radius sponsor_image_radius and zero margin; it is
        // built again on each bind and shared by the disk and download paths.
        mRoundedCornersTransformation = new RoundedCornersTransformation(
                resources.getDimensionPixelSize(R.dimen.sponsor_image_radius), 0, RoundedCornersTransformation.CornerType.BOTTOM);

        // The second media, at index 1, is the bottom image; with fewer than two medias it is
        // hidden.
        if (sponsor.medias() != null && sponsor.medias().size() >= 2) {


            MediaWithFile image = sponsor.medias().get(1);

            // Unlike the logo, this disk path does not need a compressed URL.
            if (image != null && image.mediaFile() != null && image.mediaFile().exists()) {

                setBottomImageWithMediaFile(image.mediaFile(), mRoundedCornersTransformation);

            }
            else if (image != null && image.media() != null && ! TextUtils.isEmpty(image.media().urlCompressed())) {

                SponsorUtils.forceMediaDownloading(this.itemView.getContext(), image.media(), new NetworkCallback<File>() {
                    @Override
                    public void onSuccess(File file) {
                        // Same reference check as for the logo: a result for an earlier item is
                        // ignored.
                        if (currentItem != sponsor) return;
                        setBottomImageWithMediaFile(file, mRoundedCornersTransformation);
                    }

                    @Override
                    public void onError(Error error) {
                        if (currentItem != sponsor) return;
                        setBottomNoImage(mRoundedCornersTransformation);
                    }
                });

            }
            else {
                setBottomNoImage(mRoundedCornersTransformation);
            }
        }
        else {
            setBottomNoImage(mRoundedCornersTransformation);
        }
    }

    private void setBottomNoImage(RoundedCornersTransformation mRoundedCornersTransformation)
    {
        // GONE frees the space the bottom image takes, not just its pixels.
        if (imgBig != null)
            imgBig.setVisibility(View.GONE);
    }

    private void setBottomImageWithMediaFile(File file, RoundedCornersTransformation mRoundedCornersTransformation)
    {
        // Null once the bindings have been cleared by unbind; a bound view is never null.
        if (imgBig == null) {
            return;
        }

        // Made visible before posting because a GONE view is never measured, so its width would
        // stay 0.
        imgBig.setVisibility(View.VISIBLE);
        // Wait for layout so that the view width is known before resizing
        imgBig.post(()->{
            // Checked again inside the posted task because unbind may have run in between. A width
            // of 0 means no layout yet, and then nothing is loaded. Height 0 in resize keeps the
            // aspect ratio; e.g. a view 600 px wide gets an image 600 px wide with a proportional
            // height.
            if (imgBig != null && imgBig.getWidth() > 0) {
                imgBig.setVisibility(View.VISIBLE);
                Picasso.get().load(file)
                        .resize(imgBig.getWidth(), 0)
                        .transform(mRoundedCornersTransformation)
                        .into(imgBig);
            }
        });

    }

}
