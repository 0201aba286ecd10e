/*
 * Shows a library box and downloads or switches to the book the user picks, with a progress dialog
 * while the book's static content synchronizes. On load the presenter decides, from subscription
 * or free mode, which box display the view gets. Picking a book posts a before-switch event and
 * schedules a synchronization, possibly after a delay. The presenter then registers on the
 * EventBus until the completion event, when it switches books on success or reports the error on
 * failure. The fields isFreeMode, previousBookId and nextBook carry state from the pick to that
 * completion event.
 */
package com.jaldevan.balthazar.android.ui.main.nomadplus.library.box.shelf.details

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
import com.jaldevan.balthazar.android.core.model.library.LibraryBook
import com.jaldevan.balthazar.android.core.model.library.LibraryBox
import com.jaldevan.balthazar.android.core.nomadplus.INomadPlusManager
import com.jaldevan.balthazar.android.core.nomadplus.LibraryBookManager
import com.jaldevan.balthazar.android.ui.main.nomadplus.library.BaseNomadPlusNotSusbcribedPresenter

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class LibraryShelfBoxDetailsPresenter(private val contentDatasource: IContentDatasource,
                                      nomadPlusManager: INomadPlusManager,
                                      private val synchronizationDatasource: IStaticContentSynchronizationDatasource,
                                      bookManager: LibraryBookManager,
                                      analyticsManager: IAnalyticsManager,
                                      private val loginDatasource: ILoginDatasource)
    : BaseNomadPlusNotSusbcribedPresenter<LibraryShelfBoxDetailsMvp.IView>(nomadPlusManager,
        analyticsManager, bookManager),
        LibraryShelfBoxDetailsMvp.IPresenter {

    /**
     * Set again on every loadContent call. It picks the selection path, and the completion handler
     * reads it again to decide whether to close the screen.
     */
    private var isFreeMode = false

    /**
     * The book that was displayed when the latest download started. If synchronization fails, it
     * is posted as both source and target so listeners go back to it.
     */
    private var previousBookId: String? = null

    /**
     * The book from the latest download request. Retry downloads it again, and a successful
     * synchronization switches to its id.
     */
    private var nextBook: LibraryBook? = null

    /**
     * isFreeMode is refreshed even when libraryBox is null, but nothing is displayed or tracked in
     * that case.
     */
    override fun loadContent(libraryBox: LibraryBox?) {
        isFreeMode = bookManager.needFreeLibraryBook()
        libraryBox?.let {
            if (nomadPlusManager.isUserSubscribed() || isFreeMode) {
                view?.displayBoxAsSubscribed(libraryBox, bookManager.getLibraryBookIdsAvailable())
            } else {
                view?.displayBoxAsNotSubscribed(libraryBox)
            }
            analyticsManager.sendPage(AnalyticsPage.NOMAD_PLUS_LIBRARY_BOX, libraryBox.title)
        }
    }

    /**
     * Outside free mode an already downloaded book is switched to at once with 1, and only missing
     * books are synchronized. In free mode the book is always downloaded, after the member record
     * is updated with its cached API key and id. The non-free path requires a non-null id.
     */
    override fun onLibraryBookSelected(selected: LibraryBook) {
        if (!isFreeMode) {
            if (!bookManager.isLibraryBookAlreadyDownloaded(selected.id!!)) {
                doDownloadLibraryBook(selected)
            } else {
                bookManager.switchToLibraryBook(selected.id, 1)
            }
        } else {
            bookManager.onFreeLibraryBookSelected(selected)
            val updateMemberData = HashMap<String, Any?>()
            updateMemberData.put("userAssociatedAppCachedApiKey", selected.cachedApiKey)
            updateMemberData.put("userAssociatedAppId", selected.id)
            loginDatasource.updateMemberFields(updateMemberData)
            doDownloadLibraryBook(selected)
        }
    }

    /**
     * Does nothing until at least one download has been requested.
     */
    override fun retryLastBookSynchro() {
        nextBook?.let { doDownloadLibraryBook(it) }
    }

    /**
     * The before-switch event goes out at once, but synchronization starts later through the
     * Handler. For example, if the datasource asks to stop the running sync first, it starts after
     * 2000 ms, otherwise after 0 ms. Even a 0 ms post runs after this method returns, so nextBook
     * is already set when doStartSynchro runs.
     */
    private fun doDownloadLibraryBook(libraryBook: LibraryBook) {
        previousBookId = bookManager.getCurrentLibraryBookDisplayed()
        EventBus.getDefault().post(LibraryBookBeforeSwitchEvent(previousBookId, libraryBook.id))
        val timerDelayBeforeStartSync = if (synchronizationDatasource.stopCurrentSynchronizationBeforeNewSynchronization()) 2000L else 0L

        val handler = Handler()
        handler.postDelayed({
            doStartSynchro(libraryBook)
        }, timerDelayBeforeStartSync)
        nextBook = libraryBook

        AnalyticsUtils.trackLibraryBookAction(analyticsManager, AnalyticsAction.NOMAD_PLUS_DOWNLOAD_LIBRARY_BOOK, libraryBook)
    }

    /**
     * Registration happens here, not in the constructor, so events are received only while a
     * synchronization is pending. The check keeps a retry from registering twice.
     */
    private fun doStartSynchro(libraryBook: LibraryBook) {
        view?.toggleSynchronizationDialog(true)
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        synchronizationDatasource.startStaticContentSynchronizationForLibraryBook(libraryBook.id, true)
    }

    /**
     * Progress events that are not successful leave the dialog unchanged.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSynchronizationProgressChanged(event: SynchronizationProgressChangedEvent) {
        if (event.isSuccessful) {
            view?.setSynchronizationDialogProgress(event.progressPercentage())
        }
    }

    /**
     * Unregisters first, so later synchronization events no longer reach this presenter until the
     * next download.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSynchronizationCompleted(event: SynchronizationCompletedEvent) {
        EventBus.getDefault().unregister(this)
        view?.toggleSynchronizationDialog(false)
        if (event.isSuccessful) {
            // Switches with 0 here, while an already downloaded book is switched with 1 in
            // onLibraryBookSelected.
            bookManager.switchToLibraryBook(nextBook?.id, 0)
            if (isFreeMode) {
                view?.closeAfterFreeLibraryBookSelected()
            }
        } else {
            view?.displaySynchroError(event.error())
            // Same id twice: this announces a switch back to the previously displayed book.
            EventBus.getDefault().post(LibraryBookBeforeSwitchEvent(previousBookId, previousBookId))
        }
    }
}
