/*
 * Drives the main screen. When the screen is set up or resumed, it decides whether to run a
 * blocking foreground content synchronization, a background one or none, and which single extra
 * page to show first. Synchronization, login, library-book switch and subscription results arrive
 * as EventBus events on the main thread, and most of them end by rebuilding the menu categories.
 * The category list is filtered to allowed content types and trimmed, then extended with locally
 * built tabs, and each tab's icon is fetched asynchronously. The tab bar reaches the view only
 * after every icon request has answered. Shared flags such as foregroundSyncInProgress,
 * forcedSynchroTypeInProgress, isAutoLogging and isAnotherPageDisplayed carry state between these
 * callbacks and choose the branch each entry point takes.
 */
package com.jaldevan.balthazar.android.ui.main;

import android.graphics.Bitmap;
import android.os.Handler;

import com.google.android.gms.ads.formats.NativeCustomTemplateAd;
import com.jaldevan.balthazar.android.core.ads.AdLoaderCallback;
import com.jaldevan.balthazar.android.core.ads.AdsManager;
import com.jaldevan.balthazar.android.core.analytics.FirebaseCrashlyticsTracker;
import com.jaldevan.balthazar.android.core.counter.CounterManager;
import com.jaldevan.balthazar.android.core.counter.MemberFieldNotSetDialogManager;
import com.jaldevan.balthazar.android.core.datasources.ContentCallback;
import com.jaldevan.balthazar.android.core.datasources.IContentDatasource;
import com.jaldevan.balthazar.android.core.datasources.IDynamicContentSynchronizationDatasource;
import com.jaldevan.balthazar.android.core.datasources.ILoginDatasource;
import com.jaldevan.balthazar.android.core.datasources.IStaticContentSynchronizationDatasource;
import com.jaldevan.balthazar.android.core.datasources.events.LibraryBookSwitchedEvent;
import com.jaldevan.balthazar.android.core.datasources.events.LoginCompletedEvent;
import com.jaldevan.balthazar.android.core.datasources.events.SynchronizationCompletedEvent;
import com.jaldevan.balthazar.android.core.datasources.events.SynchronizationProgressChangedEvent;
import com.jaldevan.balthazar.android.core.datasources.stats.IStatsManager;
import com.jaldevan.balthazar.android.core.games.IPlayGamesManager;
import com.jaldevan.balthazar.android.core.localNotifications.LocalNotificationsService;
import com.jaldevan.balthazar.android.core.model.content.Category;
import com.jaldevan.balthazar.android.core.model.content.ContentChild;
import com.jaldevan.balthazar.android.core.model.content.ContentType;
import com.jaldevan.balthazar.android.core.model.form.values.BooleanThreeState;
import com.jaldevan.balthazar.android.core.model.library.LibraryBox;
import com.jaldevan.balthazar.android.core.model.others.AppConfigurations;
import com.jaldevan.balthazar.android.core.model.sponsors.SponsorWithLogo;
import com.jaldevan.balthazar.android.core.model.user.User;
import com.jaldevan.balthazar.android.core.nomadplus.INomadPlusManager;
import com.jaldevan.balthazar.android.core.nomadplus.LibraryBookManager;
import com.jaldevan.balthazar.android.core.nomadplus.NomadPlusAfterPurchaseEvent;
import com.jaldevan.balthazar.android.core.nomadplus.NomadPlusMenuAvailabilityChanged;
import com.jaldevan.balthazar.android.core.nomadplus.NomadPlusSubcriptionStatusChangedEvent;
import com.jaldevan.balthazar.android.core.utils.BitmapUtils;
import com.jaldevan.balthazar.android.core.utils.SharedPreferencesUtils;
import com.jaldevan.balthazar.android.core.utils.TextUtils;
import com.jaldevan.balthazar.android.core.utils.UserProfileUtils;
import com.jaldevan.balthazar.android.ui.core.contentCallback.IconCallback;
import com.jaldevan.balthazar.android.ui.core.contentCallback.IconCallbackCaller;
import com.jaldevan.balthazar.android.ui.core.contentCallback.MenuCategoriesCallback;
import com.jaldevan.balthazar.android.ui.core.contentCallback.MenuCategoriesCallbackCaller;
import com.jaldevan.balthazar.android.ui.core.mvp.BasePresenter;
import com.jaldevan.balthazar.android.ui.core.views.bottombar.BottomBarTab;
import com.jaldevan.balthazar.android.ui.main.synchronizationError.SynchronizationErrorMainFragment;
import com.jaldevan.balthazar.android.ui.settings.UserSettingsManager;
import com.jaldevan.balthazar.android.utils.FlavorUtils;
import com.jaldevan.balthazar.android.utils.MultiAppUtils;
import com.jaldevan.balthazar.android.utils.NavigationUtils;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import timber.log.Timber;

/**
 * Implements the icon and menu-category caller interfaces so it can pass itself into IconCallback
 * and MenuCategoriesCallback. Their results come back through onGetCategoryIconCompleted and
 * onGetCategoriesInMenuCompleted, which this class overrides.
 */
@Deprecated
public class MainPresenter extends BasePresenter<MainMvp.IView> implements MainMvp.IPresenter, IconCallbackCaller, MenuCategoriesCallbackCaller {

    /**
     * Wait in milliseconds (8 s) between calling registerApplication in onActivityResumed and
     * starting the background synchronization that follows it.
     */
    public static final int DELAY_MILLIS_SYNCHRO = 8000;
    /**
     * Limit applied only to the server categories, before the local tabs are inserted. The final
     * bar can therefore be longer: five server tabs including HOME become five again after
     * coaching replaces HOME, six with the partners tab, and seven with the NOMAD_PLUS tab.
     */
    private static final int MAX_NUMBER_OF_TABS = 5;

    // Dependencies
    private final IStaticContentSynchronizationDatasource staticContentSynchronizationDatasource;
    private final IDynamicContentSynchronizationDatasource dynamicContentSynchronizationDatasource;
    private final ILoginDatasource loginDatasource;
    private final IContentDatasource contentDatasource;
    private final AdsManager adsManager;
    private final CounterManager counterManager;
    /**
     * Passed to interstitial loading and to NavigationUtils when a tab is opened from
     * onTabSelected.
     */
    private final boolean isTablet;
    private final SharedPreferencesUtils sharedPreferencesUtils;
    private final LocalNotificationsService localNotificationService;
    private final IPlayGamesManager playGamesManager;
    private final UserSettingsManager userSettingsManager;
    private final IStatsManager statsManager;
    private final MemberFieldNotSetDialogManager memberFieldNotSetDialogManager;
    private final LibraryBookManager libraryBooksManager;
    private final INomadPlusManager nomadPlusManager;

