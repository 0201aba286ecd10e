/*
 * Binds a PostTitleViewHolder to its item view with ButterKnife: the constructor finds the chapter
 * and title TextViews and resolves three colour resources through the view's context, and unbind
 * releases the view references. unbind may run only once; a second call throws
 * IllegalStateException because target is already null.
 */
package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.course.list;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.core.content.ContextCompat;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jaldevan.balthazar.android.R;

public class TabletCoursePostListAdapter$PostTitleViewHolder_ViewBinding implements Unbinder {
  private TabletCoursePostListAdapter.PostTitleViewHolder target;

  @UiThread
  public TabletCoursePostListAdapter$PostTitleViewHolder_ViewBinding(
      TabletCoursePostListAdapter.PostTitleViewHolder target, View source) {
    this.target = target;

    // findRequiredViewAsType fails when the id is absent or the view is not a TextView, naming the
    // field in its message.
    target.txtChapter = Utils.findRequiredViewAsType(source, R.id.txt_chapter, "field 'txtChapter'", TextView.class);
    target.txtTitle = Utils.findRequiredViewAsType(source, com.jaldevan.bonsplans.R.id.txt_title, "field 'txtTitle'", TextView.class);

    Context context = source.getContext();
    target.colorTextUnselected = ContextCompat.getColor(context, R.color.colorGrey);
    target.colorTextChapterUnselected = ContextCompat.getColor(context, R.color.colorOrangeDark);
    target.colorSelected = ContextCompat.getColor(context, R.color.colorWhite);
  }

  @Override
  @CallSuper
  public void unbind() {
    TabletCoursePostListAdapter.PostTitleViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Only the view references are cleared; the resolved colour ints stay on the holder.
    target.txtChapter = null;
    target.txtTitle = null;
  }
}
