/*
 * Runs synchronization as an ordered list of ISynchronizationStep objects that execute one after
 * another. Each start method builds or rewinds stepList, sets currentStep and usually the
 * in-progress flag, then calls startNextStep. Steps report back through the listener methods, and
 * each completion advances to the next step. After the last step, saveStepsResult calls saveStep
 * on every step on an io thread and reports progress on the main thread. One final completion then
 * clears the list and notifies the caller's callback. The fields stepList, currentStep,
 * synchronizationInProgress and synchronizationCallback carry the state of the single active run
 * between these calls.
 */
package com.jaldevan.balthazar.android.core.synchronization;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.jaldevan.balthazar.android.core.datasources.StaticContentSynchronizationDatasource;
import com.jaldevan.balthazar.android.core.datasources.bundle.BundleModeManager;
import com.jaldevan.balthazar.android.core.datasources.library.LibraryBooksZipManager;
import com.jaldevan.balthazar.android.core.datasources.network.NetworkManager;
import com.jaldevan.balthazar.android.core.datasources.stats.IStatsManager;
import com.jaldevan.balthazar.android.core.datasources.storage.IDynamicContentManager;
import com.jaldevan.balthazar.android.core.datasources.storage.IStaticContentManager;
import com.jaldevan.balthazar.android.core.nomadplus.INomadPlusManager;
import com.jaldevan.balthazar.android.core.session.UserSessionManager;
import com.jaldevan.balthazar.android.core.synchronization.steps.AppEventsToSynchronizeStep;
import com.jaldevan.balthazar.android.core.synchronization.steps.BundleSynchronizationStep;
import com.jaldevan.balthazar.android.core.synchronization.steps.CategorySynchronizationStep;
import com.jaldevan.balthazar.android.core.synchronization.steps.CoachingStatsSynchronizationStep;
import com.jaldevan.balthazar.android.core.synchronization.steps.CoachingStatsToSynchronizeStep;
import com.jaldevan.balthazar.android.core.synchronization.steps.EventSynchronizationStep;
import com.jaldevan.balthazar.android.core.synchronization.steps.FavoriteSynchronizationStep;
import com.jaldevan.balthazar.android.core.synchronization.steps.FavoriteToSynchronizeStep;
import com.jaldevan.balthazar.android.core.synchronization.steps.FormSynchronizationStep;
import com.jaldevan.balthazar.android.core.synchronization.steps.JobSynchronizationStep;
import com.jaldevan.balthazar.android.core.synchronization.steps.ISynchronizationStep;
import com.jaldevan.balthazar.android.core.synchronization.steps.LibrarySynchronizationStep;
import com.jaldevan.balthazar.android.core.synchronization.steps.MediaSynchronizationBatchStep;
import com.jaldevan.balthazar.android.core.synchronization.steps.MediasSynchronizationStep;
import com.jaldevan.balthazar.android.core.synchronization.steps.MyFutureSynchronizationStep;
import com.jaldevan.balthazar.android.core.synchronization.steps.PostSynchronizationStep;
import com.jaldevan.balthazar.android.core.synchronization.steps.ProfilingFormSynchronizationStep;
import com.jaldevan.balthazar.android.core.synchronization.steps.ProgressionSynchronizationStep;
import com.jaldevan.balthazar.android.core.synchronization.steps.ProgressionToSynchronizeStep;
import com.jaldevan.balthazar.android.core.synchronization.steps.QuizSynchronizationOptimizedStep;
import com.jaldevan.balthazar.android.core.synchronization.steps.RankingSynchronizationStep;
import com.jaldevan.balthazar.android.core.synchronization.steps.UserInfosSynchronizationStep;
import com.jaldevan.balthazar.android.core.utils.SharedPreferencesUtils;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

/**
 * Each step is constructed with this instance as its listener, so the steps drive the sequence by
 * calling back into the SynchronizationStepListener methods below.
 */
public class SynchronizationManager implements ISynchronizationManager, SynchronizationStepListener {

