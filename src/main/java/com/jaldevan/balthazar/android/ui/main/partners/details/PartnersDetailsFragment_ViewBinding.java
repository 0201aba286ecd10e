/*
 * Wires PartnersDetailsFragment to its layout. The constructor looks up each view in source and
 * stores it in the fragment's fields, attaches click listeners to four buttons, and reads four
 * image sizes from resources. unbind reverses this by nulling the fragment's fields and removing
 * the listeners, and it can run only once per binding. The target field and the four saved button
 * views are the state the two methods share.
 */
package com.jaldevan.balthazar.android.ui.main.partners.details;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.gridlayout.widget.GridLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jaldevan.balthazar.android.R;
import com.jaldevan.balthazar.android.ui.core.views.errors.ErrorView;

import org.apmem.tools.layouts.FlowLayout;

/**
 * Binds the views, dimensions and click methods annotated in PartnersDetailsFragment. Every view is
 * required, so a layout without one of these ids throws during bind.
 */
public class PartnersDetailsFragment_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared by unbind; null marks a binding already released.
   */
  private PartnersDetailsFragment target;

  /**
   * These four views are kept so unbind can remove their listeners after the fragment's own fields
   * are cleared.
   */
  private View btnEventsView;
  private View btnCallView;
  private View btnMessengerView;
  private View btnWhatsAppView;

  @UiThread
  public PartnersDetailsFragment_ViewBinding(final PartnersDetailsFragment target, View source) {
    this.target = target;

    // Reused for each clickable button so the view that gets the listener is the same one stored
    // in the field.
    View view;
    target.contentContainer = Utils.findRequiredViewAsType(source, R.id.content_container, "field 'contentContainer'", ViewGroup.class);
    target.errorView = Utils.findRequiredViewAsType(source, R.id.content_error_view, "field 'errorView'", ErrorView.class);
    target.imgLogo = Utils.findRequiredViewAsType(source, R.id.img_logo, "field 'imgLogo'", ImageView.class);
    target.txtExcerpt = Utils.findRequiredViewAsType(source, R.id.txt_excerpt, "field 'txtExcerpt'", TextView.class);
    target.txtTags = Utils.findRequiredViewAsType(source, R.id.txt_tags, "field 'txtTags'", TextView.class);
    target.flowLayout = Utils.findRequiredViewAsType(source, R.id.flow_layout, "field 'flowLayout'", FlowLayout.class);
    // The description names both the field and the click method, so a missing id reports
    // everything that depended on it.
    view = Utils.findRequiredView(source, R.id.btn_events, "field 'btnEvents' and method 'onButtonEventsClicked'");
    target.btnEvents = Utils.castView(view, R.id.btn_events, "field 'btnEvents'", TextView.class);
    btnEventsView = view;
    // The debouncing listener drops a click that follows right on an earlier one, so a double tap
    // calls the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onButtonEventsClicked();
      }
    });
    target.btnQuiz = Utils.findRequiredViewAsType(source, R.id.btn_quiz, "field 'btnQuiz'", TextView.class);
    target.btnBrochure = Utils.findRequiredViewAsType(source, R.id.btn_brochure, "field 'btnBrochure'", TextView.class);
    target.btnOpenWebsite = Utils.findRequiredViewAsType(source, R.id.btn_open_website, "field 'btnOpenWebsite'", TextView.class);
    // btnCall, btnMessenger and btnWhatsApp are stored without a cast, so any view type under
    // these ids is accepted.
    view = Utils.findRequiredView(source, R.id.btn_call, "field 'btnCall' and method 'onButtonBeCalledClicked'");
    target.btnCall = view;
    btnCallView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onButtonBeCalledClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_messenger, "field 'btnMessenger' and method 'onButtonMessengerClicked'");
    target.btnMessenger = view;
    btnMessengerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onButtonMessengerClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_whatsapp, "field 'btnWhatsApp' and method 'onButtonWhatsAppClicked'");
    target.btnWhatsApp = view;
    btnWhatsAppView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onButtonWhatsAppClicked();
      }
    });
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.scroll_view, "field 'scrollView'", ScrollView.class);
    target.groupContact = Utils.findRequiredViewAsType(source, R.id.group_contact, "field 'groupContact'", ViewGroup.class);
    target.groupContents = Utils.findRequiredViewAsType(source, R.id.gridlayout_sponsor_contents, "field 'groupContents'", GridLayout.class);
    target.groupContentsLastRowOdd = Utils.findRequiredViewAsType(source, R.id.sponsor_contents_last_row_odd, "field 'groupContentsLastRowOdd'", ViewGroup.class);

    // The sizes come from the resources of the view's own context, so they follow its density.
    // getDimensionPixelSize rounds them to whole pixels.
    Context context = source.getContext();
    Resources res = context.getResources();
    target.imgSectionHeight = res.getDimensionPixelSize(R.dimen.sponsor_section_image_height);
    target.imgSectionWidth = res.getDimensionPixelSize(R.dimen.sponsor_section_image_width);
    target.imgTopHeight = res.getDimensionPixelSize(R.dimen.sponsor_top_image_height);
    target.imgTopWidth = res.getDimensionPixelSize(R.dimen.sponsor_top_image_width);
  }

  @Override
  @CallSuper
  public void unbind() {
    PartnersDetailsFragment target = this.target;
    // A second unbind fails here instead of clearing an already released fragment.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields so this binding no longer holds the fragment.
    this.target = null;

    target.contentContainer = null;
    target.errorView = null;
    target.imgLogo = null;
    target.txtExcerpt = null;
    target.txtTags = null;
    target.flowLayout = null;
    target.btnEvents = null;
    target.btnQuiz = null;
    target.btnBrochure = null;
    target.btnOpenWebsite = null;
    target.btnCall = null;
    target.btnMessenger = null;
    target.btnWhatsApp = null;
    target.scrollView = null;
    target.groupContact = null;
    target.groupContents = null;
    target.groupContentsLastRowOdd = null;

    // Listeners are removed through the kept views because the fragment's fields are already null
    // here; each view is then dropped.
    btnEventsView.setOnClickListener(null);
    btnEventsView = null;
    btnCallView.setOnClickListener(null);
    btnCallView = null;
    btnMessengerView.setOnClickListener(null);
    btnMessengerView = null;
    btnWhatsAppView.setOnClickListener(null);
    btnWhatsAppView = null;
  }
}
