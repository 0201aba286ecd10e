/*
 * Starts content synchronizations through an ISynchronizationManager, turns the manager's
 * progress, completion and failure callbacks into EventBus events, and stores a
 * last-synchronization timestamp per library book in shared preferences. Most start methods first
 * ask the manager whether a synchronization is running and do nothing if one is. The timestamps
 * drive isFirstStaticContentSynchronizationRequired and isStaticContentSynchronizationRequired.
 * startAllContentsSynchronization chains the most work: when the main sync completes, it stamps
 * the books, may schedule a media sync after a delay, and then schedules a background sync of the
 * remaining downloaded books.
 */
package com.jaldevan.balthazar.android.core.datasources;

import android.content.Context;
import android.os.Handler;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import com.jaldevan.balthazar.android.core.datasources.events.SynchronizationCompletedEvent;
import com.jaldevan.balthazar.android.core.datasources.events.SynchronizationProgressChangedEvent;
import com.jaldevan.balthazar.android.core.model.others.AppConfigurations;
import com.jaldevan.balthazar.android.core.synchronization.ISynchronizationCallback;
import com.jaldevan.balthazar.android.core.synchronization.ISynchronizationManager;
import com.jaldevan.balthazar.android.core.synchronization.SynchronizationManager;
import com.jaldevan.balthazar.android.core.utils.SharedPreferencesUtils;
import com.jaldevan.balthazar.android.core.utils.TextUtils;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

import timber.log.Timber;

public class StaticContentSynchronizationDatasource extends BaseDatasource implements IStaticContentSynchronizationDatasource, ISynchronizationCallback {

    /**
     * Used when app configurations are absent or give a frequency of zero or less.
     */
    private static final long DEFAULT_DAYS_BETWEEN_SYNCHRONIZATIONS = 1;
    /**
     * Base key for timestamps; buildLastSyncKey appends '_' plus the book id, so book "42" is
     * stored under this key followed by "_42", and a null book uses the bare key.
     */
    private static final String LAST_SYNCHRONIZATION_DATE_PREF_KEY = "com.jaldevan.balthazar.android.core.datasources.SynchronizationDatasource.lastSynchronizationDate";

    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built instance to
     * other threads.
     */
    private static volatile StaticContentSynchronizationDatasource instance;

    @NonNull
    private final Context context;
    @NonNull
    private final ISynchronizationManager synchronizationManager;
    @NonNull
    private final IContentDatasource contentDataSource;
    @NonNull
    final SharedPreferencesUtils sharedPreferencesManager;

    /**
     * Carried from a start call to onSynchronizationCompleted so the completion event can report
     * it; reset only on success, not on failure.
     */
    private boolean onlyForceSyncMedias = false;


    /**
     * Double-checked locking: after the first call, the arguments of later calls are ignored and
     * the existing instance is returned.
     */
    public static StaticContentSynchronizationDatasource getInstance(@NonNull Context context, @NonNull ISynchronizationManager synchronizationManager,
                                                                     @NonNull IContentDatasource contentDataSource) {

        if (instance == null) {
            synchronized (StaticContentSynchronizationDatasource.class) {
                if (instance == null) {
                    instance = new StaticContentSynchronizationDatasource(context, synchronizationManager, contentDataSource);
                }
            }
        }
        return instance;
    }

    /**
     * Removes only the current displayed book's timestamp, so
     * isFirstStaticContentSynchronizationRequired becomes true again for that book.
     */
    public static void clearLastSynchronizationDate(@NonNull Context context) {
        String currentBookId = SharedPreferencesUtils.getInstance(context).getCurrentLibraryBookDisplayed();
        SharedPreferencesUtils.getSharedPreferences(context).edit().remove(buildLastSyncKey(currentBookId)).apply();
    }

    public StaticContentSynchronizationDatasource(Context context, @NonNull ISynchronizationManager synchronizationManager,
                                                   @NonNull IContentDatasource contentDataSource) {
        // Keeps the application context, so the long-lived singleton holds no Activity.
        this.context = context.getApplicationContext();
        this.synchronizationManager = synchronizationManager;
        this.contentDataSource = contentDataSource;
        sharedPreferencesManager = SharedPreferencesUtils.getInstance(context);
    }

    @Override
    protected EventBus getEventBus() {
        return EventBus.getDefault();
    }

    @Override
    public boolean isFirstStaticContentSynchronizationRequired() {
        // The -1 default from getLastSynchronizationDateAsLong means no timestamp is stored for
        // the current book.
        long lastSynchronizationDate = getLastSynchronizationDateAsLong();
        return lastSynchronizationDate < 0;
    }

