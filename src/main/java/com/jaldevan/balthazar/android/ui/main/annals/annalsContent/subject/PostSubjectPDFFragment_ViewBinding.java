/*
 * Connects the PDF fragment's fields to the views of its layout and routes the download and share
 * button clicks to its handler methods. The constructor finds each required view, casts it and
 * attaches the click listeners. unbind nulls every field and detaches the listeners, so the views
 * no longer reach the fragment.
 */
package com.jaldevan.balthazar.android.ui.main.annals.annalsContent.subject;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.github.barteksc.pdfviewer.PDFView;
import com.jaldevan.balthazar.android.R;

public class PostSubjectPDFFragment_ViewBinding implements Unbinder {
  private PostSubjectPDFFragment target;

  /**
   * Kept so unbind can detach the download button's listener; the next field does the same for the
   * share button.
   */
  private View view7f0903a8;

  private View view7f0903ab;

  @UiThread
  public PostSubjectPDFFragment_ViewBinding(final PostSubjectPDFFragment target, View source) {
    this.target = target;

    View view;
    target.pdfView = Utils.findRequiredViewAsType(source, R.id.training_annals_subject_pdfView, "field 'pdfView'", PDFView.class);
    target.pageCounterTextView = Utils.findRequiredViewAsType(source, R.id.training_annals_subject_page_counter_textview, "field 'pageCounterTextView'", TextView.class);
    // The view is looked up once and used both for the field and for the click listener.
    view = Utils.findRequiredView(source, R.id.training_annals_subject_download_button, "field 'downloadButton' and method 'onDownloadButtonClicked'");
    target.downloadButton = Utils.castView(view, R.id.training_annals_subject_download_button, "field 'downloadButton'", ImageView.class);
    view7f0903a8 = view;
    // ButterKnife's debouncing listener drops a click that follows another too closely, then
    // forwards the click to onDownloadButtonClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDownloadButtonClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.training_annals_subject_share_button, "field 'shareButton' and method 'onShareButtonClicked'");
    target.shareButton = Utils.castView(view, R.id.training_annals_subject_share_button, "field 'shareButton'", ImageView.class);
    view7f0903ab = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onShareButtonClicked();
      }
    });
    // Looked up through a different R class and kept as a plain View, so no cast is done.
    target.progressBar = Utils.findRequiredView(source, com.jaldevan.bonsplans.R.id.progress_bar, "field 'progressBar'");
  }

  @Override
  @CallSuper
  public void unbind() {
    PostSubjectPDFFragment target = this.target;
    // Unbinding twice throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.pdfView = null;
    target.pageCounterTextView = null;
    target.downloadButton = null;
    target.shareButton = null;
    target.progressBar = null;

    // Detaching the listeners drops the views' references to the fragment's handlers.
    view7f0903a8.setOnClickListener(null);
    view7f0903a8 = null;
    view7f0903ab.setOnClickListener(null);
    view7f0903ab = null;
  }
}
