/*
 * Static wiring point that builds the app's data sources and managers on demand, with each method
 * pulling its dependencies by calling other methods of this class. Most methods pass their
 * dependencies to another class's getInstance or INSTANCE object, and whether a fresh object
 * results is decided there. loginDatasource, getBundleModeManager, getSynchronizationManager,
 * accountSwitchManager and the disabled play games branch construct a new object on every call.
 * The content datasource is the only object cached here, in a static field. Because the calls fan
 * out, one request such as getSynchronizationManager re-runs the session, storage and network
 * lookups several times, and DBContentManager.init runs on each of them.
 */
package com.jaldevan.balthazar.android.core.datasources;

import android.content.Context;

import androidx.annotation.NonNull;

import com.jaldevan.balthazar.android.BaseApplication;
import com.jaldevan.balthazar.android.R;
import com.jaldevan.balthazar.android.core.ads.AdsManager;
import com.jaldevan.balthazar.android.core.analytics.AnalyticsManager;
import com.jaldevan.balthazar.android.core.counter.CounterManager;
import com.jaldevan.balthazar.android.core.datasources.analytics.IAnalyticsManager;
import com.jaldevan.balthazar.android.core.datasources.bundle.BundleModeManager;
import com.jaldevan.balthazar.android.core.datasources.network.NetworkManager;
import com.jaldevan.balthazar.android.core.datasources.network.retrofit.RetrofitManager;
import com.jaldevan.balthazar.android.core.datasources.stats.IStatsManager;
import com.jaldevan.balthazar.android.core.datasources.storage.FileContentManager;
import com.jaldevan.balthazar.android.core.datasources.storage.FileContentStorage;
import com.jaldevan.balthazar.android.core.datasources.storage.IDynamicContentManager;
import com.jaldevan.balthazar.android.core.datasources.storage.IStaticContentManager;
import com.jaldevan.balthazar.android.core.datasources.storage.database.RealmManager;
import com.jaldevan.balthazar.android.core.datasources.storage.databaseObject.model.DBContentManager;
import com.jaldevan.balthazar.android.core.datasources.storage.databaseObject.model.DBDynamicContentManager;
import com.jaldevan.balthazar.android.core.games.DisabledPlayGamesManager;
import com.jaldevan.balthazar.android.core.games.IPlayGamesManager;
import com.jaldevan.balthazar.android.core.games.PlayGamesManager;
import com.jaldevan.balthazar.android.core.nomadplus.INomadPlusManager;
import com.jaldevan.balthazar.android.core.nomadplus.LibraryBookManager;
import com.jaldevan.balthazar.android.core.nomadplus.NomadPlusSubscriptionManager;
import com.jaldevan.balthazar.android.core.ratingDialog.RatingDialogManager;
import com.jaldevan.balthazar.android.core.session.UserSessionManager;
import com.jaldevan.balthazar.android.core.stats.CoachingStatsManager;
import com.jaldevan.balthazar.android.core.stats.MockStatsManager;
import com.jaldevan.balthazar.android.core.synchronization.ISynchronizationManager;
import com.jaldevan.balthazar.android.core.synchronization.SynchronizationManager;
import com.jaldevan.balthazar.android.core.utils.SharedPreferencesUtils;
import com.jaldevan.balthazar.android.core.utils.TextUtils;
import com.jaldevan.balthazar.android.ui.debug.DebugActivity;
import com.jaldevan.balthazar.android.ui.debug.DebugModeManager;
import com.jaldevan.balthazar.android.utils.AppEventsManager;
import com.jaldevan.balthazar.android.utils.FlavorUtils;

public class DatasourceFactory {

    /**
     * Filled lazily by contentDatasource() and then kept for the rest of the process; no method
     * here resets it to null.
     */
    private static ContentDatasource contentDatasource = null;

    /**
     * Private constructor, so the class is reached only through its static methods.
     */
    private DatasourceFactory() {
        super();
    }

    /**
     * Builds a new LoginDatasource on each call; the content datasource it receives is the shared
     * cached one, and every other argument comes from the sibling factory methods.
     */
    public static ILoginDatasource loginDatasource(Context context) {
        return new LoginDatasource(context, contentDatasource(context), getNetworkManager(context),
                getStaticContentManager(context), getDynamicContentManager(context), getUserSessionManager(context),
                analyticsManager(context), statsManager(context), getBundleModeManager(context));
    }

