/*
 * Declares both halves of the main screen's MVP pair as nested interfaces of a package-private
 * interface, so only classes in this package can implement them. The view side offers state
 * queries, such as visibility and connectivity, and display commands for tabs, dialogs, errors and
 * ads. The presenter side takes activity lifecycle callbacks, tab events and ad-loading results,
 * and answers which category tab is selected.
 */
package com.jaldevan.balthazar.android.ui.main;

import com.google.android.gms.ads.formats.NativeCustomTemplateAd;
import com.jaldevan.balthazar.android.core.model.content.Category;
import com.jaldevan.balthazar.android.core.model.content.ContentType;
import com.jaldevan.balthazar.android.core.model.error.Error;
import com.jaldevan.balthazar.android.core.nomadplus.NomadPlusAfterPurchaseEvent;
import com.jaldevan.balthazar.android.ui.core.mvp.Mvp;
import com.jaldevan.balthazar.android.ui.core.views.bottombar.BottomBarTab;

/**
 * Contract between the main screen (bottom tabs, content area, synchronisation dialog and start
 * popups) and its presenter.
 */
interface MainMvp {

    /**
     * Besides its own members, the view inherits those of Mvp.IView, IMainView and
     * ISynchronizationView, so an implementation must provide all of them.
     */
    interface IView extends Mvp.IView, IMainView, ISynchronizationView {

        boolean isVisible();

        boolean isDeviceOnline();

        void setTabItems(BottomBarTab[] tabs);

        void selectBottomTab(int position);

        void toggleTabBadgeVisiblity(String tabTitle, boolean visible);

        void onTabSelectionChanged(ContentType contentType);

        void openSecondaryMenuPage();

        void setSynchronizationFinishedSuccess();

        void displayForcedSynchroError(Error error);

        void displayErrorViewOnEmptyAppContent(boolean isProfilingError);

        void launchProfilingScreenOnEmptyAppContent();

        void displayFreeLibraryBookPicker();

        void displayRefreshProfilingDialog();

        void displayRefreshDisplayNameAndAvatarDialog();

        void displaySchoolBasket();

        void showRGPDDialog();

        void displayRatingDialog();

        void displayInterstitial(NativeCustomTemplateAd interstitialAd);

        void displayInterstitialVideo(String videoFilename);

        void displayNomadPlusAfterPurchaseError(NomadPlusAfterPurchaseEvent event);

        void showSignupAndProfilingForm();

        void processPendingDeeplink();

        void onAutoLogged();

        void redirectToWelcomeScreen();
    }

    interface IPresenter extends Mvp.IPresenter<IView> {

        void setupScreen(boolean loadInterstitial, String menuName);

        void onActivityStart();

        void onActivityResumed();

        void onActivityResumedFromBackground();

        void autoLog();

        void retrySynchronization();

        void forceForegroundSynchronization(String synchroType, String contentId);

        void loadInterstitialAdAsync();

        /**
         * Takes a NativeCustomTemplateAd, the same type that IView.displayInterstitial accepts, so
         * a loaded ad can be handed to the view unchanged.
         */
        void onInterstitialAdLoaded(NativeCustomTemplateAd loadedAd);

        void onTabSelected(int position);

        void onTabReSelected(int position);

        void onSubTabSelected(int selectedSubTab);

        Category getCategoryTabSelected();

        /**
         * The three selectMainBottomTab overloads pick a bottom tab by Category, by ContentType,
         * or by ContentType plus a sub-tab index, the same int that onSubTabSelected receives.
         */
        void selectMainBottomTab(Category category);

        void selectMainBottomTab(ContentType contentType);

        void selectMainBottomTab(ContentType contentType, int selectedSubTab);

        void selectFirstContentBottomTab();

        void selectSecondContentBottomTab();

        void onAvatarClicked();

        void onLogoutButtonClicked();

        void shouldDisplayPlayGameDisplayDialog();
    }
}
