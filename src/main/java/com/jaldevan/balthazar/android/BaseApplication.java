/*
 * Sets up app-wide libraries once when the process starts, then reacts to the app moving between
 * foreground and background and to events posted on the default EventBus. onCreate runs the
 * initializers in a fixed order and ends by registering this instance as a foreground listener and
 * as an EventBus subscriber, so the handlers below only fire after setup. Each handler passes its
 * event on to managers obtained from DatasourceFactory, mostly the library book and stats
 * managers. Debug flags and the parsed application locale are offered as static helpers for code
 * that has only a Context.
 */
package com.jaldevan.balthazar.android;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Parcelable;
import android.util.Pair;
import android.webkit.WebSettings;

import androidx.multidex.MultiDex;

import com.appsflyer.AppsFlyerLib;
import com.batch.android.Batch;
import com.batch.android.Config;
import com.google.firebase.FirebaseApp;
import com.jaldevan.balthazar.android.core.analytics.AnalyticsManager;
import com.jaldevan.balthazar.android.core.analytics.FirebaseCrashlyticsTracker;
import com.jaldevan.balthazar.android.core.counter.CounterManager;
import com.jaldevan.balthazar.android.core.datasources.DatasourceFactory;
import com.jaldevan.balthazar.android.core.datasources.analytics.AnalyticsUtils;
import com.jaldevan.balthazar.android.core.datasources.events.LibraryBookBeforeSwitchEvent;
import com.jaldevan.balthazar.android.core.datasources.events.LogoutEvent;
import com.jaldevan.balthazar.android.core.datasources.events.MainLibraryBookChangedEvent;
import com.jaldevan.balthazar.android.core.datasources.events.SubmitProfilingFormCompletedEvent;
import com.jaldevan.balthazar.android.core.datasources.events.UserFreeLibraryBookDeletedEvent;
import com.jaldevan.balthazar.android.core.datasources.storage.database.DatabaseMigration;
import com.jaldevan.balthazar.android.core.localNotifications.LocalNotificationsService;
import com.jaldevan.balthazar.android.core.model.form.values.BooleanThreeState;
import com.jaldevan.balthazar.android.core.nomadplus.NomadPlusSubcriptionStatusChangedEvent;
import com.jaldevan.balthazar.android.core.utils.SharedPreferencesUtils;
import com.jaldevan.balthazar.android.core.utils.TextUtils;
import com.jaldevan.balthazar.android.utils.AppThemeManager;
import com.jaldevan.balthazar.android.utils.MediaPlayerManager;
import com.jaldevan.balthazar.android.utils.UIUtils;
import com.squareup.picasso.Picasso;

import io.github.inflationx.calligraphy3.CalligraphyConfig;
import io.github.inflationx.calligraphy3.CalligraphyInterceptor;
import io.github.inflationx.viewpump.ViewPump;
import io.realm.Realm;
import io.realm.RealmConfiguration;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Map;
import java.util.StringTokenizer;

import net.danlew.android.joda.JodaTimeAndroid;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import timber.log.Timber;

public class BaseApplication extends Application implements ForegroundLifecycleCallback.Listener {

    public static final String APPLICATION_HAS_LAUNCHED_ONCE_KEY = "com.jaldevan.balthazar.android.core.application.HasLaunchedOnce";

    /**
     * Stays null until initApplicationLocale parses a resource holding both a language and a
     * country; read only through getApplicationLocale.
     */
    private static Locale applicationLocale;

    /**
     * This class never fills the map itself; callers replace and read it through the two
     * accessors, and it lives as long as the Application instance.
     */
    private Map<Parcelable, ArrayList<Parcelable>> tempParcelableMap;

    public Map<Parcelable, ArrayList<Parcelable>> getTempParcelableMap() {
        return tempParcelableMap;
    }

    public void setTempParcelableMap(Map<Parcelable, ArrayList<Parcelable>> tempParcelableMap) {
        this.tempParcelableMap = tempParcelableMap;
    }

    /**
     * Reads from the separate "DEBUG_PREFS" file, not the app's main preferences; returns false
     * when the key was never written.
     */
    public static boolean isScreenshotMode(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("DEBUG_PREFS", MODE_PRIVATE);
        return prefs.getBoolean("PREF_SCREENSHOT_MODE_ENABLED", false);
    }

    /**
     * Uses the same "DEBUG_PREFS" file as isScreenshotMode and also defaults to false when the
     * flag is absent.
     */
    public static boolean isCheatMode(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("DEBUG_PREFS", MODE_PRIVATE);
        return prefs.getBoolean("PREF_CHEAT_MODE_ENABLED", false);
    }