    /**
     * The ContentDatasource is created on the first call only, so the context, managers and
     * dynamic-synchro flag seen at that moment are the ones kept; later calls ignore their context
     * argument and return the same object.
     */
    public static IContentDatasource contentDatasource(Context context) {
        if (contentDatasource == null) {
            contentDatasource = new ContentDatasource(getStaticContentManager(context),
                    getDynamicContentManager(context), getNetworkManager(context), getUserSessionManager(context),
                    FlavorUtils.isDynamicSynchroEnabled());
        }
        return contentDatasource;
    }

    /**
     * Hands a newly built synchronization manager and the shared content datasource to the
     * datasource's getInstance.
     */
    public static IStaticContentSynchronizationDatasource staticContentSynchronizationDatasource(Context context) {
        return StaticContentSynchronizationDatasource.getInstance(context, getSynchronizationManager(context), contentDatasource(context));
    }

    public static IDynamicContentSynchronizationDatasource dynamicContentSynchronizationDatasource(Context context) {
        return DynamicContentSynchronizationDatasource.getInstance(context, getSynchronizationManager(context), contentDatasource(context));
    }

    /**
     * Wraps the given context in a new FileContentStorage on every call; the session manager also
     * receives the static content manager, which is itself layered over the database-backed
     * manager.
     */
    public static UserSessionManager getUserSessionManager(Context appContext) {
        return UserSessionManager.getInstance(new FileContentStorage(appContext), analyticsManager(appContext),
                SharedPreferencesUtils.getInstance(appContext), getStaticContentManager(appContext));
    }

    public static AdsManager adsManager(Context appContext) {
        return AdsManager.getInstance(appContext, getUserSessionManager(appContext));
    }

    public static IAnalyticsManager analyticsManager(Context context) {
        return AnalyticsManager.getInstance(context);
    }

    public static RatingDialogManager ratingDialogManager(Context context) {
        return RatingDialogManager.getInstance(context);
    }

    public static CounterManager counterManager(@NonNull Context appContext) {
        return CounterManager.getInstance(appContext);
    }

    /**
     * Prefers API keys stored in shared preferences, and an empty stored key falls back to the
     * bundled string resource. Both keys fall back to that same resource, so if only the parent
     * key has been stored, the parent key is used as stored and the other token comes from the
     * resource.
     */
    public static NetworkManager getNetworkManager(Context appContext) {
        String synchroAdamToken = SharedPreferencesUtils.getInstance(appContext).getAdamApiKey();
        String adamToken = TextUtils.isEmpty(synchroAdamToken) ? appContext.getString(R.string.adam_api_token) : synchroAdamToken;

        String parentSynchroAdamKey = SharedPreferencesUtils.getInstance(appContext).getParentAdamApiKey();
        String parentAdamKey = TextUtils.isEmpty(parentSynchroAdamKey) ? appContext.getString(R.string.adam_api_token) : parentSynchroAdamKey;

        // Base URL forced from the debug screen, handed to the Retrofit manager unchanged.
        String forcedBaseUrl = DebugActivity.getForcedBaseUrl(appContext);

        // The parent key is passed before the regular token, so swapping these two arguments would
        // swap the keys.
        return RetrofitManager.getInstance(appContext, getUserSessionManager(appContext), forcedBaseUrl, parentAdamKey, adamToken);
    }

    public static BundleModeManager getBundleModeManager(Context context){
        return new BundleModeManager(context,
                getNetworkManager(context),
                contentDatasource(context),
                SharedPreferencesUtils.getInstance(context));
    }

    /**
     * Layers file storage and shared preferences over the database content manager returned by
     * getDatabaseContentManager.
     */
    public static IStaticContentManager getStaticContentManager(Context context) {
        return FileContentManager.getInstance(new FileContentStorage(context), SharedPreferencesUtils.getInstance(context),
                getDatabaseContentManager(context));
    }

