/*
 * Drives the course-and-quiz results screen. loadData reads quiz results per discipline on an IO
 * thread and, back on the main thread, builds the summary list with a trailing global item,
 * chooses between the error view and the content, and feeds the radar chart and the top/flop
 * cards. When any disciplines exist, it also starts a second load that merges course progress with
 * quiz completion into the per-discipline progress list. Both loads keep their Disposable in a
 * field so releaseSubscription can cancel them. View callbacks open the detail, quiz or annals
 * pages and report ad clicks and ad displays.
 */
package com.jaldevan.balthazar.android.ui.main.results.courseAndQuiz;

import com.google.android.gms.ads.formats.NativeCustomTemplateAd;
import com.jaldevan.balthazar.android.core.ads.AdsType;
import com.jaldevan.balthazar.android.core.datasources.IContentDatasource;
import com.jaldevan.balthazar.android.core.datasources.analytics.AnalyticsPage;
import com.jaldevan.balthazar.android.core.datasources.analytics.AnalyticsUtils;
import com.jaldevan.balthazar.android.core.datasources.analytics.IAnalyticsManager;
import com.jaldevan.balthazar.android.core.model.content.Category;
import com.jaldevan.balthazar.android.core.model.content.ContentType;
import com.jaldevan.balthazar.android.core.model.content.progression.CategoryWithIconContentProgression;
import com.jaldevan.balthazar.android.ui.core.mvp.GetCategoryPresenter;
import com.jaldevan.balthazar.android.utils.CalculationUtils;
import com.jaldevan.balthazar.android.utils.SponsorUtils;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

class CourseAndQuizResultsPresenter extends GetCategoryPresenter<CourseAndQuizResultsMvp.IView> implements CourseAndQuizResultsMvp.IPresenter {

    /**
     * Holds the disciplines in map order, followed, when there is at least one, by a global item
     * with a null category that totals them. updateContentView and updateChartView read this list,
     * and the chart drops the last item.
     */
    private List<CategoryWithIconContentProgression> quizResultsItemList;
    /**
     * Handle of the quiz results load started by loadData; it is disposed on completion, on error
     * or by releaseSubscription.
     */
    private Disposable subscription;
    /**
     * Handle of the second load, for course progress, which is started from the first load's
     * onNext.
     */
    private Disposable globalSubscription;
    private final IAnalyticsManager analyticsManager;
    /**
     * When true, the summary list uses random fake scores and the flop card shows 1 correct
     * answer.
     */
    private final boolean isScreenshotMode;

    @Override
    public void loadCategory(String categoryId) {
        // Nothing to do.
    }

    @Override
    protected void onCategoryLoaded(Category category) {
        // Nothing to do.
    }

    CourseAndQuizResultsPresenter(IContentDatasource contentDatasource, IAnalyticsManager analyticsManager, boolean isScreenshotMode) {
        super(contentDatasource);
        this.analyticsManager = analyticsManager;
        // The results page is reported once per presenter instance, at construction, not on each
        // loadData call.
        this.analyticsManager.sendPage(AnalyticsPage.RESULTS);
        this.isScreenshotMode = isScreenshotMode;
    }

    @Override
    public void loadData() {
        // The view is used here without a null check, so loadData must only be called while a view
        // is attached.
        view.displayProgressBar();
        view.hideContentList();

        //load quiz results
        Observable
                .<Map<String, CategoryWithIconContentProgression>>create(e -> {
                    Map<String, CategoryWithIconContentProgression> quizResultsByDiscipline = contentDatasource.getQuizResultsByDiscipline(true);

                    // The source emits a single map and then completes, so onNext runs once per
                    // load.
                    e.onNext(quizResultsByDiscipline);
                    e.onComplete();
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Map<String, CategoryWithIconContentProgression>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        subscription = d;
                    }

                    @Override
                    public void onNext(Map<String, CategoryWithIconContentProgression> iDisciplinesResults) {
                        onQuizResultsLoaded(iDisciplinesResults);
                        // The course load merges into these quiz results, so it is skipped when
                        // there are no disciplines. It still starts when onQuizResultsLoaded has
                        // shown the error view.
                        if(!iDisciplinesResults.isEmpty()) {
                            loadCourseResultsByDiscipline(iDisciplinesResults);
                        }

                        // The view may have been detached while the IO work ran, so it is checked
                        // again before it is used.
                        if (view != null) {
                            view.hideProgressBar();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (view != null) {
                            view.hideProgressBar();
                            view.displayNoContentErrorView();
                        }
                        // No retry happens here; the error view's button instead switches tabs
                        // through onErrorButtonClicked.
                        releaseSubscriptions(subscription);
                    }

                    @Override
                    public void onComplete() {
                        releaseSubscriptions(subscription);
                    }
                });
    }

