/*
 * Loads the user's favorites on a background thread, groups them by parent discipline and hands
 * the result to the view. loadData shows progress and builds the map with toItemList on the io
 * scheduler. The map is then delivered on the main thread to onDataRetrievedInternal, which
 * chooses between the content and error views. The stored Disposable is released on completion or
 * error, or earlier by the view through releaseSubscription. Clicks and removals go straight to
 * the datasource and then to the view.
 */
package com.jaldevan.balthazar.android.ui.main.selection.favorites;

import androidx.annotation.NonNull;

import com.jaldevan.balthazar.android.core.datasources.IContentDatasource;
import com.jaldevan.balthazar.android.core.model.content.Category;
import com.jaldevan.balthazar.android.core.model.content.CourseAndQuizAvailabilityCategoryWrapper;
import com.jaldevan.balthazar.android.core.model.content.favorite.Favorite;
import com.jaldevan.balthazar.android.ui.core.mvp.BasePresenter;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MyFavoritesPresenter extends BasePresenter<MyFavoritesMvp.IView> implements MyFavoritesMvp.IPresenter {

    /**
     * Assigned in onSubscribe, so the view can cancel a load that is still running.
     */
    private Disposable subscription;

    private final IContentDatasource contentDatasource;

    MyFavoritesPresenter(@NonNull IContentDatasource contentDatasource) {
        this.contentDatasource = contentDatasource;
    }

    @Override
    public void loadData() {
        view.displayProgressBar();

        final MyFavoritesPresenter self = this;

        Observable
                .<Map<String, List<MyFavoriteItem>>>create(emitter -> {
                    // Both datasource reads happen inside the emitter, so they run on the io
                    // scheduler rather than on the caller's thread.
                    emitter.onNext(toItemList(self.contentDatasource.getFavoriteList()));
                    emitter.onComplete();
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Map<String, List<MyFavoriteItem>>>() {

                    @Override
                    public void onSubscribe(Disposable d) {
                        subscription = d;
                    }

                    @Override
                    public void onNext(Map<String, List<MyFavoriteItem>> data) {
                        onDataRetrievedInternal(data);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // An exception from either datasource call ends up here, so a failed load
                        // shows the error view instead of a spinning progress bar.
                        releaseSubscription();
                        view.displayErrorView();
                    }

                    @Override
                    public void onComplete() {
                        releaseSubscription();
                    }
                });
    }

    /**
     * Keeps only favorites whose type is chapter, quiz or course (ignoring case) and whose
     * category and parent discipline both resolve; any other favorite is skipped. The
     * LinkedHashMap keeps disciplines in the order of their first favorite. For example, favorites
     * in disciplines A, B, A give keys A then B, with both A items in one list.
     */
    private Map<String, List<MyFavoriteItem>> toItemList(List<Favorite> favorites) {
        Map<String, List<MyFavoriteItem>> orderedMap = new LinkedHashMap<>();
        for (Favorite favorite : favorites) {
            if (("chapter".equalsIgnoreCase(favorite.contentType())
                    || "quiz".equalsIgnoreCase(favorite.contentType())
                    || "course".equalsIgnoreCase(favorite.contentType()))) {

                Category category = contentDatasource.getCategory(favorite.contextId());
                if (category != null) {
                    Category discipline = contentDatasource.getParentDiscipline(category);
                    if (discipline != null) {
                        if (!orderedMap.containsKey(discipline.title())) {
                            orderedMap.put(discipline.title(), new ArrayList<>());
                        }

                        List<MyFavoriteItem> favoriteItems = orderedMap.get(discipline.title());
                        if (favoriteItems != null) {
                            // Two favorites with the same contextId (ignoring case) produce one
                            // item per discipline, and the first one seen is kept.
                            if (!checkContains(favoriteItems, favorite)) {
                                favoriteItems.add(MyFavoriteItem.create(category, discipline, favorite));
                            }
                        }
                    }
                }
            }
        }
        return orderedMap;
    }

    /**
     * Linear scan of the discipline's list. Entries with a null favorite or a null contextId never
     * count as matches.
     */
    private boolean checkContains(List<MyFavoriteItem> myFavoriteItems, Favorite favorite) {
        for (MyFavoriteItem myFavoriteItem : myFavoriteItems) {
            if (myFavoriteItem != null &&
                    myFavoriteItem.favorite() != null &&
                    myFavoriteItem.favorite().contextId() != null &&
                    myFavoriteItem.favorite().contextId().equalsIgnoreCase(favorite.contextId())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onRemoveItem(int position, Favorite favorite) {
        // Storage is updated before the view drops the row. The position belongs to the view's own
        // list; this presenter keeps no copy of it.
        this.contentDatasource.removeFavorite(favorite);
        view.onRemoveDataItem(position, favorite.contentType());
    }

    private void onDataRetrievedInternal(Map<String, List<MyFavoriteItem>> data) {
        if (view != null) {
            // A null or empty map shows the error view, so having no favorites looks the same as a
            // failed load. Results are dropped entirely while view is null.
            if (data != null && !data.isEmpty()) {
                view.onDataRetrieved(data);
                view.displayContentList();
            } else {
                view.displayErrorView();
            }
        }
    }

    @Override
    public void releaseSubscription() {
        if (subscription != null && !subscription.isDisposed()) {
            subscription.dispose();
            subscription = null;
        }
    }

    @Override
    public void onItemClicked(MyFavoriteItem myFavoriteItem) {
        if (myFavoriteItem != null) {
            Favorite favorite = myFavoriteItem.favorite();
            CourseAndQuizAvailabilityCategoryWrapper courseAndQuizAvailabilityCategory =
                    contentDatasource.areCourseAndQuizAvailableInCategory(myFavoriteItem.category());
            // Courses take priority: a category with both courses and quizzes opens the course
            // screen, and a category with neither opens nothing.
            if (courseAndQuizAvailabilityCategory.hasCourses()) {
                view.launchCourseScreen(favorite.contextId());
            } else if (courseAndQuizAvailabilityCategory.hasQuizzes()) {
                view.launchQuizScreen(favorite.contextId());
            }
        }
    }
}
