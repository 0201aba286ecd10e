/*
 * Defines the contract between the job test list screen and its presenter. The view switches among
 * the progress, list and error states, takes the loaded rows, opens screens, sets the toolbar and
 * reports whether it already shows rows. The presenter loads by category id, handles row taps and
 * cancels its pending load.
 */
package com.jaldevan.balthazar.android.ui.main.jobs.tests;

import androidx.annotation.NonNull;

import com.jaldevan.balthazar.android.core.model.content.progression.JobTestProgression;
import com.jaldevan.balthazar.android.ui.core.mvp.Mvp;

import java.util.List;

@Deprecated
class JobTestListMvp {

    interface IView extends Mvp.IView {

        void displayProgressBar();

        void displayContentList();

        void displayErrorView();

        void onDataRetrieved(List<JobTestProgression> itemList);

        void startJobTestScreen(@NonNull String jobId);

        void startJobResultScreen(@NonNull String jobId);

        void setupToolbarData(String title, boolean displayUpArrowButton);

        boolean hasDisplayedData();
    }

    interface IPresenter extends Mvp.IPresenter<IView> {

        void loadData(String categoryId);

        void releaseSubscription();

        void onItemClicked(@NonNull JobTestProgression model);

    }
}