    /**
     * A compile-time constant that gates log(); while it is false, log() writes nothing, but the
     * Timber.d calls elsewhere are not affected by it.
     */
    public static final boolean VERBOSE = false;

    private final NetworkManager networkManager;
    private final IStaticContentManager contentManager;
    private final IDynamicContentManager dynamicContentManager;
    /**
     * Only read when syncStats is set, to build the coaching stats collection step of a dynamic
     * run.
     */
    private IStatsManager statsManager;
    private final UserSessionManager userSessionManager;
    private final INomadPlusManager nomadPlusManager;
    private final SharedPreferencesUtils sharedPreferencesUtils;
    private final Context context;
    private final BundleModeManager bundleModeManager;
    /**
     * These flags are fixed at construction and only decide which steps the builders add to
     * stepList; they never change during a run.
     */
    private final boolean syncBusinessData;
    private final boolean syncStats;
    private final boolean syncLibraryAffinitaire;
    private final boolean syncAppEvents;
    private final boolean syncFavorites;
    /**
     * When true, addContentSyncSteps adds its content steps whatever app id is passed, including
     * null for the root association.
     */
    private final boolean isRootAssociationAllowedForContentSync;
    private final boolean syncRanking;
    /**
     * Index of the running step: -1 before the first step, 0 to size-1 while steps run, size while
     * saveStepsResult runs, and size+1 once completion is reached.
     */
    private int currentStep = 0;
    /**
     * Null when no run is built, and after completion or a reset; it is kept after a failure,
     * which is what the resume paths rely on.
     */
    private List<ISynchronizationStep> stepList;
    /**
     * Most start methods return early while this is true; it is cleared on completion, failure and
     * reset.
     */
    private boolean synchronizationInProgress = false;
    /**
     * Notified once, then set to null by onSynchronizationCompleted or onSynchronizationFailed.
     */
    private ISynchronizationCallback synchronizationCallback;

    /**
     * These public, non-final String constants are not read anywhere in this class.
     */
    public static String SYNCHRO_TYPE_BUSINESS = "business";
    public static String SYNCHRO_TYPE_EDITO = "edito";
    public static String SYNCHRO_TYPE_EVENTS = "events";
    public static String SYNCHRO_TYPE_ALL = "all";

    public SynchronizationManager(Context context, NetworkManager networkManager,
                                  IStaticContentManager contentManager,
                                  IDynamicContentManager dynamicContentManager,
                                  UserSessionManager userSessionManager,
                                  IStatsManager statsManager,
                                  INomadPlusManager nomadPlusManager,
                                  SharedPreferencesUtils sharedPreferencesUtils,
                                  BundleModeManager bundleModeManager,
                                  boolean syncBusinessData,
                                  boolean syncStats,
                                  boolean syncLibraryAffinitaire,
                                  boolean syncAppEvents,
                                  boolean syncFavorites,
                                  boolean syncRanking,
                                  boolean isRootAssociationAllowedForContentSync) {
        this.userSessionManager = userSessionManager;
        // Holding the application context rather than the passed one avoids keeping a
        // shorter-lived Activity context for the manager's lifetime; it is only used to build
        // LibraryBooksZipManager.
        this.context = context.getApplicationContext();
        this.networkManager = networkManager;
        this.contentManager = contentManager;
        this.dynamicContentManager = dynamicContentManager;
        this.sharedPreferencesUtils = sharedPreferencesUtils;
        this.bundleModeManager = bundleModeManager;
        this.syncBusinessData = syncBusinessData;
        this.statsManager = statsManager;
        this.syncStats = syncStats;
        this.syncLibraryAffinitaire = syncLibraryAffinitaire;
        this.nomadPlusManager = nomadPlusManager;
        this.syncAppEvents = syncAppEvents;
        this.syncFavorites = syncFavorites;
        this.syncRanking = syncRanking;
        this.isRootAssociationAllowedForContentSync = isRootAssociationAllowedForContentSync;
    }

    @Override
    public boolean isSynchronizationInProgress() {
        return synchronizationInProgress;
    }

