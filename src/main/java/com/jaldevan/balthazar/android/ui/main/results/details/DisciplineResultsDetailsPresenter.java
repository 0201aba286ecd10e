/*
 * Loads quiz results grouped by discipline on an IO thread, picks the entry for the discipline
 * given to setDiscipline, marks which secondary child items are locked, and hands the children to
 * the view on the main thread. Item clicks open either an annals quiz page or a plain quiz page,
 * and ad callbacks are forwarded to the sponsor and analytics helpers. setDiscipline must run
 * before reloadData, because a null parent discipline makes the loaded results be ignored and the
 * list stays hidden. The running load is kept in a field and cleared on completion, on error or
 * through releaseSubscription.
 */
package com.jaldevan.balthazar.android.ui.main.results.details;

import com.google.android.gms.ads.formats.NativeCustomTemplateAd;
import com.jaldevan.balthazar.android.core.ads.AdsType;
import com.jaldevan.balthazar.android.core.datasources.IContentDatasource;
import com.jaldevan.balthazar.android.core.datasources.analytics.AnalyticsUtils;
import com.jaldevan.balthazar.android.core.datasources.analytics.IAnalyticsManager;
import com.jaldevan.balthazar.android.core.model.content.Category;
import com.jaldevan.balthazar.android.core.model.content.ContentType;
import com.jaldevan.balthazar.android.core.model.content.progression.CategoryWithIconContentProgression;
import com.jaldevan.balthazar.android.ui.core.mvp.GetCategoryPresenter;
import com.jaldevan.balthazar.android.utils.SponsorUtils;

