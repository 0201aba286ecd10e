/*
 * Decides how a single library book is presented, and downloads or opens it. loadData stores the
 * book, its product vendor id and the free-mode flag, and the other handlers rely on that state.
 * They do nothing while no book has been loaded. A download posts a before-switch event and stops
 * any running synchronization. It then starts a new synchronization after an optional 2 s delay
 * and registers on EventBus. The progress and completion events update the dialog, and completion
 * either switches to nextBook or reverts to previousBookId.
 */
package com.jaldevan.balthazar.android.ui.main.nomadplus.library.box.bookInfo

import android.os.Handler

import com.jaldevan.balthazar.android.core.datasources.IContentDatasource
import com.jaldevan.balthazar.android.core.datasources.ILoginDatasource
import com.jaldevan.balthazar.android.core.datasources.IStaticContentSynchronizationDatasource
import com.jaldevan.balthazar.android.core.datasources.analytics.AnalyticsAction
import com.jaldevan.balthazar.android.core.datasources.analytics.AnalyticsPage
import com.jaldevan.balthazar.android.core.datasources.analytics.AnalyticsUtils
import com.jaldevan.balthazar.android.core.datasources.analytics.IAnalyticsManager
import com.jaldevan.balthazar.android.core.datasources.events.LibraryBookBeforeSwitchEvent
import com.jaldevan.balthazar.android.core.datasources.events.SynchronizationCompletedEvent
import com.jaldevan.balthazar.android.core.datasources.events.SynchronizationProgressChangedEvent
import com.jaldevan.balthazar.android.core.model.form.values.BooleanThreeState
import com.jaldevan.balthazar.android.core.model.library.LibraryBook
import com.jaldevan.balthazar.android.core.nomadplus.INomadPlusManager
import com.jaldevan.balthazar.android.core.nomadplus.LibraryBookManager
import com.jaldevan.balthazar.android.core.nomadplus.NomadPlusSubcriptionStatusChangedEvent
import com.jaldevan.balthazar.android.core.nomadplus.NomadPlusSubscriptionManager
import com.jaldevan.balthazar.android.core.utils.TextUtils
import com.jaldevan.balthazar.android.ui.main.nomadplus.library.BaseNomadPlusNotSusbcribedPresenter

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import timber.log.Timber

