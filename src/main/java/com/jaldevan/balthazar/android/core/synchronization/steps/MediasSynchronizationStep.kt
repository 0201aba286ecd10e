/*
 * Downloads the media files for one synchronization pass, in one of five modes chosen by the
 * constructor. The init block turns the mode into flags. startStep either loads the media list
 * from storage or fetches it from the network, the main list first and then a library book's list.
 * onMediaListReady merges these lists into resultMediaList and queues the files to download. Files
 * are fetched in batches, and the next batch starts only once a counter shows every file in the
 * current batch has finished. saveStep later stores the fetched lists and links them to the app id
 * and the book.
 */
package com.jaldevan.balthazar.android.core.synchronization.steps

import androidx.core.util.Pair
import com.jaldevan.balthazar.android.core.datasources.network.NetworkCallback
import com.jaldevan.balthazar.android.core.datasources.network.NetworkManager
import com.jaldevan.balthazar.android.core.datasources.storage.IDynamicContentManager
import com.jaldevan.balthazar.android.core.datasources.storage.IStaticContentManager
import com.jaldevan.balthazar.android.core.model.content.media.Media
import com.jaldevan.balthazar.android.core.model.error.Error
import com.jaldevan.balthazar.android.core.nomadplus.INomadPlusManager
import com.jaldevan.balthazar.android.core.synchronization.SynchronizationStepListener
import com.jaldevan.balthazar.android.core.utils.SharedPreferencesUtils
import com.jaldevan.balthazar.android.core.utils.TextUtils
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.io.File
import timber.log.Timber

