/*
 * Loads a job's test result off the main thread and drives the result screen through its view. On
 * success it sets the toolbar title, hands the result over and shows the list; on failure it shows
 * the error view. Retry resets the job's questions in the background and then opens the quiz
 * screen. Share opens a dialog that depends on whether the test was passed. loadData must run
 * first, because retry and share use the jobId it stores and share also needs the result from a
 * successful load. Only one background task is tracked in subscription at a time.
 */
package com.jaldevan.balthazar.android.ui.main.jobs.tests.results;

import androidx.annotation.NonNull;

import com.jaldevan.balthazar.android.core.datasources.IContentDatasource;
import com.jaldevan.balthazar.android.core.datasources.analytics.AnalyticsUtils;
import com.jaldevan.balthazar.android.core.datasources.analytics.IAnalyticsManager;
import com.jaldevan.balthazar.android.core.model.content.progression.JobTestResult;
import com.jaldevan.balthazar.android.ui.core.SharingType;
import com.jaldevan.balthazar.android.ui.core.mvp.BasePresenter;

import rx.Observable;
import rx.Observer;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

@Deprecated
public class JobTestResultPresenter extends BasePresenter<JobTestResultMvp.IView> implements JobTestResultMvp.IPresenter {


    private IContentDatasource contentDataSource;
    /**
     * The pending background task, if any. It is released when that task completes or fails, and
     * when a retry starts.
     */
    private Subscription subscription;
    private String jobId;
    /**
     * Cached only by a successful load; onShareButtonClicked reads the job title from it.
     */
    private JobTestResult jobTestResult;
    private final IAnalyticsManager analyticsManager;

    JobTestResultPresenter(@NonNull IContentDatasource contentDataSource,
                           IAnalyticsManager analyticsManager) {
        this.contentDataSource = contentDataSource;
        this.analyticsManager = analyticsManager;
    }

    @Override
    public void loadData(String jobId) {
        this.jobId = jobId;

        view.displayProgressBar();

        // The datasource call runs on the io scheduler and its result is delivered on the main
        // thread, where the view can be touched.
        this.subscription = Observable.create(new Observable.OnSubscribe<JobTestResult>() {
            @Override
            public void call(Subscriber<? super JobTestResult> subscriber) {
                JobTestResult jobTestResult = contentDataSource.getJobTestQuizResult(jobId);
                subscriber.onNext(jobTestResult);
                subscriber.onCompleted();
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<JobTestResult>() {
                    @Override
                    public void onCompleted() {
                        releaseSubscription();
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        // A failed read goes through the same path as a null result, so the user
                        // sees the error view.
                        releaseSubscription();
                        onDataRetrieved(null);
                    }

                    @Override
                    public void onNext(JobTestResult jobTestResult) {
                        onDataRetrieved(jobTestResult);
                    }
                });

    }

    private void onDataRetrieved(JobTestResult jobTestResult) {
        // A null result, whether from the datasource or from onError, shows the error view and
        // leaves any earlier cached result in place.
        if (jobTestResult == null) {
            view.displayErrorView();
            return;
        }

        this.jobTestResult = jobTestResult;
        view.setToolbarTitle(jobTestResult.job().title());
        view.onDataRetrieved(jobTestResult);
        view.displayContentList();
    }

    @Override
    public void releaseSubscription() {
        // Only an active subscription is unsubscribed and forgotten; with nothing pending, this
        // does nothing.
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
            subscription = null;
        }
    }

    @Override
    public void onRetryButtonClicked() {
        // Cancels a load still in flight so that its result cannot update the view after the reset
        // starts.
        releaseSubscription();

        view.displayProgressBar();

        this.subscription = Observable.create(new Observable.OnSubscribe<Void>() {
            @Override
            public void call(Subscriber<? super Void> subscriber) {
                // Uses the jobId stored by the last loadData call.
                contentDataSource.resetQuestionsInJob(jobId);
                subscriber.onCompleted();
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Void>() {
                    @Override
                    public void onCompleted() {
                        releaseSubscription();

                        // The quiz screen opens only after the reset has completed.
                        view.startJobQuizScreen(jobId);
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        releaseSubscription();
                    }

                    @Override
                    public void onNext(Void aVoid) {

                    }
                });

    }

    @Override
    public void onShareButtonClicked(boolean hasPassed) {
        // For example, hasPassed false picks JOB_TESTS_FAILED; both cases pass the same jobId and
        // job title.
        if (hasPassed) {
            view.displayShareDialog(SharingType.JOB_TESTS, jobId, jobTestResult.job().title());
        } else {
            view.displayShareDialog(SharingType.JOB_TESTS_FAILED, jobId, jobTestResult.job().title());
        }

        //analytics
        AnalyticsUtils.trackShareActionFrom(analyticsManager, "jobtest");
    }

}