    @Override
    public boolean isStaticContentSynchronizationRequired() {
        // With no stored date the -1 default makes the difference larger than any interval, so
        // this returns true; with a sync 10 hours ago and a one-day interval it returns false.
        long lastSynchronizationDate = getLastSynchronizationDateAsLong();
        long currentTime = System.currentTimeMillis();
        long diffTime = currentTime - lastSynchronizationDate;
        long intervalInMillis = getIntevalInMillis();
        return diffTime >= intervalInMillis;
    }

    private long getIntevalInMillis() {
        // 1000*60*60*24 is 86,400,000, which fits in an int before being widened by the long
        // multiplier.
        long intervalInMillis = 1000 * 60 * 60 * 24 * DEFAULT_DAYS_BETWEEN_SYNCHRONIZATIONS;
        AppConfigurations appConfigurations = contentDataSource.getAppConfigurations();
        if (appConfigurations != null && appConfigurations.contentSynchroFrequencyInDays() > 0) {
            float contentSynchroFrequencyInDays = appConfigurations.contentSynchroFrequencyInDays();
            // A fractional frequency is allowed: 0.5 days gives 43,200,000 ms; the cast truncates
            // any sub-millisecond part.
            intervalInMillis = (long) (1000 * 60 * 60 * 24 * contentSynchroFrequencyInDays);
        }
        return intervalInMillis;
    }

    @Override
    public void startStaticPartialContentSynchronization(@NonNull String requestedSynchronizationType,
                                                         boolean waitForCallback, boolean showWaitDialog,  boolean forceSync) {
        // Type names match ignoring case; any unrecognized type falls back to the full app
        // synchronization, and forceSync reaches only the edito branch.
        if (SynchronizationManager.SYNCHRO_TYPE_EDITO.equalsIgnoreCase(requestedSynchronizationType)) {
            startStaticEditoContentSynchronization(true, true, forceSync);
        }else if(SynchronizationManager.SYNCHRO_TYPE_EVENTS.equalsIgnoreCase(requestedSynchronizationType)){
            startStaticEventsContentSynchronization(true, true);
        }else if(SynchronizationManager.SYNCHRO_TYPE_BUSINESS.equalsIgnoreCase(requestedSynchronizationType)){
            startStaticBusinessContentSynchronization(true, true);
        } else {
            startStaticContentSynchronization(true, true);
        }
    }

    @Override
    @Deprecated
    public void startStaticContentSynchronization(boolean waitForCallback, boolean onlyForceSyncMedias) {
        if (!synchronizationManager.isSynchronizationInProgress()) {
            this.onlyForceSyncMedias = onlyForceSyncMedias;
            // The current displayed book id is passed for both book arguments of the app
            // synchronization.
            synchronizationManager.startAppSynchronization(this, sharedPreferencesManager.getCurrentLibraryBookDisplayed(),
                    sharedPreferencesManager.getCurrentLibraryBookDisplayed(), this.onlyForceSyncMedias);
        }
    }

    @Override
    public void startStaticEditoContentSynchronization(boolean waitForCallback, boolean onlyForceSyncMedias, boolean forceSync) {
        if (!synchronizationManager.isSynchronizationInProgress()) {
            // The flag is stored before the start call because the completion callback on this
            // instance reads it.
            this.onlyForceSyncMedias = onlyForceSyncMedias;
            synchronizationManager.startStaticEditoContentSynchronization(this, waitForCallback, this.onlyForceSyncMedias, forceSync);
        }
    }

    @Override
    public void startStaticBusinessContentSynchronization(boolean waitForCallback, boolean onlyForceSyncMedias) {
        if (!synchronizationManager.isSynchronizationInProgress()) {
            this.onlyForceSyncMedias = onlyForceSyncMedias;
            synchronizationManager.startStaticBusinessContentSynchronization(this, waitForCallback, this.onlyForceSyncMedias);
        }
    }

    @Override
    public void startStaticEventsContentSynchronization(boolean waitForCallback, boolean onlyForceSyncMedias) {
        if (!synchronizationManager.isSynchronizationInProgress()) {
            this.onlyForceSyncMedias = onlyForceSyncMedias;
            synchronizationManager.startStaticEventsContentSynchronization(this, waitForCallback, this.onlyForceSyncMedias);
        }
    }

    @Override
    public void startAllMediasContentSynchronization() {
        if (!synchronizationManager.isSynchronizationInProgress()) {
            // Passes this instance as callback, so completion stamps the current displayed book
            // and posts the usual completion event.
            synchronizationManager.startAllMediasContentSynchronization(this);
        }
    }

