/*
 * Binds the fragment's annotated fields to views in the inflated layout and wires the quiz
 * button's click to onButtonQuizOfTheDay, and unbind reverses both. The constructor fails if a
 * required view is missing or has the wrong type. unbind clears the fragment's fields and the
 * stored button, and a second unbind call throws.
 */
package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.chapterList;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jaldevan.balthazar.android.R;

public class CourseChapterListSectionedFragment_ViewBinding implements Unbinder {

    private CourseChapterListSectionedFragment target;
    /**
     * Kept separately so unbind can detach the click listener even after the fragment's own field
     * is nulled.
     */
    private View btnQuizOfTheDay;

    @UiThread
    public CourseChapterListSectionedFragment_ViewBinding(CourseChapterListSectionedFragment target, View source) {
        this.target = target;

        target.chapterListRecyclerView = Utils.findRequiredViewAsType(source, R.id.course_chapter_list_recyclerview, "field 'chapterListRecyclerView'", RecyclerView.class);
        target.progressBar = Utils.findRequiredView(source, com.jaldevan.bonsplans.R.id.list_progressbar, "field 'progressBar'");
        View btnClickedButton = Utils.findRequiredView(source, com.jaldevan.bonsplans.R.id.btn_quiz, "field 'btnQuizOfTheDay' and method 'onButtonQuizOfTheDay'");
        target.btnQuizOfTheDay = Utils.castView(btnClickedButton, com.jaldevan.bonsplans.R.id.btn_quiz, "field 'btnQuizOfTheDay'", TextView.class);

        this.btnQuizOfTheDay = btnClickedButton;

        // A debouncing listener is used, so rapid repeated taps on the quiz button are collapsed
        // before reaching the fragment.
        btnClickedButton.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onButtonQuizOfTheDay();
            }
        });

        target.headerCourse = Utils.findRequiredView(source, R.id.header, "field 'headerCourse'");
    }

    @CallSuper
    @Override
    public void unbind() {
        CourseChapterListSectionedFragment target = this.target;

        // target is nulled on the first unbind, so a second call is detected here and rejected.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.target = null;
            target.chapterListRecyclerView = null;
            target.progressBar = null;
            target.btnQuizOfTheDay = null;
            target.headerCourse = null;
            this.btnQuizOfTheDay.setOnClickListener((View.OnClickListener) null);
            this.btnQuizOfTheDay = null;
        }
    }

}
