/*
 * Synchronizes the content library in two parts. It downloads the library tree and, when enabled,
 * the books ranked by score. It then downloads and unzips the premium and free book archives that
 * the tree points to. remainingCalls counts the network branches still open, and the step
 * completes when it reaches zero. The tree branch closes only after its zip downloads, tracked by
 * zipToDownloadCount, have finished. Any network or unzip error dispatches failure straight away.
 * saveStep stores the tree and the scores and, when an archive was unpacked, cleans the zip files
 * and stamps its update date.
 */
package com.jaldevan.balthazar.android.core.synchronization.steps;

import com.jaldevan.balthazar.android.core.datasources.library.LibraryBooksZipManager;
import com.jaldevan.balthazar.android.core.datasources.network.NetworkCallback;
import com.jaldevan.balthazar.android.core.datasources.network.NetworkManager;
import com.jaldevan.balthazar.android.core.datasources.storage.IStaticContentManager;
import com.jaldevan.balthazar.android.core.model.library.LibraryBook;
import com.jaldevan.balthazar.android.core.model.library.LibraryBox;
import com.jaldevan.balthazar.android.core.nomadplus.INomadPlusManager;
import com.jaldevan.balthazar.android.core.synchronization.SynchronizationStepListener;
import com.jaldevan.balthazar.android.core.utils.FileUtils;
import com.jaldevan.balthazar.android.core.utils.SharedPreferencesUtils;
import com.jaldevan.balthazar.android.core.utils.TextUtils;

import java.util.Date;
import java.util.List;

import timber.log.Timber;

public class LibrarySynchronizationStep extends BaseSynchronizationStep implements ISynchronizationStep {

    private static final String LOG_TAG = LibrarySynchronizationStep.class.getSimpleName();

    private final NetworkManager networkManager;
    private final IStaticContentManager staticContentManager;
    private final LibraryBooksZipManager zipManager;
    private final SharedPreferencesUtils sharedPreferencesUtils;
    private final INomadPlusManager nomadPlusManager;

    // Data for tree
    private LibraryBox libraryRoot;
    // Data for scores
    private List<LibraryBook> libraryBooksByScore;

    /**
     * Open branches: the score request if enabled plus the tree request; reset to zero on each
     * start.
     */
    private int remainingCalls;
    /**
     * Archives still being downloaded and unzipped for the current tree; the tree branch counts as
     * done only when this falls back to zero.
     */
    private int zipToDownloadCount;
    /**
     * These flags record which archive was unpacked; saveStep reads them to decide whether to
     * clean zip files and which update date to record.
     */
    private boolean zipPremiumUpdated;
    private boolean zipFreeUpdated;
    /**
     * When false, the score request is skipped and remainingCalls covers only the tree.
     */
    private final boolean syncLibraryAffinitaire;

    public LibrarySynchronizationStep(SynchronizationStepListener listener,
                                      NetworkManager networkManager,
                                      IStaticContentManager staticContentManager,
                                      LibraryBooksZipManager zipManager,
                                      INomadPlusManager nomadPlusManager,
                                      SharedPreferencesUtils sharedPreferencesUtils,
                                      boolean syncLibraryAffinitaire) {
        super(listener);
        this.networkManager = networkManager;
        this.staticContentManager = staticContentManager;
        this.zipManager = zipManager;
        this.nomadPlusManager = nomadPlusManager;
        this.sharedPreferencesUtils = sharedPreferencesUtils;
        this.syncLibraryAffinitaire = syncLibraryAffinitaire;
    }

    @Override
    public void startStep() {
        remainingCalls = 0;
        // The counter is raised before each request goes out, so a fast reply cannot bring it to
        // zero while another request is still to be sent.
        if (syncLibraryAffinitaire) {
            remainingCalls++;
            networkManager.getLibraryBooksByScore(new NetworkCallback<List<LibraryBook>>() {
                @Override
                public void onSuccess(List<LibraryBook> libraryBookList) {
                    // A null score list completes the call too; saveStep then keeps the stored
                    // scores.
                    if (libraryBookList != null) {
                        LibrarySynchronizationStep.this.libraryBooksByScore = libraryBookList;
                    }
                    onApiCallCompleted();
                }

                @Override
                public void onError(com.jaldevan.balthazar.android.core.model.error.Error error) {
                    onApiCallFailed();
                }
            });
        }

        zipPremiumUpdated = false;
        remainingCalls++;
        networkManager.getLibraryTree(new NetworkCallback<LibraryBox>() {
            @Override
            public void onSuccess(LibraryBox libraryBox) {
                // A null tree is treated as a failure, unlike a null score list.
                if (libraryBox != null) {
                    libraryRoot = libraryBox;
                    onGetLibraryCallCompleted();
                } else {
                    onApiCallFailed();
                }
            }

            @Override
            public void onError(com.jaldevan.balthazar.android.core.model.error.Error error) {
                onApiCallFailed();
            }
        });
    }

