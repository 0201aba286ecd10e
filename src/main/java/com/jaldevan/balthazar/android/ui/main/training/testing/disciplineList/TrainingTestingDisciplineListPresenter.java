/*
 * Loads the subcategories of a category off the main thread, turns each into a list item carrying
 * its icon, progression, optional exam progression and course and quiz flags, and pushes the list
 * to the view on the main thread. The parent presenter calls onCategoryLoaded, which starts
 * loadData. The built list is kept in itemList, which refreshViewItemList reuses whenever a reset
 * changes one item. setIconDimension and setTrainingType should run before loading, since item
 * building reads both fields. Clicks go to one of several screens according to lock state,
 * progress and whether the discipline has chapter children.
 */
package com.jaldevan.balthazar.android.ui.main.training.testing.disciplineList;

import com.google.android.gms.ads.formats.NativeCustomTemplateAd;
import com.jaldevan.balthazar.android.core.ads.AdsType;
import com.jaldevan.balthazar.android.core.datasources.IContentDatasource;
import com.jaldevan.balthazar.android.core.datasources.ILoginDatasource;
import com.jaldevan.balthazar.android.core.datasources.analytics.AnalyticsUtils;
import com.jaldevan.balthazar.android.core.datasources.analytics.IAnalyticsManager;
import com.jaldevan.balthazar.android.core.datasources.stats.IStatsManager;
import com.jaldevan.balthazar.android.core.model.content.Category;
import com.jaldevan.balthazar.android.core.model.content.CategoryWithIcon;
import com.jaldevan.balthazar.android.core.model.content.ContentChild;
import com.jaldevan.balthazar.android.core.model.content.ContentChildType;
import com.jaldevan.balthazar.android.core.model.content.CourseAndQuizAvailabilityCategoryWrapper;
import com.jaldevan.balthazar.android.core.model.content.progression.CategoryContentProgression;
import com.jaldevan.balthazar.android.core.model.others.AppConfigurations;
import com.jaldevan.balthazar.android.core.nomadplus.LibraryBookManager;
import com.jaldevan.balthazar.android.core.utils.BitmapUtils;
import com.jaldevan.balthazar.android.core.utils.SharedPreferencesUtils;
import com.jaldevan.balthazar.android.core.utils.TextUtils;
import com.jaldevan.balthazar.android.ui.core.SharingType;
import com.jaldevan.balthazar.android.ui.core.UiProgressionStatus;
import com.jaldevan.balthazar.android.ui.core.contentCallback.ChapterResetQuestionsCallbackCaller;
import com.jaldevan.balthazar.android.ui.core.mvp.GetCategoryPresenter;
import com.jaldevan.balthazar.android.ui.main.training.TrainingType;
import com.jaldevan.balthazar.android.utils.SponsorUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

class TrainingTestingDisciplineListPresenter extends GetCategoryPresenter<TrainingTestingDisciplineListMvp.IView> implements TrainingTestingDisciplineListMvp.IPresenter, ChapterResetQuestionsCallbackCaller<TrainingTestingDisciplineListItem> {

    private final SharedPreferencesUtils sharedPreferencesManager;
    private final IAnalyticsManager analyticsManager;
    private final ILoginDatasource loginDataSource;
    private final IStatsManager statsManager;
    private final LibraryBookManager libraryBookManager;
    /**
     * Read once in the constructor; increaseViewedCount does nothing when it is null.
     */
    private final AppConfigurations appConfigurations;

    /**
     * Target size for decoded icons; both stay 0 until setIconDimension runs, and buildItemsList
     * passes them to the bitmap reader unchanged.
     */
    private int iconWidth, iconHeight;
    /**
     * Null until setTrainingType runs; while null, the EXAM check in buildItemsList and the
     * TESTING check in increaseViewedCount are both false.
     */
    private TrainingType trainingType;
    /**
     * Built by buildItemsList inside the datasource callback and read on the main thread by
     * refreshViewItemList; null before the first load.
     */
    private List<TrainingTestingDisciplineListItem> itemList;
    /**
     * Disposable of the most recent load, captured in onSubscribe so completion, error and
     * releaseSubscriptions can dispose it.
     */
    private Disposable subscription;
    private boolean rgpdDialogDisplayed;
    private boolean showingSharing;

