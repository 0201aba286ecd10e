/*
 * Contract between the annals quiz list screen and its presenter. It covers loading rows for a
 * category's quizzes, reacting to a quiz tap and cancelling a pending load.
 */
package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.annals.quizList;

import com.jaldevan.balthazar.android.core.model.content.Category;
import com.jaldevan.balthazar.android.core.model.content.Quiz;
import com.jaldevan.balthazar.android.ui.core.mvp.Mvp;

import java.util.List;

interface AnnalsQuizListMvp {

    interface IPresenter extends Mvp.IPresenter<IView> {
        void loadData(Category annalsCategory, List<Quiz> quizList);

        void onQuizClicked(Quiz quiz);

        /**
         * Called by the view when its layout is destroyed, so a late result cannot reach unbound
         * views.
         */
        void releaseSubscription();
    }

    interface IView extends Mvp.IView {
        void showProgress();

        void hideProgress();

        void displayQuizList(List<AnnalsQuizListItem> itemList);

        void launchQuizScreen(Quiz quiz);
    }

}
