/*
 * Contract between the job list screen and its presenter. The presenter loads jobs and domains and
 * chooses whether the list, the progress bar or the error view is shown. The view reports whether
 * it already has data and opens job details. Both sides also extend the domain-list contract.
 */
package com.jaldevan.balthazar.android.ui.main.jobs.list;

import androidx.annotation.NonNull;

import com.jaldevan.balthazar.android.core.model.content.job.Job;
import com.jaldevan.balthazar.android.core.model.sponsors.Domain;
import com.jaldevan.balthazar.android.ui.core.mvp.Mvp;
import com.jaldevan.balthazar.android.ui.main.domains.DomainsListMvp;

import java.util.List;

@Deprecated
interface JobListMvp {

    interface IView extends Mvp.IView, DomainsListMvp.IView {

        /**
         * Called when data is not empty and should be displayed
         */
        void displayContentList();

        void displayProgressBar();

        void displayErrorView();

        void onDataRetrieved(List<Object> items, List<Domain> domains);

        /**
         * Lets the presenter keep existing content visible during reloads and failures.
         */
        boolean hasDisplayedData();

        void setupToolbarData(String title, boolean showUpNavigationIcon);

        void startJobDetailScreen(@NonNull Job jobItem, int position);

    }

    interface IPresenter extends Mvp.IPresenter<IView>, DomainsListMvp.IPresenter {

        void loadData();

        void releaseSubscription();

        void onItemClicked(@NonNull Job jobItem, int position);
    }
}