    @Deprecated
    @Override
    public boolean startStaticContentSynchronization(ISynchronizationCallback synchronizationCallback, boolean resume, boolean forceMediaSynchronization) {

        // Refuses a second run without touching the stored callback or step list.
        if (synchronizationInProgress) {
            return false;
        }
        this.synchronizationCallback = synchronizationCallback;

        // Resume re-runs the step that failed: after a failure at step 3, currentStep is 3, is
        // decremented to 2, and startNextStep increments it back to 3. A failure during saving
        // leaves currentStep at size, so the rewind leads to saving again. The >= 0 guard keeps -1
        // from becoming -2.
        if (resume && stepList != null) {

            if (currentStep >= 0) {
                currentStep--;
            }

        } else {

            stepList = new ArrayList<>();
            // The bundle step, when bundle mode is on, is placed first so that it runs before any
            // network step.
            if (bundleModeManager.isBundleModeActivated()) {
                stepList.add(new BundleSynchronizationStep(this, bundleModeManager));
            }
            stepList.add(new FormSynchronizationStep(this, networkManager, dynamicContentManager));
            // With a null app id and foreground false, content steps are only added when the root
            // association is allowed or the adam app id differs from the multi app id.
            addContentSyncSteps(null,  false);
            addNomadPlusSyncSteps();
            addBusinessSyncSteps();
            addUserSyncSteps();
            // The media batch step is added last, so media runs only after all content, library,
            // business and user steps have completed.
            stepList.add(new MediaSynchronizationBatchStep(this, networkManager, contentManager, forceMediaSynchronization, true, nomadPlusManager, dynamicContentManager, sharedPreferencesUtils, false));

            // Starts from -1 so the increment in startNextStep selects index 0.
            currentStep = -1;
        }

        Timber.d("New Static Content Synchronization Started at step %d", this.currentStep);
        synchronizationInProgress = true;
        // The first step's startStep is called synchronously here, before this method returns
        // true.
        startNextStep();

        return true;
    }

    @Override
    public boolean startStaticBusinessContentSynchronization(ISynchronizationCallback synchronizationCallback, boolean resume, boolean forceMediaSynchronization) {

        if (synchronizationInProgress) {
            return false;
        }
        this.synchronizationCallback = synchronizationCallback;

        if (resume && stepList != null) {

            if (currentStep >= 0) {
                currentStep--;
            }

        } else {

            stepList = new ArrayList<>();
            if (bundleModeManager.isBundleModeActivated()) {
                stepList.add(new BundleSynchronizationStep(this, bundleModeManager));
            }
            addBusinessSyncSteps();
            currentStep = -1;
        }

        Timber.d("New Static Business Content Synchronization Started at step %d", this.currentStep);
        synchronizationInProgress = true;
        startNextStep();

        return true;
    }

    @Override
    public boolean startProfilingFormSynchronization(ISynchronizationCallback synchronizationCallback) {
        if (synchronizationInProgress) {
            return false;
        }
        this.synchronizationCallback = synchronizationCallback;

        // There is no resume flag here: a non-null stepList, which is kept after a failure, is
        // rewound and resumed; otherwise a one-step profiling list is built.
        if (stepList == null) {

            stepList = new ArrayList<>();
            // The multi app id is read once here, when the list is built, not when the step later
            // runs.
            stepList.add(new ProfilingFormSynchronizationStep(this, networkManager, dynamicContentManager, userSessionManager, sharedPreferencesUtils.getMultiAppId()));
            currentStep = -1;

        } else {
            if (currentStep >= 0) {
                currentStep--;
            }
        }

        Timber.d("New Profiling Form Synchronization at step %d", this.currentStep);
        synchronizationInProgress = true;
        startNextStep();

        return true;
    }

