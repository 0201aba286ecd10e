/*
 * Synchronizes media by gathering a media list from storage or from the network, downloading the
 * listed files in batches of at most FILE_DOWNLOAD_BATCH_COUNT, and later storing and associating
 * the fetched lists. startStep picks the source of the list. The network path runs
 * getMainAndLibraryBookMedia and/or getMediaListForLibraryBook, and their success callbacks end in
 * onMediaListReady, which merges the lists into resultMediaList and calls launchFileDownloads.
 * Each batch counts fileDownloadRemainingCount down through onDownloadFileCompleted, which starts
 * the next batch at zero until the queue is empty and dispatchStepCompleted fires. saveStep reads
 * the same lists afterwards, so it relies on startStep having filled them.
 */
package com.jaldevan.balthazar.android.core.synchronization.steps;

import androidx.core.util.Pair;

import com.jaldevan.balthazar.android.core.datasources.network.NetworkCallback;
import com.jaldevan.balthazar.android.core.datasources.network.NetworkManager;
import com.jaldevan.balthazar.android.core.datasources.storage.IDynamicContentManager;
import com.jaldevan.balthazar.android.core.datasources.storage.IStaticContentManager;
import com.jaldevan.balthazar.android.core.model.content.media.Media;
import com.jaldevan.balthazar.android.core.model.error.Error;
import com.jaldevan.balthazar.android.core.nomadplus.INomadPlusManager;
import com.jaldevan.balthazar.android.core.synchronization.SynchronizationStepListener;
import com.jaldevan.balthazar.android.core.utils.FileUtils;
import com.jaldevan.balthazar.android.core.utils.SharedPreferencesUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

@Deprecated
public class MediaSynchronizationBatchStep extends BaseSynchronizationStep {

    private static final String LOG_TAG = MediaSynchronizationBatchStep.class.getSimpleName();
    /**
     * Batch size: with 45 queued medias, batches of 20, 20 and 5 run one after the other, and the
     * following empty queue completes the step.
     */
    private static final int FILE_DOWNLOAD_BATCH_COUNT = 20;

    private final NetworkManager networkManager;
    private final IStaticContentManager storageManager;
    private final INomadPlusManager nomadPlusManager;
    private final SharedPreferencesUtils sharedPreferencesUtils;
    /**
     * Medias still waiting for a batch; launchFileDownloads fills it and
     * launchNextFileDownloadBatch drains it from the front.
     */
    private List<Media> remainingMediaListToDownload;
    /**
     * Number of medias in the current batch that have not reported back yet; the call that brings
     * it to 0 starts the next batch.
     */
    private int fileDownloadRemainingCount;
    /**
     * When false, startStep first tries the stored media list and only goes to the network if that
     * list is null or empty; saveStep also skips all associations when this is false.
     */
    private boolean fetchMediasListFirst = true;
    /**
     * Built by onMediaListReady and read by launchFileDownloads; startStep clears it before each
     * run.
     */
    private List<Media> resultMediaList; // This list is for download
    /**
     * Read by onDownloadFileCompleted, which only counts a finished media while this is false;
     * startStep resets it on each run.
     */
    private boolean stepFailed = false;
    /**
     * Book whose extra medias are fetched and stored; when syncing everything, a null value means
     * only the main list is fetched.
     */
    private String libraryBookId;
    private IDynamicContentManager dynamicContentManager;
    /**
     * When true, launchFileDownloads queues only medias whose forceSync() is true, while saveStep
     * still stores the lists in full.
     */
    private boolean onlyForceSyncMedia;
    /**
     * When true, only the book list is fetched and the force-synced medias of subscribers are not
     * added.
     */
    private boolean syncForOneLibraryBook = false;
    /**
     * Passed to storeMediaList for the main list only; the book list is always stored with false.
     */
    private boolean storeWithoutLoading = false;
    /**
     * Medias of force-synced library books, filled in onMediaListReady for subscribed users and
     * associated with the app id in saveStep.
     */
    private List<Media> libraryBooksForcedSyncMedias = new ArrayList<Media>();
    /**
     * List from the request made without a book id; saveStep stores it only when it is not empty.
     */
    private List<Media> mainMediaList = new ArrayList<Media>();
    /**
     * List from the request made with libraryBookId; saveStep stores it and associates it with
     * that book.
     */
    private List<Media> libraryBookAddedMediaList = new ArrayList<Media>();


