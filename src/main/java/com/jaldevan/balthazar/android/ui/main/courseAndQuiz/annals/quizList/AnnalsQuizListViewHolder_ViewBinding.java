/*
 * Fills the row holder's annotated view fields and resource values from its inflated item view,
 * and clears the views again on unbind. The constructor looks up each view by id and fails if it
 * is missing or of another type. It then resolves the two colors for the view's context and the
 * title padding as whole pixels. unbind works once; a second call throws because the target is
 * already cleared.
 */
package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.annals.quizList;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.core.content.ContextCompat;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jaldevan.balthazar.android.R;

public class AnnalsQuizListViewHolder_ViewBinding implements Unbinder {
  private AnnalsQuizListViewHolder target;

  @UiThread
  public AnnalsQuizListViewHolder_ViewBinding(AnnalsQuizListViewHolder target, View source) {
    this.target = target;

    target.txtTitle = Utils.findRequiredViewAsType(source, R.id.item_course_chapter_label_textview, "field 'txtTitle'", TextView.class);
    target.txtStatus = Utils.findRequiredViewAsType(source, R.id.item_course_chapter_progression_textview, "field 'txtStatus'", TextView.class);
    target.btnFavorite = Utils.findRequiredViewAsType(source, R.id.item_course_chapter_fav_button, "field 'btnFavorite'", ImageView.class);

    Context context = source.getContext();
    Resources res = context.getResources();
    target.colorStatusInProgress = ContextCompat.getColor(context, R.color.colorChapterChecked);
    target.colorStatusFinished = ContextCompat.getColor(context, R.color.colorChapterQuizStatus);
    target.paddingTitle = res.getDimensionPixelSize(R.dimen.spacing_small);
  }

  @Override
  @CallSuper
  public void unbind() {
    AnnalsQuizListViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Only view references are cleared; the colors and padding are ints and keep their values.
    target.txtTitle = null;
    target.txtStatus = null;
    target.btnFavorite = null;
  }
}
