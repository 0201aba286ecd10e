/*
 * Fills a PartnersListViewHolder's three views and three colors from the inflated row, and drops
 * the view references again on unbind. findRequiredViewAsType fails if an id is missing from the
 * layout or points to a view of another type. View ids come from one R class and colors from
 * another, and colors are resolved against the row's own context.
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

public class PartnersListViewHolder_ViewBinding implements Unbinder {
  private PartnersListViewHolder target;

  @UiThread
  public PartnersListViewHolder_ViewBinding(PartnersListViewHolder target, View source) {
    this.target = target;

    target.logoImageView = Utils.findRequiredViewAsType(source, R.id.item_partners_list_logo_imageview, "field 'logoImageView'", ImageView.class);
    target.titleTextView = Utils.findRequiredViewAsType(source, R.id.item_partners_list_title_textview, "field 'titleTextView'", TextView.class);
    target.excerptTextView = Utils.findRequiredViewAsType(source, R.id.item_partners_list_excerpt_textview, "field 'excerptTextView'", TextView.class);
    Context context = source.getContext();
    target.colorTextUnselected = ContextCompat.getColor(context, com.jaldevan.balthazar.android.R.color.greyish_brown);
    target.colorTextChapterUnselected = ContextCompat.getColor(context, com.jaldevan.balthazar.android.R.color.greyish);
    target.colorSelected = ContextCompat.getColor(context, com.jaldevan.balthazar.android.R.color.colorWhite);
  }

  @Override
  @CallSuper
  public void unbind() {
    PartnersListViewHolder target = this.target;
    // Unbind may run only once: the first call nulls target, so any later call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Only view references are cleared; the color ints are primitives and keep their values.
    target.logoImageView = null;
    target.titleTextView = null;
    target.excerptTextView = null;
  }
}
