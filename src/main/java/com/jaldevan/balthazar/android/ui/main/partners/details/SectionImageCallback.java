/*
 * Resizes sponsor section images as Picasso finishes loading them. A grid section's loaded height
 * is stored on the fragment, and the full-width odd-row image is then stretched to 1.1 times that
 * height.
 */
package com.jaldevan.balthazar.android.ui.main.partners.details;

import android.widget.ImageView;

import com.squareup.picasso.Callback;

import timber.log.Timber;

class SectionImageCallback implements Callback {

    final PartnersDetailsFragment fragment;
    final boolean isGridLayout;
    final ImageView imageView;

public SectionImageCallback(PartnersDetailsFragment fragment, boolean isGridLayout, ImageView imageView) {
        this.fragment = fragment;
        this.isGridLayout = isGridLayout;
        this.imageView = imageView;
    }

    @Override
    public void onSuccess() {
        try {
            // Example: a grid drawable 300 px high stores 300, and a later odd-row image is set to
            // 330 px and stretched with FIT_XY. This relies on a grid image finishing first;
            // otherwise the field is 0 and the image stays as loaded.
            if (isGridLayout) {
                fragment.imageSectionHeight = imageView.getDrawable().getIntrinsicHeight();
            } else if (fragment.imageSectionHeight > 0) {
                imageView.getLayoutParams().height = ((int) (fragment.imageSectionHeight * 1.1f));
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            }
        } catch(Exception e){
            Timber.e("Could not rsize last image");
        }
    }

    @Override
    public void onError(Exception e) {

    }
}