    // Internal state
    private int iconWidth;
    private int iconHeight;
    /**
     * Set by onTabSelected and read in onLibraryBookContentSwitched to reopen the same content
     * type after the tabs are rebuilt.
     */
    private Category categoryTabSelected;
    /**
     * True while setupScreen has put a dialog or ad in front of the home. It stops
     * onInterstitialAdLoaded from showing an ad and blocks the situational-form check. It is
     * cleared on the next return from background and at the end of each foreground synchronization
     * completion.
     */
    private boolean isAnotherPageDisplayed;
    private List<Category> menuCategories;
    /**
     * Sized to the final tab count in onGetCategoriesInMenuCompleted. Icon callbacks fill it at
     * each category's index in menuCategories, so the two must stay in the same order.
     */
    private BottomBarTab bottomBarTabs[];
    /**
     * Countdown of icon requests still pending. onGetCategoryIconCompleted hands the tab bar to
     * the view only when this reaches exactly zero.
     */
    private int getCategoriesIconInProgress;
    /**
     * Labels and drawable resource ids supplied by setupScreen and used for the locally built
     * tabs, whose icons come from resources rather than from icon files.
     */
    private String categoryPartnersTitle;
    private int categoryPartnersIconResource;
    private String categoryCoachingTitle;
    private int categoryCoachingIconResource;
    private int categoryNomadPlusIcon;
    /**
     * Locally built categories kept so their positions can be found again with indexOf once the
     * icon callbacks finish.
     */
    private Category categoryPartners;
    private Category categoryCoaching;
    private Category categoryNomadPlus;
    /**
     * True while a synchronization started from here with a blocking dialog is running. It makes
     * progress events update the dialog and completion events take the foreground branch.
     */
    private boolean foregroundSyncInProgress = false;
    /**
     * Non-null while a forced partial synchronization is wanted. onSynchronizationCompleted clears
     * it only on success, so after a failure retrySynchronization runs the same forced type again.
     */
    private String forcedSynchroTypeInProgress;
    /**
     * A foreground completion that arrived while the view was missing or invisible.
     * onActivityStart replays it once and then drops it.
     */
    private SynchronizationCompletedEvent unhandledSynchronizationCompletedEvent;
    private String categoryResultTitle;
    /**
     * Time in milliseconds of the last registerApplication call from onActivityResumed. Because it
     * starts at 0, the first resume always passes the 60- or 30-minute throttle.
     */
    private long lastAppConfigurationCallInSession = 0;
    /**
     * True from autoLog until a successful LoginCompletedEvent. While it is set, setupScreen and
     * onActivityResumed skip their synchronization work, and retrySynchronization calls autoLog
     * again.
     */
    private boolean isAutoLogging;
    /**
     * Last sub-tab view type reported by onSubTabSelected. It is restored together with the tab
     * after a library-book switch.
     */
    private int subTabSelectedItemViewType;

    /**
     * Registration with the static synchronization datasource happens here and again after a
     * successful auto-login; detachView undoes it. initConfiguration is called once per presenter
     * instance.
     */
    public MainPresenter(IStaticContentSynchronizationDatasource staticContentSynchronizationDatasource,
                         IDynamicContentSynchronizationDatasource dynamicContentSynchronizationDatasource,
                         ILoginDatasource loginDatasource,
                         IContentDatasource contentDatasource,
                         AdsManager adsManager,
                         CounterManager counterManager,
                         boolean isTablet,
                         SharedPreferencesUtils sharedPreferencesUtils,
                         LocalNotificationsService localNotificationService,
                         MemberFieldNotSetDialogManager memberFieldNotSetDialogManager,
                         IPlayGamesManager playGamesManager,
                         UserSettingsManager userSettingsManager,
                         IStatsManager statsManager,
                         LibraryBookManager libraryBooksManager,
                         INomadPlusManager nomadPlusManager) {
        this.staticContentSynchronizationDatasource = staticContentSynchronizationDatasource;
        this.dynamicContentSynchronizationDatasource = dynamicContentSynchronizationDatasource;
        this.loginDatasource = loginDatasource;
        this.contentDatasource = contentDatasource;
        this.adsManager = adsManager;
        this.counterManager = counterManager;
        this.isTablet = isTablet;
        this.sharedPreferencesUtils = sharedPreferencesUtils;
        this.localNotificationService = localNotificationService;
        this.playGamesManager = playGamesManager;
        this.userSettingsManager = userSettingsManager;
        this.statsManager = statsManager;
        this.memberFieldNotSetDialogManager = memberFieldNotSetDialogManager;
        this.libraryBooksManager = libraryBooksManager;
        this.nomadPlusManager = nomadPlusManager;

        this.staticContentSynchronizationDatasource.register(this);

        this.nomadPlusManager.initConfiguration();
    }

    @Override
    public void attachView(MainMvp.IView view) {
        super.attachView(view);
    }

    @Override
    public void detachView() {
        super.detachView();
        // Unregisters after the base detach, so no further datasource notifications reach a
        // presenter whose view is gone.
        this.staticContentSynchronizationDatasource.unregister(this);
    }

