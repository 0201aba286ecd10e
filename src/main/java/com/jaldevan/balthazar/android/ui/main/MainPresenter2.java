/*
 * Drives the main screen. On each lifecycle call and each event-bus event, it decides whether to
 * run a foreground or background content synchronization, to wait, or to build the menu from
 * stored content, and it builds the bottom tab bar from the menu categories. A profile refresh
 * reaches onProfileReady, which picks the first of: full foreground sync, forced partial sync,
 * association change, profiling refresh, or start-up popins. A completed foreground sync hides the
 * dialog and switches the library book in mode 2, which later restores the selected tab. The
 * fields foregroundSyncInProgress, forcedSynchroTypeInProgress, isAutoLogging and menuCategories
 * are shared by nearly every path. setupScreen must run before any menu is built, because it
 * creates appMenuBuilder.
 */
package com.jaldevan.balthazar.android.ui.main;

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
import com.jaldevan.balthazar.android.core.datasources.analytics.AnalyticsAction;
import com.jaldevan.balthazar.android.core.datasources.analytics.AnalyticsUtils;
import com.jaldevan.balthazar.android.core.datasources.analytics.IAnalyticsManager;
import com.jaldevan.balthazar.android.core.datasources.events.LibraryBookSwitchedEvent;
import com.jaldevan.balthazar.android.core.datasources.events.LoginCompletedEvent;
import com.jaldevan.balthazar.android.core.datasources.events.ProfileRefreshedEvent;
import com.jaldevan.balthazar.android.core.datasources.events.SynchronizationCompletedEvent;
import com.jaldevan.balthazar.android.core.datasources.events.SynchronizationProgressChangedEvent;
import com.jaldevan.balthazar.android.core.datasources.stats.IStatsManager;
import com.jaldevan.balthazar.android.core.datasources.storage.FileContentStorageModel;
import com.jaldevan.balthazar.android.core.games.IPlayGamesManager;
import com.jaldevan.balthazar.android.core.localNotifications.LocalNotificationsService;
import com.jaldevan.balthazar.android.core.model.content.Category;
import com.jaldevan.balthazar.android.core.model.content.ContentType;
import com.jaldevan.balthazar.android.core.model.form.values.BooleanThreeState;
import com.jaldevan.balthazar.android.core.model.library.LibraryBox;
import com.jaldevan.balthazar.android.core.model.myfuture.MyFutureBox;
import com.jaldevan.balthazar.android.core.model.myfuture.MyFutureItem;
import com.jaldevan.balthazar.android.core.model.others.AppConfigurations;
import com.jaldevan.balthazar.android.core.model.user.User;
import com.jaldevan.balthazar.android.core.nomadplus.INomadPlusManager;
import com.jaldevan.balthazar.android.core.nomadplus.LibraryBookManager;
import com.jaldevan.balthazar.android.core.nomadplus.NomadPlusAfterPurchaseEvent;
import com.jaldevan.balthazar.android.core.nomadplus.NomadPlusMenuAvailabilityChanged;
import com.jaldevan.balthazar.android.core.nomadplus.NomadPlusSubcriptionStatusChangedEvent;
import com.jaldevan.balthazar.android.core.synchronization.ISynchronizationCallback;
import com.jaldevan.balthazar.android.core.utils.SharedPreferencesUtils;
import com.jaldevan.balthazar.android.core.utils.TextUtils;
import com.jaldevan.balthazar.android.core.utils.UserProfileUtils;
import com.jaldevan.balthazar.android.ui.core.contentCallback.MenuCategoriesCallback;
import com.jaldevan.balthazar.android.ui.core.contentCallback.MenuCategoriesCallbackCaller;
import com.jaldevan.balthazar.android.ui.core.mvp.BasePresenter;
import com.jaldevan.balthazar.android.ui.core.views.bottombar.BottomBarTab;
import com.jaldevan.balthazar.android.ui.main.synchronizationError.SynchronizationErrorMainFragment;
import com.jaldevan.balthazar.android.ui.settings.UserSettingsManager;
import com.jaldevan.balthazar.android.utils.ContentUtils;
import com.jaldevan.balthazar.android.utils.FlavorUtils;
import com.jaldevan.balthazar.android.utils.NavigationUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;

import kotlin.Pair;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import timber.log.Timber;

/**
 * Implements MenuCategoriesCallbackCaller so that it can be wrapped in a MenuCategoriesCallback
 * when the menu is reloaded after a deferred synchronization result.
 */
public class MainPresenter2 extends BasePresenter<MainMvp.IView> implements MainMvp.IPresenter, MenuCategoriesCallbackCaller {

    /**
     * Wait, in milliseconds, between calling registerApplication and starting a background
     * synchronization in onActivityResumed, so that the registration call can finish first.
     */
    public static final int DELAY_MILLIS_SYNCHRO = 8000;

    private IStaticContentSynchronizationDatasource staticContentSynchronizationDatasource;
    private IDynamicContentSynchronizationDatasource dynamicContentSynchronizationDatasource;
    private ILoginDatasource loginDatasource;
    private IContentDatasource contentDatasource;
    private AdsManager adsManager;
    private CounterManager counterManager;
    /**
     * Passed to ad loading and to NavigationUtils when a tab is selected.
     * selectMainBottomTab(Category) passes false instead when the category is not in the menu.
     */
    private boolean isTablet;
    private SharedPreferencesUtils sharedPreferencesUtils;
    /**
     * Null until setupScreen runs. onGetCategoriesInMenuCompleted and setupTabbar dereference it,
     * so no menu may be built before setupScreen.
     */
    private AppMenuBuilder appMenuBuilder;

    private LocalNotificationsService localNotificationService;
    private IPlayGamesManager playGamesManager;
    /**
     * True from autoLog until a successful LoginCompletedEvent. While it is set, setupScreen
     * returns early, the static and dynamic background syncs in onActivityResumed are skipped, and
     * retrySynchronization calls autoLog again.
     */
    private boolean isAutoLogging;

    /**
     * Category of the last tab opened through onTabSelected. onLibraryBookContentSwitched reads it
     * to restore the tab after the menu is rebuilt.
     */
    private Category categoryTabSelected;
    /**
     * Sub-tab view type last reported by onSubTabSelected, restored together with
     * categoryTabSelected.
     */
    private int subTabSelectedItemViewType;
    /**
     * Categories kept by appMenuBuilder, in tab order. Positions given to onTabSelected and
     * view.selectBottomTab are indexes into this list. It stays null until a menu is first built,
     * and isNomadPlusSynchroNeeded reads null or empty as "main content not loaded yet".
     */
    private List<Category> menuCategories;
    private BottomBarTab[] bottomBarTabs;

    private UserSettingsManager userSettingsManager;
    private IStatsManager statsManager;
    private boolean loadInterstitial;

