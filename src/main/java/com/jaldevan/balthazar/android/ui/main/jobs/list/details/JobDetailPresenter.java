/*
 * Loads one job's test progression off the main thread and moves the view between progress,
 * content and error states. It then routes quiz button taps to the test or result screen. loadData
 * looks the job up by id on an io thread and turns it into its progression, or into null when no
 * job is found. The result is delivered on the main thread to onDataRetrieved, which stores it in
 * the progression field. That field is the shared state: hasDisplayedData reads it to choose what
 * a load shows, and onQuizButtonClicked ignores taps while it is null.
 */
package com.jaldevan.balthazar.android.ui.main.jobs.list.details;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jaldevan.balthazar.android.core.datasources.IContentDatasource;
import com.jaldevan.balthazar.android.core.datasources.analytics.AnalyticsPage;
import com.jaldevan.balthazar.android.core.datasources.analytics.AnalyticsUtils;
import com.jaldevan.balthazar.android.core.datasources.analytics.IAnalyticsManager;
import com.jaldevan.balthazar.android.core.model.content.job.Job;
import com.jaldevan.balthazar.android.core.model.content.progression.JobTestProgression;
import com.jaldevan.balthazar.android.ui.core.mvp.BasePresenter;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

@Deprecated
public class JobDetailPresenter extends BasePresenter<JobDetailMvp.IView> implements JobDetailMvp.IPresenter {

    private IContentDatasource contentDataSource;
    private IAnalyticsManager analyticsManager;

    private Subscription subscription;

    /**
     * Last delivered progression, null until a load finds the job; a non-null value is what
     * hasDisplayedData counts as content on screen.
     */
    private JobTestProgression progression;

    JobDetailPresenter(@NonNull IContentDatasource contentDataSource,
                       @NonNull IAnalyticsManager analyticsManager) {
        this.contentDataSource = contentDataSource;
        this.analyticsManager = analyticsManager;
    }

    private boolean hasDisplayedData() {
        return progression != null;
    }

    @Override
    public void loadData(final String jobId) {
        // The progress bar is shown only before anything is displayed, so a reload keeps the
        // current content visible while it runs.
        if (!hasDisplayedData()) {
            view.displayProgressBar();
        }

        subscription = Observable.create(new Observable.OnSubscribe<JobTestProgression>() {
            @Override
            public void call(Subscriber<? super JobTestProgression> subscriber) {
                // Runs on an io scheduler thread because of subscribeOn below, so both datasource
                // reads stay off the UI thread.
                Job job = contentDataSource.getJob(jobId);
                if (job != null) {
                    subscriber.onNext(contentDataSource.getJobTestProgression(job));
                } else {
                    // An unknown job id is emitted as a null value rather than as an error, so
                    // onDataRetrieved handles it by showing the error view.
                    subscriber.onNext(null);
                }
                subscriber.onCompleted();
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<JobTestProgression>() {
                    @Override
                    public void onCompleted() {
                        releaseSubscription();
                    }

                    @Override
                    public void onError(Throwable e) {
                        releaseSubscription();
                        // A failed reload keeps the content that is already shown; the error view
                        // appears only when nothing was displayed.
                        if (!hasDisplayedData()) {
                            view.displayErrorView();
                        }
                    }

                    @Override
                    public void onNext(JobTestProgression progression) {
                        onDataRetrieved(progression);
                    }
                });
    }

    private void onDataRetrieved(@Nullable JobTestProgression progression) {
        // Stored even when null, so a reload that no longer finds the job clears the earlier
        // progression and the quiz button stops responding.
        this.progression = progression;
        if (this.progression != null) {
            view.onDataRetrieved(progression);
            view.displayContent();
            analyticsManager.sendPage(AnalyticsPage.JOB_DETAIL, progression.job().title());
        } else {
            view.displayErrorView();
        }
    }

    @Override
    public void onQuizButtonClicked() {
        if (progression != null) {
            if (progression.isFinished()) {
                view.startJobTestResultScreen(progression.job());
            } else {
                // The start event is tracked only for a test not yet begun, while the quiz page
                // view is sent on every tap that opens the test.
                if (!progression.isStarted()) {
                    AnalyticsUtils.trackJobTestStart(analyticsManager, progression.job().title());
                }
                analyticsManager.sendPage(AnalyticsPage.JOB_TEST_QUIZ, progression.job().title());
                view.startJobTestScreen(progression.job().id());
            }
        }
    }

    @Override
    public void releaseSubscription() {
        // The guard makes repeated calls harmless; both onCompleted and onError call this after a
        // load ends.
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
            subscription = null;
        }
    }
}