    /**
     * Stores the sizes, titles and resources that the tab building needs, then takes exactly one
     * of three paths. If a first static synchronization is needed, it runs one in the foreground
     * and does not load the menu. If library data is missing, it returns and waits for the library
     * synchronization started from onActivityResumed. Otherwise it counts the home display, may
     * show one extra page, may start a background synchronization, and always requests the menu
     * categories.
     */
    public void setupScreen(int iconWidth,
                            int iconHeight,
                            boolean wantsToLoadRewardedVideo,
                            String interstitialAdUnitId,
                            String categoryPartnerTitle,
                            int categoryPartnerIconResource,
                            String categoryCoachingTitle,
                            int categoryCoachingIconResource,
                            int categoryNomadPlusIconResource,
                            String categoryResultTitle) {

        this.iconWidth = iconWidth;
        this.iconHeight = iconHeight;
        this.categoryPartnersTitle = categoryPartnerTitle;
        this.categoryPartnersIconResource = categoryPartnerIconResource;
        this.categoryCoachingTitle = categoryCoachingTitle;
        this.categoryCoachingIconResource = categoryCoachingIconResource;
        this.categoryNomadPlusIcon = categoryNomadPlusIconResource;
        this.categoryResultTitle = categoryResultTitle;

        FirebaseCrashlyticsTracker.log("MainPresenter : setupScreen");

        // The fields above are still stored, so a later menu build has what it needs.
        // onLoginCompleted starts the foreground synchronization instead.
        if (isAutoLogging) {
            return;
        }

        this.saveCurrentUserEmail();

        // The study-content cache is invalidated before the blocking synchronization, so nothing
        // stale is served while the first content download runs.
        if (staticContentSynchronizationDatasource.isFirstStaticContentSynchronizationRequired()) {
            contentDatasource.invalidateStudyContentInProgressCache();
            this.startForegroundStaticSynchronization(true);
            FirebaseCrashlyticsTracker.log("MainPresenter : startForegroundStaticSynchronization");
        } else if (isNomadPlusSynchroNeeded()) {
            Timber.i("Waiting for Nomad+ library synchro foreground");
            return;
        } else {

            this.counterManager.addHomeOpened();

            // During a forced synchronization no page is chosen and no background synchronization
            // starts, but the menu is still requested below.
            if (this.forcedSynchroTypeInProgress != null) {
                // dont load ads, its a force synchro
            } else {
                AppConfigurations appConfigurations = contentDatasource.getAppConfigurations();

                // The else-if chain shows at most one page per setup, in this order of precedence.
                // The consent dialog needs an exact count: with numberOfHomeDisplayBeforeGDPR = 3,
                // it appears only when the stored home count is exactly 4. It never appears again
                // once its flag is saved, and it never appears when the setting is 0 or the
                // configuration is missing.
                if (appConfigurations != null && appConfigurations.numberOfHomeDisplayBeforeGDPR() > 0
                        && this.sharedPreferencesUtils.getHomeDisplayedCount() == appConfigurations.numberOfHomeDisplayBeforeGDPR() + 1
                        && !this.sharedPreferencesUtils.getRGPDDialogDisplayed()
                        && !FlavorUtils.isAppBilanCompetences()) {
                    this.isAnotherPageDisplayed = true;
                    this.view.showRGPDDialog();
                    this.sharedPreferencesUtils.setRGPDDialogDisplayed(true);
                } else if (shouldDisplaySituationalForm()){
                    // situational form takes precedence over the other pages
                } else if (this.checkMustRefreshProfilingStep()) {
                    isAnotherPageDisplayed = true;
                } else if (this.counterManager.ratingManager().shouldDisplayRatingDialog()) {
                    isAnotherPageDisplayed = true;
                    this.view.displayRatingDialog();
                } else if (wantsToLoadRewardedVideo && FlavorUtils.isAdsEnabled() && this.libraryBooksManager.isCurrentLibraryBookDisplayedMainContent()) {
                    this.adsManager.loadInterstitialAd(isTablet, new InterstitialAdLoaderCallback(this));
                    isAnotherPageDisplayed = true;
                }

                // This path runs only when no first synchronization is needed. Clearing the flag
                // makes later progress events ignore the dialog and sends completions to the
                // background branch, unless the event itself says it started in the foreground.
                this.foregroundSyncInProgress = false;

                // The last argument false marks this as a background synchronization. Its
                // completion therefore reloads the library book with
                // switchToLibraryBookBackground.
                if (this.staticContentSynchronizationDatasource.isStaticContentSynchronizationRequired() && userSettingsManager.isAutoSyncEnabled()) {
                    this.staticContentSynchronizationDatasource.startAllContentsSynchronization(this.libraryBooksManager.getLibraryBookIdsAvailable(), libraryBooksManager.getLastAssociatedLibraryBook(), false);
                    Timber.d("Started synchronization in background");
                    FirebaseCrashlyticsTracker.log("MainPresenter : started background static synchronization");
                }
            }

            // Asynchronous: the categories come back through MenuCategoriesCallback into
            // onGetCategoriesInMenuCompleted.
            contentDatasource.getMenuCategories(new MenuCategoriesCallback(this));
        }
    }

    private boolean checkMustRefreshProfilingStep() {
        if (UserProfileUtils.checkMustRefreshProfilingStep(loginDatasource) && view != null) {
            view.displayRefreshProfilingDialog();
            return true;
        }
        return false;
    }

    private void saveCurrentUserEmail() {
        User loggedUser = loginDatasource.getLoggedUser();
        if (loggedUser != null && loggedUser.email() != null) {
            sharedPreferencesUtils.setLastUserEmailUsed(loggedUser.email());
        }
    }

    /**
     * A completion stored while the view was not visible is handled here with loadMenu true, so
     * the categories are requested again. The direct path in onSynchronizationCompleted passes
     * false. The field is cleared after handling, so each stored event is handled once.
     */
    @Override
    public void onActivityStart() {
        if (this.unhandledSynchronizationCompletedEvent != null) {
            this.handleForegroundSynchronizationCompletedEvent(this.unhandledSynchronizationCompletedEvent, true);
            this.unhandledSynchronizationCompletedEvent = null;
        }
    }

