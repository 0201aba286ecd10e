/*
 * Binds NomadPlusSubscribePageFragment's fields to views in its inflated layout and clears them
 * again on unbind, which throws if called twice.
 */
package com.jaldevan.balthazar.android.ui.main.nomadplus.subscription;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jaldevan.balthazar.android.R;

public class NomadPlusSubscribePageFragment_ViewBinding implements Unbinder {
  private NomadPlusSubscribePageFragment target;

  @UiThread
  public NomadPlusSubscribePageFragment_ViewBinding(NomadPlusSubscribePageFragment target,
      View source) {
    this.target = target;

    // The gradient view is kept as a plain View because only its background is set; the others are
    // cast to their widget types. Any missing or mistyped view makes construction throw.
    target.gradientView = Utils.findRequiredView(source, R.id.gradient, "field 'gradientView'");
    target.txtTitle = Utils.findRequiredViewAsType(source, com.jaldevan.bonsplans.R.id.txt_title, "field 'txtTitle'", TextView.class);
    target.txtDescription = Utils.findRequiredViewAsType(source, com.jaldevan.bonsplans.R.id.txt_description, "field 'txtDescription'", TextView.class);
    target.imageView = Utils.findRequiredViewAsType(source, com.batch.android.R.id.image, "field 'imageView'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NomadPlusSubscribePageFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes any later unbind call fail at the check above.
    this.target = null;

    target.gradientView = null;
    target.txtTitle = null;
    target.txtDescription = null;
    target.imageView = null;
  }
}
