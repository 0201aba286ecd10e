/*
 * Sets the contract between the wording screen and its presenter: the view shows or hides the
 * wording, the duration and coefficient, and the exam controls. The presenter adds an exam flag to
 * the category loading it inherits.
 */
package com.jaldevan.balthazar.android.ui.main.annals.annalsContent.wording;

import com.jaldevan.balthazar.android.ui.core.mvp.GetCategoryMvp;
import com.jaldevan.balthazar.android.ui.core.mvp.Mvp;

interface TrainingAnnalsWordingMvp {

    interface IView extends Mvp.IView {

        void displayWording(String wording);

        void hideWording();

        void displayCoefficient(int coefficient);

        void displayDuration(int duration);

        void hideCoefficientView();

        void hideDurationView();

        void hideAnnalsInfoViews();

        void displayExamContent();

        void hideExamContent();

    }

    interface IPresenter extends GetCategoryMvp.IPresenter<IView> {

        /**
         * Must run while a view is attached, since the presenter toggles the exam views at once.
         */
        void setIsExam(boolean isExam);

    }
}