    /**
     * Takes libraryBookId from the currently displayed book preference; the other constructors
     * overwrite it afterwards, even with null.
     */
    public MediaSynchronizationBatchStep(SynchronizationStepListener listener,
                                         NetworkManager networkManager,
                                         IStaticContentManager storageManager,
                                         boolean onlyForceSyncMedia,
                                         boolean fetchMediasListFirst,
                                         INomadPlusManager nomadPlusManager,
                                         IDynamicContentManager dynamicContentManager,
                                         SharedPreferencesUtils sharedPreferencesUtils,
                                         boolean syncForOneLibraryBook) {
        super(listener);
        this.dynamicContentManager = dynamicContentManager;
        this.networkManager = networkManager;
        this.storageManager = storageManager;
        this.onlyForceSyncMedia = onlyForceSyncMedia;
        this.fetchMediasListFirst = fetchMediasListFirst;
        this.nomadPlusManager = nomadPlusManager;
        this.sharedPreferencesUtils = sharedPreferencesUtils;
        this.libraryBookId = sharedPreferencesUtils.getCurrentLibraryBookDisplayed();
        this.syncForOneLibraryBook = syncForOneLibraryBook;

    }


    public MediaSynchronizationBatchStep(SynchronizationStepListener listener,
                                         NetworkManager networkManager,
                                         IStaticContentManager storageManager,
                                         boolean onlyForceSyncMedia,
                                         boolean fetchMediasListFirst,
                                         INomadPlusManager nomadPlusManager,
                                         String libraryBookId, IDynamicContentManager dynamicContentManager,
                                         SharedPreferencesUtils sharedPreferencesUtils,
                                         boolean syncForOneLibraryBook) {

        // Runs the base constructor first, so the explicit book id below replaces the preference
        // value it read.
        this(listener, networkManager, storageManager, onlyForceSyncMedia, fetchMediasListFirst, nomadPlusManager, dynamicContentManager, sharedPreferencesUtils, syncForOneLibraryBook);
        this.libraryBookId = libraryBookId;
    }


    public MediaSynchronizationBatchStep(SynchronizationStepListener listener,
                                         NetworkManager networkManager,
                                         IStaticContentManager storageManager,
                                         boolean onlyForceSyncMedia,
                                         boolean fetchMediasListFirst,
                                         INomadPlusManager nomadPlusManager,
                                         String libraryBookId, IDynamicContentManager dynamicContentManager,
                                         SharedPreferencesUtils sharedPreferencesUtils,
                                         boolean syncForOneLibraryBook,
                                         boolean storeWithoutLoading) {

        // Same chain as the previous constructor; storeWithoutLoading only changes how the main
        // list is stored.
        this(listener, networkManager, storageManager, onlyForceSyncMedia, fetchMediasListFirst, nomadPlusManager, dynamicContentManager, sharedPreferencesUtils, syncForOneLibraryBook);
        this.libraryBookId = libraryBookId;
        this.storeWithoutLoading = storeWithoutLoading;
    }


    @Override
    public void startStep() {
        log(LOG_TAG, "startStep");
        // Per-run state is reset so the step can be started again, and the lists get new instances
        // rather than being cleared, so lists kept from an earlier run are not modified.
        stepFailed = false;
        resultMediaList = null;
        mainMediaList = new ArrayList<Media>();
        libraryBooksForcedSyncMedias = new ArrayList<Media>();
        libraryBookAddedMediaList = new ArrayList<Media>();
        if (!fetchMediasListFirst) {
            // The stored medias become the starting list, and onMediaListReady appends to this
            // same list instance.
            resultMediaList = storageManager.getStoredMedias();
        }
        // A non-empty stored list skips every network request, so mainMediaList and
        // libraryBookAddedMediaList stay empty and saveStep stores nothing for them.
        if (resultMediaList != null && !resultMediaList.isEmpty()) {
            Timber.i("/media list already exists, download files");
            onMediaListReady();
        } else {
            if (syncForOneLibraryBook) {
                getMediaListForLibraryBook(libraryBookId);
            } else {
                getMainAndLibraryBookMedia();
            }
        }
    }

