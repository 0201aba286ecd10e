package com.jaldevan.balthazar.android.ui.main.results.details;

import com.jaldevan.balthazar.android.core.model.content.Category;
import com.jaldevan.balthazar.android.core.model.content.Quiz;
import com.jaldevan.balthazar.android.core.model.content.progression.CategoryWithIconContentProgression;
import com.jaldevan.balthazar.android.ui.ads.ISponsorFormRedirectView;
import com.jaldevan.balthazar.android.ui.ads.adsList.IAdsListPresenter;
import com.jaldevan.balthazar.android.ui.main.results.abstractContent.ContentResultsMvp;

/**
 * Contract between a discipline's results details (its chapters and their scores) and its
 * presenter.
 */
interface DisciplineResultsDetailsMvp {

    /**
     * Besides the chapter results, this view can show sponsor forms.
     */
    interface IView extends ContentResultsMvp.IView<CategoryWithIconContentProgression>, ISponsorFormRedirectView {

        /**
         * Opens the quiz of one chapter category.
         */
        void openQuizPage(Category quizChapterCategory);

        /**
         * Needs both the parent category and the quiz.
         */
        void openAnnalsQuizPage(Category parentCategory, Quiz quiz);
    }

    /**
     * Also presents the ads list shown with the results.
     */
    interface IPresenter extends ContentResultsMvp.IPresenter<IView>, IAdsListPresenter {

        /**
         * The discipline whose chapters are shown; reloadData reads its id.
         */
        void setDiscipline(CategoryWithIconContentProgression disciplineProgression);

        void reloadData();

        /**
         * Stops the current data subscription. Call it when the view goes away, so no result
         * reaches a released view.
         */
        void releaseSubscription();
    }
}