    @Override
    public boolean startStaticEditoContentSynchronization(ISynchronizationCallback synchronizationCallback, boolean resume, boolean newBookReleases, boolean syncAll) {
        if (synchronizationInProgress) {
            return false;
        }
        this.synchronizationCallback = synchronizationCallback;

        if (resume && stepList != null) {
            if (currentStep >= 0) {
                currentStep--;
            }
        } else {
            stepList = new ArrayList<>();
            // The profiling form step comes first, then the content steps for the library book
            // currently displayed, run with foreground set.
            stepList.add(new ProfilingFormSynchronizationStep(this, networkManager, dynamicContentManager, userSessionManager, sharedPreferencesUtils.getMultiAppId()));
            addContentSyncSteps(sharedPreferencesUtils.getCurrentLibraryBookDisplayed(), true);
            // With syncAll, the nomad+ library step ends the run; otherwise a media step for the
            // displayed book is added with the value 2, the same value the background media run
            // passes.
            if (syncAll) {
                Timber.d("Added nomad+ synchro at the end of partial 'edito' synchro");
                addNomadPlusSyncSteps();
            } else {
                stepList.add(new MediasSynchronizationStep(this, networkManager, contentManager, nomadPlusManager, dynamicContentManager, sharedPreferencesUtils, sharedPreferencesUtils.getCurrentLibraryBookDisplayed(), 2));
            }
            currentStep = -1;
        }

        Timber.d("New Static Edito Content Synchronization Started at step %d", currentStep);
        synchronizationInProgress = true;
        startNextStep();

        return true;
    }

    @Override
    public boolean startStaticEventsContentSynchronization(ISynchronizationCallback synchronizationCallback, boolean resume, boolean forceMediaSynchronization) {

        if (synchronizationInProgress) {
            return false;
        }
        this.synchronizationCallback = synchronizationCallback;

        if (resume && stepList != null) {

            if (currentStep >= 0) {
                currentStep--;
            }

        } else {
            stepList = new ArrayList<>();
            if (bundleModeManager.isBundleModeActivated()) {
                stepList.add(new BundleSynchronizationStep(this, bundleModeManager));
            }
            // Only the event step of the business group is added here, and only when business data
            // synchronization is enabled.
            if (syncBusinessData) {
                stepList.add(new EventSynchronizationStep(this, networkManager, contentManager));
            }
            currentStep = -1;
        }

        Timber.d("New Static Events Synchronization Started at step %d", this.currentStep);
        synchronizationInProgress = true;
        startNextStep();

        return true;
    }

    @Override
    public boolean startDynamicContentSynchronization(ISynchronizationCallback synchronizationCallback) {
        if (synchronizationInProgress) {
            return false;
        }
        log("startDynamicContentSynchronization started");
        this.synchronizationCallback = synchronizationCallback;
        // Dynamic runs always build a fresh list, so there is no resume path.
        stepList = new ArrayList<>();

        // In degraded mode, both progression steps are left out.
        if (!networkManager.isDegradedModeEnabled()) {
            stepList.add(new ProgressionToSynchronizeStep(this, networkManager, dynamicContentManager));
            stepList.add(new ProgressionSynchronizationStep(this, networkManager, dynamicContentManager));
        }
        // Each feature adds a pair, the ToSynchronize step followed by the Synchronization step,
        // so the first of the pair always runs before the second.
        if (syncFavorites) {
            stepList.add(new FavoriteToSynchronizeStep(this, networkManager, dynamicContentManager));
            stepList.add(new FavoriteSynchronizationStep(this, networkManager, dynamicContentManager));
        }
        if (syncStats) {
            stepList.add(new CoachingStatsToSynchronizeStep(this, networkManager, dynamicContentManager, statsManager));
            stepList.add(new CoachingStatsSynchronizationStep(this, networkManager, dynamicContentManager, contentManager));
            // Ranking is only added inside the stats branch, so syncRanking has no effect while
            // syncStats is false.
            if (syncRanking) {
                stepList.add(new RankingSynchronizationStep(this, networkManager, dynamicContentManager, contentManager));
            }
        }
        if (syncAppEvents) {
            stepList.add(new AppEventsToSynchronizeStep(this, networkManager, dynamicContentManager));
        }

        // If every flag leaves the list empty, the run goes straight to saving and completion, as
        // traced in startStaticBusinessContentSynchronization.
        currentStep = -1;
        synchronizationInProgress = true;
        startNextStep();

        return true;
    }

