/*
 * Builds the annals quiz list rows off the main thread and hands them to the view. loadData shows
 * progress and then, on the io scheduler, looks up each quiz's progression in the content
 * datasource. It wraps each quiz and its counts in an AnnalsQuizListItem. The finished list is
 * delivered on the main thread. Completion hides progress; an error hides progress and shows an
 * empty list. The single subscription field is shared with releaseSubscription, which the view
 * calls when it is torn down.
 */
package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.annals.quizList;

import androidx.annotation.NonNull;

import com.jaldevan.balthazar.android.core.datasources.IContentDatasource;
import com.jaldevan.balthazar.android.core.model.content.Category;
import com.jaldevan.balthazar.android.core.model.content.Quiz;
import com.jaldevan.balthazar.android.core.model.content.progression.CategoryContentProgression;
import com.jaldevan.balthazar.android.ui.core.mvp.BasePresenter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

class AnnalsQuizListPresenter extends BasePresenter<AnnalsQuizListMvp.IView> implements AnnalsQuizListMvp.IPresenter {

    @NonNull
    private final IContentDatasource contentDatasource;
    /**
     * The current load. It is null when no load is running or after it has been released.
     */
    private Subscription subscription;

    public AnnalsQuizListPresenter(@NonNull IContentDatasource contentDatasource) {
        this.contentDatasource = contentDatasource;
    }

    @Override
    public void onQuizClicked(Quiz quiz) {
        view.launchQuizScreen(quiz);
    }

    @Override
    public void loadData(Category annalsCategory, List<Quiz> quizList) {
        // Progress is shown before subscribing. onCompleted or onError hides it again.
        view.showProgress();
        subscription = Observable.create(new Observable.OnSubscribe<List<AnnalsQuizListItem>>() {

            @Override
            public void call(Subscriber<? super List<AnnalsQuizListItem>> subscriber) {
                // A null quiz list emits an empty list, so the view still gets a displayQuizList
                // call and progress is hidden normally.
                if (quizList == null) {
                    subscriber.onNext(Collections.emptyList());
                } else {
                    List<AnnalsQuizListItem> itemList = new ArrayList<>(quizList.size());
                    for (Quiz quiz : quizList) {
                        // One datasource lookup per quiz, on the io thread. An exception thrown
                        // here goes to onError. For example, 3 quizzes make 3 lookups and one
                        // emitted list of 3 items.
                        CategoryContentProgression categoryContentProgression = contentDatasource.getQuizProgression(annalsCategory, quiz);
                        AnnalsQuizListItem item = AnnalsQuizListItem.create(quiz);
                        item.setNumberOfContentCompleted(categoryContentProgression.numberOfContentCompleted());
                        item.setNumberOfContentCorrect(categoryContentProgression.numberOfContentCorrect());
                        item.setNumberOfContentTotal(categoryContentProgression.numberOfContentTotal());
                        itemList.add(item);
                    }
                    subscriber.onNext(itemList);
                }

                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<List<AnnalsQuizListItem>>() {
            @Override
            public void onCompleted() {
                // Drops the finished subscription before hiding progress, so a later
                // releaseSubscription finds nothing to cancel.
                releaseSubscription();
                view.hideProgress();
            }

            @Override
            public void onError(Throwable e) {
                // On failure the view shows an empty list instead of keeping stale rows.
                view.hideProgress();
                releaseSubscription();
                view.displayQuizList(Collections.<AnnalsQuizListItem>emptyList());
            }

            @Override
            public void onNext(List<AnnalsQuizListItem> itemList) {
                view.displayQuizList(itemList);
            }
        });
    }

    @Override
    public void releaseSubscription() {
        // Only an active subscription is cancelled and cleared. An already unsubscribed one is
        // left in the field.
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
            subscription = null;
        }
    }
}
