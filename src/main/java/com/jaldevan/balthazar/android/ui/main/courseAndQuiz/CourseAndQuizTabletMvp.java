/*
 * Contract pairing the tablet course-and-quiz screen's view, which inherits the main-fragment view
 * contract, with its presenter.
 */
package com.jaldevan.balthazar.android.ui.main.courseAndQuiz;

import com.jaldevan.balthazar.android.ui.core.mvp.Mvp;
import com.jaldevan.balthazar.android.ui.main.IMainFragmentView;

public interface CourseAndQuizTabletMvp {

    interface IView extends IMainFragmentView {

    }

    interface IPresenter extends Mvp.IPresenter<IView> {


    }

}
