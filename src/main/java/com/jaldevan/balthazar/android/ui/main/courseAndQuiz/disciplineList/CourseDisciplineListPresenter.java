/*
 * Builds the list of disciplines (subcategories of one category) for a course and quiz screen,
 * then hands it to the view and runs the ads and analytics tied to it. loadData starts a
 * background job on the IO scheduler that runs getResultData. That job fills a ResultData through
 * addChildrenDisciplineToResult, which also computes score and completion in the Cahier flavor.
 * The result comes back on the main thread to onDataRetrieved, then refreshViewList, which chooses
 * between the list and the error view. The presenter keeps the last result, the "actu" item, the
 * live subscription and some one-shot flags across these calls. loadData must only be called with
 * a view attached, because it uses the view without a null check.
 */
package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.disciplineList;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.ads.formats.NativeCustomTemplateAd;
import com.jaldevan.balthazar.android.core.ads.AdLoaderCallback;
import com.jaldevan.balthazar.android.core.ads.AdsManager;
import com.jaldevan.balthazar.android.core.ads.AdsType;
import com.jaldevan.balthazar.android.core.ads.AdsUtils;
import com.jaldevan.balthazar.android.core.datasources.ContentCallback;
import com.jaldevan.balthazar.android.core.datasources.IContentDatasource;
import com.jaldevan.balthazar.android.core.datasources.ILoginDatasource;
import com.jaldevan.balthazar.android.core.datasources.analytics.AnalyticsPage;
import com.jaldevan.balthazar.android.core.datasources.analytics.AnalyticsUtils;
import com.jaldevan.balthazar.android.core.datasources.analytics.IAnalyticsManager;
import com.jaldevan.balthazar.android.core.datasources.network.NetworkManager;
import com.jaldevan.balthazar.android.core.datasources.stats.IStatsManager;
import com.jaldevan.balthazar.android.core.model.CategoryLibraryType;
import com.jaldevan.balthazar.android.core.model.content.Category;
import com.jaldevan.balthazar.android.core.model.content.CategoryHighlighTag;
import com.jaldevan.balthazar.android.core.model.content.ContentType;
import com.jaldevan.balthazar.android.core.model.content.CourseAndQuizAvailabilityCategoryWrapper;
import com.jaldevan.balthazar.android.core.model.content.progression.CategoryWithIconContentProgression;
import com.jaldevan.balthazar.android.core.model.library.LibraryBox;
import com.jaldevan.balthazar.android.core.model.others.AppConfigurations;
import com.jaldevan.balthazar.android.core.nomadplus.INomadPlusManager;
import com.jaldevan.balthazar.android.core.nomadplus.LibraryBookManager;
import com.jaldevan.balthazar.android.core.utils.SharedPreferencesUtils;
import com.jaldevan.balthazar.android.core.utils.TextUtils;
import com.jaldevan.balthazar.android.core.utils.UserProfileUtils;
import com.jaldevan.balthazar.android.ui.core.SharingType;
import com.jaldevan.balthazar.android.ui.core.mvp.BasePresenter;
import com.jaldevan.balthazar.android.ui.main.nomadplus.library.DisciplineListNavigationUtils;
import com.jaldevan.balthazar.android.utils.AppEventsManager;
import com.jaldevan.balthazar.android.utils.CalculationUtils;
import com.jaldevan.balthazar.android.utils.FlavorUtils;
import com.jaldevan.balthazar.android.utils.SponsorUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Presenter bound to CourseDisciplineListMvp.IView. The inherited view can be null once detached,
 * which is why the asynchronous callbacks check it before use.
 */
class CourseDisciplineListPresenter extends BasePresenter<CourseDisciplineListMvp.IView> implements CourseDisciplineListMvp.IPresenter {

    private static final int AD_CARD__DISPLAY_FREQUENCY = 4;