    /**
     * Example: with scores enabled remainingCalls starts at 2. The score reply drops it to 1, and
     * the tree branch, once its zips are done, drops it to 0, which completes the step.
     */
    private void onApiCallCompleted() {
        remainingCalls--;
        if (remainingCalls == 0) {
            dispatchStepCompleted();
        }
    }

    /**
     * Failure is dispatched without touching remainingCalls, so it does not wait for the other
     * request to answer.
     */
    private void onApiCallFailed() {
        dispatchStepFailed();
    }

    private void onGetLibraryCallCompleted() {
        zipToDownloadCount = 0;
        // The premium archive is fetched only if the tree gives a zip URL, the tree is newer than
        // the last recorded premium unpack, and the user is subscribed.
        if (libraryRoot != null && !TextUtils.isEmpty(libraryRoot.getZipUrl()) && checkLibraryBooksZipUpdated() && isNomadPlusSubscribed()) {
            zipToDownloadCount++;
            zipManager.donwloadAndUnzip(libraryRoot.getZipUrl(), "premium", new FileUtils.UnzipFileCallback() {
                @Override
                public void onFileUnzippedSuccess(List<String> unzippedFiles) {
                    log(LOG_TAG, "Premium zip unzipped.");
                    zipPremiumUpdated = true;
                    zipToDownloadCount--;
                    if (zipToDownloadCount == 0) {
                        onApiCallCompleted();
                    }
                }

                @Override
                public void onFileUnzippedError() {
                    dispatchStepFailed();
                }
            });
        }
        // The free archive is fetched whenever the tree gives a free zip URL, since
        // checkFreeLibraryBooksZipUpdated always answers true.
        if (libraryRoot != null && !TextUtils.isEmpty(libraryRoot.getFreeZipUrl()) && checkFreeLibraryBooksZipUpdated()) {
            zipToDownloadCount++;
            zipManager.donwloadAndUnzip(libraryRoot.getFreeZipUrl(), "free", new FileUtils.UnzipFileCallback() {
                @Override
                public void onFileUnzippedSuccess(List<String> unzippedFiles) {
                    // The unzipped free file names are saved to shared preferences; any exception
                    // while logging or saving is ignored, so the download still counts as
                    // finished.
                    try {
                        Timber.d("Unzipped free books =  " + unzippedFiles.toString());
                        sharedPreferencesUtils.saveLibraryBooksIdsInFreeZip(unzippedFiles);
                    } catch (Exception ignored) {
                    }
                    log(LOG_TAG, "Free zip unzipped.");
                    zipFreeUpdated = true;
                    zipToDownloadCount--;
                    if (zipToDownloadCount == 0) {
                        onApiCallCompleted();
                    }
                }

                @Override
                public void onFileUnzippedError() {
                    dispatchStepFailed();
                }
            });
        }

        // With no archive to fetch, the tree branch closes right away.
        if (zipToDownloadCount == 0) {
            onApiCallCompleted();
        }
    }

    private boolean checkFreeLibraryBooksZipUpdated() {
        return true;
    }

    /**
     * Returns true when the tree has no update date or none was recorded; otherwise only when the
     * tree's date is strictly later. Example: stored 1000 ms and tree 1000 ms give false, so the
     * premium zip is skipped.
     */
    private boolean checkLibraryBooksZipUpdated() {
        // Check if Library Books Zip are updated (comparing lastContentUpdatedAt dates)
        if (libraryRoot != null && libraryRoot.getLastContentUpdatedAt() != null) {
            Date lastLibraryBooksZipUpdatedAt = sharedPreferencesUtils.getLastLibraryBooksZipUpdatedAt();
            return lastLibraryBooksZipUpdatedAt == null || libraryRoot.getLastContentUpdatedAt().getTime() > lastLibraryBooksZipUpdatedAt.getTime();
        }
        return true;
    }

    private boolean isNomadPlusSubscribed() {
        return nomadPlusManager.isUserSubscribed();

    }

    @Override
    public void saveStep() {
        // The tree and the scores are each stored only if they were received; a missing one leaves
        // storage unchanged.
        if (libraryRoot != null) {
            staticContentManager.storeLibrary(libraryRoot);
            if (zipPremiumUpdated || zipFreeUpdated) {
                cleanFilesInZip();
            }
        }

        if (libraryBooksByScore != null) {
            staticContentManager.storeLibraryBooksByScores(libraryBooksByScore);
        }
    }

    /**
     * Update dates are recorded only after cleanup reports success. After a failed cleanup the
     * premium date stays old, so the premium archive is fetched again on the next run.
     */
    private void cleanFilesInZip() {
        try {
            zipManager.cleanZipFiles(new LibraryBooksZipManager.CleanZipFilesCallback() {
                @Override
                public void onSuccess() {
                    if (zipPremiumUpdated) {
                        sharedPreferencesUtils.setLastLibraryBooksZipUpdatedAt(new Date());
                    }
                    if (zipFreeUpdated) {
                        sharedPreferencesUtils.setFreeLastLibraryBooksZipUpdatedAt(new Date());
                    }
                }

                @Override
                public void onError() {
                    // Do nothing
                }
            });
        } catch (Exception e) {
            Timber.e("Could not process files inside zip");
        }

    }
}
