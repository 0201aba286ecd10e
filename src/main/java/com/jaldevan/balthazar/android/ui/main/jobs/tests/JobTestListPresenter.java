/*
 * Loads the test progression of each job for the list screen, sorted by title, after first making
 * sure the category is loaded. While the inherited parentCategory is null, loadData calls
 * loadCategory instead, and onCategoryLoaded calls loadData again once parentCategory is set. The
 * jobs are read and converted on an io thread and delivered on the main thread. There
 * onDataRetrieved hands them to the view and picks the list or the error view depending on whether
 * the view now holds rows. The job list call takes no category id.
 */
package com.jaldevan.balthazar.android.ui.main.jobs.tests;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.jaldevan.balthazar.android.core.datasources.IContentDatasource;
import com.jaldevan.balthazar.android.core.model.content.Category;
import com.jaldevan.balthazar.android.core.model.content.job.Job;
import com.jaldevan.balthazar.android.core.model.content.progression.JobTestProgression;
import com.jaldevan.balthazar.android.ui.core.mvp.GetCategoryPresenter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

@Deprecated
public class JobTestListPresenter extends GetCategoryPresenter<JobTestListMvp.IView>
        implements JobTestListMvp.IPresenter {

    /**
     * The running load, kept so releaseSubscription can cancel it.
     */
    private Subscription subscription;

    protected JobTestListPresenter(IContentDatasource datasource) {
        super(datasource);
    }

    @Override
    public void loadCategory(String categoryId) {
        if (!view.hasDisplayedData()) {
            view.displayProgressBar();
        }
        super.loadCategory(categoryId);
    }

    @Override
    public void loadData(final String categoryId) {
        if (!view.hasDisplayedData()) {
            view.displayProgressBar();
        }

        // The category must be loaded first; this call returns, and the list load starts only when
        // onCategoryLoaded calls back into loadData.
        if (parentCategory == null) {
            loadCategory(categoryId);
            return;
        }

        subscription = Observable.create(new Observable.OnSubscribe<List<JobTestProgression>>() {
            @Override
            public void call(Subscriber<? super List<JobTestProgression>> subscriber) {
                List<Job> jobList = contentDatasource.getJobList();
                // Sorting happens before the mapping, so the progression rows come out in title
                // order; the datasource's list is sorted in place.
                sortJobs(jobList);
                List<JobTestProgression> itemList = new ArrayList<>();
                // A null job list becomes an empty item list, which the view then reports as
                // nothing displayed, so the error view is shown.
                if (jobList != null) {
                    for (Job job : jobList) {
                        itemList.add(contentDatasource.getJobTestProgression(job));
                    }
                }
                subscriber.onNext(itemList);
                subscriber.onCompleted();
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<List<JobTestProgression>>() {
                    @Override
                    public void onCompleted() {
                        releaseSubscription();
                    }

                    @Override
                    public void onError(Throwable e) {
                        releaseSubscription();
                        // A failed refresh leaves the earlier rows on screen; the error view
                        // appears only when there are none.
                        if (!view.hasDisplayedData())
                            view.displayErrorView();
                    }

                    @Override
                    public void onNext(List<JobTestProgression> itemList) {
                        onDataRetrieved(itemList);
                    }
                });
    }

    /**
     * Sorts in place. Jobs whose title is empty or null sort before jobs that have a title.
     */
    private void sortJobs(List<Job> jobList) {
        if (jobList != null) {
            Collections.sort(jobList, new Comparator<Job>() {
                @Override
                public int compare(Job lhs, Job rhs) {
                    boolean lhsEmpty = TextUtils.isEmpty(lhs.title());
                    boolean rhsEmpty = TextUtils.isEmpty(rhs.title());
                    if (lhsEmpty || rhsEmpty) {
                        // Titles that are null or empty compare as equal and sort first. Example:
                        // "b", null, "a", "" sort to null, "", "a", "b", because the stable sort
                        // keeps the original order of the two empty ones.
                        return lhsEmpty == rhsEmpty ? 0 : (lhsEmpty ? -1 : 1);
                    }
                    // String.compareTo is case-sensitive, so "Zoo" sorts before "apple".
                    return lhs.title().compareTo(rhs.title());
                }
            });
        }
    }

    @Override
    public void onItemClicked(@NonNull JobTestProgression item) {
        // A test counts as finished only when it has content and all of it is answered. For
        // example, 3 of 3 opens the result screen, while 2 of 3 and 0 of 0 open the test screen.
        if (item.numberOfContentTotal() > 0 && item.numberOfContentAnswered() == item.numberOfContentTotal()) {
            view.startJobResultScreen(item.job().id());
        } else {
            view.startJobTestScreen(item.job().id());
        }
    }

    private void onDataRetrieved(List<JobTestProgression> itemList) {
        view.onDataRetrieved(itemList);
        // The view is asked after it takes the rows, so an empty list leads to the error view.
        if (view.hasDisplayedData()) {
            view.displayContentList();
        } else {
            view.displayErrorView();
        }
    }

    @Override
    public void releaseSubscription() {
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
            subscription = null;
        }
    }

    @Override
    protected void onCategoryLoaded(Category category) {
        // With no parent category the toolbar gets an empty title and loadData is not called,
        // because loadData would only call loadCategory again.
        if (parentCategory != null) {
            loadData(category.id());
            view.setupToolbarData(category.title(), true);
        } else {
            view.setupToolbarData("", true);
        }
    }
}