    private final NetworkManager networkManager;
    private final IContentDatasource contentDataSource;
    private final AppConfigurations appConfigurations;
    private final SharedPreferencesUtils sharedPreferencesManager;
    private final AdsManager adsManager;
    private final IAnalyticsManager analyticsManager;
    private final LibraryBookManager libraryBookManager;
    private final INomadPlusManager nomadPlusManager;
    private final ILoginDatasource loginDatasource;
    private boolean rgpdDialogDisplayed = false;
    /**
     * Keeps the auto-promo "displayed" app event to at most one send for the life of this
     * presenter, however often the ad becomes visible.
     */
    private boolean isAutoPromoAppEventSent = false;
    /**
     * Item whose category carries the ACTU highlight tag or ACTU library type. It is set while
     * items are built, and a later match overwrites an earlier one. It is not cleared between
     * loads, so it can outlive the load that set it. It drives showQuizActu and
     * onQuizActuButtonClicked.
     */
    private CourseDisciplineListItem actuDiscipline;
    /**
     * Last result passed to refreshViewList. It is stored even when the view is detached, and it
     * is null after a failed load.
     */
    private ResultData resultData;
    private NativeCustomTemplateAd salonVirtuelAd;
    /**
     * Handle of the data load in flight, kept so releaseSubscription can cancel it.
     */
    private Disposable subscription;

    /**
     * Reset to false every time checkAdCard shows the list. resetSharingCardCount only acts while
     * it is true.
     */
    private boolean showingHeaderCard;
    private final AppEventsManager appEventManager;
    private final boolean isScreenshotMode;

    /**
     * Sends the page analytics event when the presenter is constructed, not when data is shown, so
     * each new instance counts as one page view. The Cahier flavor reports a different page from
     * the others.
     */
    CourseDisciplineListPresenter(IContentDatasource contentDataSource, IAnalyticsManager analyticsManager,
                                  AdsManager adsManager, SharedPreferencesUtils sharedPreferencesUtils,
                                  NetworkManager networkManager, ILoginDatasource loginDatasource,
                                  IStatsManager statsManager, LibraryBookManager libraryBookManager,
                                  INomadPlusManager nomadPlusManager, AppEventsManager appEventManager,
                                  boolean isScreenshotMode) {
        this.analyticsManager = analyticsManager;
        this.contentDataSource = contentDataSource;
        this.adsManager = adsManager;

        if (FlavorUtils.isAppCahier()) {
            this.analyticsManager.sendPage(AnalyticsPage.CAHIER_COURSE_AND_QUIZ);
        } else {
            this.analyticsManager.sendPage(AnalyticsPage.COURSE_AND_QUIZ);
        }

        this.sharedPreferencesManager = sharedPreferencesUtils;
        this.networkManager = networkManager;
        this.loginDatasource = loginDatasource;
        this.libraryBookManager = libraryBookManager;
        this.nomadPlusManager = nomadPlusManager;
        this.appEventManager = appEventManager;
        this.isScreenshotMode = isScreenshotMode;

        this.appConfigurations = contentDataSource.getAppConfigurations();
        // The home display count is only increased when the configuration exists and sets a
        // positive display threshold for the GDPR prompt. A zero or negative threshold leaves the
        // counter untouched.
        if (appConfigurations != null && appConfigurations.numberOfHomeDisplayBeforeGDPR() > 0) {
            sharedPreferencesUtils.increaseHomeDisplayedCount();
        }
    }

    @Override
    public void loadSalonVirtuelAd() {
        // Loads the salon virtuel ad and stores it even if the view is gone. It is shown and
        // tracked as displayed only when the ad is non-null and a view is attached. A load failure
        // leaves the top ad hidden.
        adsManager.loadAd(AdsType.AUTO_PROMO_SALON_VIRTUEL, false, new AdLoaderCallback() {

            @Override
            public void onCustomTemplateAdLoaded(NativeCustomTemplateAd ad) {
                salonVirtuelAd = ad;

                if (salonVirtuelAd != null && view != null) {
                    view.displayTopAd(ad);
                    appEventManager.trackAppEvent(appEventManager.createAdDisplayedAppEvent(ad,
                            AdsType.AUTO_PROMO_SALON_VIRTUEL));
                }
            }

            @Override
            public void onAdFailedToLoad() {
                // do nothing failed to load, ad is invisible
            }
        });
    }

    @Override
    public void loadData(String disciplineId) {
        loadDataInternal(disciplineId);
    }