    /**
     * Fetches the main list with a null book id, then either builds the merged list or chains a
     * second request for the book's medias; an error at either request fails the step before any
     * download.
     */
    private void getMainAndLibraryBookMedia() {

        networkManager.getMediaList(new NetworkCallback<List<Media>>() {
            @Override
            public void onSuccess(List<Media> contentList) {
                mainMediaList = contentList;

                if (libraryBookId == null) {
                    onMediaListReady();
                } else {
                    getMediaListForLibraryBook(libraryBookId);
                }

            }

            @Override
            public void onError(Error error) {
                dispatchStepFailed();
            }

        }, null);
    }


    /**
     * Fetches the medias of the given book id into libraryBookAddedMediaList; success builds the
     * merged list and an error fails the step.
     */
    private void getMediaListForLibraryBook(String libraryBookId) {


        networkManager.getMediaList(new NetworkCallback<List<Media>>() {
            @Override
            public void onSuccess(List<Media> contentList) {

                libraryBookAddedMediaList = contentList;
                onMediaListReady();
            }

            @Override
            public void onError(Error error) {
                dispatchStepFailed();
            }

        }, libraryBookId);
    }

    /**
     * Merges main, book and force-synced medias into resultMediaList and starts the downloads; on
     * the stored-list path the stored medias are already in the list and the network lists add
     * nothing.
     */
    private void onMediaListReady() {
        if (resultMediaList == null) {
            resultMediaList = new ArrayList<>();
        }

        // Book-specific medias are stored on save and their files are queued for download too.
        resultMediaList.addAll(mainMediaList);
        resultMediaList.addAll(libraryBookAddedMediaList);
        // startStep resets this list, so it is still empty here.
        resultMediaList.addAll(libraryBooksForcedSyncMedias);

        /**
         * Update the list of media, in case user is subscribed and some zips have forceSync TRUE
         */
        if (!syncForOneLibraryBook && nomadPlusManager.isUserSubscribed()) {
            // Replaces the field, so saveStep later associates exactly these medias with the app
            // id.
            libraryBooksForcedSyncMedias = storageManager.getAllMediasFromForceSyncedLibraryBooks();
            resultMediaList.addAll(libraryBooksForcedSyncMedias);
        }


        launchFileDownloads();
    }

    @Override
    void dispatchStepCompleted() {
        log(LOG_TAG, "dispatchStepCompleted");
        super.dispatchStepCompleted();
    }

    @Override
    void dispatchStepFailed() {
        log(LOG_TAG, "dispatchStepFailed");
        super.dispatchStepFailed();
    }

    @Override
    public void saveStep() {
        log(LOG_TAG, "saveStep");
        // Storing and association use the lists fetched in this run, so a run that used the stored
        // list leaves nothing new to store here.
        if (!mainMediaList.isEmpty()) {
            storageManager.storeMediaList(mainMediaList, null, storeWithoutLoading);
        }
        // Associations happen only when the list was meant to come from the network: main and
        // force-synced medias go to the app id from preferences, book medias go to libraryBookId.
        if (this.fetchMediasListFirst) {
            String appIdToAssociate = sharedPreferencesUtils.getAdamAppId();

            Timber.i("Associating downloaded list from %d /medias to app = %s", mainMediaList.size(), appIdToAssociate);
            dynamicContentManager.addMediasForLibraryBook(mainMediaList, appIdToAssociate);

            Timber.i("Associating list of %d medias from forcedSync libraryBooks zip to = %s", libraryBooksForcedSyncMedias.size(), appIdToAssociate);
            dynamicContentManager.addMediasForLibraryBook(libraryBooksForcedSyncMedias, appIdToAssociate);

            if (libraryBookId != null) {
                // Book medias are stored under their book id, always with storeWithoutLoading
                // false.
                storageManager.storeMediaList(libraryBookAddedMediaList, libraryBookId, false);
                Timber.i("Associating downloaded list from %d /medias?libraryBookId to book = %s", libraryBookAddedMediaList.size(), libraryBookId);
                dynamicContentManager.addMediasForLibraryBook(libraryBookAddedMediaList, libraryBookId);
            }

        }
    }

