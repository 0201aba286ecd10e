/*
 * Runs searches through SearchManager and turns the returned hits into a list for the search
 * screen. search hands the query to the manager, which answers through onHitReceived. The hits are
 * then resolved against the content data source on an io thread and delivered on the main thread.
 * The one pending resolution is held in subscription, and releaseSubscription cancels it when new
 * hits arrive, when a delivery ends and when the screen pauses. Tap callbacks from the list are
 * passed straight to the view as navigation.
 */
package com.jaldevan.balthazar.android.ui.search;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jaldevan.balthazar.android.core.datasources.IContentDatasource;
import com.jaldevan.balthazar.android.core.datasources.ILoginDatasource;
import com.jaldevan.balthazar.android.core.datasources.analytics.IAnalyticsManager;
import com.jaldevan.balthazar.android.core.model.content.Category;
import com.jaldevan.balthazar.android.core.model.content.CategoryWithIcon;
import com.jaldevan.balthazar.android.core.model.content.ContentType;
import com.jaldevan.balthazar.android.core.model.content.Post;
import com.jaldevan.balthazar.android.core.model.content.Question;
import com.jaldevan.balthazar.android.core.model.content.Quiz;
import com.jaldevan.balthazar.android.core.model.events.EventWithLogo;
import com.jaldevan.balthazar.android.core.model.sponsors.SponsorWithLogo;
import com.jaldevan.balthazar.android.core.search.SearchManager;
import com.jaldevan.balthazar.android.core.utils.SharedPreferencesUtils;
import com.jaldevan.balthazar.android.ui.core.mvp.BasePresenter;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class SearchPresenter extends BasePresenter<SearchMvp.IView> implements SearchMvp.IPresenter, SearchManager.SearchListener {

    private IContentDatasource contentDataSource;
    private ILoginDatasource loginDataSource;

    /**
     * The hit resolution in flight, or null; onHitReceived cancels the previous one before
     * starting another, so at most one is live.
     */
    private Subscription subscription;
    private SearchManager searchManager;

    SearchPresenter(IContentDatasource contentDataSource, ILoginDatasource loginDataSource, IAnalyticsManager analyticsManager, SharedPreferencesUtils preferencesUtils) {
        this.loginDataSource = loginDataSource;
        // The manager is built with the logged user's profile, so a logged user must exist when
        // the presenter is created.
        this.searchManager = new SearchManager(this, preferencesUtils, this.loginDataSource.getLoggedUser().userProfile());
        this.contentDataSource = contentDataSource;
    }

    @Override
    public void search(CharSequence query) {

        // A null or empty query never reaches the manager; the list is cleared with null and
        // hidden instead.
        if (query != null && query.length() > 0) {
            view.displayProgressBar();
            searchManager.search(query.toString());
        } else {
            view.onSearchDataRetrieved(null);
            view.hideContentList();
        }
    }

    @Override
    public void onHitReceived(@Nullable final List<SearchManager.HitResult> hits) {
        // Cancels the previous resolution so that an older, slower batch cannot overwrite the list
        // for this one.
        releaseSubscription();

        // Three outcomes: a non-empty list is resolved in the background, null is shown as an
        // error and an empty list as no results.
        if (hits != null && !hits.isEmpty()) {
            // getHitsItem reads the data source, so it runs on the io scheduler; the result is
            // observed on the main thread, where the view may be touched.
            subscription = Observable.create(new Observable.OnSubscribe<List<Object>>() {
                @Override
                public void call(Subscriber<? super List<Object>> subscriber) {
                    subscriber.onNext(getHitsItem(hits));
                    subscriber.onCompleted();
                }
            })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<List<Object>>() {
                        @Override
                        public void onCompleted() {
                            releaseSubscription();
                        }

                        @Override
                        public void onError(Throwable e) {
                            releaseSubscription();
                        }

                        @Override
                        public void onNext(List<Object> items) {
                            // The view may have detached while the work ran. Hits that all resolve
                            // to nothing, for example quizzes without a parent discipline, end in
                            // the empty-result view.
                            if (view != null) {
                                if (items != null && items.size() > 0) {
                                    view.onSearchDataRetrieved(items);
                                    view.displayContentList();
                                } else {
                                    view.displayEmptyResultView();
                                }
                            }
                        }
                    });
        } else if (hits == null && view != null) {
            view.displayErrorResultView();

        } else if (view != null) {
            view.displayEmptyResultView();
        }
    }

    /**
     * Builds the display list from the hits in their given order, inserting a SearchItemHeader
     * each time the content type changes. Example: COURSE, COURSE, EXERCISE hits that all resolve
     * give header(COURSE), item, item, header(EXERCISE), item. A hit that resolves to null adds
     * nothing, not even a header, and an UNKNOWN type gets no header and leaves lastContentType as
     * it was.
     */
    private List<Object> getHitsItem(List<SearchManager.HitResult> hitResults) {
        List<Object> result = new ArrayList<>();
        SearchManager.ALLOWED_CONTENT_TYPE lastContentType = null;
        for (SearchManager.HitResult hitResult : hitResults) {
            Object item = null;
            // Only post hits are turned into list items
            switch (hitResult.type) {
                case POST:
                    item = getPostItem(hitResult);
                    break;
                default:
                    break;
            }

            SearchManager.ALLOWED_CONTENT_TYPE currentType = hitResult.contentType;

            if (item != null) {
                if (currentType != SearchManager.ALLOWED_CONTENT_TYPE.UNKNOWN
                        && (lastContentType == null || lastContentType != currentType)) {
                    result.add(SearchItemHeader.create(currentType));
                    lastContentType = currentType;
                }
                result.add(item);
            }
        }
        return result;
    }

    /**
     * Resolves a category hit and pairs it with the icon record of its parent discipline; returns
     * null when the category is not found.
     */
    private Object getCategoryItem(@NonNull SearchManager.HitResult hitResult) {
        Category category = contentDataSource.getCategory(hitResult.id);
        Category parentCategory = contentDataSource.getParentDiscipline(category);
        if (category == null) {
            return null;
        } else {
            return SearchItem.create(category, contentDataSource.getCategoryWithIcon(parentCategory.id()));
        }
    }

    /**
     * Only COURSE and EXERCISE post hits are resolved; any other content type yields null, and the
     * hit is dropped.
     */
    private Object getPostItem(@NonNull SearchManager.HitResult hitResult) {
        Object result = null;
        switch (hitResult.contentType) {
            case COURSE:
                result = getSearchItemForCourse(hitResult);
                break;
            case EXERCISE:
                result = getSearchItemForExercise(hitResult);
                break;
            default:
                break;
        }
        return result;
    }

    /**
     * Sponsor and event hits resolve to an item with no parent category; a missing record or a
     * missing wrapped entity gives null.
     */
    private SearchItem getSearchItemForSponsors(@NonNull SearchManager.HitResult hitResult) {
        SponsorWithLogo sponsor = contentDataSource.getSponsor(hitResult.id);

        if (sponsor == null || sponsor.sponsor() == null) {
            return null;
        } else {
            return SearchItem.create(sponsor, null);
        }
    }

    private SearchItem getSearchItemForEvent(@NonNull SearchManager.HitResult hitResult) {
        EventWithLogo event = contentDataSource.getEvent(hitResult.id);

        if (event == null || event.event() == null) {
            return null;
        } else {
            return SearchItem.create(event, null);
        }
    }

    /**
     * Returns null, which drops the hit, when the quiz, its parent discipline or that discipline's
     * CategoryWithIcon is missing.
     */
    private SearchItem getSearchItemForExercise(@NonNull SearchManager.HitResult hitResult) {
        Quiz quiz = contentDataSource.getQuiz(hitResult.id);
        Category parentCategory = contentDataSource.getParentDiscipline(quiz);

        if (quiz == null || parentCategory == null) {
            return null;
        }

        CategoryWithIcon categoryWithIcon = contentDataSource.getCategoryWithIcon(parentCategory.id());
        if (categoryWithIcon != null) {
            return SearchItem.create(quiz, categoryWithIcon);
        } else {
            return null;
        }
    }

    private SearchItem getSearchItemForQuestion(@NonNull SearchManager.HitResult hitResult) {
        Question question = contentDataSource.getQuestion(hitResult.id);
        Category parentCategory = contentDataSource.getParentDiscipline(question);

        if (question == null || parentCategory == null) {
            return null;
        }

        CategoryWithIcon categoryWithIcon = contentDataSource.getCategoryWithIcon(parentCategory.id());

        if (categoryWithIcon != null) {
            return SearchItem.create(question, categoryWithIcon);
        } else {
            return null;
        }

    }

    /**
     * Same lookup as for exercises, for a post: a missing post, parent discipline or
     * CategoryWithIcon gives null.
     */
    private SearchItem getSearchItemForCourse(@NonNull SearchManager.HitResult hitResult) {
        Post post = contentDataSource.getPost(hitResult.id);
        Category parentCategory = contentDataSource.getParentDiscipline(post);

        if (post == null || parentCategory == null) {
            return null;
        }

        CategoryWithIcon categoryWithIcon = contentDataSource.getCategoryWithIcon(parentCategory.id());
        if (categoryWithIcon != null) {
            return SearchItem.create(post, categoryWithIcon);
        } else {
            return null;
        }
    }

    /**
     * The click callbacks only forward to the view, which opens the matching screen; they call the
     * view without a null check, so it must be attached.
     */
    @Override
    public void onCourseCLicked(String postId) {
        view.startCourseActivity(postId);
    }

    @Override
    public void onQuizCLicked(String quizId) {
        view.startQuizActivity(quizId);
    }

    @Override
    public void onSponsorClicked(String quizId) {
        view.startSponsorActivity(quizId);
    }

    @Override
    public void onEventClicked(String quizId) {
        view.startEventActivity(quizId);
    }

    @Override
    public void onCategoryClicked(ContentType contentType) {
        view.startCategoryActivity(contentType);
    }

    @Override
    public void releaseSubscription() {
        // Only an active subscription is cancelled and cleared; with nothing pending, this call
        // does nothing.
        if (subscription != null && (!subscription.isUnsubscribed())) {
            subscription.unsubscribe();
            subscription = null;
        }
    }

    @Override
    public void pause() {
        // Pausing cancels any pending resolution and pauses the manager; resume restarts only the
        // manager and does not rerun a cancelled resolution.
        releaseSubscription();
        searchManager.pause();
    }

    @Override
    public void resume() {
        searchManager.resume();
    }


}