import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class DisciplineResultsDetailsPresenter
        extends GetCategoryPresenter<DisciplineResultsDetailsMvp.IView>
        implements DisciplineResultsDetailsMvp.IPresenter {

    // region Variables
    private final IAnalyticsManager analyticsManager;
    /**
     * Set by setDiscipline; its category id is the key looked up in the loaded map, and it is
     * replaced by the matching fresh entry after each successful load.
     */
    private CategoryWithIconContentProgression parentDisciplineProgression;
    /**
     * The load started by the last reloadData call, or null once releaseSubscription has cleared
     * it.
     */
    private Subscription subscription;
    // endregion

    // region Constructor
    DisciplineResultsDetailsPresenter(IContentDatasource contentDatasource,
                                      final IAnalyticsManager analyticsManager) {
        super(contentDatasource);
        this.analyticsManager = analyticsManager;
    }
    // endregion

    // region Ads listener
    @Override
    public void onAdClicked(AdsType type, NativeCustomTemplateAd ad) {
        // Delegates the redirect and its tracking to SponsorUtils, passing the ad type's analytics
        // value.
        SponsorUtils.onSponsorRedirect(analyticsManager, contentDatasource, ad, view, type.analyticsValue());
    }

    /**
     * The sponsor info id is read from the displayed ad and sent with the ad type's analytics
     * value.
     */
    @Override
    public void trackDisplayAdEvent(AdsType type, NativeCustomTemplateAd customTemplateAd) {
        AnalyticsUtils.trackAdDisplayedEvent(analyticsManager, contentDatasource, type.analyticsValue(), SponsorUtils.getSponsorInfoId(customTemplateAd));
    }
    // endregion

    // region IPresenter Implementation
    @Override
    public void setDiscipline(CategoryWithIconContentProgression categoryWithIconContentProgression) {
        this.parentDisciplineProgression = categoryWithIconContentProgression;
    }

    @Override
    public void reloadData() {
        // Each call starts a fresh load and stores its subscription in the field.
        loadResultsByDispicline();
    }

    private void loadResultsByDispicline() {
        // The list is hidden first and is shown again only when a matching discipline is found, so
        // an error or a missing key leaves it hidden.
        view.hideContentList();
        // Wraps the blocking datasource call in an Observable that emits the whole map once and
        // then completes.
        subscription = Observable.create(new Observable.OnSubscribe<Map<String, CategoryWithIconContentProgression>>() {
            @Override
            public void call(Subscriber<? super Map<String, CategoryWithIconContentProgression>> subscriber) {
                // Runs on an IO thread because of subscribeOn; observeOn delivers onNext to the
                // main thread, so onResultsLoaded may touch the view.
                subscriber.onNext(contentDatasource.getQuizResultsByDiscipline(false));
                subscriber.onCompleted();
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Map<String, CategoryWithIconContentProgression>>() {
                    @Override
                    public void onCompleted() {
                        releaseSubscription();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Errors are not reported; the subscription is released and the list stays
                        // hidden.
                        releaseSubscription();
                    }

                    @Override
                    public void onNext(Map<String, CategoryWithIconContentProgression> resultsByDiscipline) {
                        onResultsLoaded(resultsByDiscipline);
                    }
                });
    }

    /**
     * Looks up the parent discipline's category id in the map; if the map is null, no discipline
     * is set or the id is not a key, nothing is displayed.
     */
    private void onResultsLoaded(Map<String, CategoryWithIconContentProgression> disciplineProgressions) {
        if (disciplineProgressions != null &&
                parentDisciplineProgression != null) {
            final CategoryWithIconContentProgression disciplineProgression = disciplineProgressions.get(parentDisciplineProgression.category().category().id());
            if (disciplineProgression != null) {
                view.displayContentList();
                displayItemList(disciplineProgression.childrenCategoryProgressions());
                // Keeps the freshly loaded progression, which has the same id, so later reloads
                // look up the same key and the stored object has the latest counts.
                parentDisciplineProgression = disciplineProgression;
            }
        }
    }

    @Override
    public void releaseSubscription() {
        // The null and unsubscribed checks let this run safely before any load, after completion,
        // or twice in a row.
        if (subscription != null &&
                !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
            subscription = null;
        }
    }

    /**
     * Items whose category or nested category is null are ignored on click.
     */
    @Override
    public void onItemClicked(CategoryWithIconContentProgression categoryWithIconContentProgression, int position) {
        if (categoryWithIconContentProgression.category() != null &&
                categoryWithIconContentProgression.category().category() != null) {
            // An annals item fetches its quiz from the datasource by the nested category id on the
            // calling thread and opens it together with the parent category.
            if (ContentType.ANNALS.equals(categoryWithIconContentProgression.getContentType())) {
                //open the annal quiz because the category is an Annal which contains a quiz
                view.openAnnalsQuizPage(categoryWithIconContentProgression.parentCategory(),
                        contentDatasource.getQuiz(categoryWithIconContentProgression.category().category().id()));
            } else {
                view.openQuizPage(categoryWithIconContentProgression.category().category());
            }
        }
    }

    @Override
    public void onCardTopFlopClicked(CategoryWithIconContentProgression categoryWithIconContentProgression) {
        //nothing to do
    }

    /**
     * Mutates the items' locked flag in place before handing the same list to the view; items that
     * are not secondary keep whatever locked state they already had.
     */
    private void displayItemList(List<CategoryWithIconContentProgression> categories) {
        int position = 0;
        for (CategoryWithIconContentProgression categoryProgression : categories) {
            // Example: for [A finished, B secondary with 0 completed and not finished, C secondary
            // with 0 completed], B is unlocked because A is finished, while C is locked. A
            // secondary item at position 0 with nothing completed is always locked.
            if (categoryProgression.isSecondaryContent()) {
                //secondary item is locked unless it has completed content
                // or the previous item is finished
                boolean lockSecondaryItem = categoryProgression.numberOfContentCompleted() <= 0 &&
                        !(position > 0 && categories.get(position - 1).isFinished());
                categoryProgression.setLocked(lockSecondaryItem);
            }
            // Counts every item, secondary or not, so position always matches the index used by
            // categories.get(position - 1).
            position++;
        }
        view.setItemList(categories);
    }
    // endregion

    // region GetCategoryPresenter Implementation
    @Override
    protected void onCategoryLoaded(Category category) {
    }
    // endregion
}
