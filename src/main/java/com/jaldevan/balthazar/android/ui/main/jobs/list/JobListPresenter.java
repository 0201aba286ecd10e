/*
 * Loads the job list off the main thread and pushes it to the view. loadData reads the jobs and
 * the logged user on the IO scheduler, orders them with sortJobs and delivers the result on the
 * main thread. The view then gets the items and the distinct Domains among them, and shows the
 * list or the error view depending on whether anything was displayed. Item and domain clicks go
 * straight back to the view.
 */
package com.jaldevan.balthazar.android.ui.main.jobs.list;

import androidx.annotation.NonNull;

import com.jaldevan.balthazar.android.core.datasources.IContentDatasource;
import com.jaldevan.balthazar.android.core.datasources.ILoginDatasource;
import com.jaldevan.balthazar.android.core.model.content.Category;
import com.jaldevan.balthazar.android.core.model.content.job.Job;
import com.jaldevan.balthazar.android.core.model.sponsors.Domain;
import com.jaldevan.balthazar.android.ui.core.mvp.GetCategoryPresenter;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

@Deprecated
public class JobListPresenter extends GetCategoryPresenter<JobListMvp.IView> implements JobListMvp.IPresenter {

    private final ILoginDatasource loginDatasource;

    /**
     * The load in flight; released on completion or error and through releaseSubscription.
     */
    private Subscription subscription;

    JobListPresenter(@NonNull IContentDatasource contentDatasource,
                     @NonNull ILoginDatasource loginDatasource) {
        super(contentDatasource);
        this.loginDatasource = loginDatasource;
    }


    // region ========================== Category interface ======================

    @Override
    public void loadCategory(String id) {}

    @Override
    protected void onCategoryLoaded(Category category) {

    }

    //endregion ================================================================

    @Override
    public void loadData() {
        // The progress bar only replaces an empty screen; a reload with items already shown keeps
        // them visible.
        if (!view.hasDisplayedData()) {
            view.displayProgressBar();
        }

        subscription = Observable.create(new Observable.OnSubscribe<List<Object>>() {
            @Override
            public void call(Subscriber<? super List<Object>> subscriber) {
                // Runs on the IO thread, so these datasource calls must work off the main thread.
                List<Job> allJobs = contentDatasource.getJobList();
                List<Object> jobs = sortJobs(allJobs, loginDatasource.getLoggedUser());
                subscriber.onNext(jobs);
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<List<Object>>() {
                    @Override
                    public void onCompleted() {
                        releaseSubscription();
                    }

                    @Override
                    public void onError(Throwable e) {
                        releaseSubscription();
                        // An error shows only when nothing is displayed; otherwise the old list
                        // stays.
                        if (!view.hasDisplayedData())
                            view.displayErrorView();
                    }

                    @Override
                    public void onNext(List<Object> items) {
                        onDataRetrieved(items);
                    }
                });
    }

    @Override
    public void onItemClicked(@NonNull Job jobItem, int position) {
        view.startJobDetailScreen(jobItem, position);
    }

    private void onDataRetrieved(List<Object> data) {
       // Each Domain among the items is passed once, in the order it first appears.
       view.onDataRetrieved(data, getDomainsList(data));
        // An empty result shows the error view, not an empty list.
        if (view.hasDisplayedData())
            view.displayContentList();
        else
            view.displayErrorView();
    }

    private List<Domain> getDomainsList(List<Object> items) {
        List<Domain> domains = new ArrayList<>();
        for (Object obj : items) {
            // contains relies on equals, so Domain.equals decides duplicates; e.g. [A, job, B,
            // job, A] gives [A, B].
            if (obj instanceof Domain && !domains.contains(obj))
                domains.add((Domain)obj);
        }
        return domains;
    }

    @Override
    public void releaseSubscription() {
        // Does nothing when there is no active subscription; otherwise it unsubscribes and clears
        // the field.
        if (subscription != null && !subscription.isUnsubscribed()){
            subscription.unsubscribe();
            subscription = null;
        }
    }

    @Override
    public void onDomainClicked(Domain domain, int position) {
        view.onDomainTagClicked(domain, position);
    }
}
