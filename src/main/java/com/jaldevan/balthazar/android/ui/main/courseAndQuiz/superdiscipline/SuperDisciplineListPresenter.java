/*
 * Loads one super-discipline category on a background thread and turns its subcategories of type
 * SUPER_DISCIPLINE into list items for the view. loadData shows the progress bar, then wraps
 * getResultData in an Observable that runs on the io scheduler and delivers its result on the
 * Android main thread. onDataRetrieved and refreshViewList pick between the content list and the
 * error view. The Disposable of the running load is kept in subscription and released when the
 * stream completes or fails. Item clicks are passed unchanged to the view.
 */
package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.superdiscipline;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jaldevan.balthazar.android.core.datasources.IContentDatasource;
import com.jaldevan.balthazar.android.core.model.content.Category;
import com.jaldevan.balthazar.android.core.model.content.ContentType;
import com.jaldevan.balthazar.android.ui.core.mvp.BasePresenter;
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.disciplineList.CourseDisciplineListItem;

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

public class SuperDisciplineListPresenter extends BasePresenter<SuperDisciplineListMvp.IView> implements SuperDisciplineListMvp.IPresenter {

    /**
     * Supplies the category, its subcategories and their icons; it is only queried inside
     * getResultData, so on the io thread.
     */
    private IContentDatasource contentDataSource;
    /**
     * Set in onSubscribe and disposed on completion or error; a second loadData before the first
     * ends overwrites it.
     */
    private Disposable subscription;

    SuperDisciplineListPresenter(IContentDatasource contentDataSource) {
        this.contentDataSource = contentDataSource;
    }

    @Override
    public void loadData(String superDisciplineFilterId) {

        view.displayProgressBar();

        // subscribeOn keeps the datasource calls in this body off the main thread, and observeOn
        // brings onNext and onError back to the main thread, where the view methods are called.
        Observable.create(new ObservableOnSubscribe<ResultData>() {
            @Override
            public void subscribe(final ObservableEmitter<ResultData> e) {
                // getResultData never returns null, so onNext always gets an object; an exception
                // thrown here is routed to onError by Observable.create.
                e.onNext(getResultData(superDisciplineFilterId));
                e.onComplete();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ResultData>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        subscription = d;
                    }

                    @Override
                    public void onNext(ResultData data) {
                        onDataRetrieved(data);
                    }

                    @Override
                    public void onError(Throwable e) {
                        releaseSubscription();
                        // Passing null makes refreshViewList show the error view, so a failed load
                        // ends like an empty one.
                        onDataRetrieved(null);
                    }

                    @Override
                    public void onComplete() {
                        releaseSubscription();
                    }
                });
    }

    /**
     * The checks make this a no-op before onSubscribe has run or when the Disposable is already
     * disposed.
     */
    private void releaseSubscription() {
        if (subscription != null && !subscription.isDisposed()) {
            subscription.dispose();
        }
    }

    /**
     * Returns a partly filled object instead of null: items stays null when the category is
     * missing or has no subcategories. Example: three subcategories, one null and one of another
     * content type, give items with a single entry.
     */
    @NonNull
    private ResultData getResultData(String superDisciplineCategoryId) {
        ResultData data = new ResultData();

        data.category = contentDataSource.getCategory(superDisciplineCategoryId);
        if (data.category == null) {
            return data;
        }

        List<Category> subcategories = contentDataSource.getCategorySubcategories(data.category);
        if (subcategories == null || subcategories.isEmpty()) {
            return data;
        }

        // build view items
        data.items = new ArrayList<>();
        for (final Category subcategory : subcategories) {
            if (subcategory == null) {
                continue;
            }
            // filter on category type
            if (ContentType.SUPER_DISCIPLINE == subcategory.contentType()) {
                // An icon is only fetched for subcategories that pass the type filter.
                File icon = contentDataSource.getCategoryIcon(subcategory);
                data.items.add(
                        CourseDisciplineListItem.create(
                                subcategory,
                                true,
                                true,
                                false,
                                icon
                        )
                );
            }
        }
        // items can be an empty list here when no subcategory matched, which refreshViewList also
        // treats as the error case.
        return data;
    }

    /**
     * Only items is read; the category in the result is not used for display.
     */
    private void onDataRetrieved(@Nullable final ResultData data) {

        if (data != null) {
            refreshViewList(data.items);
        } else {
            refreshViewList(null);
        }
    }

    private void refreshViewList(List<CourseDisciplineListItem> superDisciplineListItems) {
        // Returns without effect when view is null, because the result arrives asynchronously on
        // the main thread.
        if (view == null) {
            return;
        }

        // Both a null list and an empty list lead to the error view; only a non-empty list is
        // shown.
        if (superDisciplineListItems != null && !superDisciplineListItems.isEmpty()) {
            view.setSuperDisciplineList(superDisciplineListItems);
            view.displayContentList();

        } else {
            view.displayErrorView();
        }
    }

    @Override
    public void onClickItem(CourseDisciplineListItem item) {
        // open item category screen
        view.openSuperDisciplineItem(item);
    }

    /**
     * Carries the background result to the main-thread callback; items is null unless
     * subcategories were found.
     */
    private class ResultData {
        Category category;
        List<CourseDisciplineListItem> items;
    }
}