    /**
     * Time in epoch milliseconds of the last registerApplication call made from onActivityResumed.
     * It starts at 0, so the first resume always passes both the 60-minute and the 30-minute
     * throttle. The static and dynamic branches share it.
     */
    private long lastAppConfigurationCallInSession = 0;
    /**
     * Set when a popin, dialog or video is shown at start or after a sync. onInterstitialAdLoaded
     * checks it so that an interstitial does not cover that page.
     */
    private boolean isAnotherPageDisplayed;
    /**
     * True while a full, forced or Nomad+ synchronization runs in the foreground. It gates
     * progress updates and profile-refresh handling. onSynchronizationCompleted clears it, and so
     * does checkPopinToDisplay when no forced sync is pending.
     */
    private boolean foregroundSyncInProgress = false;
    /**
     * Set by the first ProfileRefreshedEvent. Only after that does the last branch of
     * onActivityResumed check for a display name or avatar refresh.
     */
    private boolean isProfileRefreshed = false;
    /**
     * Synchronization type requested for a pending deep link. While it is non-null, start-up
     * popins are skipped. It is cleared only when a foreground sync completes successfully, so a
     * retry runs the same forced sync again.
     */
    private String forcedSynchroTypeInProgress;
    /**
     * A foreground completion event that arrived while the view was not visible. onActivityStart
     * replays it once and then clears it.
     */
    private SynchronizationCompletedEvent unhandledSynchronizationCompletedEvent;

    private MemberFieldNotSetDialogManager memberFieldNotSetDialogManager;
    private LibraryBookManager libraryBooksManager;
    private final INomadPlusManager nomadPlusManager;
    private IAnalyticsManager analyticsManager;
    private boolean isSchoolContactAcceptanceEnabled;
    private boolean isRankingEnabled;

    /**
     * Stores the collaborators, registers with the static synchronization datasource and
     * initializes the Nomad+ configuration. No view is attached yet, so nothing here touches the
     * view.
     */
    public MainPresenter2(IStaticContentSynchronizationDatasource staticContentSynchronizationDatasource,
                          IDynamicContentSynchronizationDatasource dynamicContentSynchronizationDatasource, ILoginDatasource loginDatasource,
                          IContentDatasource contentDatasource, AdsManager adsManager, CounterManager counterManager, boolean isTablet,
                          SharedPreferencesUtils sharedPreferencesUtils,
                          LocalNotificationsService localNotificationService,
                          MemberFieldNotSetDialogManager memberFieldNotSetDialogManager, IPlayGamesManager playGamesManager,
                          UserSettingsManager userSettingsManager, IStatsManager statsManager, LibraryBookManager libraryBooksManager, INomadPlusManager nomadPlusManager,
                          IAnalyticsManager analyticsManager, boolean isSchoolContactAcceptanceEnabled, boolean isRankingEnabled) {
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
        this.analyticsManager = analyticsManager;
        this.isSchoolContactAcceptanceEnabled = isSchoolContactAcceptanceEnabled;
        this.isRankingEnabled = isRankingEnabled;
        // Paired with unregister in detachView. onLoginCompleted registers again after a
        // successful auto-login.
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
        // Unregisters from the static synchronization datasource, the counterpart of the register
        // call in the constructor.
        staticContentSynchronizationDatasource.unregister(this);
    }

    /**
     * Records the logged-in user's email as the last one used. Does nothing when no user is logged
     * in or the user has no email.
     */
    private void saveCurrentUserEmail() {
        User loggedUser = loginDatasource.getLoggedUser();
        if (loggedUser != null && loggedUser.email() != null) {
            sharedPreferencesUtils.setLastUserEmailUsed(loggedUser.email());
        }
    }

    @Override
    public void setupScreen(boolean loadInterstitial, String menuName) {
        // Built before the auto-login check so that the builder already exists when
        // onLoginCompleted leads to a menu being built.
        appMenuBuilder = new AppMenuBuilder(menuName, contentDatasource, nomadPlusManager);
        FirebaseCrashlyticsTracker.log("MainPresenter : setupScreen");
        // The flow continues in onLoginCompleted, which calls onProfileReady directly.
        if (isAutoLogging) {
            // Auto-logging in progress : wait for login to complete
            return;
        }
        saveCurrentUserEmail();
        // Three outcomes. If a first full sync is needed, this clears the in-progress study cache
        // and waits for the profile refresh to start it. If Nomad+ data is missing, it waits.
        // Otherwise it builds the menu synchronously from stored categories.
        if (staticContentSynchronizationDatasource.isFirstStaticContentSynchronizationRequired()) {
            // Must synchronized in foreground whole content first
            contentDatasource.invalidateStudyContentInProgressCache();
            Timber.d("Foreground synchronization will be needed, waiting for /profiile refreshing");
        } else if (isNomadPlusSynchroNeeded()) {
            Timber.i("Waiting for Nomad+ library synchro foreground");
        } else {
            // Main content already synchronized, only load it
            this.loadInterstitial = loadInterstitial;
            onGetCategoriesInMenuCompleted(contentDatasource.getMenuCategories());
        }
    }

    @Override
    public void onActivityStart() {
        // Replays a foreground completion that arrived while the view was hidden. isFromOnStart
        // true also makes the handler reload the menu categories. The field is cleared afterwards
        // so the event is handled once.
        if (unhandledSynchronizationCompletedEvent != null) {
            handleForegroundSynchronizationCompletedEvent(unhandledSynchronizationCompletedEvent, true);
            unhandledSynchronizationCompletedEvent = null;
        }
    }

    @Override
    public void onActivityResumed() {
        // Stats tracking and the Nomad+ library check start only once the first full sync has been
        // done.
        if (!staticContentSynchronizationDatasource.isFirstStaticContentSynchronizationRequired()) {
            statsManager.startTracking();
            startNomadPlusLibrarySynchroIfNeeded();
        }
        // The branches below are tried in order and only the first match runs: static background
        // sync when auto sync is on; missing MyFuture data; dynamic sync; and finally the avatar
        // check. Example: a resume at t=0 with a static sync due calls registerApplication and
        // starts the sync 8 s later. A second resume 20 minutes later skips registerApplication
        // and checks the sync at once.
        if (userSettingsManager.isAutoSyncEnabled() &&
                staticContentSynchronizationDatasource.isStaticContentSynchronizationRequired() && !isAutoLogging) {
            // Try to sync in background if auto sync enabled
            if (System.currentTimeMillis() - lastAppConfigurationCallInSession >= TimeUnit.MINUTES.toMillis(60)) {
                // Attempt to refresh app settings only ones every one hour max
                loginDatasource.registerApplication(false);
                // Runs together with registerApplication, under the same one-hour throttle.
                nomadPlusManager.silentCheckMemberPremium();
                lastAppConfigurationCallInSession = System.currentTimeMillis();

                // Run synchronization with a slight delay so the call to registerApplication is completed
                new Handler().postDelayed(() -> {
                    // A failure when starting only logs a warning. The next resume tries again.
                    try {
                        if (checkStaticContentBackgroundSynchronizationNeeded()) {
                            doStartBackgroundSynchronization();
                        }
                    } catch (Exception e) {
                        Timber.w("Could not start synchronization in background");
                    }
                }, DELAY_MILLIS_SYNCHRO);
            } else {
                if (checkStaticContentBackgroundSynchronizationNeeded()) {
                    doStartBackgroundSynchronization();
                }
            }
        } else if (checkMyFutureMissingData()) {
            doStartBackgroundSynchronization();
        } else if (FlavorUtils.isDynamicSynchroEnabled() &&
                dynamicContentSynchronizationDatasource.isDynamicContentSynchronizationRequired() && !isAutoLogging) {
            // Same throttle pattern as the static branch, but with a 30-minute window. A
            // static-branch call also resets this window, because both branches share the
            // timestamp.
            if (System.currentTimeMillis() - lastAppConfigurationCallInSession >= TimeUnit.MINUTES.toMillis(30)) {
                // Attempt to refresh app settings only ones every 30 minutes max
                loginDatasource.registerApplication(false);
                lastAppConfigurationCallInSession = System.currentTimeMillis();

                // Run synchronization with a slight delay so the call to registerApplication is completed
                new Handler().postDelayed(() -> {
                    try {
                        dynamicContentSynchronizationDatasource.startDynamicContentSynchronization();
                        Timber.d("Started dynamic content synchronization in background after activity resumed");
                        FirebaseCrashlyticsTracker.log("MainPresenter : started background dynamic synchronization after activity is resumed");
                    } catch (Exception e) {
                        Timber.w("Could not dynamic synchronization in background");
                    }
                }, DELAY_MILLIS_SYNCHRO);
            } else {
                dynamicContentSynchronizationDatasource.startDynamicContentSynchronization();
            }
        } else if (isProfileRefreshed) {
            checkRefreshDisplayNameAndAvatarNeeded();
        }
    }