    TrainingTestingDisciplineListPresenter(IContentDatasource contentDatasource,
                                           IAnalyticsManager analyticsManager,
                                           SharedPreferencesUtils sharedPreferencesManager,
                                           ILoginDatasource loginDataSource,
                                           IStatsManager statsManager,
                                           LibraryBookManager libraryBookManager) {
        super(contentDatasource);
        this.sharedPreferencesManager = sharedPreferencesManager;
        this.analyticsManager = analyticsManager;
        this.loginDataSource = loginDataSource;
        this.statsManager = statsManager;
        this.libraryBookManager = libraryBookManager;
        this.appConfigurations = contentDatasource.getAppConfigurations();
    }

    @Override
    protected void onCategoryLoaded(Category category) {
        // A null category skips loading entirely, so no progress indicator is shown and the view
        // is left unchanged.
        if (category != null) {
            loadData(category);
        }
    }

    private void loadData(final Category category) {
        // Progress is shown before subscribing and is hidden only in onComplete or onError.
        view.showProgress();
        // Make observable on input data
        final TrainingTestingDisciplineListPresenter presenter = this;
        // The emitter wraps the datasource callback: once subcategories arrive, posts and quizzes
        // are loaded and the items are built, then the list is emitted once and the stream
        // completes. The create block starts on an IO thread, but the build runs on whatever
        // thread the datasource uses to invoke the callback.
        Observable.create((ObservableEmitter<List<TrainingTestingDisciplineListItem>> emitter) -> presenter.contentDatasource.getCategorySubcategoriesWithIcon(category, result -> {
            presenter.contentDatasource.loadContentPostsAndQuizzes();
            presenter.buildItemsList(result);
            emitter.onNext(presenter.itemList);
            emitter.onComplete();
        }))
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<TrainingTestingDisciplineListItem>>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {
                        presenter.subscription = disposable;
                    }

                    @Override
                    public void onNext(List<TrainingTestingDisciplineListItem> items) {
                        // The view may be detached by the time the result arrives, so every view
                        // access is guarded. The emitted list is the same object as itemList,
                        // which refreshViewItemList reads directly.
                        if (view != null) {
                            presenter.refreshViewItemList();
                        }
                    }

                    @Override
                    public void onError(Throwable exception) {
                        // On error the view is still refreshed, so whatever itemList holds
                        // (possibly null) decides between the empty view and the content view;
                        // progress is hidden on this path too.
                        releaseSubscription(presenter.subscription);
                        if (view != null) {
                            view.hideProgress();
                            presenter.refreshViewItemList();
                        }
                    }

                    @Override
                    public void onComplete() {
                        releaseSubscription(presenter.subscription);
                        if (view != null) {
                            view.hideProgress();
                        }
                    }
                });
    }

    private void buildItemsList(List<CategoryWithIcon> categoryWithIconList) {
        // Each load replaces the old list with a new one sized to the input; an empty input yields
        // an empty list, which refreshViewItemList shows as the empty view.
        itemList = new ArrayList<>(categoryWithIconList.size());
        for (CategoryWithIcon uiCategory : categoryWithIconList) {
            TrainingTestingDisciplineListItem item = TrainingTestingDisciplineListItem.create(uiCategory.category());
            if (uiCategory.icon() != null && uiCategory.icon().mediaFile() != null) {
                // An icon is decoded only when both the icon and its media file are present;
                // otherwise the item holds no bitmap.
                item.setCategoryIcon(BitmapUtils.readBitmapFromFile(uiCategory.icon().mediaFile(), iconWidth, iconHeight));
            }
            // Exam progression is set only in EXAM mode on a discipline with no CATEGORY child.
            // For example, in EXAM mode a discipline whose children are all non-category gets one,
            // while a CATEGORY child or TESTING mode leaves it unset.
            if (TrainingType.EXAM == trainingType && !isDisciplineWithChapters(uiCategory.category())) {
                item.setExamProgression(contentDatasource.getExamProgression(uiCategory.category()));
            }
            item.setProgression(contentDatasource.getQuizChildrenContentProgression(uiCategory.category()));

            // A single availability lookup per discipline supplies both the quiz flag and the
            // course flag.
            CourseAndQuizAvailabilityCategoryWrapper courseAndQuizzesInfo = contentDatasource.areCourseAndQuizAvailableInCategory(uiCategory.category());
            item.setHasQuizzes(courseAndQuizzesInfo.hasQuizzes());
            item.setHasCourses(courseAndQuizzesInfo.hasCourses());

            itemList.add(item);
        }

    }

    @Override
    public void setTrainingType(TrainingType trainingType) {
        this.trainingType = trainingType;
    }

    @Override
    public void setIconDimension(int itemWidth, int itemHeight) {
        this.iconWidth = itemWidth;
        this.iconHeight = itemHeight;
    }

    @Override
    public void onDisciplineClicked(TrainingTestingDisciplineListItem item) {
        // Routing is checked in order: locked, finished, has chapters, then content. An unlocked
        // FINISHED discipline opens results even if it has chapters. An unlocked, unfinished one
        // with no chapters and empty content opens the quiz directly, while non-empty content
        // shows the wording screen first.
        Category discipline = item.category();
        if (discipline.locked()) {
            view.displayLockedContentDialog();
        } else {
            UiProgressionStatus status = item.status();
            if (UiProgressionStatus.FINISHED.equals(status)) {
                view.launchQuizResultsScreen(discipline, trainingType);
            } else if (isDisciplineWithChapters(discipline)) {
                view.launchCategoryScreen(item, trainingType);
            } else {
                if (TextUtils.isEmpty(discipline.content())) {
                    view.launchQuizScreen(discipline, trainingType);
                } else {
                    view.launchTrainingWordingScreen(discipline, trainingType);
                }
            }
        }
    }

    private boolean isDisciplineWithChapters(Category discipline) {
        // A discipline has chapters when at least one direct child is of type CATEGORY; a null
        // discipline, a null child list or an empty child list gives false, and the scan stops at
        // the first match.
        if (discipline == null || discipline.childList() == null || discipline.childList().isEmpty()) {
            return false;
        }
        for (ContentChild child : discipline.childList()) {
            if (ContentChildType.CATEGORY == child.type()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onShareButtonClicked(CharSequence message) {
        // message must be non-null, because toString is called on it.
        view.displayShareDialog(SharingType.APPLICATION_FROM_DISCIPLINE, null, message.toString());
        AnalyticsUtils.trackShareActionFrom(analyticsManager, "app_home");
    }

    @Override
    public void onResetQuestionsCompleted(TrainingTestingDisciplineListItem data, CategoryContentProgression contentProgression) {
        // Null data is ignored. Otherwise the item's progression is replaced, its exam progression
        // is cleared, and the whole list is pushed to the view again rather than a single row.
        if (data != null) {
            data.setProgression(contentProgression);
            data.setExamProgression(null);
            refreshViewItemList();
        }
    }

    private void refreshViewItemList() {
        if (view != null) {
            // A null list and an empty list both show the empty view.
            if (itemList == null || itemList.isEmpty()) {
                view.hideContentView();
                view.displayEmptyView();
            } else {
                view.displayContentView();
                view.hideEmptyView();
                checkShowSharingCard();
            }
        }
    }

    private void checkShowSharingCard() {
        showingSharing = false;
        view.setDisciplineList(itemList);
    }

    @Override
    public void resetSharingCardCount() {
        // The stored app-opened count is reset only while showingSharing is true;
        // checkShowSharingCard sets it to false on every non-empty refresh.
        if (showingSharing) {
            sharedPreferencesManager.resetAppOpenedCountForNextTime();
        }
    }

    @Override
    public void onErrorButtonClicked() {
        view.launchProfilingScreen();
    }

    @Override
    public void increaseViewedCount() {
        // Counting needs all three conditions: configuration present, a positive display threshold
        // and TESTING mode. For example, a threshold of 0 or EXAM mode leaves the count unchanged.
        if (appConfigurations != null && appConfigurations.numberOfHomeDisplayBeforeGDPR() > 0 && TrainingType.TESTING == trainingType) {
            sharedPreferencesManager.increaseHomeDisplayedCount();
        }
    }

    @Override
    public void refreshProgression() {

    }

    @Override
    public void releaseSubscriptions() {
        // Disposes the current load, if any, so its observer stops receiving results.
        releaseSubscription(subscription);
    }

    private void releaseSubscription(Disposable subscription) {
        // Null or already disposed subscriptions are skipped, so this can be called from
        // onComplete, onError and releaseSubscriptions without conflict.
        if (subscription != null && !subscription.isDisposed()) {
            subscription.dispose();
        }
    }

    @Override
    public void onAdClicked(AdsType adsType, NativeCustomTemplateAd customAd) {
        // The ad type's analytics value labels the redirect event.
        SponsorUtils.onSponsorRedirect(analyticsManager, contentDatasource, customAd, view, adsType.analyticsValue());
    }

    @Override
    public void trackDisplayAdEvent(AdsType adsType, NativeCustomTemplateAd customAd) {
        // The sponsor id is taken from the custom ad and sent with the ad type's analytics value.
        AnalyticsUtils.trackAdDisplayedEvent(analyticsManager, contentDatasource, adsType.analyticsValue(), SponsorUtils.getSponsorInfoId(customAd));
    }

}