    @Override
    public void startAllMediasContentSynchronizationInBackground() {
        if (!synchronizationManager.isSynchronizationInProgress()) {
            synchronizationManager.startAllMediasContentSynchronizationInBackground(this);
        }
    }

    @Override
    public void startAllMediasContentOnlyForceSyncSynchronization() {
        if (!synchronizationManager.isSynchronizationInProgress()) {
            synchronizationManager.startAllMediasContentOnlyForceSyncSynchronization(this);
        }
    }

    @Override
    public void invalidateFirstSynchronization() {
        StaticContentSynchronizationDatasource.clearLastSynchronizationDate(context);
    }

    @Override
    public void onSynchronizationProgressChanged(int progress) {
        postEvent(new SynchronizationProgressChangedEvent(progress));
    }

    @Override
    public void onSynchronizationCompleted() {
        // Stamps the current displayed book first, then posts the event carrying the flag, then
        // resets the flag for the next run.
        saveLastSynchronizationDate(sharedPreferencesManager.getCurrentLibraryBookDisplayed());
        postEvent(new SynchronizationCompletedEvent(onlyForceSyncMedias));
        this.onlyForceSyncMedias = false;
    }

    @Override
    public void onSynchronizationFailed() {
        // A null value in the event signals failure; no timestamp is saved, so a later
        // required-check still sees the previous date.
        postEvent(new SynchronizationCompletedEvent(null));
    }

    /**
     * Builds the same key as buildLastSyncKey for the current displayed book and returns -1 when
     * nothing is stored.
     */
    private long getLastSynchronizationDateAsLong() {
        String currentBookDisplayed = sharedPreferencesManager.getCurrentLibraryBookDisplayed();
        if (currentBookDisplayed == null) {
            return SharedPreferencesUtils.getSharedPreferences(context).getLong(LAST_SYNCHRONIZATION_DATE_PREF_KEY, -1);
        } else {
            return SharedPreferencesUtils.getSharedPreferences(context).getLong(LAST_SYNCHRONIZATION_DATE_PREF_KEY + '_' + currentBookDisplayed, -1);
        }
    }

    @Override
    public void startStaticContentSynchronizationForLibraryBook(@NonNull String libraryBookId, boolean waitForCallback) {
        // Returns silently if busy; this method uses its own callback rather than this instance's,
        // so onlyForceSyncMedias is neither read nor reset.
        if (synchronizationManager.isSynchronizationInProgress()) {
            return;
        }
        synchronizationManager.startSynchronizationForLibraryBook(new ISynchronizationCallback() {
            @Override
            public void onSynchronizationProgressChanged(int progress) {
                postEvent(new SynchronizationProgressChangedEvent(progress));
            }

            @Override
            public void onSynchronizationCompleted() {
                // Set before the event is posted, so event handlers read this book as the current
                // one.
                sharedPreferencesManager.setCurrentLibraryBookDisplayed(libraryBookId);
                postEvent(new SynchronizationCompletedEvent(true, waitForCallback));
                saveLastSynchronizationDate(libraryBookId);

                // new Handler() binds to the calling thread's Looper and throws if that thread has
                // none; the catch only logs, so the media sync is then skipped.
                try {
                    Handler mainHandler = new Handler();
                    mainHandler.postDelayed(() -> {
                        Timber.i("starting media synchro in background after library");
                        // Goes through the public method, so the media sync is skipped if another
                        // synchronization is still in progress after the one-second delay.
                        StaticContentSynchronizationDatasource.this.startAllMediasContentSynchronization();
                    }, 1000);
                } catch (Exception e) {
                    Timber.e("Error starting media synchro in backgroynd after library");
                }
            }

            @Override
            public void onSynchronizationFailed() {
                postEvent(new SynchronizationCompletedEvent(null));
            }
        }, libraryBookId, false);
    }