    /**
     * Rebuilds quizResultsItemList from the results, or from fake ones in screenshot mode. Only
     * disciplines with at least one completed item add their total, correct and incorrect counts
     * to the sums. For example, A with 4 correct, 1 incorrect and 10 total, plus B with nothing
     * completed, gives the global item create(null, 4, 1, 10, null).
     */
    private void onQuizResultsLoaded(Map<String, CategoryWithIconContentProgression> resultsMap){
        quizResultsItemList = new ArrayList<>();
        int totalCompleted = 0;
        int totalSuccess = 0;
        int totalFail = 0;

        Collection<CategoryWithIconContentProgression> params = isScreenshotMode ? getRandomFakeResults(resultsMap) : resultsMap.values();

        for (CategoryWithIconContentProgression iDiscipline : params) {
            quizResultsItemList.add(iDiscipline);
            if(iDiscipline.numberOfContentCompleted() > 0) {
                totalCompleted += iDiscipline.numberOfContentTotal();
                totalSuccess += iDiscipline.numberOfContentCorrect();
                totalFail += iDiscipline.numberOfContentIncorrect();
            }
        }
        //global item, shared between chart and progress list
        if(!quizResultsItemList.isEmpty()) {
            quizResultsItemList.add(CategoryWithIconContentProgression.create(null, totalSuccess, totalFail, totalCompleted, null));
        }
        // Content counts as present only when some answer was correct or incorrect. Otherwise the
        // error view is shown, even though quizResultsItemList may still hold items.
        if((totalSuccess == 0) && (totalFail == 0)) {
            if(view != null) {
                view.displayNoContentErrorView();
            }
        } else {
            updateContentView();

            // Top and flop are picked from the map passed in, not from the possibly fake
            // screenshot list.
            getTopAndFlopQuizChapters(resultsMap);
        }
    }

