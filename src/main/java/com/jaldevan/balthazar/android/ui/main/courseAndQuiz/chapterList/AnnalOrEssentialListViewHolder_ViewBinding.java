/*
 * Looks up the row holder's title, download button and progress views by id when constructed, and
 * nulls them again in unbind. Construction fails if a view is missing, or if the first two are of
 * another type. unbind works once; a second call throws because the target reference was already
 * cleared.
 */
package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.chapterList;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jaldevan.balthazar.android.R;

public class AnnalOrEssentialListViewHolder_ViewBinding implements Unbinder {
  private AnnalOrEssentialListViewHolder target;

  @UiThread
  public AnnalOrEssentialListViewHolder_ViewBinding(AnnalOrEssentialListViewHolder target,
      View source) {
    this.target = target;

    target.txtTitle = Utils.findRequiredViewAsType(source, R.id.item_course_chapter_label_textview, "field 'txtTitle'", TextView.class);
    target.btnDownloadPDF = Utils.findRequiredViewAsType(source, R.id.btn_download, "field 'btnDownloadPDF'", ImageView.class);
    // Taken as a plain View, so no type check applies.
    target.progress = Utils.findRequiredView(source, R.id.progress_circular, "field 'progress'");
  }

  @Override
  @CallSuper
  public void unbind() {
    AnnalOrEssentialListViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txtTitle = null;
    target.btnDownloadPDF = null;
    target.progress = null;
  }
}
