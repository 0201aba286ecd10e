/*
 * Looks up the fragment's recycler view and progress bar in the inflated view by id and assigns
 * them to its package-visible fields; unbind clears them again. findRequiredViewAsType fails if a
 * view is missing or has another type.
 */
package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.chapterList;

import android.view.View;
import android.widget.ProgressBar;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jaldevan.balthazar.android.R;

public class CourseChapterListFragment_ViewBinding implements Unbinder {
    private CourseChapterListFragment target;

    @UiThread
    public CourseChapterListFragment_ViewBinding(CourseChapterListFragment target, View source) {
        this.target = target;

        target.chapterListRecyclerView = Utils.findRequiredViewAsType(source, R.id.course_chapter_list_recyclerview, "field 'chapterListRecyclerView'", RecyclerView.class);
        target.progressBar = Utils.findRequiredViewAsType(source, com.jaldevan.bonsplans.R.id.list_progressbar, "field 'progressBar'", ProgressBar.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        CourseChapterListFragment target = this.target;
        // A second unbind finds target already null and throws IllegalStateException instead of
        // clearing anything.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.chapterListRecyclerView = null;
        target.progressBar = null;
    }
}