    /**
     * Fetches the checked course chapters per discipline and merges the quiz results into them,
     * both on the IO thread. The merged map is then handed to
     * onDisciplineCompletionProgressionLoaded on the main thread.
     */
    private void loadCourseResultsByDiscipline(Map<String, CategoryWithIconContentProgression> quizResultsByDiscipline) {
        //get content progression
        Observable.<Map<String, CategoryWithIconContentProgression>>create(e -> {
            Map<String, CategoryWithIconContentProgression> courseResultByDisciplineAndPart = contentDatasource.getCourseChaptersCheckedByDiscipline();
            courseResultByDisciplineAndPart = mergeCourseAndQuizResults(courseResultByDisciplineAndPart, quizResultsByDiscipline);

            e.onNext(courseResultByDisciplineAndPart);
            e.onComplete();
        })
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Observer<Map<String, CategoryWithIconContentProgression>>() {
            @Override
            public void onSubscribe(Disposable d) {
                globalSubscription = d;
            }

            @Override
            public void onNext(Map<String, CategoryWithIconContentProgression> courseResultByDiscipline) {
                onDisciplineCompletionProgressionLoaded(courseResultByDiscipline);
            }

            @Override
            public void onError(Throwable e) {
                // Errors here only release the handle: no error view is shown and the progress
                // list stays as it was.
                releaseSubscriptions(globalSubscription);
            }

            @Override
            public void onComplete() {
                releaseSubscriptions(globalSubscription);
            }
        });
    }

    /**
     * Drops null entries and sorts the rest by completion progression, highest first, because the
     * comparator is called with item2 before item1. For example, A at 20%, B at 90% and C at 50%
     * are ordered B, C, A.
     */
    private void onDisciplineCompletionProgressionLoaded(Map<String, CategoryWithIconContentProgression> courseResultByCategory) {
        List<CategoryWithIconContentProgression> resultsList = new ArrayList<>();
        for (CategoryWithIconContentProgression iCategoryProgression : courseResultByCategory.values()) {
            if(iCategoryProgression != null) {
                resultsList.add(iCategoryProgression);
            }
        }
        Collections.sort(resultsList , (item1, item2) ->  CalculationUtils.compare(item2.getCompletionProgression(), item1.getCompletionProgression()));
        if(view != null) {
            view.setCourseAndQuizProgressList(resultsList);
        }
    }

    private Map<String, CategoryWithIconContentProgression> mergeCourseAndQuizResults(Map<String, CategoryWithIconContentProgression> courseResults, Map<String, CategoryWithIconContentProgression> quizResults) {
        // A LinkedHashMap keeps the course map's iteration order for the merged entries, with
        // quiz-only disciplines appended after them.
        Map<String, CategoryWithIconContentProgression> mergedResults = new LinkedHashMap<>();
        for (CategoryWithIconContentProgression courseResult : courseResults.values()) {
            // A later course entry with the same discipline id overwrites an earlier one.
            mergedResults.put(courseResult.category().category().id(), courseResult);
        }

        if(quizResults != null) {
            for (CategoryWithIconContentProgression quizResult : quizResults.values()) {
                String disciplineId = quizResult.category().category().id();
                int score = 0;
                int total = 0;
                // Starting from the course entry's completed and total counts makes the merged
                // figure count chapters and quizzes together.
                if(mergedResults.containsKey(disciplineId)) {
                    CategoryWithIconContentProgression existingQuizResult = mergedResults.get(disciplineId);
                    score = existingQuizResult.numberOfContentCompleted();
                    total = existingQuizResult.numberOfContentTotal();
                }

                // A quiz result without children is ignored. The course entry, if any, then stays
                // unchanged, and a discipline that has neither stays absent.
                if(quizResult.childrenCategoryProgressions() != null) {
                    for (CategoryWithIconContentProgression quiz : quizResult.childrenCategoryProgressions()) {
                        // A child quiz scores only when it is fully completed, and one with 0 of 0
                        // items also counts. For example, a course at 3 of 5 chapters plus quizzes
                        // at 10/10, 4/10 and 0/8 gives a score of 4 and a total of 8.
                        if(quiz.numberOfContentCompleted() == quiz.numberOfContentTotal()) {
                            score++;
                        }
                        total++;
                    }
                    // The merged entry takes the quiz result's category and parent, with 0 as its
                    // third argument and no children.
                    CategoryWithIconContentProgression resultData = CategoryWithIconContentProgression.create(quizResult.category(), score, 0, total, null, quizResult.parentCategory());
                    mergedResults.put(disciplineId, resultData);
                }
            }
        }

        return mergedResults;
    }

    /**
     * Scans every finished chapter of every discipline, keeping the best and worst by getScore and
     * counting the finished chapters.
     */
    private void getTopAndFlopQuizChapters(Map<String, CategoryWithIconContentProgression> coursesResultByDiscipline) {
        if(coursesResultByDiscipline != null) {
            int chapterFinished = 0;
            CategoryWithIconContentProgression topChapter = null;
            CategoryWithIconContentProgression topChapterCategory = null;
            CategoryWithIconContentProgression flopChapter = null;
            CategoryWithIconContentProgression flopChapterCategory = null;

            // Starting at -1 lets the first finished chapter with a score of 0 or more become top;
            // starting at 100 lets any score up to 100 become flop.
            int percentageSuccessMax = -1;
            int percentageSuccessMin = 100;
            for (CategoryWithIconContentProgression itemDiscipline : coursesResultByDiscipline.values()) {
                if(itemDiscipline != null && itemDiscipline.childrenCategoryProgressions() != null) {
                    for (CategoryWithIconContentProgression itemChapter : itemDiscipline.childrenCategoryProgressions()) {
                        if (itemChapter.isFinished()) {
                            chapterFinished++;

                            // The strict > keeps the first chapter among equal highest scores,
                            // while the <= below keeps the last among equal lowest scores. With
                            // scores 80, 40 and 40, the top is the 80 and the flop is the second
                            // 40.
                            if (itemChapter.getScore() > percentageSuccessMax) {
                                topChapterCategory = itemDiscipline;
                                topChapter = itemChapter;
                                percentageSuccessMax = itemChapter.getScore();
                            }

                            if (itemChapter.getScore() <= percentageSuccessMin) {
                                flopChapterCategory = itemDiscipline;
                                flopChapter = itemChapter;
                                percentageSuccessMin = itemChapter.getScore();
                            }
                        }
                    }
                }
            }

            if(view != null) {
                // With fewer than two finished chapters, top and flop would be missing or could be
                // the same chapter, so both cards are hidden.
                if (chapterFinished < 2) {
                    view.hideTopAndFlopCards();
                } else if (topChapter != null) {
                    view.displayCardTop(topChapterCategory, topChapter);

                    if (flopChapter != null) {

                        CategoryWithIconContentProgression flopChapterToDisplay = flopChapter;
                        if (isScreenshotMode) {
                            // In screenshot mode the flop card shows 1 correct and total minus 1
                            // incorrect, for example 1 right and 9 wrong for a 10-item chapter.
                            flopChapterToDisplay = CategoryWithIconContentProgression.create(
                                    flopChapter.category(),
                                    1,
                                    flopChapter.numberOfContentTotal() - 1,
                                    flopChapter.numberOfContentTotal(),
                                    flopChapter.childrenCategoryProgressions());
                        }
                        view.displayCardFlop(flopChapterCategory, flopChapterToDisplay);
                    }
                }
            }
        }
    }

    @Override
    public void releaseSubscription() {
        // Either handle may be null or already disposed; releaseSubscriptions skips those cases.
        releaseSubscriptions(subscription);
        releaseSubscriptions(globalSubscription);
    }

    private void releaseSubscriptions(Disposable subscription) {
        if (subscription != null && !subscription.isDisposed()) {
            subscription.dispose();
        }
    }

    @Override
    public void onErrorButtonClicked() {
        // The error button leads to the course and quiz tab rather than reloading the data.
        view.selectMainBottomTab(ContentType.COURSE_AND_QUIZ);
    }

    @Override
    public void onItemClicked(CategoryWithIconContentProgression iCategory, int position) {
        view.openResultsForDisciplineDetailsScreen(iCategory);
    }

    @Override
    public void onCardTopFlopClicked(CategoryWithIconContentProgression contentProgression) {

        // A card whose category or inner category is null does nothing when clicked.
        if(contentProgression.category() != null && contentProgression.category().category() != null) {
            // Annals chapters open through their parent category, with the quiz looked up by the
            // chapter's id on the calling thread. Everything else, including annals without a
            // parent, opens the plain quiz page for the chapter's category.
            if (ContentType.ANNALS.equals(contentProgression.getContentType())
                    && contentProgression.parentCategory() != null) {
                view.openAnnalsQuizPage(
                        contentProgression.parentCategory(),
                        contentDatasource.getQuiz(contentProgression.category().category().id()));
            } else {
                view.openQuizPage(contentProgression.category().category());
            }
        }
    }

    private void updateContentView() {
        if(view != null) {
            view.hideProgressBar();

            if (!quizResultsItemList.isEmpty()) {
                view.displayContentList();
                updateChartView();
            } else {
                view.displayNoContentErrorView();
            }
        }
    }

    /**
     * Builds the chart only when quizResultsItemList holds more than three items, that is at least
     * three disciplines besides the global item. After the global item and the disciplines with
     * nothing completed are dropped, at least three must remain. For example, five items lose the
     * global one to give 4; if two of those have nothing completed, 2 remain, the list is cleared
     * and no chart is set.
     */
    private void updateChartView() {
        List<CategoryWithIconContentProgression> quizResultsItemListForChart = new ArrayList<>();

        if (quizResultsItemList.size() > 3) {
            quizResultsItemListForChart.addAll(quizResultsItemList);
            quizResultsItemListForChart.remove(quizResultsItemListForChart.size() - 1);// remove last global item

            //Remove item if no content completed
            Iterator<CategoryWithIconContentProgression> iterator = quizResultsItemListForChart.iterator();
            while (iterator.hasNext()) {
                CategoryWithIconContentProgression itemCategory = iterator.next();
                if (itemCategory.numberOfContentCompleted() < 1) {
                    iterator.remove();
                }
            }

            if (quizResultsItemListForChart.size() < 3) {
                quizResultsItemListForChart.clear();
            }
        }

        if(!quizResultsItemListForChart.isEmpty()) {
            // The view is not checked for null here; updateContentView checks it before calling
            // this method.
            view.setChartItemsList(quizResultsItemListForChart);
        }
    }

    @Override
    public void onAdClicked(AdsType adsType, NativeCustomTemplateAd sponsorData) {
        // Both ad callbacks pass the ad type's analytics value; a click also goes through
        // SponsorUtils with the view as its redirect target.
        SponsorUtils.onSponsorRedirect(analyticsManager, contentDatasource, sponsorData, view, adsType.analyticsValue());
    }

    @Override
    public void trackDisplayAdEvent(AdsType adsType, NativeCustomTemplateAd sponsorData) {
        AnalyticsUtils.trackAdDisplayedEvent(analyticsManager, contentDatasource, adsType.analyticsValue(), SponsorUtils.getSponsorInfoId(sponsorData));
    }

    /**
     * Create fake results
     */
    private List<CategoryWithIconContentProgression> getRandomFakeResults(Map<String, CategoryWithIconContentProgression> quizResultsByDiscipline) {

        // At most eight disciplines are faked; with fewer, all of them are used.
        int minItems = 8;

        List<CategoryWithIconContentProgression> subSet = new ArrayList<>();

        int min = Math.min(quizResultsByDiscipline.values().size(), minItems);
        List<CategoryWithIconContentProgression> quizResultsByDisciplineList = new ArrayList<>(quizResultsByDiscipline.values());

        // Shuffling before taking the first min items picks a random subset in random order.
        Collections.shuffle(quizResultsByDisciplineList);

        subSet.addAll(quizResultsByDisciplineList.subList(0, min));
        for (int i=0; i < min; i++) {
            CategoryWithIconContentProgression d = subSet.get(i);

            // The integer product is divided by 100f and truncated. For example, a total of 20 and
            // a draw of 37 give 740 / 100f = 7.4, so 7 correct and 13 incorrect. Because the draw
            // is 0 to 99, a discipline with a non-zero total is never all correct.
            int numberOfContentCorrect = (int) (d.numberOfContentTotal() *
                    new Random().nextInt(100) / 100f);

            CategoryWithIconContentProgression fakeResult = CategoryWithIconContentProgression.create(
                    d.category(),
                    numberOfContentCorrect,
                    d.numberOfContentTotal() - numberOfContentCorrect,
                    d.numberOfContentTotal(),
                    d.childrenCategoryProgressions());

            // Only even positions of the subset get fake chapter scores. Each child is replaced at
            // index k in the list returned by childrenCategoryProgressions().
            if(d.childrenCategoryProgressions() != null && i % 2 == 0 ) {
                int k=0;
                for (CategoryWithIconContentProgression q: d.childrenCategoryProgressions()) {

                    int numberOfChapterCorrect = (int) (q.numberOfContentTotal() *CalculationUtils.randomBetween(10, 95) / 100f);

                    CategoryWithIconContentProgression fakeChapterResult = CategoryWithIconContentProgression.create(
                            q.category(),
                            numberOfChapterCorrect,
                            q.numberOfContentTotal() - numberOfChapterCorrect,
                            q.numberOfContentTotal(),
                            q.childrenCategoryProgressions());

                    //replace quiz result with fake result
                    d.childrenCategoryProgressions().set(k, fakeChapterResult);

                    k++;
                }
            }

            fakeResult.setProgressionFinished(true);
            // The shuffled original at position i is replaced by its fake copy, which is marked
            // finished just before.
            subSet.set(i, fakeResult);
        }

        return subSet;
    }
}
