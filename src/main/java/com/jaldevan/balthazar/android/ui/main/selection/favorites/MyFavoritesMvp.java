/*
 * Defines the contract between the favorites screen and its presenter. The presenter loads
 * favorites grouped under string keys and moves the view between progress, error and content
 * states. It also reports item removals and asks the view to open a course or quiz screen for a
 * discipline id.
 */
package com.jaldevan.balthazar.android.ui.main.selection.favorites;

import com.jaldevan.balthazar.android.core.model.content.favorite.Favorite;
import com.jaldevan.balthazar.android.ui.core.mvp.Mvp;

import java.util.List;
import java.util.Map;

public interface MyFavoritesMvp {

    interface IView extends Mvp.IView {
        void onDataRetrieved(Map<String, List<MyFavoriteItem>> data);

        void onRemoveDataItem(int position, String itemType);

        void displayErrorView();

        void displayProgressBar();

        void displayContentList();

        void launchCourseScreen(String disciplineId);

        void launchQuizScreen(String disciplineId);
    }

    interface IPresenter extends Mvp.IPresenter<IView> {

        void loadData();

        void onRemoveItem(int position, Favorite favorite);

        void onItemClicked(MyFavoriteItem myFavoriteItem);

        void releaseSubscription();
    }
}