    /**
     * Starts stats tracking and any needed library synchronization, but only once the first static
     * synchronization is done. It then starts at most one content synchronization: static takes
     * precedence over dynamic, and neither runs during auto-login. Each branch calls
     * registerApplication only outside its throttle window. For example, with the last call 45
     * minutes ago, the static branch (60-minute window) starts synchronizing at once without
     * registering. The dynamic branch (30-minute window) registers now and starts 8 seconds later.
     */
    @Override
    public void onActivityResumed() {
        if (!staticContentSynchronizationDatasource.isFirstStaticContentSynchronizationRequired()) {
            this.statsManager.startTracking();
            startNomadPlusLibrarySynchroIfNeeded();
        }

        if (userSettingsManager.isAutoSyncEnabled() && staticContentSynchronizationDatasource.isStaticContentSynchronizationRequired() && !this.isAutoLogging) {

            // Outside the window, registerApplication and the silent premium check run first. The
            // synchronization is then posted DELAY_MILLIS_SYNCHRO later on a Handler bound to the
            // calling thread's Looper. Any exception from starting it is caught and only logged.
            if ((System.currentTimeMillis() - lastAppConfigurationCallInSession) >= TimeUnit.MINUTES.toMillis(60)) {
                loginDatasource.registerApplication(false);
                nomadPlusManager.silentCheckMemberPremium();
                lastAppConfigurationCallInSession = System.currentTimeMillis();

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            MainPresenter.this.staticContentSynchronizationDatasource.startAllContentsSynchronization(MainPresenter.this.libraryBooksManager.getLibraryBookIdsAvailable(), libraryBooksManager.getLastAssociatedLibraryBook(), false);
                            Timber.d("Started synchronization in background after activity is resumed");
                            FirebaseCrashlyticsTracker.log("MainPresenter : started background static synchronization after activity is resumed");

                        } catch (Exception e) {
                            Timber.w("Could not start synchronization in background");
                        }
                    }
                }, DELAY_MILLIS_SYNCHRO);
            } else {
                // Inside the window, the synchronization starts immediately without calling
                // registerApplication again.
                staticContentSynchronizationDatasource.startAllContentsSynchronization(libraryBooksManager.getLibraryBookIdsAvailable(), libraryBooksManager.getLastAssociatedLibraryBook(), false);
            }
        } else if (FlavorUtils.isDynamicSynchroEnabled() && dynamicContentSynchronizationDatasource.isDynamicContentSynchronizationRequired() && !this.isAutoLogging) {

            // The dynamic branch has a shorter 30-minute window and does not run the premium
            // check.
            if ((System.currentTimeMillis() - lastAppConfigurationCallInSession) >= TimeUnit.MINUTES.toMillis(30)) {
                loginDatasource.registerApplication(false);
                lastAppConfigurationCallInSession = System.currentTimeMillis();

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            MainPresenter.this.dynamicContentSynchronizationDatasource.startDynamicContentSynchronization();
                            Timber.d("Started dynamic content synchronization in background after activity resumed");
                            FirebaseCrashlyticsTracker.log("MainPresenter : started background dynamic synchronization after activity is resumed");
                        } catch (Exception e) {
                            Timber.w("Could not dynamic synchronization in background");
                        }
                    }
                }, DELAY_MILLIS_SYNCHRO);

            } else {
                dynamicContentSynchronizationDatasource.startDynamicContentSynchronization();
            }
        }
    }

    @Override
    public void onActivityResumedFromBackground() {
        // The flag is reset on every return from background, so a page shown during setup only
        // suppresses this check once.
        if (!isAnotherPageDisplayed && shouldDisplaySituationalForm()) {
            view.displaySchoolBasket();
        }
        isAnotherPageDisplayed = false;
    }

    @Override
    public void shouldDisplayPlayGameDisplayDialog() {
        // Takes exactly one action: when the sign-in dialog would be due, it records the
        // never-ask-again choice; otherwise it tries a silent sign-in.
        if (this.playGamesManager.shouldDisplaySignInDialog()) {
            this.playGamesManager.setSignInDialogNeverAskAgain();
        } else {
            this.playGamesManager.signInSilently();
        }
    }

    /**
     * Checks run in a fixed order, and the first match wins: pending auto-login, then forced
     * synchronization, then unfinished first synchronization, which is resumed, then missing
     * library data. If none applies, nothing happens.
     */
    @Override
    public void retrySynchronization() {
        if (isAutoLogging) {
            autoLog();
        } else if (this.forcedSynchroTypeInProgress != null) {
            this.doForceSynchro();
        } else if (this.staticContentSynchronizationDatasource.isFirstStaticContentSynchronizationRequired()) {
            this.resumeForegroundStaticSynchronization();
        } else if (isNomadPlusSynchroNeeded()) {
            Timber.d("Retrying Nomad+ library synchro");
            startNomadPlusLibrarySynchroIfNeeded();
        }
    }

    @Override
    public void onTabSelected(int tabIndex) {

        // The catch covers taps before the menu exists (menuCategories still null) and indexes
        // outside the current list; both are only logged.
        try {
            Category category = menuCategories.get(tabIndex);
            categoryTabSelected = category;

            NavigationUtils.getMainFragmentForCategory(category, view, isTablet);
        } catch (Exception e) {
            Timber.e("Could not select tab");
        }
    }

    @Override
    public Category getCategoryTabSelected() {
        return categoryTabSelected;
    }

    @Override
    public void selectMainBottomTab(Category category) {
        // indexOf relies on Category equality. A category that is not among the tabs is opened
        // directly, with the tablet flag forced to false.
        int tabIndex = menuCategories.indexOf(category);
        if (tabIndex >= 0) {
            view.selectBottomTab(tabIndex);
        } else {
            NavigationUtils.getMainFragmentForCategory(category, view, false);
        }
    }

    @Override
    public void selectMainBottomTab(ContentType contentType) {
        if (contentType == null) {
            return;
        }
        if (menuCategories == null) {
            return;
        }
        int categoryCount = menuCategories.size();
        // The first tab whose content type matches wins, and a type with no tab does nothing.
        for (int tabIndex = 0; tabIndex < categoryCount; tabIndex++) {
            Category category = menuCategories.get(tabIndex);
            if (contentType.equals(category.contentType())) {
                this.selectMainBottomTab(category);
                return;
            }
        }
    }

    @Override
    public void selectMainBottomTab(ContentType contentType, int subTabViewType) {
        if (contentType == null) {
            return;
        }
        if (menuCategories == null) {
            return;
        }
        int categoryCount = menuCategories.size();
        for (int tabIndex = 0; tabIndex < categoryCount; tabIndex++) {
            Category category = menuCategories.get(tabIndex);
            if (contentType.equals(category.contentType())) {

                view.selectBottomTab(tabIndex);
                NavigationUtils.getMainFragmentForCategory(category, subTabViewType, view);
                return;
            }
        }
    }

    @Override
    public void selectSecondContentBottomTab() {
        // Needs at least two tabs; with one or none, nothing happens.
        if (menuCategories == null || menuCategories.size() <= 1) {
            return;
        }
        Category category = menuCategories.get(1);

        this.selectMainBottomTab(category);
    }

    @Override
    public void selectFirstContentBottomTab() {
        if (menuCategories == null || menuCategories.isEmpty()) {
            return;
        }
        Category category = menuCategories.get(0);

        this.selectMainBottomTab(category);
    }

    @Override
    public void onLogoutButtonClicked() {
        loginDatasource.logout();
        view.redirectToWelcomeScreen();
    }

    @Override
    public void loadInterstitialAdAsync() {

    }

    @Override
    public void onInterstitialAdLoaded(NativeCustomTemplateAd loadedNativeCustomTemplateAd) {
        // The ad is shown only if a view is attached and no other page was flagged by setupScreen.
        if (this.view != null && !this.isAnotherPageDisplayed) {
            this.view.displayInterstitial(loadedNativeCustomTemplateAd);
        }
    }

    @Override
    public void onAvatarClicked() {

    }

    @Override
    public void onTabReSelected(int tabIndex) {

    }

    @Override
    public void setupScreen(boolean wantsToLoadRewardedVideo, String interstitialAdUnitId) {

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSynchronizationProgressChanged(SynchronizationProgressChangedEvent event) {
        // Progress from background synchronizations and from unsuccessful progress events never
        // reaches the dialog.
        if (this.foregroundSyncInProgress && event.isSuccessful()) {
            this.view.setSynchronizationDialogProgress(event.progressPercentage());
        }
    }

    /**
     * Every completion invalidates the study-content cache. It is treated as foreground if this
     * presenter started one or if the event says it started as foreground. On success, a
     * foreground completion reloads the current library book in mode 2, which
     * onLibraryBookContentSwitched later uses to restore the selected tab. A background completion
     * uses the background switch. The event is handled now if the view is visible; otherwise it is
     * stored for onActivityStart.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSynchronizationCompleted(SynchronizationCompletedEvent event) {
        contentDatasource.invalidateStudyContentInProgressCache();
        if (foregroundSyncInProgress || event.isStartedAsForegroundSync()) {
            this.foregroundSyncInProgress = false;
            // The forced type is kept after a failure, so a retry repeats the same partial
            // synchronization.
            if (this.forcedSynchroTypeInProgress != null && event.isSuccessful()) {
                this.forcedSynchroTypeInProgress = null;
            }
            if (event.isSuccessful()) {
                Timber.d("loading content for = " + this.libraryBooksManager.getCurrentLibraryBookDisplayed());
                this.libraryBooksManager.switchToLibraryBook(this.libraryBooksManager.getCurrentLibraryBookDisplayed(), 2);

            }
            if (view != null && view.isVisible()) {
                this.handleForegroundSynchronizationCompletedEvent(event, false);
            } else {
                this.unhandledSynchronizationCompletedEvent = event;
            }

            // Local notifications are rescheduled after every foreground completion, whether or
            // not it succeeded.
            this.localNotificationService.manageLocalNotifications(false);

            if (!isAnotherPageDisplayed && shouldDisplaySituationalForm()){
                view.displaySchoolBasket();
            }
            isAnotherPageDisplayed = false;
        } else {
            if (event.isSuccessful()) {
                Timber.d("loading synced content fetched from background for = " + this.libraryBooksManager.getCurrentLibraryBookDisplayed());
                this.libraryBooksManager.switchToLibraryBookBackground(this.libraryBooksManager.getCurrentLibraryBookDisplayed(), 2);
            }
        }
    }

    private void startForegroundStaticSynchronization(boolean isAutoSync) {
        startOrResumeForegroundStaticSynchronization(false, isAutoSync);
    }

    private void resumeForegroundStaticSynchronization() {
        startOrResumeForegroundStaticSynchronization(true, false);
    }

    /**
     * The foreground flag is set before anything else, so progress events are shown as soon as
     * they arrive. If the datasource reports that it is stopping a running synchronization, the
     * new one starts 2000 ms later, giving the old one time to stop; otherwise it is still posted,
     * with a 0 ms delay. The last argument true marks it as foreground. Dynamic synchronization,
     * when the flavor enables it, starts at once, without that delay.
     */
    private void startOrResumeForegroundStaticSynchronization(boolean isResume, final boolean isAutoSync) {
        this.foregroundSyncInProgress = true;
        boolean isBeforeNewSyncStoppingCurrent = this.staticContentSynchronizationDatasource.stopCurrentSynchronizationBeforeNewSynchronization();
        this.view.displaySynchronizationDialog();
        int delayMillis = isBeforeNewSyncStoppingCurrent ? 2000 : 0;

        new Handler().postDelayed(() -> {
            MainPresenter.this.staticContentSynchronizationDatasource.startAllContentsSynchronization(MainPresenter.this.libraryBooksManager.getLibraryBookIdsAvailable(), libraryBooksManager.getLastAssociatedLibraryBook(), true);
        }, delayMillis);

        if (FlavorUtils.isDynamicSynchroEnabled()) {
            this.dynamicContentSynchronizationDatasource.startDynamicContentSynchronization();
        }
    }

    /**
     * Always hides the dialog first. On success, it marks the view finished, then plays the intro
     * video once, with a persisted flag, or for one flavor may open the signup and profiling form.
     * On failure, a forced synchronization shows its specific error; any other failure replaces
     * the content with the synchronization error fragment.
     */
    private void handleForegroundSynchronizationCompletedEvent(final SynchronizationCompletedEvent event, boolean loadMenu) {

        this.view.hideSynchronizationDialog();
        if (event.isSuccessful()) {
            if (loadMenu) {
                contentDatasource.getMenuCategories(new MenuCategoriesCallback(this));
            }
            view.setSynchronizationFinishedSuccess();

            if (!TextUtils.isEmpty(FlavorUtils.getIntroVideoFilename())) {
                if (!this.sharedPreferencesUtils.isVideoIntroDisplayed()) {
                    this.view.displayInterstitialVideo(FlavorUtils.getIntroVideoFilename());
                    this.sharedPreferencesUtils.setVideoIntroDisplayed(true);
                }
            } else if (FlavorUtils.isAppConcoursAvenir()) {
                boolean launchForm = FlavorUtils.checkMustSignupBeforeContinuingQuiz(0, null, this.sharedPreferencesUtils);
                if (launchForm) {
                    this.view.showSignupAndProfilingForm();
                }
            }
        } else  if (this.forcedSynchroTypeInProgress != null) {
            view.displayForcedSynchroError(event.error());
        } else {
            view.replaceMenuContentFragment(SynchronizationErrorMainFragment.newInstance());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLibraryBookContentSwitched(LibraryBookSwitchedEvent event) {
        if (event.isSuccessful()) {
            // The selected tab and sub-tab are captured before the tabs are rebuilt, since
            // rebuilding can change them through view callbacks.
            Category categoryTabSelectedInit = this.categoryTabSelected;
            int subTabSelectedItemViewTypeLatch = this.subTabSelectedItemViewType;

            List<Category> categories = contentDatasource.getMenuCategories();
            // With no categories, only the app association check runs; it may start a
            // resynchronization or show the free library picker. No error page is shown here.
            if (categories == null || categories.isEmpty()) {
                this.checkAppAssociation();
            } else {
                this.onGetCategoriesInMenuCompleted(contentDatasource.getMenuCategories());

                // Only a mode-2 switch (the foreground reload after synchronization) restores the
                // previous tab and sub-tab.
                if (categoryTabSelectedInit != null && event.getSwitchMode() == 2) {
                    this.selectMainBottomTab(categoryTabSelectedInit.contentType(), subTabSelectedItemViewTypeLatch);
                }
            }
        }
    }

    /**
     * Returns true when it has taken over the screen, so the caller stops building the menu. Two
     * cases trigger it. The first is a profile association whose app id differs, ignoring case,
     * from the stored one: the association is handed to the login datasource, the library state is
     * reset and a full foreground synchronization starts. The second is a single-app setup whose
     * user needs a free library while it is purchasable: the picker is shown.
     */
    private boolean checkAppAssociation() {
        // React with appAssociatedId
        Object appAssociatedId = UserProfileUtils.getValueIdForField(loginDatasource, "associatedAppId");
        Object appAssociatedCachedApiKey = UserProfileUtils.getValueIdForField(loginDatasource, "associatedAppCachedApiKey");

        if (appAssociatedId != null && appAssociatedCachedApiKey != null) {
            String adamAppId = this.sharedPreferencesUtils.getAdamAppId();
            if (!adamAppId.equalsIgnoreCase((String) appAssociatedId)) {
                Timber.i("appAssociated defined in /profile, and not matching the current api key used in app, must resync main content to app = " + appAssociatedId);
                this.loginDatasource.onAppAssociationFound((String) appAssociatedId, (String) appAssociatedCachedApiKey);
                // Clearing the displayed library book and invalidating the first synchronization
                // makes the new synchronization download the associated app's content from
                // scratch.
                this.sharedPreferencesUtils.setCurrentLibraryBookDisplayed(null);
                this.libraryBooksManager.removeOldFreeLibraryBook();
                this.loginDatasource.invalidateFirstSynchronization();

                this.startForegroundStaticSynchronization(true);
                return true;
            }
        }


        // React with appconfigurations.appassociatedids, if statement true - have multi app
        if (MultiAppUtils.hasMultipApps(this.contentDatasource)) {
            Timber.i("App association from /appconfigurations");
            return false;
        } else {
            if (UserProfileUtils.isUserNeedFreeLibrary(this.loginDatasource, this.sharedPreferencesUtils) && this.nomadPlusManager.isNomadPlusPurchasable()) {
                Timber.i("Use free library mode because no associatedAppId nor userAssociatedAppId found in /profile");

                // cleanAll
                this.libraryBooksManager.removeOldFreeLibraryBook();
                this.libraryBooksManager.setNeedFreeLibraryBook(true);
                this.view.displayFreeLibraryBookPicker();
                return true;
            }
            return false;
        }

    }

    /**
     * menuCategories becomes the same list object that was passed in, and all filtering below
     * removes from that list in place. Steps run in order: association check, type filter, trim to
     * five, TRAINING clean-up, coaching, partners, NOMAD_PLUS, then one icon request per remaining
     * tab.
     */
    @Override
    public void onGetCategoriesInMenuCompleted(List<Category> categories) {
        if (this.checkAppAssociation()) {
            return;
        }

        this.menuCategories = categories;
        if (this.menuCategories == null || this.menuCategories.isEmpty()) {
            this.onMenuNotFound();
        } else {
            // remove not wanted tabs
            Iterator<Category> iterator = categories.iterator();
            while (iterator.hasNext()) {
                Category category = iterator.next();
                if (!NavigationUtils.MAIN_TABS_CONTENT_TYPE.contains(category.contentType())) {
                    iterator.remove();
                }
            }
            if (this.menuCategories.size() > MAX_NUMBER_OF_TABS) {
                // Removes from the end, so the first five in server order stay. For example, with
                // seven categories, indexes 6 and then 5 are removed.
                for (int i = (this.menuCategories.size() - 1); i >= MAX_NUMBER_OF_TABS; i--) {
                    this.menuCategories.remove(i);
                }
            }
            // Checked again because filtering can empty a list that was not empty before.
            if (this.menuCategories == null || this.menuCategories.isEmpty()) {
                this.onMenuNotFound();
                return;
            }

            // Remove not wanted tabs after retro compatibility
            this.retroCompatibilityRemoveTrainingTab();
            // Coaching removes HOME and RESULTS and inserts at index 1. That changes the size that
            // the partners step tests and the position where it inserts.
            if (FlavorUtils.isStatsEnabled() && FlavorUtils.isAppMain()) {
                // Handle coaching must be called before partners
                this.createFakeTabCoaching();
            }

            List<SponsorWithLogo> sponsorWithLogos = this.contentDatasource.getSponsortList();
            // With no sponsors, any server PARTNERS tab is removed; otherwise it is replaced by
            // the local one.
            if (sponsorWithLogos == null || sponsorWithLogos.isEmpty()) {
                this.removeTab(ContentType.PARTNERS);
            } else {
                createFakeTabPartners();
            }

            if (FlavorUtils.isAppMain()) {
                this.createTabNomadPlus();
            }

            // Setup menu
            int tabsCount = this.menuCategories.size();
            this.bottomBarTabs = new BottomBarTab[tabsCount];
            this.getCategoriesIconInProgress = tabsCount;

            for (int tabIndex = 0; tabIndex < tabsCount; tabIndex++) {
                Category category = this.menuCategories.get(tabIndex);
                this.contentDatasource.getCategoryIcon(category, new IconCallback(this, category));
            }
        }
    }

    /**
     * Does nothing without a view. When the main-content library book is displayed, it shows an
     * error if this app already has an association, and otherwise sends the user to profiling.
     * When another library book is displayed, it switches back to main content in mode 2.
     */
    private void onMenuNotFound() {
        if (this.view == null) {
            return;
        }
        if (this.libraryBooksManager.isCurrentLibraryBookDisplayedMainContent()) {
            // invalid return of getMenuCategories
            if (UserProfileUtils.isAppAssociationExistsForThisApp(this.loginDatasource, this.sharedPreferencesUtils)) {
                Timber.w("No categories at all found for this app, even with appAsssociatedId existing ?");
                this.view.displayErrorViewOnEmptyAppContent(false);
            } else {
                Timber.w("No categories at all found for this app, redirect to profiling screens instead ?");
                this.view.launchProfilingScreenOnEmptyAppContent();
            }
        } else {
            Timber.w("No categories at all found for this app, revert to main content app");
            this.libraryBooksManager.switchToLibraryBook(null, 2);
        }
    }

    /**
     * Removes only the first category of that type.
     */
    private void removeTab(ContentType contentType) {
        Iterator<Category> itr = this.menuCategories.iterator();
        while (itr.hasNext()) {
            Category category = itr.next();
            if (contentType.equals(category.contentType())) {
                itr.remove();
                break;
            }
        }
    }

    /**
     * A TRAINING tab is removed when the first TRAINING category has no subcategories or has an
     * ANNALS subcategory. The removal happens inside the content callback through the iterator of
     * the enclosing loop; with a null category the tab stays.
     */
    private void retroCompatibilityRemoveTrainingTab() {
        Iterator<Category> itr = this.menuCategories.iterator();
        while (itr.hasNext()) {
            Category category = itr.next();
            if (ContentType.TRAINING.equals(category.contentType())) {
                this.contentDatasource.getFirstCategoryForContentType(ContentType.TRAINING, new ContentCallback<Category>() {
                    @Override
                    public void onContentRetrieved(Category content) {
                        if (content != null) {
                            List<Category> subCategories = MainPresenter.this.contentDatasource.getCategorySubcategories(content);
                            if (subCategories == null || subCategories.isEmpty()) {
                                itr.remove();
                            } else {
                                boolean found = false;
                                for (Category subCategory : subCategories) {
                                    if (ContentType.ANNALS == subCategory.contentType()) {
                                        found = true;
                                        break;
                                    }
                                }
                                if (found) {
                                    itr.remove();
                                }
                            }
                        }
                    }
                });
            }
        }
    }

    /**
     * The server PARTNERS tab is always removed first. The local one is inserted before the last
     * tab only when more than two tabs remain; for example, [A, B, C] becomes [A, B, Partners, C].
     */
    private void createFakeTabPartners() {
        this.removeTab(ContentType.PARTNERS);
        if (this.menuCategories.size() > 2) {
            this.categoryPartners = Category.create(ContentType.PARTNERS.apiValue(), categoryPartnersTitle, ContentType.PARTNERS, "", false, null, null, Collections.emptyList(), Collections.emptyList(), Collections.emptyList());
            this.menuCategories.add(menuCategories.size() - 1, categoryPartners);
        }
    }

    private void createTabNomadPlus() {
        // Requires at least two tabs, a purchasable subscription and a non-empty library root.
        // Because this runs after partners, it also lands just before the last tab: [A, B,
        // Partners, C] becomes [A, B, Partners, NomadPlus, C].
        if (this.menuCategories.size() > 1 && this.nomadPlusManager.isNomadPlusPurchasable() && contentDatasource.getLibraryRootChildren() != null && !contentDatasource.getLibraryRootChildren().isEmpty()) {
            this.categoryNomadPlus = Category.create(ContentType.NOMAD_PLUS.apiValue(), "Nomad+", ContentType.NOMAD_PLUS, "", false, null, null, Collections.emptyList(), Collections.emptyList(), Collections.emptyList());
            this.menuCategories.add(menuCategories.size() - 1, categoryNomadPlus);
        }
    }

    /**
     * Keeps the icon of the first HOME category, then removes one HOME and one RESULTS tab and
     * inserts a replacement HOME category at index 1. Its title is the coaching title for main
     * content, and otherwise the results title. For example, [HOME, X, RESULTS, Y] becomes [X, Y]
     * and then [X, Coaching, Y]. With only one tab left, nothing is inserted.
     */
    private void createFakeTabCoaching() {
        ContentChild homeTabIcon = null;
        for (Category category : menuCategories) {
            if (ContentType.HOME == category.contentType()) {
                homeTabIcon = category.icon();
                break;
            }
        }

        this.removeTab(ContentType.RESULTS);
        this.removeTab(ContentType.HOME);

        String categoryTitle = this.categoryCoachingTitle;
        if (!this.libraryBooksManager.isCurrentLibraryBookDisplayedMainContent()) {
            categoryTitle = categoryResultTitle;
        }

        if (menuCategories.size() > 1) {
            this.categoryCoaching = Category.create(ContentType.HOME.apiValue(), categoryTitle, ContentType.HOME, "", false, homeTabIcon, null, Collections.emptyList(), Collections.emptyList(), Collections.emptyList());
            menuCategories.add(1, categoryCoaching);
        }
    }

    /**
     * Each call counts down once and decodes the icon file, scaled to the stored size, into the
     * tab at the category's current index. PARTNERS is skipped here because its icon comes from a
     * resource. When the last callback arrives, the partners and NOMAD_PLUS tabs get their
     * resource icons, with failures only logged, and the bar is handed to the view.
     */
    @Override
    public void onGetCategoryIconCompleted(Category category, File iconFile) {
        this.getCategoriesIconInProgress--;

        int tabIndex = this.menuCategories.indexOf(category);
        if (tabIndex >= 0 && tabIndex < bottomBarTabs.length) {
            if (ContentType.PARTNERS != category.contentType()) {
                Bitmap bitmap = BitmapUtils.readBitmapFromFile(iconFile, iconWidth, iconHeight);
                this.bottomBarTabs[tabIndex] = new BottomBarTab(bitmap, category.title());
            }
        }
        if (this.getCategoriesIconInProgress == 0) {
            try {
                if (this.categoryPartners != null) {
                    int partnerTabIndex = menuCategories.indexOf(this.categoryPartners);

                    // The local tabs are always inserted at index 1 or later, so an index of 0 or
                    // less means the tab is not in the list.
                    if (partnerTabIndex > 0) {
                        this.bottomBarTabs[partnerTabIndex] = new BottomBarTab(this.categoryPartnersIconResource, this.categoryPartners.title());
                    }
                }
                if (this.categoryNomadPlus != null) {
                    int nomadPlusTabIndex = menuCategories.indexOf(this.categoryNomadPlus);

                    if (nomadPlusTabIndex > 0) {
                        this.bottomBarTabs[nomadPlusTabIndex] = new BottomBarTab(this.categoryNomadPlusIcon, this.categoryNomadPlus.title());
                    }
                }
            } catch (Exception e) {
                Timber.e("Error setting up tab bar for Partners and Nomad+");
            }

            this.setupTabbar();
        }
    }

    private void setupTabbar() {
        this.view.setTabItems(bottomBarTabs);

        // The badge appears on the NOMAD_PLUS tab while that tab has never been visited as a
        // non-subscriber and the user is not subscribed.
        if (this.categoryNomadPlus != null && sharedPreferencesUtils.getTabNomadPlusVisitedCountAsNotSubscribed() < 1 && !nomadPlusManager.isUserSubscribed()) {
            view.toggleTabBadgeVisiblity(categoryNomadPlus.title(), true);
        }

    }

    /**
     * Holds the presenter only weakly, so a pending ad load does not keep a detached presenter
     * alive. A loaded ad is forwarded only if the presenter is still reachable.
     */
    private static class InterstitialAdLoaderCallback implements AdLoaderCallback {

        private final WeakReference<MainMvp.IPresenter> presenterWeak;

        public InterstitialAdLoaderCallback(MainMvp.IPresenter presenter) {
            this.presenterWeak = new WeakReference<>(presenter);
        }

        @Override
        public void onCustomTemplateAdLoaded(NativeCustomTemplateAd nativeCustomTemplateAd) {
            MainMvp.IPresenter presenter = this.presenterWeak.get();
            if (presenter != null) {
                presenter.onInterstitialAdLoaded(nativeCustomTemplateAd);
            }
        }

        @Override
        public void onAdFailedToLoad() {
            MainMvp.IPresenter presenter = this.presenterWeak.get();
        }
    }

    @Override
    public void autoLog() {
        if (FlavorUtils.getAutoLoginCredentials() != null) {
            this.isAutoLogging = true;
            this.view.displaySynchronizationDialog();
            this.loginDatasource.register(this);
            this.loginDatasource.loginWithEmailWithoutProfiling(FlavorUtils.getAutoLoginCredentials().first, FlavorUtils.getAutoLoginCredentials().second);
        }
    }

    @Override
    public void forceForegroundSynchronization(final String forcedSynchroType, String contentId) {
        if (this.contentDatasource.getContent(contentId) != null) {
            view.processPendingDeeplink();
        } else {
            this.forcedSynchroTypeInProgress = forcedSynchroType;
            this.doForceSynchro();
        }
    }

    @Override
    public void onSubTabSelected(int value) {
        subTabSelectedItemViewType = value;
    }

    private void doForceSynchro() {
        // Does nothing without a forced type. The last argument asks the datasource to include the
        // library synchronization when library data is missing.
        if (this.forcedSynchroTypeInProgress != null) {
            this.foregroundSyncInProgress = true;

            Timber.i("Force synchro of type :%s", this.forcedSynchroTypeInProgress);

            if (this.view != null) {
                this.view.displaySynchronizationDialog();
            }

            this.staticContentSynchronizationDatasource.startStaticPartialContentSynchronization(this.forcedSynchroTypeInProgress, true, true, this.isNomadPlusSynchroNeeded());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginCompleted(LoginCompletedEvent event) {
        this.loginDatasource.unregister(this);

        if (event.isSuccessful()) {
            this.isAutoLogging = false;
            // Registers again with the static datasource before starting the synchronization, so
            // its completion events reach this presenter.
            this.staticContentSynchronizationDatasource.register(this);
            this.startForegroundStaticSynchronization(true);
            this.view.onAutoLogged();
        } else {
            this.view.hideSynchronizationDialog();
            view.replaceMenuContentFragment(SynchronizationErrorMainFragment.newInstance());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNomadPlusSubscriptionStatusChanged(NomadPlusSubcriptionStatusChangedEvent nomadPlusSubcriptionStatusChangedEvent) {
        // Only a definite TRUE in the three-state value acts; FALSE and the third state are
        // ignored. The first synchronization is invalidated so the full content is downloaded
        // again in the foreground.
        if (BooleanThreeState.TRUE == nomadPlusSubcriptionStatusChangedEvent.getSubscribed()) {
            this.staticContentSynchronizationDatasource.invalidateFirstSynchronization();
            this.startOrResumeForegroundStaticSynchronization(true, true);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNomadPlusAfterPurchaseError(NomadPlusAfterPurchaseEvent event) {
        Timber.e("onNomadPlusAfterPurchaseError");
        // Despite the method name, the event carries success too; only unsuccessful events reach
        // the view.
        if (!event.isSuccessful()) {
            if (this.view != null) {
                view.displayNomadPlusAfterPurchaseError(event);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNomadPlusMenuAvailabilityChanged(NomadPlusMenuAvailabilityChanged nomadPlusMenuAvailabilityChanged) {
        Timber.w("onNomadPlusMenuAvailabilityChanged");
        // During a foreground synchronization, the menu is rebuilt by the completion path instead,
        // so it is skipped here.
        if (!foregroundSyncInProgress) {
            onGetCategoriesInMenuCompleted(contentDatasource.getMenuCategories());
        }
    }

    private void startNomadPlusLibrarySynchroIfNeeded() {
        // The foreground flag is set even when a forced synchronization is already running. That
        // forced synchronization then carries the library work, because doForceSynchro passes
        // isNomadPlusSynchroNeeded.
        if (isNomadPlusSynchroNeeded()) {
            foregroundSyncInProgress = true;
            if (this.forcedSynchroTypeInProgress != null) {
                Timber.i("Nomad+ library synchro needed and foreground synchro type already in progress");
            } else {
                Timber.i("Nomad+ library synchro needed : starting in foreground");
                if (this.view != null) {
                    this.view.displaySynchronizationDialog();
                }
                staticContentSynchronizationDatasource.startNomadPlusLibrarySynchro();
            }
        }
    }

    /**
     * Returns true in two cases. Either the library root is missing or empty while a subscription
     * is purchasable, or the library exists and the user is a subscriber with no recorded
     * library-zip update. An empty library with no purchasable subscription returns false.
     */
    private boolean isNomadPlusSynchroNeeded() {
        List<LibraryBox> libraryRootChildren = contentDatasource.getLibraryRootChildren();
        if (libraryRootChildren == null || libraryRootChildren.isEmpty()) {
            if (!nomadPlusManager.isNomadPlusPurchasable()) {
                return false;
            }
            Timber.i("Missing Nomad+ Library Data");
            return true;
        }
        if (nomadPlusManager.isNomadPlusPurchasable() && nomadPlusManager.isUserSubscribed() && this.sharedPreferencesUtils.getLastLibraryBooksZipUpdatedAt() == null) {
            Timber.i("Missing Nomad+ Zip Data although user is subscribed");
            return true;
        }
        return false;
    }

    // The situational form is currently never displayed
    private boolean shouldDisplaySituationalForm() {
        return false;
    }
}
