package com.jaldevan.balthazar.android.ui.main.secondaryMenu;

import com.jaldevan.balthazar.android.core.model.content.Category;
import com.jaldevan.balthazar.android.core.model.content.CategoryWithIcon;
import com.jaldevan.balthazar.android.ui.core.mvp.GetCategoryMvp;
import com.jaldevan.balthazar.android.ui.core.mvp.Mvp;
import com.jaldevan.balthazar.android.ui.main.IMainView;

import java.util.List;

/**
 * Contract between the secondary menu screen and its presenter.
 */
interface SecondaryMenuMvp {

    interface IView extends Mvp.IView, IMainView {
        /**
         * Set the title of the toolbar to the title of the passed category.
         * @param title The title to be displayed.
         */
        void setupToolbar(String title, boolean displayUpArrow);

        /**
         * Inject the list of categories that are going to be displayed accordingly to the initially
         * requested category (see {@link IPresenter#loadCategory}.
         */
        void  setCategoryList(List<CategoryWithIcon> categoryList, boolean withPlayGamesEntry, boolean withResetProgressionsEntry, boolean withSyncContentEntry);

        /**
         * Opens the games screen after the local play games entry is selected.
         */
        void openPlayGamesPage();

        /**
         * Display the dialog asking confirmation to reset the app progressions.
         */
        void showResetProgressionsConfirmationDialog();

        /**
         * Asks the user to confirm a content resync; confirming calls
         * IPresenter#onConfimSyncContent.
         */
        void showSyncContentConfirmDialog();

        /**
         * Starts the home screen as a new navigation, for use after a reset or sync.
         */
        void launchMainScreen();

    }

    interface IPresenter extends GetCategoryMvp.IPresenter<IView> {
        /**
         * This function is called each time one of a category cell from the secondary menu list is clicked
         * by the user.
         * @param category clicked.
         */
       void onCategoryClicked(Category category);

        /**
         * Run only once the reset confirmation dialog's positive button has been pressed.
         */
        void resetProgressions();

       /**
        * Run only once the sync confirmation dialog's positive button has been pressed.
        */
       void onConfimSyncContent();

    }
}
