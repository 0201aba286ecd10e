package com.jaldevan.balthazar.android.ui.main.jobs.list.details;

import androidx.annotation.NonNull;

import com.jaldevan.balthazar.android.core.model.content.job.Job;
import com.jaldevan.balthazar.android.core.model.content.progression.JobTestProgression;
import com.jaldevan.balthazar.android.ui.core.mvp.Mvp;

/**
 * Contract between a job's detail (its description, its skills and its test) and its presenter.
 */
@Deprecated
interface JobDetailMvp {

    interface IView extends Mvp.IView {

        void displayProgressBar();

        void displayContent();

        void displayErrorView();

        /**
         * Gives the job, its test state and its question count in one object.
         */
        void onDataRetrieved(@NonNull JobTestProgression progression);

        void startJobTestScreen(@NonNull String jobId);

        void startJobTestResultScreen(@NonNull Job job);
    }

    interface IPresenter extends Mvp.IPresenter<IView> {

        /**
         * jobId may be null when the fragment was made without arguments.
         */
        void loadData(String jobId);

        /**
         * Opens the test, or its result once every question is answered.
         */
        void onQuizButtonClicked();

        /**
         * Called when the view is destroyed, so pending results stop reaching it.
         */
        void releaseSubscription();
    }
}