    /**
     * Falls back to the device default locale when no locale was parsed, for example before
     * onCreate has run or when the resource lacks a country part.
     */
    public static Locale getApplicationLocale() {
        return applicationLocale == null ? Locale.getDefault() : applicationLocale;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs right after the base context is attached, before onCreate and before classes from
        // secondary dex files are needed.
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        FirebaseApp.initializeApp(this);

        JodaTimeAndroid.init(this);

        // Picasso allows its singleton to be set only once per process and throws otherwise, so a
        // failure here is logged and startup continues.
        try {
            Picasso.Builder builder = new Picasso.Builder(this);
            Picasso.setSingletonInstance(builder.build());
        } catch (Exception e) {
            Timber.e(e, "Could not init Picasso Instance");
        }

        // The returned user agent is not kept; the try block means a WebView failure on this
        // device only logs instead of aborting startup.
        try {
            WebSettings.getDefaultUserAgent(this);
        } catch (Exception e) {
            Timber.e(e, "Could not init WebSettings");
        }

        //Initialize SDKs
        initBillingSDK();
        initAppTheme();
        // Installs a ViewPump interceptor so inflated text views get the Calligraphy default font,
        // and the fontPath attribute can override it per view.
        ViewPump.init(ViewPump.builder()
                .addInterceptor(new CalligraphyInterceptor(
                        new CalligraphyConfig.Builder()
                                .setDefaultFontPath(getString(R.string.fontAvenirRoman))
                                .setFontAttrId(R.attr.fontPath)
                                .build()))
                .build());
        initApplicationLocale();
        initAppsFlyer();
        initBatch();
        initRealmInstance();

        // Written on every start, so the flag reads true from the end of the first onCreate
        // onward.
        SharedPreferencesUtils.getSharedPreferences(this).edit().putBoolean(APPLICATION_HAS_LAUNCHED_ONCE_KEY, true).apply();

        // Registers this instance so onBecameForeground and onBecameBackground are called for this
        // process.
        ForegroundLifecycleCallback.get(this).addListener(this);

        // Without this registration none of the @Subscribe handlers below would receive events;
        // onCreate runs once per process, so registration happens once.
        EventBus.getDefault().register(this);

        // The two WebView values from the Pair are passed into the network manager's user agent;
        // any exception, including a null Pair, is only logged.
        try {
            Pair<String, String> webviewInfo = UIUtils.getWebviewInfo(this);
            DatasourceFactory.getNetworkManager(this).setApplicationIdAndVersion("com.jaldevan.bonsplans", BuildConfig.VERSION_NAME, webviewInfo.first, webviewInfo.second);
        } catch (Exception e) {
            Timber.e(e, "Could not init User-Agent");
        }
    }

    private void initAppTheme() {
        AppThemeManager.INSTANCE.init(getApplicationContext());
    }

    /**
     * Splits the resource on underscores: "fr_FR" gives language "fr" and country "FR" and sets
     * the locale, while "fr" alone yields no country, so applicationLocale stays null and the
     * device default is used.
     */
    private void initApplicationLocale() {
        String localeIdentifier = getString(R.string.locale_identifier);

        StringTokenizer st = new StringTokenizer(localeIdentifier, "_");
        String language = st.hasMoreTokens() ? st.nextToken() : null;
        String country = st.hasMoreTokens() ? st.nextToken() : null;

        if (language != null && country != null) {
            applicationLocale = new Locale(language, country);
        }
    }

    private void initRealmInstance() {
        Realm.init(this);

        RealmConfiguration.Builder builder = new RealmConfiguration.Builder()
                .name("balthazar.realm")
                .schemaVersion(7); //Modify when any changes in realm object model

        // Realm calls this migration when the stored schema version is lower than the configured
        // one; it receives the user session manager to work with.
        builder.migration(new DatabaseMigration(DatasourceFactory.getUserSessionManager(this)));

        RealmConfiguration config = builder.build();
        Realm.setDefaultConfiguration(config);

        // Opening once forces the migration; on failure the database is wiped
        try {
            Realm.getInstance(config).close();
        } catch (Exception re) {
            Timber.e("Error migrating database");
            re.printStackTrace();
            // Deleting the file lets the app start with an empty database instead of failing on
            // every launch, at the cost of all locally stored Realm data.
            Realm.deleteRealm(config);
        }
    }

    private void initBillingSDK() {
    }

    private void initAppsFlyer() {
        AppsFlyerLib.getInstance().startTracking(this, getString(R.string.appsflyer_devkey));
    }

    private void initBatch() {
        // With manual display Batch does not show push notifications by itself, so showing them is
        // left to app code.
        Batch.Push.setManualDisplay(true);

        Config batchConfig = new Config(getString(R.string.batch_apikey));
        Batch.setConfig(batchConfig);

        // Batch posts its notifications on the "default_channel" channel id instead of its own
        // channel.
        Batch.Push.getChannelsManager().setChannelIdOverride("default_channel");
    }