class MediasSynchronizationStep(listener: SynchronizationStepListener,
                                private val networkManager: NetworkManager,
                                private val storageManager: IStaticContentManager,
                                private val nomadPlusManager: INomadPlusManager,
                                private val dynamicContentManager: IDynamicContentManager,
                                private val sharedPreferencesUtils: SharedPreferencesUtils,
                                private var libraryBookId: String?,
                                private val mode: Int,
                                ) : BaseSynchronizationStep(listener) {
    /*
        MODE_FOREGROUND_MAIN_SYNCHRONIZATION : get /medias list, then download forceSync files
        MODE_AFTER_FOREGROUND_SYNCHRONIZATION : use the stored /medias list, only download files
        MODE_BACKGROUND_MAIN_SYNCHRONIZATION : get /medias list, then download files (on demand ones too for subscribed users)
        MODE_BACKGROUND_OTHER_LIBRARY_BOOKS_SYNCHRONIZATION : get /medias?libraryBook list, then download files, saving the list without loading it in memory
        MODE_LIBRARY_BOOK_FIRST_DOWNLOAD : get /medias?libraryBook list, then download files for a particular libraryBook that is being added to library
     */
    private var resultMediaList: MutableList<Media>? = null
    /**
     * Number of downloads in the current batch that have not yet reported back; the next batch
     * starts only when it reaches 0.
     */
    private var fileDownloadRemainingCount = 0
    private var stepFailed = false
    /**
     * Queue of media that have not been started yet; each batch removes its entries from the
     * front.
     */
    private var remainingMediaListToDownload: MutableList<Media>? = null
    private var fetchMediasListFirst: Boolean = true
    private var onlyDownloadForceSyncMedia: Boolean = false
    private var isSyncingNewLibraryBook: Boolean = false
    private var saveMediaListWithoutLoadingInMemory = false
    private var libraryBooksForcedSyncMedias: List<Media> = ArrayList()
    private var mainMediaList: List<Media> = ArrayList()
    private var libraryBookAddedMediaList: List<Media> = ArrayList()

    /**
     * A mode value outside the five constants keeps the field defaults, which give the same flags
     * as MODE_BACKGROUND_MAIN_SYNCHRONIZATION except for isBackgroundSync.
     */
    init {
        if (MODE_FOREGROUND_MAIN_SYNCHRONIZATION == mode) {
            onlyDownloadForceSyncMedia = true
            fetchMediasListFirst = true
            isSyncingNewLibraryBook = false
        } else if (MODE_AFTER_FOREGROUND_SYNCHRONIZATION == mode) {
            onlyDownloadForceSyncMedia = false
            fetchMediasListFirst = false
            isSyncingNewLibraryBook = false
        } else if (MODE_BACKGROUND_MAIN_SYNCHRONIZATION == mode) {
            onlyDownloadForceSyncMedia = false
            fetchMediasListFirst = true
            isSyncingNewLibraryBook = false
        } else if (MODE_BACKGROUND_OTHER_LIBRARY_BOOKS_SYNCHRONIZATION == mode) {
            onlyDownloadForceSyncMedia = false
            fetchMediasListFirst = true
            isSyncingNewLibraryBook = true
            // Only mode 3 sets this flag; saveStep passes it to storeMediaList for the main list.
            saveMediaListWithoutLoadingInMemory = true
        } else if (MODE_LIBRARY_BOOK_FIRST_DOWNLOAD == mode) {
            onlyDownloadForceSyncMedia = false
            fetchMediasListFirst = true
            isSyncingNewLibraryBook = true
        }
    }

    override fun dispatchStepCompleted() {
        log(LOG_TAG, "dispatchStepCompleted")
        super.dispatchStepCompleted()
    }

    override fun dispatchStepFailed() {
        log(LOG_TAG, "dispatchStepFailed")
        super.dispatchStepFailed()
    }

    override fun startStep() {
        log(LOG_TAG, "startStep")
        stepFailed = false
        // Download /medias list
        if (!fetchMediasListFirst) {
            // Use existing /media list
            resultMediaList = storageManager.storedMedias
        }
        // A list left over from an earlier run of this same instance also counts as present, so
        // the run skips the network and goes to the stored branch.
        if (null == resultMediaList || resultMediaList!!.isEmpty()) {
            if (isSyncingNewLibraryBook) {
                // In modes 3 and 4 only the book list is requested, so mainMediaList stays empty,
                // saveStep skips storing it, and no on-demand media are queued.
                getMediaListForLibraryBook(libraryBookId)
            } else {
                getMainAndLibraryBookMedia()
            }
        } else {
            // We have the /medias list, so download remaining files
            Timber.i("/media list already exists, download files")
            mainMediaList = storageManager.mainMedias
            if (libraryBookId != null) {
                libraryBookAddedMediaList = storageManager.getMediasListForNotDownloadedLibraryBook(libraryBookId)
            }
            onMediaListReady()
        }
    }

    private fun getMainAndLibraryBookMedia() {
        // The main list is requested first, with a null book id; the book list request is chained
        // from onSuccess, so the two calls run one after the other, never in parallel.
        networkManager.getMediaList(object : NetworkCallback<List<Media>> {
            override fun onSuccess(response: List<Media>) {
                mainMediaList = response
                if (libraryBookId == null) {
                    // Only main media list is required
                    onMediaListReady()
                } else {
                    getMediaListForLibraryBook(libraryBookId)
                }
            }

            override fun onError(error: Error?) {
                // If either request fails, the whole step fails and no file downloads start.
                dispatchStepFailed()
            }
        }, null)
    }

    // From API /medias?libraryBookId
    private fun getMediaListForLibraryBook(libraryBookId: String?) {
        networkManager.getMediaList(object : NetworkCallback<List<Media>> {
            override fun onSuccess(response: List<Media>) {
                libraryBookAddedMediaList = response
                onMediaListReady()
            }

            override fun onError(error: Error?) {
                dispatchStepFailed()
            }
        }, libraryBookId)
    }

    private fun onMediaListReady() {
        if (null == resultMediaList) {
            resultMediaList = ArrayList()
        }
        // Lists are appended, not replaced; a stored list loaded in startStep gets the main and
        // book lists added on top, skipping media whose id is already in the list.
        addMissingMedias(mainMediaList)
        addMissingMedias(libraryBookAddedMediaList)
        if (!isSyncingNewLibraryBook) {
            // Also download forceSynced medias from ZIP libraryBooks
            libraryBooksForcedSyncMedias = storageManager.allMediasFromForceSyncedLibraryBooks
            // These are appended with addAll, without the id check that addMissingMedias applies.
            resultMediaList!!.addAll(libraryBooksForcedSyncMedias)
        }

        // Get file downloads list
        Timber.i("Launching download for mainMediaList = %d", mainMediaList.size)
        Timber.i("Launching download for libraryBookAddedMediaList = %d", libraryBookAddedMediaList.size)
        Timber.i("Launching download for libraryBooksForcedSyncMedias = %d", libraryBooksForcedSyncMedias.size)
        launchFileDownloads()
    }

    private fun addMissingMedias(medias: List<Media>) {
        for (media in medias) {
            // Each incoming media is checked by a linear scan of the list built so far.
            if (resultMediaList!!.none { it.id() == media.id() }) {
                resultMediaList!!.add(media)
            }
        }
    }

    /**
     * In mode 1 the list came from storage, so fetchMediasListFirst is false and the associations
     * below are skipped; only a non-empty main list is written back.
     */
    override fun saveStep() {
        log(LOG_TAG, "saveStep")
        if (!mainMediaList.isEmpty()) {
            storageManager.storeMediaList(mainMediaList, null, saveMediaListWithoutLoadingInMemory)
        }
        if (fetchMediasListFirst) {
            // Map medias to the selected adamAppId
            val adamAppId = sharedPreferencesUtils.adamAppId
            Timber.i("Associating downloaded list from %d /medias to app = %s", mainMediaList.size, adamAppId)
            dynamicContentManager.addMediasForLibraryBook(mainMediaList, adamAppId)
            Timber.i("Associating list of %d medias from forcedSync libraryBooks zip to = %s", libraryBooksForcedSyncMedias.size, adamAppId)
            dynamicContentManager.addMediasForLibraryBook(libraryBooksForcedSyncMedias, adamAppId)

            if (libraryBookId != null) {
                // The book list is stored with the in-memory flag fixed at false, whatever the
                // mode.
                storageManager.storeMediaList(libraryBookAddedMediaList, libraryBookId, false)
                Timber.i("Associating downloaded list from %d /medias?libraryBookId to book = %s", libraryBookAddedMediaList.size, libraryBookId)
                dynamicContentManager.addMediasForLibraryBook(libraryBookAddedMediaList, libraryBookId)
            }
        }
    }

    private fun launchFileDownloads() {
        remainingMediaListToDownload = ArrayList()
        Timber.i("onlyDownloadForceSyncMedia ?=$onlyDownloadForceSyncMedia")
        // In all modes, i take forceSync=1 medias
        for (media in resultMediaList!!) {
            // On-demand media never pass this filter. In mode 0, a media with forceSync true is
            // queued and one with forceSync false is skipped; in the other modes every
            // non-on-demand media is queued.
            if (!media.onDemand() && (media.forceSync() || !onlyDownloadForceSyncMedia)) {
                remainingMediaListToDownload!!.add(media)
            }
        }

        // Download allMedias (not force sync) + OnDemand for subscribed users
        if (!onlyDownloadForceSyncMedia && nomadPlusManager.isUserSubscribed()) {
            // In optionnal mode, i take the onDemand medias coming from /medias API
            for (media in mainMediaList) {
                // On-demand media are taken only from the main list, so on-demand media in a book
                // list are never downloaded.
                if (media.onDemand()) {
                    remainingMediaListToDownload!!.add(media)
                }
            }
        }
        Timber.i("remainingMediaListToDownload size ?=" + remainingMediaListToDownload?.size)
        launchNextFileDownloadBatch()
    }

    private fun launchNextFileDownloadBatch() {
        // Download next batch of file
        val remainingCount = remainingMediaListToDownload!!.size
        // With 45 queued media this gives batches of 20, 20 and 5; a fourth call then finds 0
        // remaining and completes the step.
        val batchCount = Math.min(remainingCount, FILE_DOWNLOAD_BATCH_COUNT)
        fileDownloadRemainingCount = batchCount
        if (remainingCount > 0) {
            // The loop reads from a snapshot so that index i stays valid while entries are removed
            // from the live queue.
            val mediaList = ArrayList(remainingMediaListToDownload!!)
            for (i in 0 until batchCount) {
                val media = mediaList[i]
                remainingMediaListToDownload!!.remove(media)
                handleMediaRewrite(media)
            }
        } else {
            // No more media to download
            dispatchStepCompleted()
        }
    }

    private fun handleMediaRewrite(media: Media?) {
        // A null entry still counts against the batch counter, so the batch can finish.
        if (media == null) {
            onDownloadFileCompleted()
            return
        }
        // The file-existence check runs on the io scheduler and emits exactly one pair; the result
        // is handled on the Android main thread.
        val observable: Observable<Pair<File?, Boolean?>> = Observable.create { e ->
            // Check for the file existence
            val mediumFile = storageManager.getMediumFile(media)
            if (mediumFile.exists()) {
                e.onNext(Pair(mediumFile, true))
                e.onComplete()
            } else {
                e.onNext(Pair(mediumFile, false))
                e.onComplete()
            }
        }
        observable
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<Pair<File?, Boolean?>> {
                    override fun onSubscribe(d: Disposable) {}
                    override fun onNext(fileResult: Pair<File?, Boolean?>) {
                        // A null flag is treated the same as a missing file, so the file is
                        // downloaded.
                        if (fileResult.second == true) {
                            onDownloadFileCompleted()
                        } else {
                            // Do download file
                            doDownloadFile(media, fileResult.first)
                        }
                    }

                    // An error here counts the media as done so the batch counter still reaches
                    // zero.
                    override fun onError(e: Throwable) {
                        log(LOG_TAG, String.format("Error occurred while handling media = %s, ignore it : %s ", media.id(), e.message))
                        onDownloadFileCompleted()
                    }

                    override fun onComplete() {}
                })
    }

    private fun doDownloadFile(currentMedia: Media, destFile: File?) {
        // Nothing is downloaded for this kind of media, but it still counts as done for the batch.
        if (currentMedia.isYoutubeVideo) {
            // Do nothing
            onDownloadFileCompleted()
        } else {
            destFile?.let {
                doDownloadFileByUrl(
                        currentMedia.downloadUrl(),
                        destFile,
                        destFile,
                        true,
                        currentMedia)
            }
        }
    }

    private fun doDownloadFileByUrl(mediaUrl: String?,
                                    targetFile: File,
                                    destFile: File,
                                    tryUrlFallbackOnFailure: Boolean,
                                    media: Media) {
        // An empty URL fails straight away, without a network call.
        if (TextUtils.isEmpty(mediaUrl)) {
            onDownloadFileFailed(Error.create("Download error", "empty url"), destFile)
        } else {
            networkManager.downloadFile(mediaUrl,
                    targetFile,
                    object : NetworkCallback<Void?> {
                        override fun onSuccess(response: Void?) {
                            onDownloadFileCompleted()
                        }

                        override fun onError(error: Error?) {
                            if (tryUrlFallbackOnFailure && media.hasDifferentFallbackUrl()) {
                                // The retry passes false, so each media gets at most one fallback
                                // attempt.
                                doDownloadFileByUrl(media.urlCompressedFallback()!!, targetFile, destFile, false, media)
                            } else {
                                onDownloadFileFailed(error, destFile)
                            }
                        }
                    })
        }
    }

    /**
     * Once stepFailed is set, completions are ignored: the counter stays where it is and no
     * further batch starts.
     */
    private fun onDownloadFileCompleted() {
        if (!stepFailed) {
            dispatchMediaProgressChanged()
            fileDownloadRemainingCount--
            if (fileDownloadRemainingCount == 0) {
                // Last file of this batch
                // Download next batch now
                launchNextFileDownloadBatch()
            }
        }
    }

    private fun dispatchMediaProgressChanged() {
    }

    private fun onDownloadFileFailed(error: com.jaldevan.balthazar.android.core.model.error.Error?, destFile: File) {
        log(LOG_TAG, "onDownloadFileFailed " + destFile.name)
        if (error != null) {
            log(LOG_TAG, "onDownloadFileFailed " + error.error()!!)
        }
        // Delete ungood file
        try {
            if (destFile.exists()) {
                destFile.delete()
            }
        } catch (ignored: Exception) {
        }
        onDownloadFileCompleted()
    }

    fun forceStopStep() {
        // check if it's background
        if (isBackgroundSync) {
            try {
                Timber.e("Stop background medias steps")
                fileDownloadRemainingCount = 0
                remainingMediaListToDownload?.clear()
                dispatchStepCompleted()
            } catch (e: Exception) {
                Timber.e("Could not stop medias step in background mode")
            }

        }
    }

    /**
     * True for modes 1 and 2 only; mode 3 is not included.
     */
    val isBackgroundSync: Boolean
        get() = MODE_AFTER_FOREGROUND_SYNCHRONIZATION == mode || MODE_BACKGROUND_MAIN_SYNCHRONIZATION == mode

    companion object {
        const val MODE_FOREGROUND_MAIN_SYNCHRONIZATION = 0
        const val MODE_AFTER_FOREGROUND_SYNCHRONIZATION = 1
        const val MODE_BACKGROUND_MAIN_SYNCHRONIZATION = 2
        const val MODE_BACKGROUND_OTHER_LIBRARY_BOOKS_SYNCHRONIZATION = 3
        const val MODE_LIBRARY_BOOK_FIRST_DOWNLOAD = 4
        /**
         * Largest number of media started together in one batch.
         */
        private const val FILE_DOWNLOAD_BATCH_COUNT = 20
        private val LOG_TAG = MediasSynchronizationStep::class.java.simpleName
    }
}