    /**
     * Builds the download queue from resultMediaList, filtered by onlyForceSyncMedia, and starts
     * the first batch; an empty queue completes the step at once.
     */
    private void launchFileDownloads() {
        remainingMediaListToDownload = new ArrayList<>();
        log(LOG_TAG, "onlyForceSyncMedia ?=" + onlyForceSyncMedia);
        for (Media media : resultMediaList) {
            if (!media.forceSync() && onlyForceSyncMedia) { // Don't collect medias if we're only interested in forcedSync ones.
                continue;
            }
            remainingMediaListToDownload.add(media);

        }
        launchNextFileDownloadBatch();
    }

    private void launchNextFileDownloadBatch() {
        int totalCount = remainingMediaListToDownload.size();
        // Example: 7 remaining gives a batch of 7 and a countdown of 7, while 0 remaining
        // completes the step.
        int nextBatchCount = Math.min(totalCount, FILE_DOWNLOAD_BATCH_COUNT);
        // The countdown is set before any media of the batch is handled, so a media that finishes
        // early is counted against the full batch size.
        fileDownloadRemainingCount = nextBatchCount;

        if (totalCount > 0) {
            // The loop reads from this copy while removing from the live queue, so indices 0 to
            // nextBatchCount-1 keep pointing at the first medias of the queue.
            List<Media> subList = new ArrayList<>(remainingMediaListToDownload);

            for (int i = 0; i < nextBatchCount; i++) {
                Media media = subList.get(i);
                remainingMediaListToDownload.remove(media);

                // Each call finishes asynchronously and reports back through
                // onDownloadFileCompleted or onDownloadFileFailed.
                handleMediaRewrite(media);

            }
        } else {
            dispatchStepCompleted();
        }
    }

