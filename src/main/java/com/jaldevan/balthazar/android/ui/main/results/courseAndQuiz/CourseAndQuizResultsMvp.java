/*
 * Defines the contract between the course-and-quiz results screen and its presenter. The view side
 * receives the per-discipline progress list, the top and flop cards, the no-content error view and
 * navigation requests. The presenter side loads the data, cancels its pending loads and handles
 * the error button; it also inherits list and ad callbacks from the shared results and ads
 * contracts.
 */
package com.jaldevan.balthazar.android.ui.main.results.courseAndQuiz;

import androidx.annotation.NonNull;

import com.jaldevan.balthazar.android.core.model.content.Category;
import com.jaldevan.balthazar.android.core.model.content.ContentType;
import com.jaldevan.balthazar.android.core.model.content.Quiz;
import com.jaldevan.balthazar.android.core.model.content.progression.CategoryWithIconContentProgression;
import com.jaldevan.balthazar.android.ui.ads.ISponsorFormRedirectView;
import com.jaldevan.balthazar.android.ui.ads.adsList.IAdsListPresenter;
import com.jaldevan.balthazar.android.ui.main.results.abstractContent.ContentResultsMvp;

import java.util.List;

interface CourseAndQuizResultsMvp {

    interface IView extends ContentResultsMvp.IView<CategoryWithIconContentProgression>, ISponsorFormRedirectView {
        void setCourseAndQuizProgressList(List<CategoryWithIconContentProgression> courseAndQuizProgressList);
        /**
         * The presenter passes the discipline as the first argument and the chapter with the best
         * score as the second.
         */
        void displayCardTop(@NonNull CategoryWithIconContentProgression categoryTop, @NonNull CategoryWithIconContentProgression topCategoryProgression);
        /**
         * As with the top card, the first argument is the discipline and the second is the chapter
         * with the lowest score.
         */
        void displayCardFlop(@NonNull CategoryWithIconContentProgression categoryFlop, @NonNull CategoryWithIconContentProgression topCategoryProgression);
        void hideTopAndFlopCards();
        void displayNoContentErrorView();
        void openResultsForDisciplineDetailsScreen(CategoryWithIconContentProgression discipline);
        void selectMainBottomTab(ContentType contentType);
        void openQuizPage(Category category);
        void openAnnalsQuizPage(Category category, Quiz quiz);
    }

    interface IPresenter extends ContentResultsMvp.IPresenter<IView> ,IAdsListPresenter {
        void loadData();
        /**
         * Cancels both background loads started by loadData.
         */
        void releaseSubscription();
        void onErrorButtonClicked();
    }
}
