/*
 * Loads a tree of MyFutureBox items on a background coroutine and shows it, dropping library-book
 * entries when INomadPlusManager reports it is not configured; box and sponsor clicks go to the
 * view and to tracking. For a chosen box, loadDataForBox fills mapItems from its child boxes and
 * their sponsors. completeDataForMissingMedias then fetches medias one sponsor at a time on an Rx
 * io thread, and onDataReady flattens boxes and sponsors into itemList. onItemsVisible reads
 * itemList and the appEventSectionId stored by loadDataForBox to report sponsor displays. mapItems
 * and missingSponsors are lateinit, so loadDataForBox must run before onDataReady or the fetch
 * chain read them.
 */
package com.jaldevan.balthazar.android.ui.main.partners.myfuture

import android.os.Parcelable
import android.view.View

import com.jaldevan.balthazar.android.core.datasources.ContentCallback
import com.jaldevan.balthazar.android.core.datasources.IContentDatasource
import com.jaldevan.balthazar.android.core.datasources.analytics.AnalyticsUtils
import com.jaldevan.balthazar.android.core.datasources.analytics.IAnalyticsManager
import com.jaldevan.balthazar.android.core.model.content.media.MediaWithFile
import com.jaldevan.balthazar.android.core.model.library.LibraryBook
import com.jaldevan.balthazar.android.core.model.myfuture.MyFutureBox
import com.jaldevan.balthazar.android.core.model.sponsors.Sponsor
import com.jaldevan.balthazar.android.core.model.sponsors.SponsorWithMedias
import com.jaldevan.balthazar.android.core.nomadplus.INomadPlusManager
import com.jaldevan.balthazar.android.core.nomadplus.LibraryBookManager
import com.jaldevan.balthazar.android.core.utils.TextUtils
import com.jaldevan.balthazar.android.ui.core.mvp.BaseCoroutinePresenter
import com.jaldevan.balthazar.android.utils.AppEventsManager
import com.jaldevan.balthazar.android.utils.orderSponsorListDisplayFirstAndShuffle

import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import timber.log.Timber