    /**
     * Older handling that copies an existing file into a temporary file and downloads into that
     * temporary file when the copy is not there.
     */
    @Deprecated
    private void handleMedia(Media media) {

        if (media == null) {
            onDownloadFileCompleted();
        } else {

            final Media currentMedia = media;

            Observable.create(
                    (ObservableEmitter<Pair<File, Boolean>> observableEmitter) -> {
                        // check if file exists
                        File mediumFile = storageManager.getMediumFile(media);

                        // Let's temporarily store this media file on a temp directory to conserve its state
                        File mediumFileTemporary = storageManager.getTemporaryMediumFile(media);

                        if (mediumFile.exists()) {

                            try {
                                // A failed copy is only logged; the temporary file then does not
                                // exist and the media is downloaded instead.
                                FileUtils.copy(mediumFile, mediumFileTemporary);
                            } catch (Exception e) {
                                log(LOG_TAG, "Impossible to copy file in temp directory " + e.getMessage());
                            }

                            if (mediumFileTemporary.exists()) {
                                // We don't have to download it we have the file in our temp directory
                                observableEmitter.onNext(new Pair<>(mediumFileTemporary, true));
                                observableEmitter.onComplete();
                            } else {
                                observableEmitter.onNext(new Pair<>(mediumFileTemporary, false));
                                observableEmitter.onComplete();
                            }

                        } else {
                            observableEmitter.onNext(new Pair<>(mediumFileTemporary, false));
                            observableEmitter.onComplete();
                        }

                    }
            )
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<Pair<File, Boolean>>() {

                        @Override
                        public void onSubscribe(Disposable d) {
                        }

                        @Override
                        public void onNext(Pair<File, Boolean> result) {
                            // Download the media if it doesn't exist yet
                            if (result.second == null || !result.second) {

                                if (!currentMedia.isYoutubeVideo()) {
                                    networkManager.downloadFile(currentMedia.downloadUrl(), result.first,
                                            new DownloadFileNetworkCallback(MediaSynchronizationBatchStep.this, result.first));
                                } else {
                                    onDownloadFileCompleted();
                                }

                            } else {
                                onDownloadFileCompleted();
                            }
                        }

                        @Override
                        public void onError(Throwable t) {
                            log(LOG_TAG, String.format("Error occurred while handling media = %s, ignore it : %s ", currentMedia.id(), t.getMessage()));
                        }

                        @Override
                        public void onComplete() {
                        }
                    });
        }
    }


    /**
     * Downloads the media file unless it is already stored.
     */
    private void handleMediaRewrite(Media media) {

        // A null media counts as done, so the countdown still reaches 0.
        if (media == null) {
            onDownloadFileCompleted();

        } else {

            final Media currentMedia = media;
            // The file check runs on the io scheduler and the result is handled on the Android
            // main thread.
            Observable.create(
                    (ObservableEmitter<Pair<File, Boolean>> observableEmitter) -> {
                        // check if file exists
                        File mediumFile = storageManager.getMediumFile(media);

                        if (mediumFile.exists()) {

                            observableEmitter.onNext(new Pair<>(mediumFile, true));
                            observableEmitter.onComplete();

                        } else {
                            observableEmitter.onNext(new Pair<>(mediumFile, false));
                            observableEmitter.onComplete();
                        }
                    }
            )
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<Pair<File, Boolean>>() {

                        @Override
                        public void onSubscribe(Disposable d) {
                        }

                        @Override
                        public void onNext(Pair<File, Boolean> result) {
                            // Download the media if it doesn't exist yet
                            if (result.second == null || !result.second) {
                                // Medias for which isYoutubeVideo() is true have no file to fetch
                                // and are counted as done directly.
                                if (!currentMedia.isYoutubeVideo()) {
                                    // The download is written to the stored media path, and the
                                    // callback reports success or failure back to this step.
                                    networkManager.downloadFile(currentMedia.downloadUrl(), result.first,
                                            new DownloadFileNetworkCallback(MediaSynchronizationBatchStep.this, result.first));
                                } else {
                                    onDownloadFileCompleted();
                                }

                            } else {
                                onDownloadFileCompleted();
                            }
                        }

                        // An error here counts the media as done so the batch countdown still
                        // reaches 0.
                        @Override
                        public void onError(Throwable t) {
                            log(LOG_TAG, String.format("Error occurred while handling media = %s, ignore it : %s ", currentMedia.id(), t.getMessage()));
                            onDownloadFileCompleted();
                        }

                        @Override
                        public void onComplete() {
                        }
                    });
        }
    }

    /**
     * Counts one finished media of the current batch; at 0 the next batch starts, and that call
     * completes the step once the queue is empty.
     */
    private void onDownloadFileCompleted() {
        if (!stepFailed) {
            dispatchMediaProgressChanged();
            fileDownloadRemainingCount--;
            if (fileDownloadRemainingCount == 0) {
                launchNextFileDownloadBatch();
            }
        }
    }

    /**
     * A failed download removes any partly written file and still counts as finished, so one
     * failure neither stalls the batch nor fails the step.
     */
    private void onDownloadFileFailed(Error error, File fileToDelete) {
        log(LOG_TAG, "onDownloadFileFailed " + fileToDelete.getName());
        if (null != error) log(LOG_TAG, "onDownloadFileFailed " + error.error());
        // Clean up file
        try {
            if (fileToDelete.exists()) {
                // The boolean result of delete is ignored; the media is counted as finished either
                // way.
                fileToDelete.delete();
            }
        } catch (Exception ignored) {
        }

        onDownloadFileCompleted();
    }

    private void dispatchMediaProgressChanged() {
    }

    /**
     * Download callback that holds the step through a weak reference; once the step has been
     * garbage collected, the result is dropped.
     */
    private static class DownloadFileNetworkCallback implements NetworkCallback<Void> {

        private final WeakReference<MediaSynchronizationBatchStep> callerWeak;
        /**
         * Passed back on error so that the partial download can be deleted.
         */
        private final File destFile;

        private DownloadFileNetworkCallback(MediaSynchronizationBatchStep caller, File destFile) {
            this.callerWeak = new WeakReference<>(caller);
            this.destFile = destFile;
        }

        @Override
        public void onSuccess(Void responseObject) {
            MediaSynchronizationBatchStep caller = callerWeak.get();
            if (caller != null) {
                caller.onDownloadFileCompleted();
            }
        }

        @Override
        public void onError(Error error) {
            MediaSynchronizationBatchStep caller = callerWeak.get();
            if (caller != null) {
                caller.onDownloadFileFailed(error, destFile);
            }
        }
    }
}
