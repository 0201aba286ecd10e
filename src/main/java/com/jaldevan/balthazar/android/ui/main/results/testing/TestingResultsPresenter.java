/*
 * Builds the results screen for testing or exam content. It loads per-discipline quiz progressions
 * on an IO thread and turns them into four things for the view: a list with a trailing global
 * item, chart entries, completion bars and top/flop cards. loadData must run first, because it
 * stores the content type that later callbacks, click handling and view holders read through
 * getContentType. quizResultsItemList is rebuilt on each load and handed to the adapter through
 * getResults. In screenshot mode the list and its totals come from randomized copies of the
 * results, while completion bars and top/flop cards still use the real map.
 */
package com.jaldevan.balthazar.android.ui.main.results.testing;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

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
import com.jaldevan.balthazar.android.ui.main.training.TrainingType;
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

class TestingResultsPresenter extends GetCategoryPresenter<TestingResultsMvp.IView> implements TestingResultsMvp.IPresenter{

    /**
     * Used for the page event sent at construction and for ad redirect and ad display tracking.
     */
    @NonNull
    private final IAnalyticsManager analyticsManager;

    /**
     * Set by loadData; chooses between the exam and testing error views and the training type
     * opened from a top/flop card.
     */
    @NonNull
    private ContentType contentType;

    /**
     * When true, onResultsLoaded replaces the list content with randomized scores built by
     * getRandomFakeResults.
     */
    private boolean isScreenshotMode;

    /**
     * One entry per discipline followed by a single global entry; null until the first results
     * arrive, then replaced on every load.
     */
    @Nullable
    private List<CategoryWithIconContentProgression> quizResultsItemList;

    /**
     * Disposable of the current load, kept so releaseSubscription can cancel it.
     */
    @Nullable
    private Disposable subscription;

    /**
     * The RESULTS page is sent as soon as the presenter is built, so each instance reports one
     * page view regardless of later loads.
     */
    TestingResultsPresenter(@NonNull IContentDatasource contentDatasource, @NonNull IAnalyticsManager analyticsManager, boolean isScreenshotMode){
        super(contentDatasource);
        this.analyticsManager = analyticsManager;
        analyticsManager.sendPage(AnalyticsPage.RESULTS);
        this.isScreenshotMode = isScreenshotMode;
    }

    @Override
    public void loadCategory(String categoryId) {

    }

