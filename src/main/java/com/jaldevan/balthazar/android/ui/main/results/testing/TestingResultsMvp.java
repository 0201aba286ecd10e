/*
 * The contract between the testing results fragment and its presenter. The presenter loads results
 * for a content type and pushes them to the view as top and flop cards, charts, completion bars or
 * a no-content error. The view forwards error-button clicks back to it and asks it to release its
 * subscription when the view goes away.
 */
package com.jaldevan.balthazar.android.ui.main.results.testing;

import androidx.annotation.NonNull;

import com.jaldevan.balthazar.android.core.model.content.Category;
import com.jaldevan.balthazar.android.core.model.content.ContentType;
import com.jaldevan.balthazar.android.core.model.content.progression.CategoryWithIconContentProgression;
import com.jaldevan.balthazar.android.ui.ads.ISponsorFormRedirectView;
import com.jaldevan.balthazar.android.ui.ads.adsList.IAdsListPresenter;
import com.jaldevan.balthazar.android.ui.main.results.abstractContent.ContentResultsMvp;
import com.jaldevan.balthazar.android.ui.main.training.TrainingType;

import java.util.List;

interface TestingResultsMvp {

    /**
     * Adds testing and exam no-content screens, navigation and card display to the shared results
     * view.
     */
    interface IView extends ContentResultsMvp.IView<CategoryWithIconContentProgression>,
            ISponsorFormRedirectView {

        void displayTestingNoContentErrorView();

        void displayExamNoContentErrorView();

        void selectMainBottomTab(ContentType contentType);

        void displayCardTop(@NonNull CategoryWithIconContentProgression topDiscipline,
                            CategoryWithIconContentProgression topChapterProgression);

        void displayCardFlop(@NonNull CategoryWithIconContentProgression topDiscipline,
                             CategoryWithIconContentProgression topChapterProgression);

        void displayCompletionBars(List<CategoryWithIconContentProgression> itemList);

        void openQuizPage(Category quizChapterCategory, TrainingType trainingType);

        void hideTopAndFlopCards();
    }

    /**
     * Adds ad list handling on top of the shared results presenter.
     */
    interface IPresenter extends ContentResultsMvp.IPresenter<IView>,
            IAdsListPresenter {

        /**
         * forceLoadOnServer is supplied by the fragment's full-screen flag on every resume.
         */
        void loadData(ContentType contentType, boolean forceLoadOnServer);

        ContentType getContentType();

        void onErrorButtonClicked();

        /**
         * The fragment shows the list again only when this returns a non-null list.
         */
        List<CategoryWithIconContentProgression> getResults();

        void releaseSubscription();
    }
}