class LibraryBookInfoPresenter(
        nomadPlusManager: INomadPlusManager,
        private val synchronizationDatasource: IStaticContentSynchronizationDatasource,
        bookManager: LibraryBookManager,
        private val contentDatasource: IContentDatasource, analyticsManager: IAnalyticsManager,
        val loginDatasource: ILoginDatasource) : BaseNomadPlusNotSusbcribedPresenter<LibraryBookInfoMvp.IView>(nomadPlusManager, analyticsManager, bookManager), LibraryBookInfoMvp.IPresenter {

    /**
     * Read in loadData from needFreeLibraryBook. In free mode, a download always selects the book
     * and synchronizes it, even when it is already downloaded.
     */
    private var isFreeMode = false
    private var libraryBook: LibraryBook? = null
    /**
     * The target of the latest download request. The completion handler switches to it, and
     * retryLastBookSynchro downloads it again.
     */
    private var nextBook: LibraryBook? = null
    /**
     * The book displayed before the latest download. A failed synchronization posts it as both ids
     * of the before-switch event.
     */
    private var previousBookId: String? = null
    /**
     * While this is null, subscription status events are ignored.
     */
    private var productVendorIdForLibraryBook: String? = null

    override fun loadData(libraryBook: LibraryBook, isLibraryBookDemoEnabled: Boolean) {
        isFreeMode = bookManager.needFreeLibraryBook()

        // The icon media is fetched only once and stored on the passed book.
        if (libraryBook.iconMediaFile == null) {
            libraryBook.iconMediaFile = contentDatasource.getMedia(libraryBook.icon)
        }

        this.libraryBook = libraryBook
        this.productVendorIdForLibraryBook = bookManager.getProductVendorIdForLibraryBook(libraryBook.id!!)

        // The checks run in order, and the first match wins. For example, take a book outside the
        // free zip, with demo enabled and no subscription to its product: it gets
        // showInfoSubscribe with showDemoButton true.
        if (libraryBook.inFreeZip) {
            if (libraryBook.forceSynced) {
                view?.showInfoOpenForceSynced(libraryBook)
            } else {
                // In free mode the already-downloaded flag is forced to false, so the view offers
                // a download.
                view?.showInfoToDownload(libraryBook, bookManager.isLibraryBookAlreadyDownloaded(libraryBook.id!!) && !isFreeMode)
            }
        } else if (isLibraryBookDemoEnabled && !nomadPlusManager.isUserSubscribedToProduct(productVendorIdForLibraryBook)) {
            view?.showInfoSubscribe(libraryBook, isLibraryBookDemoEnabled, bookManager.isLibraryBookAlreadyDownloaded(libraryBook.id!!))
        } else if (!isLibraryBookDemoEnabled && !nomadPlusManager.isUserSubscribed() && !isFreeMode) {
            view?.showInfoSubscribe(libraryBook, isLibraryBookDemoEnabled, bookManager.isLibraryBookAlreadyDownloaded(libraryBook.id!!))
        } else {
            if (libraryBook.forceSynced) {
                view?.showInfoOpenForceSynced(libraryBook)
            } else {
                view?.showInfoToDownload(libraryBook, bookManager.isLibraryBookAlreadyDownloaded(libraryBook.id!!) && !isFreeMode)
            }
        }

        // The page view is tracked only when the book has a title.
        libraryBook.title?.let {bookTitle ->
            analyticsManager.sendPage(AnalyticsPage.NOMAD_PLUS_LIBRARY_BOOK, bookTitle)
        }
    }

    override fun onDownloadClicked() {
        libraryBook?.let {
            if (!isFreeMode) {
                // A book that is already downloaded is switched to directly, with no
                // synchronization.
                if (bookManager.isLibraryBookAlreadyDownloaded(it.id!!)) {
                    // A free-zip book that is not force-synced gets its synchronization date and
                    // downloaded mark recorded before the switch.
                    if (it.inFreeZip && !it.forceSynced) {
                        synchronizationDatasource.saveLastSynchronizationDate(it.id!!)
                        // Mark it as downloaded
                        bookManager.saveLibraryBookDownloaded(it.id!!)
                    }
                    bookManager.switchToLibraryBook(it.id, 0)
                    view?.onLibraryBookSwitched()

                } else {
                    doDownloadLibraryBook(it)
                }
            } else {
                // Free mode records the selection and updates the member's associated app fields.
                // It then always downloads.
                bookManager.onFreeLibraryBookSelected(it)

                // Update the user profile associated application
                val userFields = HashMap<String, Any?>()
                userFields["userAssociatedAppCachedApiKey"] = it.cachedApiKey
                userFields["userAssociatedAppId"] = it.id
                loginDatasource.updateMemberFields(userFields)

                doDownloadLibraryBook(it)
            }
        }
    }

    private fun doDownloadLibraryBook(libraryBook: LibraryBook) {
        // This is captured before the event is posted, so a failed synchronization can return to
        // this book.
        previousBookId = bookManager.getCurrentLibraryBookDisplayed()

        EventBus.getDefault().post(LibraryBookBeforeSwitchEvent(previousBookId, libraryBook.id))

        // If an active synchronization had to be stopped, the new one starts 2000 ms later;
        // otherwise it starts at once.
        val stopCurrentActiveSynchronization = synchronizationDatasource.stopCurrentSynchronizationBeforeNewSynchronization()
        val delay: Long = if (stopCurrentActiveSynchronization) {
            2000
        } else {
            0
        }
        // Handler() binds to the calling thread's Looper, so this must be called on a thread that
        // has one.
        Handler().postDelayed({
            doStartSynchro(libraryBook)
        }, delay)

        // This is set right away, before the delayed doStartSynchro runs, so a retry targets this
        // book.
        nextBook = libraryBook

        AnalyticsUtils.trackLibraryBookAction(analyticsManager, AnalyticsAction.NOMAD_PLUS_DOWNLOAD_LIBRARY_BOOK, libraryBook)
    }

    private fun doStartSynchro(book: LibraryBook) {
        view?.toggleSynchronizationDialog(true)
        // EventBus throws if an already registered subscriber is registered again, so registration
        // is guarded.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        synchronizationDatasource.startStaticContentSynchronizationForLibraryBook(book.id, true)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSynchronizationProgressChanged(event: SynchronizationProgressChangedEvent) {
        // Progress events that are not successful are ignored, and the dialog keeps its last
        // percentage.
        if (event.isSuccessful) {
            view?.setSynchronizationDialogProgress(event.progressPercentage())
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSynchronizationCompleted(event: SynchronizationCompletedEvent) {
        // The presenter unregisters on every completion, successful or not. The next
        // doStartSynchro registers it again.
        EventBus.getDefault().unregister(this)
        view?.toggleSynchronizationDialog(false)
        if (event.isSuccessful) {
            bookManager.switchToLibraryBook(nextBook?.id, 0)
            view?.onLibraryBookSwitched()
            if(isFreeMode){
                view?.closeAfterFreeLibraryBookSelected()
            }
        } else {
            view?.displaySynchroError(event.error())
            // Posting previousBookId as both ids tells listeners that the display stays on the
            // earlier book.
            EventBus.getDefault().post(LibraryBookBeforeSwitchEvent(previousBookId, previousBookId))
        }
    }

    override fun retryLastBookSynchro() {
        // This does nothing if no download has been requested yet.
        nextBook?.let {
            doDownloadLibraryBook(it)
        }
    }

    override fun onOpenForceSyncedBookClicked() {
        libraryBook?.let {
            view?.openLibraryBookForceSyncHome(it)
        }
    }

    override fun onDiscoverNomadPlusButtonClicked() {
        // Track in analytics
        AnalyticsUtils.trackLibraryBookAction(analyticsManager, AnalyticsAction.NOMAD_PLUS_MORE_FROM_LIBRARY_BOOK_CLICKED, libraryBook)
    }

    override fun onSubscribeButtonClicked(page: AnalyticsPage?, vararg pageNameParams: String?) {
        // Display the store page for the product that unlocks this library book
        if (nomadPlusManager is NomadPlusSubscriptionManager) {
            // The store page opens only for a NomadPlusSubscriptionManager and a non-empty book
            // id.
            if(!TextUtils.isEmpty(libraryBook?.id)) {
                view?.displayNomadPlusStorePage(bookManager.getProductVendorIdForLibraryBook(libraryBook!!.id!!))
            }
        }

        // Track action
        if (page != null) {
            // The page's name pattern is filled with pageNameParams before tracking, and nothing
            // is tracked when page is null.
            val pageName = String.format(page.pageName(), *pageNameParams)
            AnalyticsUtils.trackNomadPlusSubscriptionButton(analyticsManager, pageName)
        }
    }

    /**
     * No thread mode is given, so EventBus delivers this on the posting thread, unlike the two
     * MAIN-mode handlers.
     */
    @Subscribe
    fun onNomadPlusProductSubscriptionChanged(event: NomadPlusSubcriptionStatusChangedEvent) {
        if(productVendorIdForLibraryBook == null){
            return
        }

        if(event.subscribed == BooleanThreeState.TRUE) {
            // An automatic download happens only when more than one product is configured, the
            // purchased product is this book's product, and the book is not yet downloaded.
            if(!nomadPlusManager.isSingleProductConfigured() && productVendorIdForLibraryBook == event.productVendorId){
                // The purchased product unlocks this library book
                // => download it automatically
                libraryBook?.id?.let {
                    if(!bookManager.isLibraryBookAlreadyDownloaded(it)) {
                        Timber.i("Purchased product to unlock  library book = ${libraryBook?.id}, download it")
                        onDownloadClicked()
                    }
                }
            }
        }
    }

}