    private void doStartBackgroundSynchronization() {
        // Queues the last associated library book first, so that getLastAssociatedLibraryBook
        // below already includes it in the synchronization.
        checkLastAssociatedAppIdToDownload();
        // The final false marks this run as a background sync; the foreground path passes true.
        // The log lines run only when the datasource reports that the sync actually started.
        if (staticContentSynchronizationDatasource.startAllContentsSynchronization(libraryBooksManager.getLibraryBookIdsAvailable(),
                libraryBooksManager.getLastAssociatedLibraryBook(), false)) {
            Timber.d("Started synchronization in background");
            FirebaseCrashlyticsTracker.log("MainPresenter : started background static synchronization");
        }
    }

    @Override
    public void onActivityResumedFromBackground() {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onProfileRefreshed(ProfileRefreshedEvent profileRefreshedEvent) {
        // Recorded even when a foreground sync is running, so that later resumes can check display
        // name and avatar.
        isProfileRefreshed = true;
        if (foregroundSyncInProgress) {
            Timber.d("onProfileRefreshed but synchro already in progress");
            return;
        }

        // An HTTP 409 on the profile call means local profiling answers must be sent again first.
        // onProfileReady still runs in every case: after that sync completes or fails, or at once
        // if it could not be started, because the start call returned false.
        if (!profileRefreshedEvent.isSuccessful()
                && profileRefreshedEvent.error() != null
                && 409 == profileRefreshedEvent.error().getResponseCode()) {

            // Need to resend all pending updates any time we get a 409 on /profile
            Timber.w("409 received on /profile, must resubmit local profiling first");

            if (!staticContentSynchronizationDatasource.startProfilingFormSynchronization(new ISynchronizationCallback() {
                @Override
                public void onSynchronizationProgressChanged(int progress) {

                }

                @Override
                public void onSynchronizationCompleted() {
                    onProfileReady();
                }

                @Override
                public void onSynchronizationFailed() {
                    onProfileReady();
                }
            })) {
                onProfileReady();
            }
        } else {
            onProfileReady();
        }
    }

    private void onProfileReady() {
        Timber.d("onProfileRefreshed : start");

        // The order matters. checkAssociatedApp may switch the app and invalidate the first sync,
        // which makes checkForegroundSynchronizationNeeded start a full sync next. The last
        // associated book is queued before any sync starts, and an expired one is removed.
        boolean isFoundAppAssociationChanged = checkAssociatedApp();
        checkLastAssociatedAppIdToDownload();
        checkLastAssociatedAppIdExpired();
        // The first matching branch wins. isAssociatedAppIdInvalidForSynchronization shows the
        // empty-content error itself whenever it returns true.
        if (!isAssociatedAppIdInvalidForSynchronization() && checkForegroundSynchronizationNeeded()) {
            Timber.d("Foreground synchronization needed");
        } else if (!isAssociatedAppIdInvalidForSynchronization() && checkForcedForegroundSynchronizationNeeded()) {
            Timber.d("Partial forced Foreground synchronization needed");
        } else if (isFoundAppAssociationChanged) {
            Timber.d("Found app association changed ");
            isAnotherPageDisplayed = true;
        } else if (checkRefreshProfilingStepNeeded()) {
            Timber.d("Found profiling step to force refresh ");
            isAnotherPageDisplayed = true;
        } else {
            Timber.d("Checking popin to display at start... ");
            checkPopinToDisplay();
        }
        Timber.d("onProfileRefreshed : end");
    }

    /**
     * Return true if association has changed or if userFreeLibraryBook needed and no book picked yet
     */
    private boolean checkAssociatedApp() {
        // Checks run in this order: school-level association first, then the user's free-library
        // association, and only then the default free-book case.
        if (checkAssociatedAppIdChanged()) {
            // Check if associated app has changed
            return true;
        }
        if (checkUserAssociatedAppIdChanged()) {
            // Then check if free user library has changed
            return true;
        }

        // The user has no association but may use a free library: the app is set back to the
        // multi-app id and its parent key. Then either the free library book picker is prepared,
        // or all stored content is deleted when the app configuration does not allow a free
        // library.
        if (UserProfileUtils.isUserNeedFreeLibrary(loginDatasource, sharedPreferencesUtils) && nomadPlusManager.isNomadPlusPurchasable()) {
            // ...then check if we need to set default free library book
            loginDatasource.onAppAssociationFound(sharedPreferencesUtils.getMultiAppId(), sharedPreferencesUtils.getParentAdamApiKey());
            if (contentDatasource.getAppConfigurations() != null && contentDatasource.getAppConfigurations().freeLibraryAllowed()) {
                Timber.i("Use free library mode because no associatedAppId nor userAssociatedAppId found in /profile");

                libraryBooksManager.removeOldFreeLibraryBook();
                // Reset user associated app id
                sharedPreferencesUtils.setUserFreeAdamAppId(null);

                libraryBooksManager.setNeedFreeLibraryBook(true);
                // The picker is not shown while the first synchronization is still required or a
                // foreground sync is running.
                if (!staticContentSynchronizationDatasource.isFirstStaticContentSynchronizationRequired() && !foregroundSyncInProgress) {
                    view.displayFreeLibraryBookPicker();
                }
                return true;
            } else {
                Timber.w("No app association found at all and freeLibrary not allowed for this app");
                contentDatasource.deleteStoredContent();
                // The empty-content error is shown only when a view is attached and the first sync
                // has already happened.
                if (view != null && !staticContentSynchronizationDatasource.isFirstStaticContentSynchronizationRequired()) {
                    onEmptyContent();
                }
                return true;
            }
        }
        return false;
    }

    /**
     * True only when the profile has no associatedAppId, the app configurations are loaded, and a
     * free library is not allowed. With null configurations it returns false. As a side effect it
     * shows the empty-content error.
     */
    private boolean isAssociatedAppIdInvalidForSynchronization() {
        if (UserProfileUtils.getValueIdForField(loginDatasource, "associatedAppId") == null
                && contentDatasource.getAppConfigurations() != null
                && !contentDatasource.getAppConfigurations().freeLibraryAllowed()) {
            Timber.w("No app association found at all and no freelibrary allowed for this app. No synchronization allowed.");
            onEmptyContent();
            return true;
        }
        return false;
    }

    /**
     * Return true if app id has changed, and update this app id
     */
    private boolean checkAssociatedAppIdChanged() {
        Timber.d("Checking associatedAppId....");
        Object associatedAppId = UserProfileUtils.getValueIdForField(loginDatasource, "associatedAppId");
        Object associatedAppCachedApiKey = UserProfileUtils.getValueIdForField(loginDatasource, "associatedAppCachedApiKey");
        // Both the app id and its cached API key must be present. The comparison ignores case, so
        // a stored "abc" against a profile "ABC" counts as no change.
        if (associatedAppId != null && associatedAppCachedApiKey != null) {
            String currentAppId = sharedPreferencesUtils.getAdamAppId();
            if (!currentAppId.equalsIgnoreCase((String) associatedAppId)) {
                Timber.i("appAssociated defined in /profile, and not matching the current api key used in app, must resync main content to app = " + associatedAppId);
                // On a mismatch it switches to the new association, forgets the displayed book,
                // drops the old free book and invalidates the first sync. The next foreground
                // check then downloads the whole content again.
                loginDatasource.onAppAssociationFound((String) associatedAppId, (String) associatedAppCachedApiKey);
                sharedPreferencesUtils.setCurrentLibraryBookDisplayed(null);
                libraryBooksManager.removeOldFreeLibraryBook();
                loginDatasource.invalidateFirstSynchronization();
                return true;
            }
        }
        return false;
    }

    /**
     * Return true if user free app id has changed, and update this app id
     */
    private boolean checkUserAssociatedAppIdChanged() {
        Timber.d("Checking userAssociatedApId....");
        Object associatedAppId = UserProfileUtils.getValueIdForField(loginDatasource, "associatedAppId");
        Object userAssociatedAppId = UserProfileUtils.getValueIdForField(loginDatasource, "userAssociatedAppId");
        Object userAssociatedAppCachedApiKey = UserProfileUtils.getValueIdForField(loginDatasource, "userAssociatedAppCachedApiKey");
        // First case: no school association, but the profile holds a user free-library association
        // and free libraries are allowed. Both the association and the preference are updated.
        if (associatedAppId == null && userAssociatedAppId != null && userAssociatedAppCachedApiKey != null && contentDatasource.getAppConfigurations() != null && contentDatasource.getAppConfigurations().freeLibraryAllowed()) {
            // Only free library allowed : compare userAssociatedApId in /profile and that stored in user Preferences
            loginDatasource.onUserAppAssociationFound((String) userAssociatedAppId, (String) userAssociatedAppCachedApiKey);
            // Store actual userFreeAdamAppId in preferences
            sharedPreferencesUtils.setUserFreeAdamAppId((String) userAssociatedAppId);

            // A null displayed book, as after a login, defaults to the user's free app.
            if (sharedPreferencesUtils.getCurrentLibraryBookDisplayed() == null) {
                // After login, set current applicationId as default one
                sharedPreferencesUtils.setCurrentLibraryBookDisplayed((String) userAssociatedAppId);
            }

            // Returns true only when the active app id differs from the user's free app, case
            // ignored. The first sync is then invalidated so that the new book is downloaded.
            if (!sharedPreferencesUtils.getAdamAppId().equalsIgnoreCase((String) userAssociatedAppId)) {
                // ... we have two applicationID in memory (old and new), so reset everything to force to download it again
                Timber.d("Found  new selected user free book association = %s", userAssociatedAppId);
                loginDatasource.invalidateFirstSynchronization();
                return true;
            }
        } else if (associatedAppId == null && userAssociatedAppId == null && sharedPreferencesUtils.getUserFreeAdamAppId() != null
                && contentDatasource.getAppConfigurations() != null && contentDatasource.getAppConfigurations().freeLibraryAllowed()) {
            // We have a leftover free library book picked (userFreeAdamAppId not null), but not in /profile : then remove local data
            Timber.w("userAssociatedAppId was reset");

            // Resetting current library data to force downloading them again if needed
            sharedPreferencesUtils.setLastLibraryBooksZipUpdatedAt(null);
            sharedPreferencesUtils.setFreeLastLibraryBooksZipUpdatedAt(null);
            loginDatasource.invalidateFirstSynchronization();
            // Force re-download main content
            startForegroundStaticSynchronization(true);
            sharedPreferencesUtils.setCurrentLibraryBookDisplayed(null);
        }

        return false;
    }

    /**
     * All four conditions must hold. onMenuNotFound uses this to wait for a free book to be picked
     * instead of showing the empty-content error.
     */
    private boolean isUserCanChooseFreeLibrary() {
        return UserProfileUtils.isUserNeedFreeLibrary(loginDatasource, sharedPreferencesUtils) && nomadPlusManager.isNomadPlusPurchasable()
                && contentDatasource.getAppConfigurations() != null && contentDatasource.getAppConfigurations().freeLibraryAllowed();
    }

    private boolean checkForegroundSynchronizationNeeded() {
        // Returns true only when it has just started a full foreground sync. A sync already in
        // progress, or a first sync already done, returns false.
        if (!foregroundSyncInProgress && staticContentSynchronizationDatasource.isFirstStaticContentSynchronizationRequired()) {
            // We cannot display an empty app, so if never synchronized : synchronized foreground directly
            startForegroundStaticSynchronization(true);
            return true;
        }
        return false;
    }

    private void checkLastAssociatedAppIdToDownload() {
        // If library book just associated to user, doesn't download it in foreground if already done, but add it in queue to later download
        Object lastAppAssociatedAppId = UserProfileUtils.getValueIdForField(loginDatasource, "lastAssociatedAppId");
        // Queues the profile's lastAssociatedAppId for download unless it is already available or
        // equals the main associatedAppId, case ignored. Example: last "B" and main "A", with B
        // not available, queues B. Last "A" and main "A" is ignored, because the main content is
        // downloaded anyway.
        if (lastAppAssociatedAppId != null && !libraryBooksManager.getLibraryBookIdsAvailable().contains(lastAppAssociatedAppId.toString())) {
            Object userAssociatedAppIdAppId = UserProfileUtils.getValueIdForField(loginDatasource, "associatedAppId");
            if (userAssociatedAppIdAppId != null &&
                    userAssociatedAppIdAppId.toString().equalsIgnoreCase(lastAppAssociatedAppId.toString())) {
                Timber.w("lastAppAssociated = associatedAppId. Ignore");
            } else {
                Timber.d("LastAppAssociated book to be downloaded");
                libraryBooksManager.addLastAssociatedLibraryBook(lastAppAssociatedAppId.toString());
            }
        }
    }

    private void checkLastAssociatedAppIdExpired() {
        // Check that last app id expired ; if yes, delete it and its data
        if (UserProfileUtils.getValueIdForField(loginDatasource, "lastAssociatedAppId") == null &&
                !TextUtils.isEmpty(libraryBooksManager.getLastAssociatedLibraryBook())) {
            Timber.d("No lastAppAssociatedAppId anymore, remove library book downloaded previously");
            libraryBooksManager.removeLastAssociatedLibraryBook();
        }
    }

    private boolean checkRefreshProfilingStepNeeded() {
        // Returns false when no view is attached, even if a refresh is due.
        if (UserProfileUtils.checkMustRefreshProfilingStep(loginDatasource) && view != null) {
            view.displayRefreshProfilingDialog();
            return true;
        }
        return false;
    }

    private boolean checkStaticContentBackgroundSynchronizationNeeded() {
        // True when MyFuture data is missing, whatever the settings. Otherwise a static sync must
        // be due, auto sync on, the first sync done, and the association valid for
        // synchronization.
        return checkMyFutureMissingData() || (staticContentSynchronizationDatasource.isStaticContentSynchronizationRequired()
                && userSettingsManager.isAutoSyncEnabled() && !staticContentSynchronizationDatasource.isFirstStaticContentSynchronizationRequired()
                && !isAssociatedAppIdInvalidForSynchronization());
    }

    private boolean checkRefreshDisplayNameAndAvatarNeeded() {
        // Requires ranking enabled, a pending refresh, an attached view and an online device.
        if (isRankingEnabled && UserProfileUtils.checkMustRefreshDisplayNameAndAvatar(loginDatasource) && view != null && view.isDeviceOnline()) {
            if (ContentUtils.INSTANCE.hasAvatarMediasDownloaded(contentDatasource)) {
                view.displayRefreshDisplayNameAndAvatarDialog();
                return true;
            } else if (!foregroundSyncInProgress && forcedSynchroTypeInProgress == null) {
                // Avatars not downloaded yet, try to download them in background
                Timber.d("No avatars yet. Try refreshing medias");
                staticContentSynchronizationDatasource.startAllMediasContentSynchronizationInBackground();
            }
        }

        return false;
    }

    private boolean checkMyFutureMissingData() {
        // Only flavors with business data use the MyFuture file. For other flavors this is always
        // false.
        if (FlavorUtils.hasBusinessData() && !contentDatasource.isDataExists(FileContentStorageModel.MY_FUTURE)) {
            Timber.w("No /myfuture file found, must refresh data");
            return true;
        } else {
            return false;
        }
    }

    private void checkPopinToDisplay() {
        // Counted on every call, even when the popins are skipped because of a forced sync.
        counterManager.addHomeOpened();
        if (forcedSynchroTypeInProgress == null) {
            // Don't display any dialog when doing forced synchronization
            AppConfigurations appConfigurations = contentDatasource.getAppConfigurations();
            // At most one popin is shown, in the priority order of these branches.
            if (checkRefreshDisplayNameAndAvatarNeeded()) {
                Timber.d("Found DisplayName/Avatar to force update ! ");
                isAnotherPageDisplayed = true;
            } else if (checkDisplayVideoPresentation()) {
                Timber.d("Display video presentation ");
                isAnotherPageDisplayed = true;
            } else if (shouldDisplaySchoolBasket()) {
                Timber.d("Popin at start  : shouldDisplaySchoolBasket");
                if (view != null) {
                    view.displaySchoolBasket();
                }
            } else if (isSchoolContactAcceptanceEnabled && appConfigurations != null && appConfigurations.numberOfHomeDisplayBeforeGDPR() > 0
                    && sharedPreferencesUtils.getHomeDisplayedCount() == appConfigurations.numberOfHomeDisplayBeforeGDPR() + 1
                    && !sharedPreferencesUtils.getRGPDDialogDisplayed() && !FlavorUtils.isAppBilanCompetences() && FlavorUtils.hasBusinessData()) { // Display RGPD once, after the configured number of home displays
                isAnotherPageDisplayed = true;
                view.showRGPDDialog();
                sharedPreferencesUtils.setRGPDDialogDisplayed(true);
            } else if ( counterManager.ratingManager().shouldDisplayRatingDialog() ) {
                isAnotherPageDisplayed = true;
                view.displayRatingDialog();
            }

            // Clears the foreground flag only when no forced sync is pending, because the whole
            // block is skipped in that case.
            foregroundSyncInProgress = false;
        }
    }

    @Override
    public void loadInterstitialAdAsync() {
        // Loads ads only when they are enabled and the main content book is displayed.
        if (FlavorUtils.isAdsEnabled() && libraryBooksManager.isCurrentLibraryBookDisplayedMainContent()) {
            // Turns the loader callback into an Observable. The ad is requested on the io
            // scheduler and delivered on the Android main thread, where onInterstitialAdLoaded
            // touches the view.
            Observable.create(
                    new ObservableOnSubscribe<NativeCustomTemplateAd>() {
                        @Override
                        public void subscribe(final ObservableEmitter<NativeCustomTemplateAd> emitter) {
                            // Directly returned loaded ad to this observer
                            adsManager.loadInterstitialAd(isTablet, new AdLoaderCallback() {
                                @Override
                                public void onCustomTemplateAdLoaded(NativeCustomTemplateAd nativeCustomTemplateAd) {
                                    emitter.onNext(nativeCustomTemplateAd);
                                    emitter.onComplete();
                                }

                                // A failure emits nothing, so the observer receives neither onNext
                                // nor onComplete, and no interstitial is shown.
                                @Override
                                public void onAdFailedToLoad() {
                                }
                            });
                        }
                    }).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<NativeCustomTemplateAd>() {
                @Override
                public void onSubscribe(Disposable d) {
                }

                @Override
                public void onNext(NativeCustomTemplateAd nativeCustomTemplateAd) {
                    onInterstitialAdLoaded(nativeCustomTemplateAd);
                }

                @Override
                public void onError(Throwable e) {
                }

                @Override
                public void onComplete() {
                }
            });
        }
    }

