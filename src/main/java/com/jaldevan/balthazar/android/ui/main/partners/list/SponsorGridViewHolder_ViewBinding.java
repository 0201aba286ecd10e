/*
 * Looks up a SponsorGridViewHolder's logo, bottom image and tags views in the inflated cell and
 * resolves its three colors; unbind then drops the view references. Each lookup fails if the id is
 * missing from the layout or points to a view of another type. View ids come from one R class and
 * colors from another.
 */
package com.jaldevan.balthazar.android.ui.main.partners.list;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.core.content.ContextCompat;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jaldevan.bonsplans.R;

public class SponsorGridViewHolder_ViewBinding implements Unbinder {
  private SponsorGridViewHolder target;

  @UiThread
  public SponsorGridViewHolder_ViewBinding(SponsorGridViewHolder target, View view) {
    this.target = target;

    target.logoImageView = Utils.findRequiredViewAsType(view, R.id.item_partners_list_logo_imageview, "field 'logoImageView'", ImageView.class);
    target.imgBig = Utils.findRequiredViewAsType(view, R.id.item_partners_list_image1_imageview, "field 'imgBig'", ImageView.class);
    target.txtTags = Utils.findRequiredViewAsType(view, R.id.item_partners_list_tags_textview, "field 'txtTags'", TextView.class);

    Context context = view.getContext();
    target.colorTextUnselected = ContextCompat.getColor(context, com.jaldevan.balthazar.android.R.color.greyish_brown);
    target.colorTextChapterUnselected = ContextCompat.getColor(context, com.jaldevan.balthazar.android.R.color.greyish);
    target.colorSelected = ContextCompat.getColor(context, com.jaldevan.balthazar.android.R.color.colorWhite);
  }

  @Override
  @CallSuper
  public void unbind() {
    SponsorGridViewHolder target = this.target;
    // A second unbind throws, since the first call nulls target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Afterwards imgBig is null, which the holder's bottom image methods check before use; the
    // color ints keep their values.
    target.logoImageView = null;
    target.imgBig = null;
    target.txtTags = null;
  }
}
