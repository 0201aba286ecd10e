/*
 * Binds one catalog row. It inflates the item layout, fills the icon, title and button label from
 * an ApplicationCatalogItem, and forwards taps on the whole row to the presenter. The item last
 * passed to update is kept, so a tap reports the row currently shown even though holders are
 * reused for different positions.
 */
package com.jaldevan.balthazar.android.ui.main.catalogApps;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jaldevan.balthazar.android.R;
import com.jaldevan.balthazar.android.core.model.content.media.Media;
import com.jaldevan.balthazar.android.core.model.others.ApplicationDescription;
import com.jaldevan.balthazar.android.ui.core.adapters.BaseListViewHolder;
import com.squareup.picasso.Picasso;

public class ApplicationCatalogViewHolder extends BaseListViewHolder<ApplicationCatalogItem> implements View.OnClickListener {

    @BindView(R.id.application_catalog_icon_imageview) ImageView iconImageView;
    @BindView(R.id.application_catalog_title_textview) TextView titleTextView;
    @BindView(R.id.application_catalog_install_button_textview) TextView installButton;

    private final ApplicationCatalogMvp.IPresenter presenter;
    /**
     * Null until the first update; a tap before then passes null, which the presenter ignores.
     */
    private ApplicationCatalogItem currentItem;

    public ApplicationCatalogViewHolder(View itemView, ApplicationCatalogMvp.IPresenter presenter) {
        super(itemView);

        this.presenter = presenter;

        ButterKnife.bind(this, itemView);
        // The entire row is clickable, not only the install button text.
        itemView.setOnClickListener(this);
    }

    static ApplicationCatalogViewHolder newInstance(Context context, ViewGroup parent, ApplicationCatalogMvp.IPresenter presenter) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_application_catalog, parent, false);
        return new ApplicationCatalogViewHolder(view, presenter);
    }

    @Override
    public void update(int position, ApplicationCatalogItem item) {
        currentItem = item;
        ApplicationDescription description = item.applicationDescription();

        // Icon
        Media icon = description.icon();
        if (icon == null) {
            // Clearing the drawable stops a reused holder from showing the previous row's icon.
            iconImageView.setImageDrawable(null);
        } else {
            Picasso.get().load(icon.url()).into(iconImageView);
        }

        // Title
        titleTextView.setText(description.title());

        // Button label
        if (item.isApplicationInstalled()) {
            installButton.setText(R.string.catalogAppScreen_openAppButton_title);
        } else {
            installButton.setText(R.string.catalogAppScreen_downloadButton_title);
        }
    }

    @Override
    public void onClick(View v) {
        presenter.onApplicationClicked(currentItem);
    }
}