    @Override
    public void onInterstitialAdLoaded(NativeCustomTemplateAd loadedAd) {
        // Skipped when another page, such as a popin or the intro video, was already shown.
        if (view != null && !isAnotherPageDisplayed) {
            view.displayInterstitial(loadedAd);
        }
    }

    private boolean shouldDisplaySchoolBasket() {
        // The counter is consumed only when the school basket root box has at least one child.
        // Example: a counter that is due and a root with 2 items consumes it and returns true. An
        // empty or null root returns false and leaves the counter due for the next check.
        if (FlavorUtils.hasSchoolBasket() && counterManager.schoolBasketFormManager().shouldConsumeCounter()) {
            MyFutureBox schoolBasketRootBox = contentDatasource.getSchoolBasketRootBox();
            if (schoolBasketRootBox != null) {
                List<MyFutureItem> safeChildren = schoolBasketRootBox.getSafeChildren();
                boolean hasItems = safeChildren != null && !safeChildren.isEmpty();
                if (hasItems) {
                    counterManager.schoolBasketFormManager().consumeCounter();
                }
                return hasItems;
            }
        }

        return false;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSynchronizationProgressChanged(SynchronizationProgressChangedEvent event) {
        // Display foreground synchro progress in the dialog
        if (foregroundSyncInProgress && event.isSuccessful()) {
            view.setSynchronizationDialogProgress(event.progressPercentage());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSynchronizationCompleted(SynchronizationCompletedEvent synchronizationCompletedEvent) {
        // The in-progress study cache is cleared for every completion, foreground or background.
        contentDatasource.invalidateStudyContentInProgressCache();
        // An event is handled as foreground if this presenter started a foreground sync or the
        // event itself says it was started as one.
        if (foregroundSyncInProgress || synchronizationCompletedEvent.isStartedAsForegroundSync()) {
            // On synchronization completed started as foreground : load synced content
            foregroundSyncInProgress = false;
            if (forcedSynchroTypeInProgress != null && synchronizationCompletedEvent.isSuccessful()) {
                // Forced synchro done : clear it on success, keep it on error. (Click of retry will call again forcedSynchro)
                forcedSynchroTypeInProgress = null;
            }
            if (synchronizationCompletedEvent.isSuccessful()) {
                Timber.d("loading content for = " + libraryBooksManager.getCurrentLibraryBookDisplayed());
                // Switch mode 2 makes onLibraryBookContentSwitched restore the previously selected
                // tab and sub-tab, or the first tab if none was selected.
                libraryBooksManager.switchToLibraryBook(libraryBooksManager.getCurrentLibraryBookDisplayed(), 2);
            }

            // Handled only while the view is visible. Otherwise it is kept for onActivityStart,
            // and a later foreground completion overwrites an unhandled earlier one.
            if (view != null && view.isVisible()) {
                handleForegroundSynchronizationCompletedEvent(synchronizationCompletedEvent, false);
            } else {
                // View not visible : handle the event when the activity starts again
                unhandledSynchronizationCompletedEvent = synchronizationCompletedEvent;
            }
            localNotificationService.manageLocalNotifications(false);
            // After a foreground sync, at most one of these follow-up pages is shown, in this
            // order.
            if (checkRefreshDisplayNameAndAvatarNeeded()) {
                isAnotherPageDisplayed = true;
            } else if (checkDisplayVideoPresentation()) {
                Timber.d("After synchronization  : display video presentation");
                isAnotherPageDisplayed = true;
            } else if (shouldDisplaySchoolBasket()) {
                Timber.d("After synchronization  : shouldDisplaySchoolBasket");
                // Display school basket right now
                if (view != null) {
                    view.displaySchoolBasket();
                }
                isAnotherPageDisplayed = true;
            }
        } else {
            // On synchronization completed started as background, load synced content in background
            if (synchronizationCompletedEvent.isSuccessful()) {
                Timber.d("loading synced content fetched from background for = " +
                        libraryBooksManager.getCurrentLibraryBookDisplayed());
                // A background completion switches the displayed book's content in the background,
                // also with mode 2, and shows no dialog.
                libraryBooksManager.switchToLibraryBookBackground(libraryBooksManager.getCurrentLibraryBookDisplayed(), 2);
            }
        }
    }

    private boolean checkDisplayVideoPresentation() {
        // Check if app unique has a video presentation to display
        if (FlavorUtils.isAppUnique() && !TextUtils.isEmpty(FlavorUtils.getIntroVideoFilename())
                && !sharedPreferencesUtils.isVideoIntroDisplayed()) {
            sharedPreferencesUtils.setVideoIntroDisplayed(true);
            view.displayInterstitialVideo(FlavorUtils.getIntroVideoFilename());
            return true;
        }
        return false;
    }

    private void startForegroundStaticSynchronization(boolean isComplete) {
        // Starts a full foreground sync with isResume false.
        startOrResumeForegroundStaticSynchronization(false, isComplete);
    }

    private void resumeForegroundStaticSynchronization() {
        // Resumes a foreground sync with isResume true; retrySynchronization uses this after a
        // failed first sync.
        startOrResumeForegroundStaticSynchronization(true, false);
    }

    private void startOrResumeForegroundStaticSynchronization(boolean isResume, boolean isComplete) {
        // Call downloadLastAppAssociatedAppId
        checkLastAssociatedAppIdToDownload();

        // Start synchronization in foreground
        foregroundSyncInProgress = true;
        boolean hasToStopActualSynchronization = staticContentSynchronizationDatasource.stopCurrentSynchronizationBeforeNewSynchronization();
        view.displaySynchronizationDialog();
        // If a running sync had to be stopped, the new one starts 2000 ms later; otherwise it
        // starts at once. The final true marks it as a foreground sync.
        int delay = hasToStopActualSynchronization ? 2000 : 0;
        new Handler().postDelayed(()
                -> staticContentSynchronizationDatasource.startAllContentsSynchronization(libraryBooksManager.getLibraryBookIdsAvailable(),
                        libraryBooksManager.getLastAssociatedLibraryBook(), true), delay);

        // The dynamic sync starts immediately, not after the delay.
        if (FlavorUtils.isDynamicSynchroEnabled()) {
            // Also start dynamic synchro in background to get list of articles
            dynamicContentSynchronizationDatasource.startDynamicContentSynchronization();
        }
    }

    private void handleForegroundSynchronizationCompletedEvent(SynchronizationCompletedEvent event, boolean isFromOnStart) {
        // Called with the view known to be visible, or on activity start.
        view.hideSynchronizationDialog();
        if (event.isSuccessful()) {
            // When the event is replayed from onStart, the menu is reloaded asynchronously through
            // the callback. In the direct path, the menu is not reloaded here.
            if (isFromOnStart) { // When run from onStart after an event not handled before
                contentDatasource.getMenuCategories(new MenuCategoriesCallback(this));
            }
            view.setSynchronizationFinishedSuccess();
            // Flavor-specific follow-ups on success: an intro video shown once, or the signup and
            // profiling form when the quiz requires signup.
            if (FlavorUtils.isAppPuissanceAlpha() && !TextUtils.isEmpty(FlavorUtils.getIntroVideoFilename())) {
                if (!sharedPreferencesUtils.isVideoIntroDisplayed()) {
                    view.displayInterstitialVideo(FlavorUtils.getIntroVideoFilename());
                    sharedPreferencesUtils.setVideoIntroDisplayed(true);
                }
            } else if (FlavorUtils.isAppConcoursAvenir() && FlavorUtils.checkMustSignupBeforeContinuingQuiz(0, null, sharedPreferencesUtils)) {
                // Concours Avenir : displays signup again after last profile data downloaded in foreground
                view.showSignupAndProfilingForm();
            }
        } else {
            // A failed forced sync shows an error with retry; any other failure replaces the menu
            // content with the synchronization error screen.
            if (forcedSynchroTypeInProgress != null) {
                view.displayForcedSynchroError(event.error());
            } else {
                view.replaceMenuContentFragment(SynchronizationErrorMainFragment.newInstance());
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLibraryBookContentSwitched(LibraryBookSwitchedEvent event) {
        if (event.isSuccessful()) {
            // Backup selected tab/subtab
            Category tabCategorySelected = categoryTabSelected;
            int subTabSelected = subTabSelectedItemViewType;
            // ...and refresh menu with new categories...
            List<Category> newCategories = contentDatasource.getMenuCategories();
            if (newCategories != null && !newCategories.isEmpty()) {
                onGetCategoriesInMenuCompleted(contentDatasource.getMenuCategories());
                // ...finally restore previous tab if available
                if (tabCategorySelected != null && 2 == event.getSwitchMode()) {
                    selectMainBottomTab(tabCategorySelected.contentType(), subTabSelected);
                } else if (tabCategorySelected == null && 2 == event.getSwitchMode()) {
                    selectFirstContentBottomTab();
                } else {
                    // Select course and quiz tab by default
                    selectMainBottomTab(ContentType.COURSE_AND_QUIZ);
                }
            } else {
                // With an empty menu, the association is checked again and, if the first sync is
                // still required, a full foreground sync starts.
                Timber.e("Menu is empty ? Check app association");
                checkAssociatedApp();
                checkForegroundSynchronizationNeeded();
            }
        }
    }

    @Override
    public void retrySynchronization() {
        // Retries the step that failed, in this order: auto-login, forced sync, first full sync,
        // Nomad+ library sync. If none applies, it does nothing.
        if (isAutoLogging) {
            autoLog();
        } else if (forcedSynchroTypeInProgress != null) {
            doForceSynchro();
        } else if (staticContentSynchronizationDatasource.isFirstStaticContentSynchronizationRequired()) {
            resumeForegroundStaticSynchronization();
        } else if (isNomadPlusSynchroNeeded()) {
            Timber.d("Retrying Nomad+ library synchro");
            startNomadPlusLibrarySynchroIfNeeded();
        }
    }

    @Override
    public void forceForegroundSynchronization(String synchroType, String idContentType) {
        // Pending deep link so try to reach this content, if content not found, force the synchronization
        if (contentDatasource.getContent(idContentType) != null) {
            // Content found, process pending deep link
            view.processPendingDeeplink();
        } else {
            // Otherwise the forced sync waits for the next profile refresh, where onProfileReady
            // runs checkForcedForegroundSynchronizationNeeded.
            forcedSynchroTypeInProgress = synchroType;
            nomadPlusManager.silentCheckMemberPremium();
            Timber.d("Forced synchro but wait for /profile refreshed first");
        }
    }

    private boolean checkForcedForegroundSynchronizationNeeded() {
        // Returns true and starts the forced partial sync whenever a type is pending.
        if (forcedSynchroTypeInProgress != null) {
            doForceSynchro();
            return true;
        } else {
            return false;
        }
    }

    private void doForceSynchro() {
        // Partial foreground sync of the pending type. The last argument tells the datasource
        // whether the Nomad+ library is also missing.
        if (forcedSynchroTypeInProgress != null) {
            foregroundSyncInProgress = true;
            Timber.i("Force synchro of type :%s", forcedSynchroTypeInProgress);
            if (view != null) {
                view.displaySynchronizationDialog();
            }
            staticContentSynchronizationDatasource.startStaticPartialContentSynchronization(forcedSynchroTypeInProgress, true,
                    true, isNomadPlusSynchroNeeded());
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNomadPlusSubscriptionStatusChanged(NomadPlusSubcriptionStatusChangedEvent event) {
        // Acts only on a definite TRUE of the three-state value, and only when a single product is
        // configured.
        if (BooleanThreeState.TRUE == event.getSubscribed() && nomadPlusManager.isSingleProductConfigured()) {
            // User now subscribed with success
            checkAssociatedApp(); // Remove used freeLibraryBook if needed
            // The first sync is invalidated and a foreground sync resumed, so the Nomad+ books are
            // downloaded and a free library book is dropped if needed.
            staticContentSynchronizationDatasource.invalidateFirstSynchronization();
            startOrResumeForegroundStaticSynchronization(true, true); // Must download Nomad+ books in all cases
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNomadPlusAfterPurchaseError(NomadPlusAfterPurchaseEvent event) {
        Timber.e("onNomadPlusAfterPurchaseError");
        // Shows the error only for unsuccessful events and only with a view attached.
        if (!event.isSuccessful() && view != null) {
            view.displayNomadPlusAfterPurchaseError(event);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNomadPlusMenuAvailabilityChanged(NomadPlusMenuAvailabilityChanged event) {
        Timber.w("onNomadPlusMenuAvailabilityChanged");
        // Rebuilds the tabs only when a menu already exists, so the first build is not started
        // early.
        if (menuCategories != null && !menuCategories.isEmpty()) {
            onGetCategoriesInMenuCompleted(contentDatasource.getMenuCategories());
        }
    }

    private boolean isNomadPlusSynchroNeeded() {
        boolean isNomadPlusSynchroNeeded = false;
        List<LibraryBox> currentLibraryChildren = contentDatasource.getLibraryRootChildren();
        // Two cases. There are no library children and Nomad+ is purchasable. Or there are
        // children, a single product is configured, it is purchasable, the user is subscribed, and
        // no zip timestamp is stored.
        if (currentLibraryChildren == null || currentLibraryChildren.isEmpty()) {
            if (nomadPlusManager.isNomadPlusPurchasable()) {
                Timber.i("Missing Nomad+ Library Data");
                isNomadPlusSynchroNeeded = true;
            }
        } else if (nomadPlusManager.isSingleProductConfigured() && nomadPlusManager.isNomadPlusPurchasable() &&
                nomadPlusManager.isUserSubscribed() && sharedPreferencesUtils.getLastLibraryBooksZipUpdatedAt() == null) {
            Timber.i("Missing Nomad+ Zip Data although user is subscribed");
            isNomadPlusSynchroNeeded = true;
        }
        // Any result is cancelled while no menu is built, because the main content must be
        // downloaded first. Example: empty library, purchasable, menuCategories null gives false.
        if (isNomadPlusSynchroNeeded && (menuCategories == null || menuCategories.isEmpty())) {
            isNomadPlusSynchroNeeded = false; // Main content needs to be downloaded first
        }
        return isNomadPlusSynchroNeeded;
    }

    private void startNomadPlusLibrarySynchroIfNeeded() {
        if (isNomadPlusSynchroNeeded() && !isAssociatedAppIdInvalidForSynchronization()) {
            // The flag is set before the forced-sync check. With a forced sync pending, it returns
            // without starting the Nomad+ sync, because doForceSynchro passes that need to the
            // partial sync.
            foregroundSyncInProgress = true;
            if (forcedSynchroTypeInProgress != null) {
                Timber.i("Nomad+ library synchro needed and foreground synchro type already in progress");
                return;
            }
            Timber.i("Nomad+ library synchro needed : starting in foreground");
            if (view != null) {
                view.displaySynchronizationDialog();
            }
            staticContentSynchronizationDatasource.startNomadPlusLibrarySynchro();
        }
    }

    /************ Menu & Tabbar builder **************/

    @Override
    public void onGetCategoriesInMenuCompleted(List<Category> categories) {
        // Null or empty input, or a list that the builder filters down to nothing, both lead to
        // onMenuNotFound.
        if (categories == null || categories.isEmpty()) {
            onMenuNotFound();
        } else {
            Pair<List<Category>, List<BottomBarTab>> availableCategoriesAndTabs = appMenuBuilder.getAvailableCategoriesAndTabs(categories);
            // Generate menu list
            menuCategories = availableCategoriesAndTabs.getFirst();
            if (menuCategories.isEmpty()) {
                onMenuNotFound();
            } else {
                // Generate tab bar list
                List<BottomBarTab> tabs = availableCategoriesAndTabs.getSecond();
                // List.toArray fills the presized array and returns it, so bottomBarTabs holds the
                // tabs in the same order as menuCategories.
                bottomBarTabs = new BottomBarTab[tabs.size()];
                bottomBarTabs = tabs.toArray(bottomBarTabs);
                setupTabbar();
                // The library tab's title is passed to the book manager so that the same name is
                // reused for the library menu.
                if (appMenuBuilder.getCategoryTabLibrary() != null) {
                    // Force Menu Library title to be reused
                    libraryBooksManager.setMenuLibraryName(appMenuBuilder.getCategoryTabLibrary().title());
                }
            }
        }
    }

    private void onMenuNotFound() {
        // Does nothing when no view is attached.
        if (view != null) {
            // With the main content displayed, it shows the empty-content error unless the user
            // can still pick a free book.
            if (libraryBooksManager.isCurrentLibraryBookDisplayedMainContent()) {
                if (!isUserCanChooseFreeLibrary()) {
                    onEmptyContent();
                } else {
                    Timber.w("No content, but free library allowed, wait for userFreeAssociatedAppId picked");
                }
            } else {
                // Main/free library book selected but no content available anyway :  revert back to main content app
                Timber.w("No categories at all found for this app, revert to main content app");
                // Another book is displayed but has no categories: it switches back to the main
                // content, which null selects, in mode 2.
                libraryBooksManager.switchToLibraryBook(null, 2);
            }
        }
    }

    private void onEmptyContent() {
        // The error view is told whether the empty content comes from profiling that must be fully
        // redone.
        boolean isProfilingError = UserProfileUtils.checkMustRefreshProfilingAll(loginDatasource);
        if (view != null) {
            view.displayErrorViewOnEmptyAppContent(isProfilingError);
        }
    }

    private void removeTab(ContentType contentType) {
        // Removes only the first category with the given content type and leaves any later ones.
        Iterator<Category> it = menuCategories.iterator();
        while (it.hasNext()) {
            Category category = it.next();
            if (contentType.equals(category.contentType())) {
                it.remove();
                break;
            }
        }
    }

    private void retroCompatibilityRemoveTrainingTab() {
        Iterator<Category> it = menuCategories.iterator();
        while (it.hasNext()) {
            Category category = it.next();
            if (ContentType.TRAINING.equals(category.contentType())) {
                // A training tab is removed when its category has no subcategories or includes an
                // annals subcategory. The removal goes through the loop's iterator, so it applies
                // to that category only if the callback runs before it.next() is called again.
                contentDatasource.getFirstCategoryForContentType(ContentType.TRAINING, new ContentCallback<Category>() {
                    @Override
                    public void onContentRetrieved(Category trainingCategory) {
                        if (trainingCategory != null) {
                            List<Category> trainingCategories = contentDatasource.getCategorySubcategories(trainingCategory);
                            if (trainingCategories == null || trainingCategories.isEmpty()) {
                                it.remove();
                            } else {
                                for (Category trainingCategory1 : trainingCategories) {
                                    if (ContentType.ANNALS == trainingCategory1.contentType()) {
                                        it.remove();
                                        break;
                                    }
                                }
                            }
                        }
                    }
                });
            }
        }
    }


    private void setupTabbar() {
        // Pushes the tab array built in onGetCategoriesInMenuCompleted to the view.
        view.setTabItems(bottomBarTabs);
        // Display notification badge on NomadPlus only once after first display if not subscribed
        Category tabCategory = appMenuBuilder.getCategoryTabLibrary();
        // The badge appears on the library tab, identified by its title, only while it has never
        // been visited as a non-subscriber and the user is not subscribed.
        if (tabCategory != null && sharedPreferencesUtils.getTabNomadPlusVisitedCountAsNotSubscribed() < 1 && !nomadPlusManager.isUserSubscribed()) {
            view.toggleTabBadgeVisiblity(tabCategory.title(), true);
        }
    }

    @Override
    public void onSubTabSelected(int selectedSubTab) {
        // Stored so that a later library book switch can restore this sub-tab.
        subTabSelectedItemViewType = selectedSubTab;
    }

    @Override
    public void onAvatarClicked() {
        // The analytics action is recorded before the secondary menu page opens.
        AnalyticsUtils.trackSimpleAction(analyticsManager, AnalyticsAction.MENU_VIEW_PROFILE_BY_AVATAR_CLICK);
        view.openSecondaryMenuPage();
    }

    @Override
    public void onTabSelected(int position) {
        try {
            // The position indexes menuCategories. An out-of-range position or a null menu is
            // caught and only logged, and the selection is ignored.
            Category categorySelected = menuCategories.get(position);
            categoryTabSelected = categorySelected;
            NavigationUtils.getMainFragmentForCategory(categorySelected, view, isTablet);
            if (view != null) {
                view.onTabSelectionChanged(categorySelected.contentType());
            }
        } catch (Exception e) {
            Timber.e("Could not select tab");
        }
    }

    @Override
    public void onTabReSelected(int position) {
    }

    @Override
    public Category getCategoryTabSelected() {
        return categoryTabSelected;
    }

    @Override
    public void selectMainBottomTab(Category category) {
        // indexOf relies on Category.equals. A category that is not in the menu opens its fragment
        // directly, with the tablet layout off.
        int position = menuCategories.indexOf(category);
        if (position >= 0) {
            view.selectBottomTab(position);
        } else {
            // Not in menu: open its fragment directly
            NavigationUtils.getMainFragmentForCategory(category, view, false);
        }
    }

    @Override
    public void selectMainBottomTab(ContentType contentType) {
        // Selects the first category with this content type. Nothing happens when none matches or
        // the menu is not built.
        if (contentType != null && menuCategories != null) {
            int size = menuCategories.size();
            Category categorySelected;
            for (int i = 0; i < size; i++) {
                categorySelected = menuCategories.get(i);
                if (contentType.equals(categorySelected.contentType())) {
                    selectMainBottomTab(categorySelected);
                    break;
                }
            }
        }
    }

    @Override
    public void selectMainBottomTab(ContentType contentType, int selectedSubTab) {
        if (contentType != null && menuCategories != null) {
            int size = menuCategories.size();
            Category categorySelected;
            for (int i = 0; i < size; i++) {
                categorySelected = menuCategories.get(i);
                // Unlike the one-argument form, this selects the tab and opens the fragment at the
                // given sub-tab itself.
                if (contentType.equals(categorySelected.contentType())) {
                    view.selectBottomTab(i);
                    NavigationUtils.getMainFragmentForCategory(categorySelected, selectedSubTab, view);
                    break;
                }
            }
        }
    }

    @Override
    public void selectSecondContentBottomTab() {
        // Needs at least two tabs; otherwise it does nothing.
        if (menuCategories != null && menuCategories.size() > 1) {
            Category secondTabCategory = menuCategories.get(1);
            selectMainBottomTab(secondTabCategory);
        }
    }

    @Override
    public void selectFirstContentBottomTab() {
        // Does nothing when the menu is null or empty.
        if (menuCategories != null && !menuCategories.isEmpty()) {
            Category firstTabCategory = menuCategories.get(0);
            selectMainBottomTab(firstTabCategory);
        }
    }

    @Override
    public void onLogoutButtonClicked() {
        // Logs out before redirecting, so the welcome screen starts with no logged user.
        loginDatasource.logout();
        view.redirectToWelcomeScreen();
    }

    @Override
    public void autoLog() {
        // Runs only in flavors that provide auto-login credentials; otherwise the call does
        // nothing.
        if (FlavorUtils.getAutoLoginCredentials() != null) {
            isAutoLogging = true;
            view.displaySynchronizationDialog();
            // Registers with the login datasource before the login starts; onLoginCompleted
            // unregisters. The login skips profiling.
            loginDatasource.register(this);
            loginDatasource.loginWithEmailWithoutProfiling(FlavorUtils.getAutoLoginCredentials().first, FlavorUtils.getAutoLoginCredentials().second);
        }
    }

    /********** Events ***********/
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginCompleted(LoginCompletedEvent loginCompletedEvent) {
        // Unregisters on success and on failure.
        loginDatasource.unregister(this);
        if (loginCompletedEvent.isSuccessful()) {
            isAutoLogging = false;
            staticContentSynchronizationDatasource.register(this);
            view.onAutoLogged();
            // Continues directly with onProfileReady instead of waiting for a
            // ProfileRefreshedEvent.
            onProfileReady();
        } else {
            // On failure isAutoLogging stays true, so the retry action on the error screen runs
            // autoLog again.
            view.hideSynchronizationDialog();
            view.replaceMenuContentFragment(SynchronizationErrorMainFragment.newInstance());
        }
    }

    @Override
    public void shouldDisplayPlayGameDisplayDialog() {
        // When the manager reports that the sign-in dialog should be shown, this marks it as
        // never-ask-again; otherwise it signs in silently.
        if (playGamesManager.shouldDisplaySignInDialog()) {
            // Display sign in dialog
            playGamesManager.setSignInDialogNeverAskAgain();
        } else {
            playGamesManager.signInSilently();
        }
    }
}