    @Override
    public void loadData(@NonNull ContentType contentType, boolean forceReload) {
        // Stored before the async work starts, since the callbacks and the view holders created
        // for the list read it.
        this.contentType = contentType;
        view.displayProgressBar();
        view.hideContentList();
        // Emits exactly one map and then completes; the datasource call runs on the IO scheduler
        // and the result is delivered on the main thread, where the view is touched.
        Observable.<Map<String, CategoryWithIconContentProgression>>create(emitter -> {
                    emitter.onNext(contentDatasource.getTrainingQuizResultsByDiscipline(contentType));
                    emitter.onComplete();
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Map<String, CategoryWithIconContentProgression>>(){

                    @Override
                    public void onSubscribe(Disposable d) {
                        // Saved here so that releaseSubscription can dispose the load if it is
                        // still running.
                        subscription = d;
                    }

                    @Override
                    public void onNext(Map<String, CategoryWithIconContentProgression> result) {
                        onResultsLoaded(result);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On error the progress bar is hidden and the no-content view is shown.
                        releaseSubscription();
                        if (view != null) {
                            view.hideProgressBar();
                            if (ContentType.EXAM == contentType) {
                                view.displayExamNoContentErrorView();
                            } else {
                                view.displayTestingNoContentErrorView();
                            }
                        }
                    }

                    @Override
                    public void onComplete() {
                        // The single emission has been handled by now, so the disposable is
                        // released.
                        releaseSubscription();
                    }
                });
    }

    /**
     * Totals cover every discipline, but correct and incorrect counts only come from disciplines
     * with completed content. For example, A (total 10, completed 4, correct 3, incorrect 1) and B
     * (total 5, completed 0) give a global item of 3 correct, 1 incorrect and 15 total.
     */
    private void onResultsLoaded(@Nullable Map<String, CategoryWithIconContentProgression> results){
        view.hideProgressBar();
        int total = 0;
        int totalCorrect = 0;
        int totalIncorrect = 0;
        quizResultsItemList = new ArrayList<>();
        Collection<CategoryWithIconContentProgression> contentProgressionCollections = results.values();
        // Only the list and its totals use the fake values; completion bars and top/flop cards
        // below still receive the real map.
        if(isScreenshotMode){
            contentProgressionCollections = getRandomFakeResults(results);
        }
        for(CategoryWithIconContentProgression progression : contentProgressionCollections){
            quizResultsItemList.add(progression);
            total += progression.numberOfContentTotal();
            int numberOfContentCompleted = progression.numberOfContentCompleted();
            if(numberOfContentCompleted > 0) {
                totalCorrect += progression.numberOfContentCorrect();
                totalIncorrect += progression.numberOfContentIncorrect();
            }
        }
        //Ajout de l'item global
        if(!quizResultsItemList.isEmpty()) {
            // The null category marks this as the aggregate row; the view holder uses it to show
            // the global title and always show counts and score.
            quizResultsItemList.add(CategoryWithIconContentProgression.create(null, totalCorrect, totalIncorrect, total, null));
        }

        // Runs before the no-content check, so completion bars are shown even when nothing has
        // been answered yet.
        onDisciplineCompletionProgressionLoaded(results);

        // With no answered question anywhere, the error view replaces the list and top/flop cards
        // are not computed.
        if(totalCorrect == 0 && totalIncorrect == 0) {
            if(ContentType.EXAM == contentType){
                view.displayExamNoContentErrorView();
            }else{
                view.displayTestingNoContentErrorView();
            }
        }
        else {
            updateContentView();
            getTopAndFlopQuiz(results);
        }
    }

    @Nullable
    @Override
    public List<CategoryWithIconContentProgression> getResults(){
        return quizResultsItemList;
    }

    @Override
    public void onItemClicked(CategoryWithIconContentProgression item, int position) {

    }

    /**
     * Depends on quizResultsItemList having been built by onResultsLoaded.
     */
    private void updateContentView(){
        if(view != null && !quizResultsItemList.isEmpty()){
            view.displayContentList();
            updateChartView();
        }
    }

    /**
     * The chart excludes the trailing global item and any discipline without completed content,
     * and receives an empty list when fewer than three disciplines remain. For example, four
     * disciplines with two started give two entries, which are cleared. A list holding only the
     * global item also sends an empty list.
     */
    private void updateChartView(){
        List<CategoryWithIconContentProgression> chartList = new ArrayList<>();
        if(quizResultsItemList.size() > 1){
            chartList.addAll(quizResultsItemList);
            //we remove global item
            chartList.remove(chartList.size()-1);
            //remove all discipline that are not started
            Iterator<CategoryWithIconContentProgression> chartListIterator = chartList.iterator();
            while(chartListIterator.hasNext()){
                CategoryWithIconContentProgression item = chartListIterator.next();
                if(item.numberOfContentCompleted() < 1){
                    chartListIterator.remove();
                }
            }
            if(chartList.size() < 3){
                chartList.clear();
            }
        }
        view.setChartItemsList(chartList);
    }

    @Override
    protected void onCategoryLoaded(Category category) {

    }

    @Override
    public void onErrorButtonClicked() {
        // The error view's button sends the user to the training tab.
        view.selectMainBottomTab(ContentType.TRAINING);
    }

    @Override
    public void onCardTopFlopClicked(CategoryWithIconContentProgression categoryWithIconContentProgression) {
        // The global item has no category, so a click on it does nothing.
        if(categoryWithIconContentProgression.category() != null) {
            view.openQuizPage(categoryWithIconContentProgression.category().category(), ContentType.EXAM == contentType ? TrainingType.EXAM : TrainingType.TESTING);
        }
    }

    @Override
    public ContentType getContentType() {
        return contentType;
    }

    @Override
    public void releaseSubscription() {
        if(subscription != null && !subscription.isDisposed()){
            subscription.dispose();
        }
    }

    @Override
    public void onAdClicked(AdsType type, NativeCustomTemplateAd ad) {
        SponsorUtils.onSponsorRedirect(analyticsManager, contentDatasource, ad, view, type.analyticsValue());
    }

    @Override
    public void trackDisplayAdEvent(AdsType type, NativeCustomTemplateAd ad) {
        AnalyticsUtils.trackAdDisplayedEvent(analyticsManager, contentDatasource, type.analyticsValue(), SponsorUtils.getSponsorInfoId(ad));
    }

    /**
     * Disciplines with children are ranked through their finished children, and those without
     * children through themselves when finished. Top uses a strict greater-than from -1, so the
     * earliest highest score wins ties. Flop uses less-or-equal from 100, so the latest lowest
     * score wins ties. For example, finished scores 80, 40, 40 give top 80 and the second 40 as
     * flop. Each card gets the discipline plus the child or discipline that produced the score.
     */
    private void getTopAndFlopQuiz(Map<String, CategoryWithIconContentProgression> categoryProgressionMap){
        if(categoryProgressionMap != null) {
            CategoryWithIconContentProgression top = null;
            CategoryWithIconContentProgression subCategoryTop = null;
            CategoryWithIconContentProgression flop = null;
            CategoryWithIconContentProgression subCategoryFlop = null;

            int top_value = -1;
            int flop_value = 100;

            int quizFinished = 0;

            for (Map.Entry<String, CategoryWithIconContentProgression> entry : categoryProgressionMap.entrySet()) {
                if(entry.getValue() != null) {
                    List<CategoryWithIconContentProgression> categoryWithIconContentProgressionList = entry.getValue().childrenCategoryProgressions();


                    if(categoryWithIconContentProgressionList != null) {
                        for (CategoryWithIconContentProgression subCategoryProgression : categoryWithIconContentProgressionList) {
                            if (subCategoryProgression.isFinished()) {
                                quizFinished++;
                                if (subCategoryProgression.getScore() > top_value) {
                                    top = entry.getValue();
                                    top_value = subCategoryProgression.getScore();
                                    subCategoryTop = subCategoryProgression;
                                }

                                if (subCategoryProgression.getScore() <= flop_value) {
                                    flop = entry.getValue();
                                    flop_value = subCategoryProgression.getScore();
                                    subCategoryFlop = subCategoryProgression;
                                }
                            }
                        }
                    }
                    else{
                        if(entry.getValue().isFinished()){
                            quizFinished++;
                            if(entry.getValue().getScore() > top_value){
                                top = entry.getValue();
                                top_value = entry.getValue().getScore();
                                subCategoryTop = top;
                            }

                            if(entry.getValue().getScore() <= flop_value){
                                flop = entry.getValue();
                                flop_value = entry.getValue().getScore();
                                subCategoryFlop = flop;
                            }
                        }
                    }
                }
            }

            // At least two finished quizzes are needed; otherwise comparing a best and a worst
            // result is meaningless and both cards are hidden.
            if(quizFinished < 2) {
                view.hideTopAndFlopCards();
            }
            else if(top != null) {
                view.displayCardTop(top, subCategoryTop);
                if(flop != null) {
                    view.displayCardFlop(flop, subCategoryFlop);
                }
            }
        }
    }

    /**
     * Builds completion bars per category id. For disciplines with children, a child counts as
     * complete when its completed count equals its total or its progression is finished; the bar
     * is complete children out of all children. For example, children at 5/5, 2/5 and 0/5, none
     * flagged finished, give 1 of 3. Disciplines without children are passed through unchanged.
     */
    private void onDisciplineCompletionProgressionLoaded(@Nullable Map<String, CategoryWithIconContentProgression> contentProgressionMap){
        Map<String, CategoryWithIconContentProgression> disciplinesCompletionProgression = new LinkedHashMap<>();
        if(contentProgressionMap != null) {
            for (CategoryWithIconContentProgression categoryProgression : contentProgressionMap.values()) {
                String categoryId = categoryProgression.category().category().id();
                int numberOfContentCompleted = 0;
                int numberOfContentTotal = 0;
                // A category id seen earlier seeds the counters with the stored entry, so entries
                // that share an id add up into one bar.
                if(disciplinesCompletionProgression.containsKey(categoryId)){
                    CategoryWithIconContentProgression contentProgression = disciplinesCompletionProgression.get(categoryId);
                    numberOfContentCompleted = contentProgression.numberOfContentCompleted();
                    numberOfContentTotal = contentProgression.numberOfContentTotal();
                }
                if (categoryProgression.childrenCategoryProgressions() != null) {
                    for (CategoryWithIconContentProgression subCategoryProgression : categoryProgression.childrenCategoryProgressions()) {
                        if(subCategoryProgression.numberOfContentCompleted() == subCategoryProgression.numberOfContentTotal()
                                || subCategoryProgression.isProgressionFinished()){
                            numberOfContentCompleted++;
                        }
                        numberOfContentTotal++;
                    }
                    disciplinesCompletionProgression.put(categoryId, CategoryWithIconContentProgression.create(categoryProgression.category(), numberOfContentCompleted, 0, numberOfContentTotal, null, categoryProgression.parentCategory()));
                }else{
                    disciplinesCompletionProgression.put(categoryId, categoryProgression);
                }
            }
        }
        List<CategoryWithIconContentProgression> categoryWithIconContentProgressionList = new ArrayList<>();
        for (CategoryWithIconContentProgression categoryWithIconContentProgression : disciplinesCompletionProgression.values()) {
          if(categoryWithIconContentProgression != null) {
              categoryWithIconContentProgressionList.add(categoryWithIconContentProgression);
          }
        }
        // Sorted by completion progression in descending order, because the arguments are compared
        // as o2 against o1.
        Collections.sort(categoryWithIconContentProgressionList, (o1, o2) -> CalculationUtils.compare(o2.getCompletionProgression(), o1.getCompletionProgression()));
        if(view != null) {
            view.displayCompletionBars(categoryWithIconContentProgressionList);
        }
    }

    /**
     * Shuffles all disciplines and keeps at most eight. Each kept discipline gets correct = total
     * * r / 100, truncated, with r from 0 to 99, and the rest as incorrect, so every fake
     * discipline looks fully answered. For example, total 20 and r 37 give 7.4, so 7 correct and
     * 13 incorrect.
     */
    private List<CategoryWithIconContentProgression> getRandomFakeResults(Map<String, CategoryWithIconContentProgression> contentProgressionMap){
        int randomListSize = Math.min(contentProgressionMap.values().size(), 8);
        List<CategoryWithIconContentProgression> fakeResults = new ArrayList<>();
        fakeResults.addAll(contentProgressionMap.values());
        Collections.shuffle(fakeResults);
        fakeResults = fakeResults.subList(0, randomListSize);
        for (int i = 0; i < randomListSize; i++) {
            CategoryWithIconContentProgression categoryWithIconContentProgression = fakeResults.get(i);
            int numberOfContentCorrect = (int) (categoryWithIconContentProgression.numberOfContentTotal() * (float) new Random().nextInt(100) / 100);
            fakeResults.set(i, CategoryWithIconContentProgression.create(
                    categoryWithIconContentProgression.category(),
                    numberOfContentCorrect,
                    categoryWithIconContentProgression.numberOfContentTotal() - numberOfContentCorrect,
                    categoryWithIconContentProgression.numberOfContentTotal(),
                    categoryWithIconContentProgression.childrenCategoryProgressions()));
        }
        return fakeResults;
    }
}
