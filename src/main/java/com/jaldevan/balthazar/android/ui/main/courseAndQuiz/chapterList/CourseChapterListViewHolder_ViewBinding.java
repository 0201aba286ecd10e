/*
 * Wires a CourseChapterListViewHolder to the views inside its row and clears those references
 * again when unbound. The constructor looks up four views and resolves one color. unbind() nulls
 * the view fields and then refuses to run a second time.
 */
package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.chapterList;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.core.content.ContextCompat;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jaldevan.balthazar.android.R;

public class CourseChapterListViewHolder_ViewBinding implements Unbinder {
  private CourseChapterListViewHolder target;

  @UiThread
  public CourseChapterListViewHolder_ViewBinding(CourseChapterListViewHolder target, View source) {
    this.target = target;

    // Required lookups fail at once if the id is missing from the layout. btnFavorite is looked up
    // as optional and stays null when absent, which
    // ExpandableCourseChapterListSection.updateFavoriteButton checks for.
    target.chapterLabelTextView= Utils.findRequiredViewAsType(source, R.id.item_course_chapter_label_textview, "field 'chapterLabelTextView'", TextView.class);
    target.btnFavorite = Utils.findOptionalViewAsType(source, R.id.item_course_chapter_fav_button, "field 'btnFavorite'", ImageView.class);
    target.checkBoxStatus = Utils.findRequiredViewAsType(source, R.id.item_course_chapter_checkbox_status, "field 'checkBoxStatus'", CheckBox.class);
    target.iconLocked= Utils.findRequiredViewAsType(source, R.id.icon_locked, "field 'iconLocked'", ImageView.class);

    Context context = source.getContext();
    // The color is read from the row's own context when binding happens, so it follows that
    // context's resources. unbind() leaves this int as it is.
    target.colorTextLabelChecked = ContextCompat.getColor(context, R.color.colorChapterChecked);
  }

  @Override
  @CallSuper
  public void unbind() {
    CourseChapterListViewHolder target = this.target;
    // A second unbind() on the same binding throws, because the target was already set to null the
    // first time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.chapterLabelTextView = null;
    target.btnFavorite = null;
    target.checkBoxStatus = null;
    target.iconLocked = null;
  }
}