    @Override
    public boolean startAllContentsSynchronization(@NonNull List<String> downloadBooksIds,
                                                   String lastAssociatedDemoAppId, boolean forceSynchro) {
        // Returns false without starting anything when a synchronization is running; true only
        // means the request was handed to the manager.
        if (!synchronizationManager.isSynchronizationInProgress()) {
            // Captured at start so completion stamps the book that was synced even if the
            // displayed book changes meanwhile.
            String currentLibraryBookId = sharedPreferencesManager.getCurrentLibraryBookDisplayed();
            Timber.i("main sync for=%s", currentLibraryBookId);

            synchronizationManager.startAppSynchronization(new ISynchronizationCallback() {
                @Override
                public void onSynchronizationProgressChanged(int progress) {
                    postEvent(new SynchronizationProgressChangedEvent(progress));
                }

                @Override
                public void onSynchronizationCompleted() {
                    saveLastSynchronizationDate(currentLibraryBookId);
                    // The demo app is stamped only when its id is non-empty.
                    if (!TextUtils.isEmpty(lastAssociatedDemoAppId)) {
                        saveLastSynchronizationDate(lastAssociatedDemoAppId);
                        Timber.i("main sync completed for last book =%s", lastAssociatedDemoAppId);
                    }
                    Timber.i("main synchronization completed for book =%s", currentLibraryBookId);
                    postEvent(new SynchronizationCompletedEvent(false));
                    // With forceSynchro the media sync runs after 1000 ms and the other books
                    // after 2000 ms; without it there is no media sync and the other books start
                    // after 1000 ms.
                    int delay = 0;
                    if (forceSynchro) {
                        delay = 1000;
                        Handler mainHandler = new Handler();
                        mainHandler.postDelayed(() -> {
                            Timber.i("starting media synchro");
                            StaticContentSynchronizationDatasource.this.startAllMediasContentSynchronization();

                        }, delay);
                    }

                    // Mutates the caller's list, which must therefore be modifiable; the demo app
                    // id is removed only when forceSynchro is set.
                    downloadBooksIds.remove(currentLibraryBookId);
                    if (forceSynchro && lastAssociatedDemoAppId != null) {
                        downloadBooksIds.remove(lastAssociatedDemoAppId);
                    }

                    Handler handler = new Handler();
                    handler.postDelayed(() -> {
                        Timber.i("starting background sync for books =%s", downloadBooksIds.toString());

                        // waitForCallback is true only when a current book exists and no user free
                        // app id is stored.
                        startOtherAppsSynchronizationInBackground(downloadBooksIds,
                                currentLibraryBookId != null && TextUtils.isEmpty(sharedPreferencesManager.getUserFreeAdamAppId()));
                    }, delay + 1000);
                }

                @Override
                public void onSynchronizationFailed() {
                    postEvent(new SynchronizationCompletedEvent(null));
                }
            }, sharedPreferencesManager.getCurrentLibraryBookDisplayed(), lastAssociatedDemoAppId, forceSynchro);
            return true;
        }
        return false;
    }


    @VisibleForTesting
    final void startOtherAppsSynchronizationInBackground(@NonNull List<String> downloadBooksIds, boolean waitForCallback) {
        // Progress is ignored and failure is only logged, so neither posts an event; on success
        // every id left in the list gets a timestamp.
        synchronizationManager.startOtherAppsSynchronizationContentBackground(downloadBooksIds, waitForCallback, new ISynchronizationCallback() {
            @Override
            public void onSynchronizationProgressChanged(int progress) {

            }

            @Override
            public void onSynchronizationCompleted() {
                Timber.i("other apps synchronization completed");
                for (String bookId : downloadBooksIds) {
                    saveLastSynchronizationDate(bookId);
                }
            }

            @Override
            public void onSynchronizationFailed() {
                Timber.w("other apps synchronization failed");
            }
        });
    }

    @Override
    public boolean startProfilingFormSynchronization(@Nullable final ISynchronizationCallback synchronizationCallback) {
        // Passed straight through without an in-progress check; the callback may be null.
        return synchronizationManager.startProfilingFormSynchronization(synchronizationCallback);
    }

    @Override
    public boolean startNomadPlusLibrarySynchro()
    {
        // Starts without checking for a running synchronization and reports true regardless of
        // what the manager does.
        synchronizationManager.startNomadPlusLibrarySynchro(this);
        return true;
    }

    @Override
    public boolean stopCurrentSynchronizationBeforeNewSynchronization() {
        return synchronizationManager.stopCurrentSynchronizationBeforeNewSynchronization();
    }

    @Override
    public void saveLastSynchronizationDate(@Nullable String libraryBookId) {
        String key = buildLastSyncKey(libraryBookId);
        SharedPreferencesUtils.getSharedPreferences(context).edit().putLong(key, System.currentTimeMillis()).apply();
    }

    @NonNull
    private static String buildLastSyncKey(@Nullable String libraryBookId) {
        return libraryBookId != null ? LAST_SYNCHRONIZATION_DATE_PREF_KEY + '_' + libraryBookId : LAST_SYNCHRONIZATION_DATE_PREF_KEY;
    }
}
