/*
 * Declares the contract between the search screen and its presenter: the presenter runs queries
 * and turns result taps into navigation, and the view renders the list states and opens the
 * destination screens.
 */
package com.jaldevan.balthazar.android.ui.search;

import com.jaldevan.balthazar.android.core.model.content.ContentType;
import com.jaldevan.balthazar.android.ui.core.mvp.Mvp;

import java.util.List;

public class SearchMvp {

    interface IView extends Mvp.IView {

        void displayEmptyResultView();
        void displayContentList();
        void hideContentList();
        void displayProgressBar();
        /**
         * Receives section headers and result items in display order, or null when the query is
         * cleared.
         */
        void onSearchDataRetrieved(List<Object> list);
        void displayErrorResultView();
        void displayErrorView();
        void startCourseActivity(String postId);
        void startQuizActivity(String quizId);
        void startSponsorActivity(String sponsorId);
        void startEventActivity(String eventId);
        void startCategoryActivity(ContentType contentType);
    }

    interface IPresenter extends Mvp.IPresenter<IView> {

        void search(CharSequence query);
        void releaseSubscription();
        void onCourseCLicked(String postId);
        void onQuizCLicked(String quizId);
        void onSponsorClicked(String quizId);
        void onEventClicked(String quizId);
        void onCategoryClicked(ContentType contentType);
        void pause();
        void resume();
    }
}