    /**
     * Only successful submissions matter: a refused school contact adds to a counter, while an
     * accepted one clears those counters and deletes local notifications that were created without
     * acceptance.
     */
    @Subscribe
    public void onSubmitProfilingFormCompleted(SubmitProfilingFormCompletedEvent event) {
        if (event.isSuccessful()) {
            CounterManager manager = CounterManager.getInstance(this);

            if (!event.isSchoolContactAccepted()) {
                manager.profilingRGPDCounterManager().addProfilingSubmittedWithoutSchoolContactAcceptance();
            } else {
                manager.profilingRGPDCounterManager().clearCountersAfterSchoolContactAccepted();
                LocalNotificationsService localNotificationsService = new LocalNotificationsService(this);
                localNotificationsService.deleteLocalNotificationsWithoutContactAcceptance();
            }
        }
    }

    @Override
    public void onBecameForeground() {
        // Local notifications are rechecked every time the app returns to the foreground.
        LocalNotificationsService localNotificationsService = new LocalNotificationsService(getApplicationContext());
        localNotificationsService.manageLocalNotifications(false);

        // First-open analytics fire only when the counter value returned after increasing is 1, so
        // they are sent at most once per stored counter.
        if (SharedPreferencesUtils.getInstance(this).increaseAppOpened() == 1) {
            AnalyticsUtils.trackFirstOpen(AnalyticsManager.getInstance(getApplicationContext()));
        }

        SharedPreferencesUtils.getInstance(this).increaseAppOpenedSinceFirstQuizFinished();

        DatasourceFactory.statsManager(this).onAppForeground();

        FirebaseCrashlyticsTracker.log("-- App became foreground");
    }

    @Override
    public void onBecameBackground() {
        // Paired with onAppForeground above, so the stats manager sees each foreground session
        // end.
        DatasourceFactory.statsManager(this).onAppBackground();

        // Music is paused, not stopped, whenever the whole app leaves the foreground.
        MediaPlayerManager.getInstance(this).pauseBackgroundMusic();

        FirebaseCrashlyticsTracker.log("-- App became background");
    }

    /**
     * Resets the user's theme first, then lets the subscription and library book managers clear
     * their per-user state.
     */
    @Subscribe
    public void onLogout(LogoutEvent event) {
        AppThemeManager.INSTANCE.resetUserTheme();

        DatasourceFactory.nomadPlusManager(this).onUserLogout();

        DatasourceFactory.libraryBookManager(this).onUserLogout();
    }

    @Subscribe
    public void onMainAppIdChanged(MainLibraryBookChangedEvent event) {
        // Media files of the previous main book are deleted; when there was no previous id, for
        // example on the first selection, nothing is removed.
        if (!TextUtils.isEmpty(event.getPreviousAppId())) {
            Timber.i("Main AppId was changed, delete medias files");

            DatasourceFactory.libraryBookManager(this).deleteMediasForLibraryBook(event.getPreviousAppId());
        }
    }

    @Subscribe
    public void onUserFreeLibraryBookDeleted(UserFreeLibraryBookDeletedEvent event) {
        Timber.i("Delete previous free library book");
        DatasourceFactory.libraryBookManager(this).removeOldFreeLibraryBook(event.getFreeLibraryBookId());
    }

    @Subscribe
    public void onLibraryBookBeforeSwitch(LibraryBookBeforeSwitchEvent event) {
        // Tracking is stopped before any restart so two books are never tracked at once: main
        // content restarts general tracking, and any other book starts tracking scoped to that
        // book.
        if (DatasourceFactory.libraryBookManager(this).isMainContent(event.getNextBookDisplayed())) {
            DatasourceFactory.statsManager(this).stopTracking(true);

            Timber.d("Changed content to main content, re-start tracking");

            DatasourceFactory.statsManager(this).startTracking();
        } else {
            Timber.d("Changed content to other than main content");

            DatasourceFactory.statsManager(this).stopTracking(true);

            DatasourceFactory.statsManager(this).startTrackingForLibraryBook(event.getNextBookDisplayed());
        }
    }

    @Subscribe
    public void onNomadPlusStatusChanged(NomadPlusSubcriptionStatusChangedEvent event) {
        // Only FALSE and UNKNOWN lead to library book updates, each through its own manager call;
        // TRUE leaves the library unchanged.
        if (BooleanThreeState.FALSE == event.getSubscribed()) {
            DatasourceFactory.libraryBookManager(this).onNomadPlusAccessExpired();
        } else if (BooleanThreeState.UNKNOWN == event.getSubscribed()) {
            DatasourceFactory.libraryBookManager(this).onNomadPlusAccessExpiredDateButProfileNotRefreshed();
        }
    }

}