    @Override
    public boolean startAllMediasContentSynchronization(ISynchronizationCallback synchronizationCallback) {
        if (synchronizationInProgress) {
            return false;
        }
        log("startAllMediasContentSynchronization started");
        this.synchronizationCallback = synchronizationCallback;
        stepList = new ArrayList<>();

        // Differs from startAllMediasContentOnlyForceSyncSynchronization only in the last
        // argument, 1 here and 0 there.
        stepList.add(new MediasSynchronizationStep(this, networkManager, contentManager, nomadPlusManager, dynamicContentManager, sharedPreferencesUtils, sharedPreferencesUtils.getCurrentLibraryBookDisplayed(), 1));

        currentStep = -1;
        synchronizationInProgress = true;
        startNextStep();

        return true;
    }

    @Override
    public boolean startAllMediasContentOnlyForceSyncSynchronization(ISynchronizationCallback synchronizationCallback) {
        if (synchronizationInProgress) {
            return false;
        }
        log("startAllMediasContentOnlyForceSyncSynchronization started");
        this.synchronizationCallback = synchronizationCallback;
        stepList = new ArrayList<>();

        stepList.add(new MediasSynchronizationStep(this, networkManager, contentManager, nomadPlusManager, dynamicContentManager, sharedPreferencesUtils, sharedPreferencesUtils.getCurrentLibraryBookDisplayed(), 0));

        currentStep = -1;
        synchronizationInProgress = true;
        startNextStep();

        return true;
    }

    @Override
    public void startAllMediasContentSynchronizationInBackground(StaticContentSynchronizationDatasource staticContentSynchronizationDatasource) {
        if (synchronizationInProgress) {
            return;
        }
        log("startAllMediasContentSynchronization in background started");
        synchronizationCallback = synchronizationCallback;
        stepList = new ArrayList<>();

        // Builds a one-element list holding a media step, which is the shape
        // stopCurrentMediasBackgroundSynchronization checks for.
        stepList.add(new MediasSynchronizationStep(this, networkManager, contentManager, nomadPlusManager, dynamicContentManager, sharedPreferencesUtils, sharedPreferencesUtils.getCurrentLibraryBookDisplayed(), 2));

        currentStep = -1;
        synchronizationInProgress = true;
        startNextStep();
    }

    /**
     * Moves the run through three phases with one counter. For three steps, successive calls move
     * currentStep from -1 to 0, 1 and 2, starting each step; at 2 it becomes 3 and saving starts;
     * at 3 the run completes. A null stepList makes the call do nothing.
     */
    private void startNextStep() {

        if (stepList != null) {
            // Still at least one step left to run.
            if (currentStep < stepList.size() - 1) {
                currentStep++;
                log("startNextStep startStep "+currentStep);
                stepList.get(currentStep).startStep();
            } else if (currentStep == stepList.size() - 1) {
                currentStep++;
                log("startNextStep saveStepsResult");
                saveStepsResult();
            } else {
                onSynchronizationCompleted();
            }
        }
    }

