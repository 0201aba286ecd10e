/*
 * Declares the contract between the wording screen's view and its presenter. The presenter loads a
 * category through the shared category-loading contract and tells the view what to show. The view
 * forwards the training type, resume events and start button clicks to the presenter. Both launch
 * methods receive the category and training type to pass on to the next screen.
 */
package com.jaldevan.balthazar.android.ui.main.training.examWording;

import com.jaldevan.balthazar.android.core.model.content.Category;
import com.jaldevan.balthazar.android.ui.core.mvp.GetCategoryMvp;
import com.jaldevan.balthazar.android.ui.core.mvp.Mvp;
import com.jaldevan.balthazar.android.ui.main.training.TrainingType;

interface TrainingExamWordingMvp {

    interface IView extends Mvp.IView {

        void setupToolbar(
                String title,
                boolean showBackNavigationOnTabTitles
        );

        void displayDuration(int duration);

        void hideDurationView();

        void displayCoefficient(int coefficient);

        void hideCoefficientView();

        void hideAnnalsInfoViews();

        void displayWording(String wording);

        void launchQuizScreen(Category category, TrainingType trainingType);

        void launchQuizResultsScreen(Category category, TrainingType trainingType);

        /**
         * The presenter calls at most one of these three per progression update, choosing the
         * label of the same button.
         */
        void displayStartButton();

        void displayRestartButton();

        void displayResultsButton();
    }

    interface IPresenter extends GetCategoryMvp.IPresenter<IView> {

        void setTrainingType(TrainingType trainingType);

        void refreshProgression();

        void onStartButtonClicked();

    }

}
