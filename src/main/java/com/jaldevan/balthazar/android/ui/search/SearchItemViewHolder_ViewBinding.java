/*
 * Sets the three ButterKnife-bound views of SearchItemViewHolder by id and clears them again on
 * unbind; the target is held only between those two calls.
 */
package com.jaldevan.balthazar.android.ui.search;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jaldevan.balthazar.android.R;

public class SearchItemViewHolder_ViewBinding implements Unbinder {
  private SearchItemViewHolder target;

  @UiThread
  public SearchItemViewHolder_ViewBinding(SearchItemViewHolder target, View source) {
    this.target = target;

    // A required lookup fails at once if the layout lacks the id or the view has another type,
    // instead of leaving a null field.
    target.disciplineIcon = Utils.findRequiredViewAsType(source, R.id.discipline_icon, "field 'disciplineIcon'", ImageView.class);
    target.searchTitle = Utils.findRequiredViewAsType(source, R.id.search_title, "field 'searchTitle'", TextView.class);
    target.searchSubTitle = Utils.findRequiredViewAsType(source, R.id.search_sub_title, "field 'searchSubTitle'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SearchItemViewHolder target = this.target;
    // unbind can run only once; a second call throws because target was already nulled.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.disciplineIcon = null;
    target.searchTitle = null;
    target.searchSubTitle = null;
  }
}
