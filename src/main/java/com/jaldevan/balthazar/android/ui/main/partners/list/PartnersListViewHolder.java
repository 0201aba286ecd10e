/*
 * Binds one row of the partners list: a sponsor's title and excerpt, a square logo, and selected
 * or unselected colors and background. Only SponsorWithLogo items are drawn by the three-argument
 * update, and other objects leave the row as it was. A logo file already on disk is loaded through
 * Picasso, with a direct bitmap decode as fallback. Otherwise the media is downloaded first, and
 * callbacks that arrive after the holder was rebound are dropped by checking currentItem. Views
 * and colors are filled in by ButterKnife.bind in the constructor.
 */
package com.jaldevan.balthazar.android.ui.main.partners.list;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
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
import com.jaldevan.balthazar.android.core.model.sponsors.SponsorWithLogo;
import com.jaldevan.balthazar.android.core.utils.BitmapUtils;
import com.jaldevan.balthazar.android.ui.core.adapters.BaseListViewHolder;
import com.jaldevan.balthazar.android.utils.SponsorUtils;
import com.jaldevan.balthazar.android.utils.UIUtils;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.io.File;

@Deprecated
class PartnersListViewHolder extends BaseListViewHolder<Object> {

    @BindView(com.jaldevan.bonsplans.R.id.item_partners_list_logo_imageview)
    ImageView logoImageView;

    @BindView(com.jaldevan.bonsplans.R.id.item_partners_list_title_textview)
    TextView titleTextView;

    @BindView(com.jaldevan.bonsplans.R.id.item_partners_list_excerpt_textview)
    TextView excerptTextView;

    @BindColor(R.color.greyish_brown)
    int colorTextUnselected;

    @BindColor(R.color.greyish)
    int colorTextChapterUnselected;

    @BindColor(R.color.colorWhite)
    int colorSelected;

    /**
     * Logo edge length in pixels, read from partner_list_logo_size and used for both width and
     * height, so every logo is fitted into the same square box.
     */
    private final int logoSize;
    private final boolean isTablet;
    private final PartnersListMvp.IPresenter presenter;
    /**
     * Item most recently bound; download callbacks compare against it by reference to tell whether
     * the holder has since been reused for another row.
     */
    private SponsorWithLogo currentItem;

    private PartnersListViewHolder(View view, PartnersListMvp.IPresenter presenter, boolean isTablet) {
        super(view);
        // Must run before update touches any view or color field, because it is what fills them.
        ButterKnife.bind(this, view);
        this.presenter = presenter;
        final Resources resources = view.getContext().getResources();
        logoSize = resources.getDimensionPixelOffset(R.dimen.partner_list_logo_size);
        this.isTablet = isTablet;
    }

    /**
     * Create a new instance of this ViewHolder.
     */
    static PartnersListViewHolder newInstance(Context context, ViewGroup viewGroup, PartnersListMvp.IPresenter presenter, boolean isTablet) {
        // attachToRoot is false so the list adds the row itself, while the parent is still passed
        // so the row's layout params are resolved against it.
        View view = LayoutInflater.from(context).inflate(R.layout.item_partners_list, viewGroup, false);
        return new PartnersListViewHolder(view, presenter, isTablet);
    }

    public void update(int position, Object object, int selectedPositon ) {
        if (object instanceof SponsorWithLogo) {
            update(position, (SponsorWithLogo) object, selectedPositon);
        }
    }

    private void update(int position, SponsorWithLogo sponsorItem, int selectedPositon) {
        currentItem = sponsorItem;
        Sponsor sponsor = sponsorItem.sponsor();
        // Empty defaults clear the text left over from the row's previous item when the sponsor is
        // null.
        String title = "";
        String excerpt = "";
        if (sponsor != null) {
            title = sponsor.title();
            excerpt = sponsor.excerpt();
        }
        titleTextView.setText(title);
        excerptTextView.setText(excerpt);
        MediaWithFile logo = sponsorItem.logo();
        // A logo with an existing file on disk is loaded directly; a missing file falls to the
        // download branch only if the logo also carries a media, otherwise the logo is hidden.
        if (logo != null && logo.mediaFile() != null && logo.mediaFile().exists()) {
            final File logoFile = logo.mediaFile();
            logoImageView.setVisibility(View.VISIBLE);
            Picasso.get().load(logoFile)
                    .resize(logoSize, logoSize)
                    .centerInside()
                    .into(logoImageView, new Callback() {
                        @Override
                        public void onSuccess() {
                            //do nothing
                        }

                        @Override
                        public void onError(Exception e) {
                            // If Picasso cannot load the file, the image is decoded at logo size
                            // by BitmapUtils and shown instead.
                            loadBitmapFallback(logoFile);
                        }
                    });
        }
        else if (sponsorItem.logo() != null && sponsorItem.logo().media() != null){
            // Clears the previous row's logo while the download is in progress, so a reused row
            // does not show a wrong logo.
            logoImageView.setImageDrawable(null);
            logoImageView.setVisibility(View.VISIBLE);
            // Captured so each callback can check that the holder still shows this exact item.
            final SponsorWithLogo requestedItem = sponsorItem;
            SponsorUtils.forceMediaDownloading(logoImageView.getContext(), sponsorItem.logo().media(), new NetworkCallback<File>() {
                @Override
                public void onSuccess(File file) {
                    // Reference check: if the holder was rebound while downloading, the file
                    // belongs to another row and is discarded.
                    if (currentItem != requestedItem) {
                        return;
                    }
                    Picasso.get().load(file)
                            .resize(logoSize, logoSize)
                            .centerInside()
                            .into(logoImageView);
                }

                @Override
                public void onError(Error error) {
                    if (currentItem != requestedItem) {
                        return;
                    }
                    logoImageView.setImageDrawable(null);
                }
            });
        }
        else {
            // INVISIBLE keeps the logo's space in the layout, unlike GONE, so the row keeps its
            // size without a logo.
            logoImageView.setVisibility(View.INVISIBLE);
        }

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        // The highlight applies only on tablets; e.g. on a tablet with selectedPositon 3, row 3
        // gets white text on the orange gradient and every other row grey text on the shadow card.
        // Both branches set text colors and background, so a reused row never keeps a stale
        // highlight.
        if (isTablet && position == selectedPositon) {
            titleTextView.setTextColor(colorSelected);
            excerptTextView.setTextColor(colorSelected);
            UIUtils.setViewBackground(itemView.getContext(), itemView, R.drawable.card_gradient_orange_radius);
        } else {
            titleTextView.setTextColor(colorTextUnselected);
            excerptTextView.setTextColor(colorTextChapterUnselected);
            UIUtils.setViewBackground(itemView.getContext(), itemView, R.drawable.card_background_with_shadow_radius);
        }

    }

    private void loadBitmapFallback(File logoFile)
    {
        // Decodes the file scaled to logoSize in both dimensions; if the reader returns null,
        // setImageBitmap clears the view.
        Bitmap bitmap = BitmapUtils.readBitmapFromFile(logoFile, logoSize, logoSize);
        logoImageView.setImageBitmap(bitmap);
    }

    @Override
    public void update(int position, Object object) {
    }
}
