/*
 * Wires a row's views into an ad list holder: the constructor finds the image view and progress
 * view by id and stores them in the holder's fields, failing if either is missing. unbind clears
 * both fields and forgets the holder.
 */
package com.jaldevan.balthazar.android.ui.ads.adsList;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jaldevan.balthazar.android.R;

public class AdsListViewHolder_ViewBinding implements Unbinder {

    private AdsListViewHolder target;

    @UiThread
    public AdsListViewHolder_ViewBinding(AdsListViewHolder target, View source) {
        this.target = target;

        target.adImageView = Utils.findRequiredViewAsType(source, R.id.item_list_ad_imageview, "field 'adImageView'", ImageView.class);
        target.progress = Utils.findRequiredView(source, com.jaldevan.bonsplans.R.id.progress, "field 'progress'");
    }

    @Override
    @CallSuper
    public void unbind() {
        AdsListViewHolder target = this.target;
        // A second unbind call throws instead of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.adImageView = null;
        target.progress = null;
    }
}
