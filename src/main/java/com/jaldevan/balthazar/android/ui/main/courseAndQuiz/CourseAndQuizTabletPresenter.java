/*
 * Presenter for the tablet course-and-quiz screen; it adds no behaviour of its own to
 * BasePresenter.
 */
package com.jaldevan.balthazar.android.ui.main.courseAndQuiz;

import com.jaldevan.balthazar.android.ui.core.mvp.BasePresenter;

public class CourseAndQuizTabletPresenter extends BasePresenter<CourseAndQuizTabletMvp.IView> implements CourseAndQuizTabletMvp.IPresenter {


    public CourseAndQuizTabletPresenter() {
    }
}