    /**
     * Persists the results of every step in list order, away from the main thread. With 3 steps it
     * emits 33, 66 and 100. An exception thrown by saveStep inside Observable.create reaches
     * onError and fails the run, while currentStep stays at size so a resume saves again.
     */
    private void saveStepsResult() {

        Observable<Integer> observable = Observable.create(emitter -> {
            int nbStep = stepList.size();
            // This local counter shadows the field, so the field keeps the value size during
            // saving.
            int currentStep = 0;
            while (currentStep < nbStep) {
                ISynchronizationStep step = stepList.get(currentStep);
                step.saveStep();
                currentStep++;
                // Computed after the increment, so the last emission is exactly 100 whatever the
                // step count.
                emitter.onNext((currentStep * 100) / nbStep);
            }
            emitter.onComplete();
        });

        // Saving runs on the io scheduler, while the listener callbacks below are delivered on the
        // Android main thread, where the step callbacks and state changes are handled.
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Integer>() {
                    @Override
                    public void onSubscribe(Disposable d) {}
                    @Override
                    public void onNext(Integer progress) {
                        if (progress != null) {
                            // Progress during saving maps into the last slice, because currentStep
                            // equals size at this point.
                            onSynchronizationStepProgressChanged(progress);
                        }
                    }
                    @Override
                    public void onError(Throwable e) {
                        onSynchronizationFailed();
                    }
                    @Override
                    public void onComplete() {
                        // Routes the end of saving through the normal step completion, which
                        // reports 100 and lets startNextStep take the completion branch.
                        onSynchronizationStepCompleted();
                    }
                });
    }

    /**
     * Clearing stepList here means the next start builds a new list and a later resume has nothing
     * to rewind.
     */
    private void onSynchronizationCompleted() {
        stepList = null;
        synchronizationInProgress = false;
        log("onSynchronizationCompleted");
        if (synchronizationCallback != null) {
            synchronizationCallback.onSynchronizationCompleted();
            // Nulling the callback ensures it is notified once per run.
            synchronizationCallback = null;
        }
        Timber.d("Synchronization Completed");
    }

    /**
     * Unlike completion, stepList and currentStep are kept, so a later start with resume can retry
     * from the failed step.
     */
    private void onSynchronizationFailed() {
        synchronizationInProgress = false;
        log("onSynchronizationFailed");
        if (synchronizationCallback != null) {
            synchronizationCallback.onSynchronizationFailed();
            synchronizationCallback = null;
        }
    }

    @Override
    public void onSynchronizationStepProgressChanged(int progressInPercent) {
        // Progress is dropped while no run is flagged as in progress, or when the list has already
        // been cleared.
        if (synchronizationInProgress && stepList != null) {
            int totalSteps = stepList.size() + 1;
            int stepPercent = 100 / totalSteps;
            int totalPercent = (currentStep * stepPercent) + (Math.round((progressInPercent / (float) 100) * stepPercent));
            if (synchronizationCallback != null) {
                synchronizationCallback.onSynchronizationProgressChanged(totalPercent);
            }
        }
    }

    @Override
    public void onSynchronizationStepCompleted() {
        // A null list, after completion or a reset, makes a late completion from a step a no-op.
        if (stepList != null) {
            int totalSteps = stepList.size() + 1;
            int totalPercent = ((currentStep + 1) * 100) / totalSteps;
            if (synchronizationCallback != null) {
                synchronizationCallback.onSynchronizationProgressChanged(totalPercent);
            }
            startNextStep();
        }
    }

    @Override
    public void onSynchronizationStepFailed() {
        onSynchronizationFailed();
    }

    @Override
    public boolean startNomadPlusLibrarySynchro(ISynchronizationCallback synchronizationCallback) {
        this.synchronizationCallback = synchronizationCallback;

        // A non-null list is rewound and resumed as in the other resume paths; otherwise the list
        // holds the nomad+ library step, if configured, followed by a media step with the value 0.
        if (stepList == null) {
            stepList = new ArrayList<>();
            addNomadPlusSyncSteps();
            stepList.add(new MediasSynchronizationStep(this, networkManager, contentManager, nomadPlusManager, dynamicContentManager, sharedPreferencesUtils, sharedPreferencesUtils.getCurrentLibraryBookDisplayed(), 0));
            currentStep = -1;
        } else {
            if (currentStep >= 0) {
                currentStep--;
            }
        }

        Timber.d(" startNomadPlusLibrarySynchro");
        startNextStep();

        return true;
    }

    @Override
    public boolean startSynchronizationForLibraryBook(ISynchronizationCallback synchronizationCallback, String bookId, boolean forceSyncMedia) {
        this.synchronizationCallback = synchronizationCallback;

        if (stepList == null) {
            stepList = new ArrayList<>();

            // The book id goes to the content steps with foreground false; an empty id can leave
            // out the content steps, unless the root or adam checks let them through, leaving only
            // the media step with the value 4.
            addContentSyncSteps(bookId, false);
            stepList.add(new MediasSynchronizationStep(this, networkManager, contentManager, nomadPlusManager, dynamicContentManager, sharedPreferencesUtils, bookId, 4));

            currentStep = -1;
        } else {
            if (currentStep >= 0) {
                currentStep--;
            }
        }

        Timber.d("New startSynchronizationForLibraryBook at step %d", this.currentStep);
        synchronizationInProgress = true;
        startNextStep();

        return true;
    }

    @Override
    public boolean startAppSynchronization(ISynchronizationCallback synchronizationCallback,
                                           @Nullable String currentBeingOpenedAppId,
                                           @Nullable String lastAssociatedAppId,
                                           boolean foreground) {
        this.synchronizationCallback = synchronizationCallback;

        // Always replaces the list, so it never resumes. Order: form, profiling, content for the
        // app being opened, shared steps, then that app's media step.
        stepList = new ArrayList<>();
        stepList.add(new FormSynchronizationStep(this, networkManager, dynamicContentManager));
        stepList.add(new ProfilingFormSynchronizationStep(this, networkManager, dynamicContentManager, userSessionManager, sharedPreferencesUtils.getMultiAppId()));
        addContentSyncSteps(currentBeingOpenedAppId, /*foreground*/true);
        addSharedSyncSteps();
        // The media step gets 0 in the foreground and 2 in the background.
        stepList.add(new MediasSynchronizationStep(this, networkManager, contentManager, nomadPlusManager, dynamicContentManager, sharedPreferencesUtils, currentBeingOpenedAppId, foreground ? 0 : 2));
        // Only in the foreground does the last associated app get its own content steps and a
        // media step with the value 3, appended after everything for the app being opened.
        if (foreground && lastAssociatedAppId != null) {
            // add foreground synchro steps for this appId
            Timber.d("Adding also foreground synchro steps for last associated app = %s", lastAssociatedAppId);
            addContentSyncSteps(lastAssociatedAppId, /*foreground*/true);
            stepList.add(new MediasSynchronizationStep(this, networkManager, contentManager, nomadPlusManager, dynamicContentManager, sharedPreferencesUtils, lastAssociatedAppId, 3));
        }

        currentStep = -1;
        Timber.d("New startAppSynchronization at step %d for app = %s", this.currentStep, lastAssociatedAppId);
        synchronizationInProgress = true;
        startNextStep();

        return true;
    }

    @Override
    public boolean startOtherAppsSynchronizationContentBackground(List<String> appIdsToSync, boolean runForRootAssociation, ISynchronizationCallback synchronizationCallback) {
        this.synchronizationCallback = synchronizationCallback;
        // Returns false only when there is neither an app id nor a root run to synchronize.
        if (appIdsToSync.isEmpty() && !runForRootAssociation) {
            return false;
        }

        stepList = new ArrayList<>();

        // The root association gets content steps only, without a media step, and only if
        // addContentSyncSteps lets a null id through.
        if (runForRootAssociation) {
            addContentSyncSteps(null, /*foreground*/true);
        }

        // Each app adds its three content steps and then a media step with the value 3. For two
        // apps and a root run that passes the check, this gives 3 + 2 × 4 = 11 steps; otherwise 8.
        for (String appId: appIdsToSync) {
            addContentSyncSteps(appId, /*foreground*/true);
            stepList.add(new MediasSynchronizationStep(this, networkManager, contentManager, nomadPlusManager, dynamicContentManager, sharedPreferencesUtils, appId, 3));
        }

        currentStep = -1;
        startNextStep();

        return true;
    }

    // skipped for the real root association (no app id and adam profile) unless root association is allowed for content sync
    private void addContentSyncSteps(@Nullable String currentBeingOpenedAppId, boolean foreground) {
        // Any one of three conditions adds the steps: root allowed, a non-empty app id, or a
        // non-null adam app id that differs from the multi app id ignoring case. A null adam id
        // therefore fails the third test. For example, an adam id and a multi id that differ only
        // in case count as equal, so the steps are skipped.
        if (isRootAssociationAllowedForContentSync || !TextUtils.isEmpty(currentBeingOpenedAppId) || (sharedPreferencesUtils.getAdamAppId() != null && !sharedPreferencesUtils.getAdamAppId().equalsIgnoreCase(sharedPreferencesUtils.getMultiAppId()))) {
            // All three steps share the same app id and foreground flag and run in this order:
            // categories, posts, quizzes.
            stepList.add(new CategorySynchronizationStep(this, networkManager, contentManager, sharedPreferencesUtils, currentBeingOpenedAppId, foreground));
            stepList.add(new PostSynchronizationStep(this, networkManager, contentManager, currentBeingOpenedAppId, foreground));
            stepList.add(new QuizSynchronizationOptimizedStep(this, networkManager, contentManager, currentBeingOpenedAppId, foreground));
        }
    }

    /**
     * Adds nomad+ library, business, then user steps, in that order; startAppSynchronization is
     * the only caller shown.
     */
    private void addSharedSyncSteps() {
        addNomadPlusSyncSteps();
        addBusinessSyncSteps();
        addUserSyncSteps();
    }

    private void addNomadPlusSyncSteps() {
        if (nomadPlusManager.isNomadPlusConfigured()) {
            // A new LibraryBooksZipManager is created each time the step is added, so none is
            // shared between runs.
            stepList.add(new LibrarySynchronizationStep(this,
                    networkManager,
                    contentManager,
                    new LibraryBooksZipManager(context, networkManager, contentManager),
                    nomadPlusManager,
                    sharedPreferencesUtils,
                    syncLibraryAffinitaire));
        }
    }

    private void addBusinessSyncSteps() {
        // The three business steps are added together or not at all, following syncBusinessData.
        if (syncBusinessData) {
            stepList.add(new MyFutureSynchronizationStep(this, networkManager, contentManager));
            stepList.add(new EventSynchronizationStep(this, networkManager, contentManager));
            stepList.add(new JobSynchronizationStep(this, networkManager, contentManager, sharedPreferencesUtils));
        }
    }

    /**
     * Added unconditionally, so every run that uses addUserSyncSteps ends its shared group with
     * user infos.
     */
    private void addUserSyncSteps() {
        stepList.add(new UserInfosSynchronizationStep(this, networkManager, userSessionManager));
    }

    @Override
    public boolean stopCurrentMediasBackgroundSynchronization() {
        // Only acts on a one-step run whose step is a background media step; any other run is left
        // untouched and false is returned.
        if (stepList != null && stepList.size() == 1) {
            for (ISynchronizationStep step: stepList) {
                try {
                    if (step instanceof MediasSynchronizationStep && ((MediasSynchronizationStep) step).isBackgroundSync()) {
                        Timber.w("stop current background media synchronization");
                        ((MediasSynchronizationStep) step).forceStopStep();
                        // Resets state without notifying the callback, so the caller is not told
                        // that the run ended.
                        resetSteps();
                        return true;
                    }
                } catch (Exception e) {
                    Timber.e("Error stopping background media synchronization");
                }
            }
        }
        return false;
    }

    /**
     * Leaves synchronizationCallback set, unlike completion and failure, which clear it after
     * notifying.
     */
    private void resetSteps() {
        stepList = null;
        currentStep = -1;
        synchronizationInProgress = false;
    }

    @Override
    public boolean stopCurrentSynchronizationBeforeNewSynchronization() {
        boolean isCurrentSynchroStopped = false;

        if (stopCurrentMediasBackgroundSynchronization()) {
            isCurrentSynchroStopped = true;
        }

        if (stepList != null && stepList.size() > 0) {
            try {
                Timber.w("stop current synchronization for steps " + stepList.size());
                // After this reset, a completion or progress call from a step that is still
                // running finds stepList null or the flag false and is ignored.
                resetSteps();
            } catch (Exception e) {
                Timber.e("Error stopping running synchronization");
            }
            isCurrentSynchroStopped = true;
        }

        return isCurrentSynchroStopped;
    }

    /**
     * Verbose-only logging, silenced while VERBOSE is false.
     */
    private void log(String message) {
        if (VERBOSE) {
            Timber.v(message);
        }
    }
}
