package com.jaldevan.balthazar.android.ui.main.jobs.tests.results;

import androidx.annotation.NonNull;

import com.jaldevan.balthazar.android.core.model.content.progression.JobTestResult;
import com.jaldevan.balthazar.android.ui.core.mvp.ISharingView;
import com.jaldevan.balthazar.android.ui.core.mvp.Mvp;

@Deprecated
interface JobTestResultMvp{

    /**
     * Contract for the job test result screen; the presenter drives it and it also inherits the
     * share dialog from ISharingView.
     */
    interface IView extends Mvp.IView, ISharingView {

        void setToolbarTitle(String title);

        /**
         * Shown once a non-null result has been delivered, after the toolbar title and data are
         * set.
         */
        void displayContentList();

        /**
         * Shown when loading fails or yields a null result.
         */
        void displayErrorView();

        /**
         * Launch the Quiz screen with Job Quiz questions
         * @param jobId
         */
        void startJobQuizScreen(@NonNull String jobId);

        /**
         * Called when data has been retrieved
         * @param jobTestResult
         */
        void onDataRetrieved(@NonNull JobTestResult jobTestResult);

        void displayProgressBar();

    }

    interface IPresenter extends Mvp.IPresenter<IView> {

        /**
         * Load data
         * @param jobId
         */
        void loadData(String jobId);

        /**
         * Safe to call repeatedly; does nothing when no load or reset is in flight.
         */
        void releaseSubscription();

        /**
         * The user clicked on the retry button
         */
        void onRetryButtonClicked();

        /**
         * The user clicked on the share button
         * @param hasPassed true if the user passed the test
         */
        void onShareButtonClicked(boolean hasPassed);
    }
}
