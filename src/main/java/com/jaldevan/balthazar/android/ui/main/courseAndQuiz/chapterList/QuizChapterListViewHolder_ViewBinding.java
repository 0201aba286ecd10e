/*
 * Fills a QuizChapterListViewHolder's view fields, one color and one pixel dimension from its row
 * view, and clears the view fields again in unbind(). The holder's constructor calls
 * ButterKnife.bind, which creates this binding. unbind() may run only once.
 */
package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.chapterList;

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
import com.jaldevan.balthazar.android.ui.core.views.QuizScoreView;

public class QuizChapterListViewHolder_ViewBinding implements Unbinder {
  private QuizChapterListViewHolder target;

  @UiThread
  public QuizChapterListViewHolder_ViewBinding(QuizChapterListViewHolder target, View source) {
    this.target = target;

    target.txtTitle = Utils.findRequiredViewAsType(source, R.id.item_course_chapter_label_textview, "field 'txtTitle'", TextView.class);
    target.txtStatus = Utils.findRequiredViewAsType(source, R.id.item_course_chapter_progression_textview, "field 'txtStatus'", TextView.class);
    // The score view id comes from a different R class, and the lookup is required, so it fails if
    // the view is missing.
    target.scoreView = Utils.findRequiredViewAsType(source, com.jaldevan.bonsplans.R.id.score_view, "field 'scoreView'", QuizScoreView.class);
    // The favorite and lock icons are optional and stay null when the layout lacks them. The other
    // lookups fail instead.
    target.btnFavorite = Utils.findOptionalViewAsType(source, R.id.item_course_chapter_fav_button, "field 'btnFavorite'", ImageView.class);
    target.iconLocked = Utils.findOptionalViewAsType(source, R.id.icon_locked, "field 'iconLocked'", ImageView.class);

    Context context = source.getContext();
    Resources res = context.getResources();

    // Both values are resolved from the row's context when binding happens. unbind() leaves these
    // primitives untouched.
    target.colorStatusFinished = ContextCompat.getColor(context, R.color.colorChapterQuizStatus);
    target.paddingBottomTitle = res.getDimensionPixelSize(R.dimen.spacing_card_horizontal_half);
  }

  @Override
  @CallSuper
  public void unbind() {
    QuizChapterListViewHolder target = this.target;
    // Calling unbind() a second time throws, because the target is already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txtTitle = null;
    target.txtStatus = null;
    target.scoreView = null;
    target.btnFavorite = null;
    target.iconLocked = null;
  }
}