    /**
     * Shows the progress bar only when the view has nothing on screen yet, so a reload does not
     * hide a list already displayed. The data lookup runs on the IO scheduler, and the result is
     * delivered on the Android main thread.
     */
    private void loadDataInternal(final String disciplineId) {
        if (!view.hasDisplayedData()) {
            view.displayProgressBar();
        }

        Observable.create(new ObservableOnSubscribe<ResultData>() {
            @Override
            public void subscribe(ObservableEmitter<ResultData> emitter) throws Exception {
                // getResultData never returns null, so onNext always gets an object. Any exception
                // thrown while building it reaches onError instead.
                emitter.onNext(getResultData(disciplineId));
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ResultData>() {

                    @Override
                    public void onSubscribe(Disposable disposable) {
                        subscription = disposable;
                    }

                    @Override
                    public void onNext(ResultData resultData) {
                        onDataRetrieved(resultData);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On error the subscription is released and null is passed on.
                        // refreshViewList then clears the stored result and returns early, leaving
                        // the view as it was: no list update and no error view.
                        releaseSubscription();
                        onDataRetrieved(null);
                    }

                    @Override
                    public void onComplete() {
                        releaseSubscription();
                    }
                });
    }

    /**
     * Returns a partly filled result rather than null. If the category is unknown, or it has no
     * subcategories, items stays null and refreshViewList shows the error view.
     */
    @NonNull
    private ResultData getResultData(String disciplineId) {
        ResultData resultData = new ResultData();
        resultData.category = contentDataSource.getCategory(disciplineId);

        if (resultData.category == null) {
            return resultData;
        }

        List<Category> disciplineCategories = contentDataSource.getCategorySubcategories(resultData.category);
        if (disciplineCategories == null || disciplineCategories.isEmpty()) {
            return resultData;
        }

        resultData.items = new ArrayList<>();
        // Loaded once per call, before any of the availability, result or progression lookups
        // below use the data source.
        contentDataSource.loadContentPostsAndQuizzes();

        // The Cahier flavor builds a two-level list. Each subcategory that has its own
        // subcategories becomes a header item, with every flag set to false. Its children follow,
        // carrying score and completion. A subcategory without children is left out entirely.
        if (FlavorUtils.isAppCahier()) {
            Map<String, CategoryWithIconContentProgression> resultByDiscipline =
                    contentDataSource.getResultsByDiscipline();
            Map<String, CategoryWithIconContentProgression> courseChaptersCheckedByDiscipline =
                    contentDataSource.getCourseChaptersCheckedByDiscipline();

            for (Category category : disciplineCategories) {

                List<Category> thematicCategories = contentDataSource.getCategorySubcategories(category);
                if (thematicCategories != null && !thematicCategories.isEmpty()) {
                    // it is a discipline: add it as a header item, then its thematics with their progression

                    CourseDisciplineListItem disciplineListItem = CourseDisciplineListItem.create(category, false,
                            false, false, contentDataSource.getCategoryIcon(category));
                    resultData.items.add(disciplineListItem);

                    addChildrenDisciplineToResult(resultData, thematicCategories, resultByDiscipline,
                            courseChaptersCheckedByDiscipline, false);
                }
            }
        } else {
            // Other flavors list the direct children with no score or completion, because both
            // maps are passed as null. The Nomad+ section is added afterwards.
            addChildrenDisciplineToResult(resultData, disciplineCategories, null, null, false);

            addNomadPlusDisciplines(resultData);
        }

        return resultData;
    }

    /**
     * categoryNomadPlus and itemsNomadPlus stay null unless the first NOMAD_PLUS_HOME category
     * exists and has subcategories. itemsNomadPlus must be created before the call below, because
     * the true flag makes addChildrenDisciplineToResult add to that list.
     */
    private void addNomadPlusDisciplines(ResultData resultData) {
        Category category = contentDataSource.getFirstCategoryForContentType(ContentType.NOMAD_PLUS_HOME);

        if (category != null) {
            List<Category> disciplineCategories = contentDataSource.getCategorySubcategories(category);

            if (disciplineCategories != null && !disciplineCategories.isEmpty()) {
                resultData.categoryNomadPlus = category;
                resultData.itemsNomadPlus = new ArrayList<>();
                addChildrenDisciplineToResult(resultData, disciplineCategories, null, null, true);
            }
        }
    }

    /**
     * Returns -1 when the discipline has no result entry or nothing completed; this acts as the
     * "no score yet" value. Otherwise it returns CalculationUtils.getScore of correct over
     * completed, which also avoids a score based on zero completed items.
     */
    private float computeDisciplineScore(Map<String, CategoryWithIconContentProgression> resultByDiscipline,
                                         Category discipline) {

        float globalScore;
        CategoryWithIconContentProgression disciplineResult = resultByDiscipline.get(discipline.id());
        if (disciplineResult != null && disciplineResult.numberOfContentCompleted() > 0) {
            globalScore = CalculationUtils.getScore(disciplineResult.numberOfContentCorrect(),
                    disciplineResult.numberOfContentCompleted());
        } else {
            globalScore = -1f;
        }

        return globalScore;
    }

    /**
     * Returns a ratio that the caller scales to a percentage. Example: 3 thematics with 2
     * finished, plus a chapter entry with 10 total and 4 correct, gives (2 + 4) / (3 + 10) = 6 /
     * 13 ≈ 0.46, shown as about 46.
     */
    private float computeDisciplineCompletion(Map<String, CategoryWithIconContentProgression> resultByDiscipline,
                                              Map<String, CategoryWithIconContentProgression> courseChaptersCheckedByDiscipline,
                                              Category discipline) {
        // global completion: finished thematics plus checked course chapters, over the total of both
        int numberTotalThematics = 0;
        int numberCompletedTotalThematics = 0;
        CategoryWithIconContentProgression disciplineProgression = resultByDiscipline.get(discipline.id());
        if (disciplineProgression != null && disciplineProgression.childrenCategoryProgressions() != null) {
            for (CategoryWithIconContentProgression thematicProgression : disciplineProgression.childrenCategoryProgressions()) {
                if (thematicProgression.isFinished()) {
                    numberCompletedTotalThematics++;
                }
                numberTotalThematics++;
            }
        }

        int numberTotalChapter = 0;
        int numberCompletedTotalChapter = 0;
        CategoryWithIconContentProgression courseChapterProgressionResult = courseChaptersCheckedByDiscipline.get(discipline.id());
        if (courseChapterProgressionResult != null) {
            // For course chapters, numberOfContentCorrect counts as the checked chapters and
            // numberOfContentTotal as all of them.
            numberTotalChapter = courseChapterProgressionResult.numberOfContentTotal();
            numberCompletedTotalChapter = courseChapterProgressionResult.numberOfContentCorrect();
        }

        float completion = 0.0f;

        int total = numberTotalThematics + numberTotalChapter;
        int completedTotal = numberCompletedTotalThematics + numberCompletedTotalChapter;
        // If there are no thematics and no chapters, completion stays 0, which avoids dividing by
        // zero.
        if (total > 0) {
            completion = (float) completedTotal / total;
        }

        return completion;
    }

    private void addChildrenDisciplineToResult(ResultData resultData, List<Category> disciplineCategories,
                                               Map<String, CategoryWithIconContentProgression> resultByDiscipline,
                                               Map<String, CategoryWithIconContentProgression> courseChaptersCheckedByDiscipline,
                                               boolean isFromHomeNomadPlus) {
        // index advances for every input category, including skipped ones. The screenshot
        // positions below therefore refer to positions in the input list, not in the output list.
        int index = 0;
        for (Category discipline : disciplineCategories) {
            // A null availability, or one with no quizzes, annals or courses, drops the discipline
            // from the list.
            CourseAndQuizAvailabilityCategoryWrapper courseAndQuizAvailabilityForThematic =
                    contentDataSource.areCourseAndQuizAvailableInCategory(discipline);

            // keep only disciplines with courses, quizzes or annals
            if (courseAndQuizAvailabilityForThematic != null
                    && (courseAndQuizAvailabilityForThematic.hasQuizzes()
                    || courseAndQuizAvailabilityForThematic.hasAnnals()
                    || courseAndQuizAvailabilityForThematic.hasCourses())) {

                File disciplineIllustrationFile = contentDataSource.getCategoryIcon(discipline);

                // The item takes its category from the availability wrapper, while the icon is
                // looked up with the loop's own category.
                CourseDisciplineListItem disciplineListItem =
                        CourseDisciplineListItem.create(
                                courseAndQuizAvailabilityForThematic.category(),
                                courseAndQuizAvailabilityForThematic.hasQuizzes(),
                                courseAndQuizAvailabilityForThematic.hasCourses(),
                                courseAndQuizAvailabilityForThematic.hasAnnals(),
                                disciplineIllustrationFile);

                // Score and completion are only set when a results map is given, which happens
                // only on the Cahier path. Elsewhere the item keeps its default values.
                if (resultByDiscipline != null) {
                    float globalScore =
                            computeDisciplineScore(resultByDiscipline, courseAndQuizAvailabilityForThematic.category());
                    disciplineListItem.setGlobalScore(globalScore);

                    if (courseChaptersCheckedByDiscipline != null) {
                        float globalCompletion = computeDisciplineCompletion(resultByDiscipline, courseChaptersCheckedByDiscipline,
                                courseAndQuizAvailabilityForThematic.category());
                        // The completion ratio from 0 to 1 becomes a percentage from 0 to 100.
                        disciplineListItem.setCompletion(globalCompletion * 100);
                    }

                    // In screenshot mode, input positions 0, 1 and 2 get random score and
                    // completion values in fixed ranges, replacing the computed ones. Position 0,
                    // for example, gets a score of 50 to 99 and completion of 70 to 90. Later
                    // positions keep their real values.
                    if (isScreenshotMode) {
                        if (index == 0) {
                            disciplineListItem.setGlobalScore(CalculationUtils.randomBetween(50, 99));
                            disciplineListItem.setCompletion(CalculationUtils.randomBetween(70, 90));
                        } else if (index == 1) {
                            disciplineListItem.setGlobalScore(CalculationUtils.randomBetween(20, 50));
                            disciplineListItem.setCompletion(CalculationUtils.randomBetween(50, 75));
                        } else if (index == 2) {
                            disciplineListItem.setGlobalScore(CalculationUtils.randomBetween(40, 80));
                            disciplineListItem.setCompletion(CalculationUtils.randomBetween(10, 40));
                        }
                    }
                }

                // Main flavor only. For a discipline that has quizzes but no courses or annals,
                // the item remembers the lone child when exactly one chapter child (passing true)
                // exists and it is of type CHAPTER. onClickItem then opens that chapter's quiz
                // instead of the discipline.
                if (FlavorUtils.isAppMain() && courseAndQuizAvailabilityForThematic.hasQuizzes() &&
                        !courseAndQuizAvailabilityForThematic.hasCourses() && !courseAndQuizAvailabilityForThematic.hasAnnals()) {
                    // check if it has a single chapter child with quizzes to open it directly
                    List<Category> chapterChildren =
                            contentDataSource.getChapterChildren(discipline, true);
                    if (chapterChildren != null && chapterChildren.size() == 1) {
                        Category chapterCategory = chapterChildren.get(0);
                        if (ContentType.CHAPTER == chapterCategory.contentType()) {
                            disciplineListItem.setSingleQuizChapterToOpenDirectly(chapterCategory);
                        }
                    }
                }

                disciplineListItem.setFromHomeNomadPlus(isFromHomeNomadPlus);

                // Both lists, Nomad+ included, are scanned for the actu item, so a Nomad+ item can
                // become actuDiscipline.
                if (disciplineListItem.category() != null
                        && (CategoryHighlighTag.ACTU == disciplineListItem.category().getHighlighTag()
                        || CategoryLibraryType.ACTU == disciplineListItem.category().libraryType())) {
                    this.actuDiscipline = disciplineListItem;
                }

                // Items go to whichever list matches the flag. That list must already exist, or
                // the add fails with a null reference.
                if (isFromHomeNomadPlus) {
                    resultData.itemsNomadPlus.add(disciplineListItem);
                } else {
                    resultData.items.add(disciplineListItem);
                }
            }

            index++;
        }
    }

    /**
     * The toolbar title is set only when the category was found. The Nomad+ auto-promo ad is tried
     * after every load, successful or not, if Nomad+ is purchasable, the current library book is
     * displayed as main content, and the library root has children.
     */
    private void onDataRetrieved(@Nullable ResultData resultData) {
        if (resultData != null) {
            if (resultData.category != null && view != null) {
                view.setupToolbar(resultData.category.title(), false);
            }
            refreshViewList(resultData);

        } else {
            refreshViewList(null);
        }

        if (nomadPlusManager.isNomadPlusPurchasable() && libraryBookManager.isCurrentLibraryBookDisplayedMainContent()) {

            // try to load and display the Nomad+ auto-promo ad
            List<LibraryBox> libraryRootBoxes = contentDataSource.getLibraryRootChildren();
            if (libraryRootBoxes != null && !libraryRootBoxes.isEmpty()) {
                loadAutoPromoNomadPlusAd();
            }
        }
    }

    /**
     * Analytics is sent first. If the navigation helper handles the category (dimension test or
     * result display), it returns true and nothing else happens. Otherwise the single-chapter
     * shortcut, when set, opens the quiz directly.
     */
    @Override
    public void onClickItem(CourseDisciplineListItem thematicListItem) {
        AnalyticsUtils.trackOpenDisciplineEvent(analyticsManager, thematicListItem.category().title());

        if (DisciplineListNavigationUtils.INSTANCE
                .processDimensionTestAndResultDisplayType(view, contentDataSource, thematicListItem.category())) {
            return;
        }

        if (thematicListItem.getSingleQuizChapterToOpenDirectly() == null) {
            view.displayDisciplineContent(thematicListItem);
        }
        // open directly the quiz of the chapter instead of displaying the uniq chapter of the subject
        else {
            view.openDirectlyChapterQuiz(thematicListItem);
        }
    }

    /**
     * Tablet preselection tracks the same event but always shows the discipline content. It skips
     * the navigation helper and the single-chapter shortcut.
     */
    @Override
    public void onFirstItemPreselectedForTablet(CourseDisciplineListItem thematicListItem) {
        AnalyticsUtils.trackOpenDisciplineEvent(analyticsManager, thematicListItem.category().title());

        view.displayDisciplineContent(thematicListItem);
    }

    /**
     * The impression is recorded as soon as the ad is shown in the view. The app event for display
     * is sent separately, once, from onAutoPromoAdVisible.
     */
    private void loadAutoPromoNomadPlusAd() {
        adsManager.loadAdsForList(AdsType.AUTO_PROMO_NOMAD_PLUS, false, new AdLoaderCallback() {

            @Override
            public void onCustomTemplateAdLoaded(NativeCustomTemplateAd ad) {
                if (view != null) {
                    ad.recordImpression();
                    view.displayAutoPromoAd(ad);
                }
            }

            @Override
            public void onAdFailedToLoad() {
                // do nothing
            }
        });
    }

    @Override
    public void onAutoPromoAdVisible(NativeCustomTemplateAd ad) {
        if (!isAutoPromoAppEventSent) {
            appEventManager.trackAppEvent(appEventManager.createAdDisplayedAppEvent(ad,
                    AdsType.AUTO_PROMO_NOMAD_PLUS));
            isAutoPromoAppEventSent = true;
        }
    }

    @Override
    public void onAdClicked(AdsType adsType, NativeCustomTemplateAd ad) {
        // An ad with a deeplink opens that deeplink. One without falls back to the view's own ad
        // click handling. The click app event is tracked in both cases.
        String adDeeplink = AdsUtils.getDeeplink(ad);
        if (TextUtils.isEmpty(adDeeplink)) {
            // default case: use the ad's click handling
            view.launchAdClick(ad);
        } else {
            // the ad carries a deeplink: open it directly
            view.launchDeeplink(adDeeplink);
        }

        appEventManager.trackAppEvent(appEventManager.createAdClickedAppEvent(ad, adsType));
    }

    @Override
    public void trackDisplayAdEvent(AdsType adsType, NativeCustomTemplateAd ad) {
        // Reports the display to analytics with the ad type's analytics value and the ad's sponsor
        // id.
        AnalyticsUtils.trackAdDisplayedEvent(analyticsManager, contentDataSource, adsType.analyticsValue(), SponsorUtils.getSponsorInfoId(ad));
    }

    /**
     * The result is stored before the view check, so it is kept even with no view attached. A null
     * result or empty items shows nothing, or the error view. The error view gets whether an app
     * association exists for this app.
     */
    private void refreshViewList(ResultData resultData) {
        this.resultData = resultData;

        if (view == null || resultData == null) {
            return;
        }

        List<CourseDisciplineListItem> data = resultData.items;
        if (data != null && !data.isEmpty()) {

            // The Orange flavor shows the list directly. Other flavors show it through
            // checkMissingContent and then set up the Nomad+ section.
            if (FlavorUtils.isAppFondationOrange()) {
                // less complex discipline list for orange
                view.setDisciplineList(data);
                view.displayContentList();

            } else {
                checkMissingContent(data);

                // resultData.category is non-null here, because items only exist once the category
                // was found. The Nomad+ description and items are null when there is no Nomad+
                // section.
                view.displayNomadPlusSection(resultData.category.description(),
                        resultData.categoryNomadPlus != null ? resultData.categoryNomadPlus.description() : null,
                        resultData.itemsNomadPlus);
            }

            // actuDiscipline can come from this load or an earlier one, since it is never cleared.
            if (actuDiscipline != null) {
                view.showQuizActu();
            }

        } else {
            view.displayErrorView(UserProfileUtils.isAppAssociationExistsForThisApp(loginDatasource,
                    sharedPreferencesManager));
        }
    }

    @Override
    public void releaseSubscription() {
        // Disposes only a live handle. A handle that is already disposed is left in the field.
        if (subscription != null && !subscription.isDisposed()) {
            subscription.dispose();
            subscription = null;
        }
    }

    @Override
    public void onErrorButtonClicked() {
        // The error button sends the user to the profiling screen.
        view.launchProfilingScreen();
    }

    @Override
    public void onShareButtonClicked(CharSequence disciplineName) {
        // disciplineName must not be null, since toString is called on it. The share is reported
        // with the origin "app_home".
        view.displayShareDialog(SharingType.APPLICATION_FROM_DISCIPLINE, null, disciplineName.toString());
        AnalyticsUtils.trackShareActionFrom(analyticsManager, "app_home");
    }

    /**
     * @return true if something is displayed to notify the user, false otherwise
     */
    private boolean checkMissingContent(final List<CourseDisciplineListItem> items) {
        // Returns false in every case: checkAdCard displays the list, and nothing else is shown to
        // notify the user.
        checkAdCard(items);

        return false;
    }

    /**
     * When stats are enabled the ad card is hidden first. The list is then set and displayed, and
     * showingHeaderCard is reset to false.
     */
    private void checkAdCard(List<CourseDisciplineListItem> items) {

        if (FlavorUtils.isStatsEnabled()) {
            view.hideAdCard();
        }

        showingHeaderCard = false;
        view.setDisciplineList(items);
        view.displayContentList();
    }

    @Override
    public void resetSharingCardCount() {
        // The app-opened count is reset for next time only while the header card is marked as
        // showing.
        if (showingHeaderCard) {
            sharedPreferencesManager.resetAppOpenedCountForNextTime();
        }
    }

    @Override
    public void onAdCardClicked() {
        // The catalog category is fetched through a callback. The catalog screen opens only if the
        // category exists and a view is still attached when the callback runs.
        contentDataSource.getFirstCategoryForContentType(ContentType.APPLICATION_CATALOG,
                new ContentCallback<Category>() {
                    @Override
                    public void onContentRetrieved(Category catalogCategory) {
                        if (catalogCategory != null && view != null) {
                            view.openCatalogScreen(catalogCategory);
                        }
                    }
                });
    }

    @Override
    public void onQuizOfDayButtonClicked() {
        view.launchQuizOfTheDay();
    }

    @Override
    public void onQuizActuButtonClicked() {
        // Goes through onClickItem, so the actu button gets the same analytics, navigation helper
        // and single-chapter shortcut as a tap on that item.
        if (actuDiscipline != null) {
            onClickItem(actuDiscipline);
        }
    }

    /**
     * Result of one load. category is null when the id is unknown, and items is null when there
     * are no subcategories. The two Nomad+ fields are set together, only when a Nomad+ home
     * category with subcategories exists.
     */
    private class ResultData {
        Category category;

        List<CourseDisciplineListItem> items;
        List<CourseDisciplineListItem> itemsNomadPlus;
        Category categoryNomadPlus;
    }
}
