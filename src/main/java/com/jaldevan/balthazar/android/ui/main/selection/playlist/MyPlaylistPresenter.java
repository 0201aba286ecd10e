/*
 * A presenter for the playlist screen. loadData reads podcast/category pairs on the io scheduler
 * and keeps only those with a parent category that has an icon. It sorts the rest by discipline
 * title and hands them to the view on the main thread. currentCategories mirrors the displayed
 * order and is used by loadAllTracks and kept in step by removePodcast. Single-track play fetches
 * child posts through a callback that holds the presenter only weakly, and onPlayTrackClicked only
 * records analytics.
 */
package com.jaldevan.balthazar.android.ui.main.selection.playlist;

import androidx.annotation.NonNull;
import androidx.core.util.Pair;

import com.jaldevan.balthazar.android.core.datasources.ContentCallback;
import com.jaldevan.balthazar.android.core.datasources.IContentDatasource;
import com.jaldevan.balthazar.android.core.datasources.analytics.AnalyticsUtils;
import com.jaldevan.balthazar.android.core.datasources.analytics.IAnalyticsManager;
import com.jaldevan.balthazar.android.core.model.content.Category;
import com.jaldevan.balthazar.android.core.model.content.CategoryWithIcon;
import com.jaldevan.balthazar.android.core.model.content.Post;
import com.jaldevan.balthazar.android.core.model.content.podcast.Podcast;
import com.jaldevan.balthazar.android.ui.core.mvp.BasePresenter;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

import timber.log.Timber;

public class MyPlaylistPresenter extends BasePresenter<MyPlaylistMvp.IView> implements MyPlaylistMvp.IPresenter {

    /**
     * After a load, this holds the categories of the displayed items in display order, so a list
     * position also indexes this list. It stays null until loadData first runs.
     */
    private List<Category> currentCategories;

    private final IContentDatasource contentDatasource;

    private final IAnalyticsManager analyticsManager;

    private Subscription subscription;

    MyPlaylistPresenter(@NonNull IContentDatasource contentDatasource,
                        @NonNull IAnalyticsManager analyticsManager) {
        this.contentDatasource = contentDatasource;
        this.analyticsManager = analyticsManager;
    }

    /**
     * The sort is by the parent discipline's title; for example "Art" comes before "Biology". If
     * any link in the chain throws, the error is logged and the pair counts as equal.
     */
    private void sortResultsByDiscipline(List<MyPlaylistItem> items) {
        Collections.sort(items, new Comparator<MyPlaylistItem>() {
            @Override
            public int compare(MyPlaylistItem item1, MyPlaylistItem item2) {
                try {
                    return item1.parentCategory().category().title().compareTo(item2.parentCategory().category().title());
                } catch (Exception e) {
                    Timber.e(e, "Cannot sort items");
                }

                return 0;
            }
        });
    }