    public static IStaticContentManager getDatabaseContentManager(Context context) {
        // Uses the single shared database manager object and calls init with the current context
        // on every request, not only the first.
        DBContentManager contentManager = DBContentManager.INSTANCE;
        contentManager.init(context);
        return contentManager;
    }

    public static DBDynamicContentManager getDynamicDatabaseContentManager(Context context) {
        DBDynamicContentManager dbDynamicContentManager = DBDynamicContentManager.INSTANCE;
        // Same shared-object pattern as the static database manager, but init also receives the
        // session manager and runs on each call.
        dbDynamicContentManager.init(context, getUserSessionManager(context));
        return dbDynamicContentManager;
    }

    public static IDynamicContentManager getDynamicContentManager(Context context) {
        // The dynamic content manager combines the session manager with the freshly initialised
        // dynamic database manager.
        return RealmManager.getInstance(getUserSessionManager(context), getDynamicDatabaseContentManager(context));
    }

    /**
     * Builds a new synchronization manager on every call, passing flavor flags and a boolean
     * resource that are read fresh each time.
     */
    public static ISynchronizationManager getSynchronizationManager(Context appContext) {
        return new SynchronizationManager(appContext, getNetworkManager(appContext), getStaticContentManager(appContext),
                getDynamicContentManager(appContext), getUserSessionManager(appContext),
                statsManager(appContext), nomadPlusManager(appContext),
                SharedPreferencesUtils.getInstance(appContext), getBundleModeManager(appContext),
                FlavorUtils.hasBusinessData(), FlavorUtils.isStatsEnabled(),
                FlavorUtils.hasLibraryAffinitaire(), FlavorUtils.sendAppsEvents(),
                FlavorUtils.isFavoriteListAvailable(appContext),
                FlavorUtils.isRankingEnabled(appContext),
                appContext.getResources().getBoolean(R.bool.isRootAssociationCallAllowedForContentSync));
    }

    public static IStatsManager statsManager(Context context) {
        // Screenshot mode or a flavor with stats disabled gets the mock manager; only otherwise is
        // the coaching manager built with content, session and library book dependencies.
        if(BaseApplication.isScreenshotMode(context) || !FlavorUtils.isStatsEnabled()) {
            return MockStatsManager.Companion.getInstance(context);
        } else {
            return CoachingStatsManager.Companion.getInstance(context, contentDatasource(context), getUserSessionManager(context),
                    libraryBookManager(context));
        }
    }

    public static IPlayGamesManager playGamesManager(Context context) {
        // When play games services are unavailable, a DisabledPlayGamesManager is returned in
        // place of the real one, so callers still get an object of the same interface.
        if (PlayGamesManager.isPlayGamesAvailable(context)) {
            return PlayGamesManager.getInstance(context, statsManager(context));
        } else {
            return new DisabledPlayGamesManager();
        }
    }

    public static AccountSwitchManager accountSwitchManager(Context context){
        // Needs a new login datasource as well as the network, session and dynamic content
        // managers.
        return new AccountSwitchManager(loginDatasource(context), getNetworkManager(context), getUserSessionManager(context), getDynamicContentManager(context), SharedPreferencesUtils.getInstance(context));
    }

    public static INomadPlusManager nomadPlusManager(Context context){
        // The subscription manager receives the session, network and analytics managers from the
        // sibling methods.
        return NomadPlusSubscriptionManager.Companion.getInstance(context, getUserSessionManager(context), getNetworkManager(context), analyticsManager(context));
    }

    public static LibraryBookManager libraryBookManager(Context context){
        // Depends on both the static and the dynamic content managers, plus the shared content
        // datasource.
        return LibraryBookManager.Companion.getInstance(context, SharedPreferencesUtils.getInstance(context),
                contentDatasource(context), getStaticContentManager(context), getDynamicContentManager(context), getUserSessionManager(context));
    }

    public static AppEventsManager appEventsManager(Context context){
        // The debug mode manager is the only dependency here that does not come from this factory.
        return AppEventsManager.Companion.getInstance(getUserSessionManager(context),
                SharedPreferencesUtils.getInstance(context),
                contentDatasource(context),
                DebugModeManager.Companion.getInstance(context));
    }
}
