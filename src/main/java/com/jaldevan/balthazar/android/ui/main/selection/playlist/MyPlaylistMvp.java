/*
 * Defines the contract between the playlist screen and its presenter. The presenter loads items,
 * plays or stops single tracks, plays all tracks and removes podcasts. The view switches between
 * progress, error and content states and carries out playback and row removal.
 */
package com.jaldevan.balthazar.android.ui.main.selection.playlist;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.util.Pair;

import com.jaldevan.balthazar.android.core.model.content.Category;
import com.jaldevan.balthazar.android.core.model.content.Post;
import com.jaldevan.balthazar.android.core.model.content.podcast.Podcast;
import com.jaldevan.balthazar.android.ui.core.mvp.Mvp;

import java.util.List;

interface MyPlaylistMvp {

    interface IView extends Mvp.IView {
        void displayProgressBar();
        void displayErrorView();
        void displayContentList();

        void onDataRetrieved(List<MyPlaylistItem> playlistItems);

        /**
         * childrenPostList may be null, and the view receives the category id together with that
         * category's child posts.
         */
        void playTrack(String id, @Nullable List<Post> childrenPostList);

        void onRemoveDataItem(int position);
        /**
         * Each pair links a category to its child posts so that the view can queue the whole
         * playlist.
         */
        void playAllTracks(List<Pair<Category, List<Post>>> listData);
        void stopTrack();
    }

    interface IPresenter extends Mvp.IPresenter<IView> {
        void loadData();

        void onPlayTrackClicked(String id);
        void playTrack(@NonNull Category model);

        void removePodcast(int adapterPosition, Podcast podcast);
        void loadAllTracks();
        void stopTrack();

        void releaseSubscription();
    }
}