class MyFuturePresenter(private val analyticsManager: IAnalyticsManager,
                        private val contentDatasource: IContentDatasource,
                        val libraryBookManager: LibraryBookManager,
                        val appEventsManager: AppEventsManager,
                        val nomadPlusManager: INomadPlusManager)
    : BaseCoroutinePresenter<MyFutureMvp.IView>(), MyFutureMvp.IPresenter {

    /**
     * Sponsor ids whose displayed event is already recorded; nothing here clears it, so each id is
     * reported at most once per presenter.
     */
    private val sponsorInfosAlreadySentForAppEvents = mutableSetOf<String>()
    private var appEventSectionId: String? = null
    private var doNotShuffleBoxes = false

    /**
     * Stays null until onDataReady first runs; while null, onItemsVisible does nothing.
     */
    private var itemList: MutableList<Any>? = null
    /**
     * Keys are the child boxes to show; a value holds that box's sponsors, or is empty for a box
     * that holds other boxes.
     */
    private lateinit var mapItems: MutableMap<MyFutureBox, ArrayList<Parcelable>>
    private lateinit var missingSponsors : MutableList<SponsorWithMedias>
    private var subscription: Disposable? = null

    //region Root Box

    override fun loadRootBox() {
        // If uiScope is null, nothing is launched and no progress bar appears.
        uiScope?.launch {
            view?.displayProgressBar()
            // The tree is read on the IO dispatcher, and the coroutine resumes on uiScope's
            // context before touching the view.
            val rootBox = withContext(Dispatchers.IO) {
                contentDatasource.getMyFutureTree()
            }
            view?.hideProgressBar()

            rootBox?.let {
                // if nomad plus manager is not configured, we remove the library section
                if (!nomadPlusManager.isNomadPlusConfigured()) {
                    // Entries of type "libraryBook" are removed from the loaded tree itself before
                    // it reaches the view.
                    it.removeAll({ box -> "libraryBook" == box.type })
                }
                view.displayList(it)
            }
        }
    }

    //endregion

    //region User Actions

    override fun onMyFutureBoxClicked(box: MyFutureBox) {
        // A library-book box opens the book page only when it has an id and the manager finds a
        // book for it; otherwise only the tracking below happens.
        if ("libraryBook" == box.type) {
            box.libraryBookId?.let {
                val libraryBook = libraryBookManager.getLibraryBookById(it)
                if (libraryBook != null) {
                    view?.openLibraryBookHomePage(libraryBook as LibraryBook)
                }
            }
        } else if (box.containsOtherBoxes() || "shelf" == box.type) {
            // A container or shelf box opens when it has children; if it is empty, its empty
            // message is shown only when one is set, and otherwise nothing is shown.
            if (!box.safeChildren.isNullOrEmpty()) {
                view?.openMyFutureBoxPage(box)

            } else if (!TextUtils.isEmpty(box.emptyMessage)) {
                view?.displayEmptyBoxMessage(box.emptyMessage)
            }
        }

        // Tracked on every click, whichever branch above ran.
        appEventsManager.trackAppEvent(appEventsManager.createMyFutureBoxClickedEvent(box))
    }

    override fun onSponsorClicked(item: SponsorWithMedias?, position: Int, viewClicked: View?) {
        item?.let { it ->
            view.launchSponsorInfoPage(it, position)

            // A null item skips both the page launch and this tracking.
            AnalyticsUtils.trackSchoolMySchoolsClickedEvent(analyticsManager, it.sponsor().title())
        }
    }

    //endregion

    //region Data Loading

    override fun loadDataForBox(myFutureBox: MyFutureBox) {

        // Reset on each call so boxes from a previously loaded parent do not carry over.
        mapItems = mutableMapOf()
        myFutureBox.safeChildren?.forEach { child ->
            if (child is MyFutureBox) {
                if (!TextUtils.isEmpty(child.icon)) {
                    // The icon media is resolved synchronously on the calling thread.
                    child.iconMediaFile = contentDatasource.getMedia(child.icon)
                }

                // For a leaf box, only Sponsor children are kept, each paired with its locally
                // known medias.
                if (!child.containsOtherBoxes()) {
                    child.children?.run {
                        val sponsorsWithMedias = filterIsInstance<Sponsor>().map { sponsor ->
                            SponsorWithMedias.create(sponsor, contentDatasource.getMedias(sponsor))
                        }
                        // boxes without any sponsor are not displayed
                        if (sponsorsWithMedias.isNotEmpty()) {
                            mapItems[child] = ArrayList(sponsorsWithMedias)
                        }
                    }
                } else {
                    // Container boxes are always kept with an empty list, so onDataReady shows
                    // them as a header with no sponsors under it.
                    mapItems[child] = ArrayList<Parcelable>()
                }
            }
        }

        // gather all sponsors and complete medias information if needed.
        appEventSectionId = myFutureBox.appEventSectionId
        // A null flag means the boxes are shuffled.
        doNotShuffleBoxes = myFutureBox.doNotShuffleChildren ?: false
        // Keyed by sponsor id, so a sponsor listed in two boxes is completed once; the later box's
        // entry overwrites the earlier one.
        val allSponsorsWithMedias = HashMap<String, SponsorWithMedias>()
        mapItems.values.forEach { list ->
            list.forEach { item ->
                if (item is SponsorWithMedias) {
                    allSponsorsWithMedias.put(item.sponsor().id(), item)
                }
            }
        }

        completeDataForMissingMedias(allSponsorsWithMedias.values.toMutableList())
    }

    /**
     * Splits the sponsors into complete ones and ones with missing media details, fetches the
     * missing ones in sequence, and hands the combined list to onDataReady on the main thread.
     */
    fun completeDataForMissingMedias(sponsors: MutableList<SponsorWithMedias>) {
        view.displayProgressBar()

        val observable = Observable.create(ObservableOnSubscribe<List<SponsorWithMedias>> { emitter ->
            missingSponsors = sponsors.filter{ it.isMissingMediaDetails }.toMutableList()
            sponsors.removeAll(missingSponsors)

            if (missingSponsors.size > 0) {
                // Fetches are chained: each callback removes its sponsor and starts the next, and
                // only the last one emits. With 3 missing sponsors there are 3 fetches and a
                // single onNext carrying all of them.
                doFetchMediasListForSponsor(sponsors, missingSponsors[0], emitter)
            } else {
                emitter.onNext(sponsors)
                emitter.onComplete()
            }
        })

        observable
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<List<SponsorWithMedias>> {
                    override fun onSubscribe(d: Disposable) {
                        // Kept so that releaseSubscription can dispose of it.
                        subscription = d
                    }

                    override fun onNext(sponsorWithMedias: List<SponsorWithMedias>) {
                        onDataReady(sponsorWithMedias)
                    }

                    // By this point sponsors holds the complete entries plus any that were fetched
                    // before the error, so those are still shown.
                    override fun onError(e: Throwable) {
                        releaseSubscription()

                        // In case of error, we just hide the progress bar and display the current information
                        onDataReady(sponsors)
                    }

                    override fun onComplete() {
                        releaseSubscription()
                    }
                })
    }

    /**
     * Builds an id-to-sponsor map, then walks the boxes in either shuffled or insertion order.
     * Each box adds its header, and a "default" box also adds its sponsors, reordered and replaced
     * by their completed versions.
     */
    private fun onDataReady(sponsorWithMedias: List<SponsorWithMedias>) {

        val allSponsorsWithMedias : MutableMap<String, SponsorWithMedias> = mutableMapOf<String, SponsorWithMedias>()
        sponsorWithMedias.forEach { sponsorWithMedias ->
            allSponsorsWithMedias.put(sponsorWithMedias.sponsor().id(), sponsorWithMedias)
        }

        // boxes are shuffled unless the parent box asks to keep their order
        val displayList = mutableListOf<Any>()
        // mapItems comes from mutableMapOf, which keeps insertion order, so unshuffled boxes
        // follow the parent's children order.
        val boxes = mapItems.keys?.toMutableList()
        if (!doNotShuffleBoxes) {
            boxes?.shuffle()
        }
        boxes?.forEach { box ->
            val childList = mapItems.get(box)
            if (childList != null) {
                displayList.add(box)
                if ("default" == box.type) {
                    val doNotShuffle = box.doNotShuffleChildren ?: false
                    // The second argument asks for shuffling, so it is the inverse of the box's
                    // flag.
                    val orderedSponsors = orderSponsorListDisplayFirstAndShuffle(childList, !doNotShuffle)
                    val listWithCompletedSponsors = mutableListOf<Any>()
                    orderedSponsors.forEach() {
                        if (it is SponsorWithMedias) {
                            val sponsorId = it.sponsor()?.id()
                            if (sponsorId != null) {
                                // A sponsor whose id is missing from the completed map, for
                                // example because its fetch never finished, is left out of the
                                // list.
                                allSponsorsWithMedias.get(sponsorId)?.let {
                                    listWithCompletedSponsors.add(it)
                                }
                            }
                        } else {
                            // Items that are not sponsors are kept as they are.
                            listWithCompletedSponsors.add(it)
                        }
                    }
                    displayList.addAll(listWithCompletedSponsors)
                }
            }
        }

        // then display list
        view?.hideProgressBar()
        // Stored so that onItemsVisible indexes the same list the view shows.
        itemList = displayList
        view?.displayList(displayList)

        AnalyticsUtils.trackSchoolMySchoolsDisplayedEvent(analyticsManager, displayList)
    }

    private fun doFetchMediasListForSponsor(resultList: MutableList<SponsorWithMedias>,
                                            sponsor: SponsorWithMedias,
                                            emitter: ObservableEmitter<List<SponsorWithMedias>>) {
        contentDatasource.fetchMedias(sponsor.sponsor(), object : ContentCallback<List<MediaWithFile>> {
            override fun onContentRetrieved(medias: List<MediaWithFile>?) {
                val completedSponsor = SponsorWithMedias.create(sponsor.sponsor(), medias)
                resultList.add(completedSponsor)
                missingSponsors.remove(sponsor)
                if (missingSponsors.isNotEmpty()) {
                    doFetchMediasListForSponsor(resultList, missingSponsors[0], emitter)
                } else {
                    emitter.onNext(resultList)
                    emitter.onComplete()
                }
            }

        })
    }

    //endregion

    //region AppEvents sending

    override fun onItemsVisible(firstVisiblePosition: Int, lastVisiblePosition: Int) {
        itemList?.let { list ->
            if (firstVisiblePosition < 0 || lastVisiblePosition < 0) {
                return@let
            }

            // find displayed items
            try {
                // subList's end is exclusive, hence the +1. With positions 2 and 4, items 2, 3 and
                // 4 are taken. Out-of-range positions throw and are caught below.
                val visibleItems = list.subList(firstVisiblePosition, lastVisiblePosition + 1)
                val sponsorIdsToSend =  mutableListOf<String>()
                visibleItems.forEach { item ->
                    if (item is SponsorWithMedias) {
                        item.sponsor()?.id()?.let {
                            if (!sponsorInfosAlreadySentForAppEvents.contains(it)) {
                                sponsorIdsToSend.add(it)
                                // The id is recorded here, before the section id is checked, so it
                                // counts as sent even when no event goes out below.
                                sponsorInfosAlreadySentForAppEvents.add(it)
                            }
                        }
                    }
                }

                // send events
                if (sponsorIdsToSend.isNotEmpty() && !TextUtils.isEmpty(appEventSectionId)) {
                    // A single batched call covers all the ids that are new in this visible range.
                    appEventsManager.trackAppEvents(
                            appEventsManager.createSponsorInfoDisplayedAppEvents(
                                    sponsorIdsToSend,
                                    appEventSectionId!!))
                }

            } catch (e: Exception) {
                Timber.e("Could not sent SponsorInfos viewed events")
            }
        }
    }


    //endregion


    override fun releaseSubscription() {
        // Disposes only an active subscription; this is called from both onError and onComplete.
        if (subscription != null && !subscription!!.isDisposed) {
            subscription?.dispose()
        }
    }

}