    @Override
    public void loadData() {
        view.displayProgressBar();
        // The datasource is read inside the subscribe action, so it runs on the io scheduler.
        // Results arrive on the main thread, where onCompleted and onError release the
        // subscription.
        subscription = Observable.create(new Observable.OnSubscribe<List<Pair<Podcast, Category>>>() {
            @Override
            public void call(Subscriber<? super List<Pair<Podcast, Category>>> subscriber) {
                // Resetting here keeps categories from an earlier load out of the list that the
                // mapper builds.
                currentCategories = new ArrayList<>();
                subscriber.onNext(contentDatasource.getPodcastWithCategoryList());
                subscriber.onCompleted();
            }
        })
                .map(podcastCategoriesMapper)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<List<MyPlaylistItem>>() {
                    @Override
                    public void onCompleted() {
                        releaseSubscription();
                    }

                    @Override
                    public void onError(Throwable e) {
                        releaseSubscription();
                        view.displayErrorView();
                    }

                    @Override
                    public void onNext(List<MyPlaylistItem> items) {
                        onDataRetrieved(items);
                    }
                });
    }

    /**
     * A pair is dropped when its category has no parent with an icon. The categories collected in
     * the loop are then replaced by those of the sorted, kept items, so indexes match the
     * displayed rows. For example, 3 pairs with one lacking a parent give 2 items and 2
     * categories. When pairs is null, the result is an empty list and the view shows the error
     * state.
     */
    private Func1<List<Pair<Podcast, Category>>, List<MyPlaylistItem>> podcastCategoriesMapper = new Func1<List<Pair<Podcast, Category>>, List<MyPlaylistItem>>() {
        @Override
        public List<MyPlaylistItem> call(List<Pair<Podcast, Category>> pairs) {
            List<MyPlaylistItem> playlistItems = new ArrayList<>();

            if (pairs != null) {
                for (Pair<Podcast, Category> pair : pairs) {
                    CategoryWithIcon parentCategory = contentDatasource.getParentCategoryWithIcon(pair.second.id());
                    if (parentCategory != null) {
                        playlistItems.add(MyPlaylistItem.create(pair.first, pair.second, parentCategory));
                    }

                    currentCategories.add(pair.second);
                }

                sortResultsByDiscipline(playlistItems);

                currentCategories = new ArrayList<>();
                for (MyPlaylistItem item : playlistItems) {
                    currentCategories.add(item.category());
                }
            }

            return playlistItems;
        }
    };

    /**
     * The podcast is removed from storage and from the view first, and then from the mirror list;
     * an index that is out of range is logged and ignored.
     */
    @Override
    public void removePodcast(int position, Podcast podcast) {
        contentDatasource.removePodcast(podcast);
        view.onRemoveDataItem(position);
        // Update current results
        if (currentCategories != null && !currentCategories.isEmpty()) {
            try {
                currentCategories.remove(position);
            } catch (Exception e) {
                Timber.e(e, "Cannot remove items at position =" + position);
            }

        }
    }

    @Override
    public void loadAllTracks() {
        // This does nothing before the first load. Otherwise, every category still shown is passed
        // in display order, and the analytics event is recorded once the posts arrive.
        if (currentCategories != null) {
            contentDatasource.getCategoryPostChildren(currentCategories, new ContentCallback<List<Pair<Category, List<Post>>>>() {
                @Override
                public void onContentRetrieved(List<Pair<Category, List<Post>>> data) {
                    view.playAllTracks(data);
                    AnalyticsUtils.trackPlaylistPlayed(analyticsManager);
                }
            });
        }
    }

    @Override
    public void releaseSubscription() {
        // Avoid leaks
        if (subscription != null && !subscription.isUnsubscribed()) {
            // The reference is cleared as well, so a later call does nothing.
            subscription.unsubscribe();
            subscription = null;
        }
    }

    private void onDataRetrieved(List<MyPlaylistItem> playlistItems) {
        // An empty or null result uses the error view, so an empty playlist looks the same as a
        // failed load.
        if (playlistItems == null || playlistItems.isEmpty()) {
            view.displayErrorView();
        } else {
            view.onDataRetrieved(playlistItems);
            view.displayContentList();
        }
    }

    @Override
    public void playTrack(@NonNull Category category) {
        // The callback keeps the category id, because the posts alone do not say which row they
        // belong to.
        contentDatasource.getCategoryPostChildren(category, new CategoryPostsCallback(category.id(), this));
    }

    @Override
    public void stopTrack() {
        view.stopTrack();
    }

    private void onGetCategoryPostChildrenCompleted(String categoryId, List<Post> result) {
        view.playTrack(categoryId, result);
    }

    @Override
    public void onPlayTrackClicked(String categoryId) {
        Category category = contentDatasource.getCategory(categoryId);
        if (category != null) {
            AnalyticsUtils.trackPodcastPlayedEvent(analyticsManager, contentDatasource, category);
        }
    }

    /**
     * Because it holds the presenter through a WeakReference, a pending datasource request does
     * not keep the presenter alive. If the presenter has been collected when the posts arrive, the
     * result is dropped.
     */
    public class CategoryPostsCallback implements ContentCallback<List<Post>> {

        private final WeakReference<MyPlaylistPresenter> callerWeak;
        private final String categoryId;

        CategoryPostsCallback(String categoryIdIn, MyPlaylistPresenter caller) {
            callerWeak = new WeakReference<>(caller);
            this.categoryId = categoryIdIn;
        }

        @Override
        public void onContentRetrieved(List<Post> result) {
            MyPlaylistPresenter caller = callerWeak.get();
            if (caller != null) {
                caller.onGetCategoryPostChildrenCompleted(categoryId, result);
            }
        }
    }
}
