/*
 * Builds and drives the school basket screen, where sponsors are grouped under boxes and the user
 * picks sponsors to contact. loadData reads the root box, maps each child box to its sponsors,
 * then fetches missing media details one sponsor at a time on an IO thread. On the main thread it
 * flattens everything into a list of box headers, each followed by its ordered sponsors, and hands
 * that list to the view. On validation, leads are sent at once if school contact is already
 * accepted. Otherwise the selection is held in the pending fields until acceptance or cancel.
 * Visible-range callbacks report each sponsor id once as an app event.
 */
package com.jaldevan.balthazar.android.ui.main.partners.schoolBasket

import android.os.Parcelable
import android.util.SparseArray
import android.view.View

import com.jaldevan.balthazar.android.core.counter.SchoolBasketCounterManager
import com.jaldevan.balthazar.android.core.datasources.ContentCallback
import com.jaldevan.balthazar.android.core.datasources.IContentDatasource
import com.jaldevan.balthazar.android.core.datasources.ILoginDatasource
import com.jaldevan.balthazar.android.core.datasources.analytics.AnalyticsConstants
import com.jaldevan.balthazar.android.core.datasources.analytics.AnalyticsPage
import com.jaldevan.balthazar.android.core.datasources.analytics.AnalyticsUtils
import com.jaldevan.balthazar.android.core.datasources.analytics.IAnalyticsManager
import com.jaldevan.balthazar.android.core.model.content.ContentWithMedia
import com.jaldevan.balthazar.android.core.model.content.media.MediaWithFile
import com.jaldevan.balthazar.android.core.model.content.progression.SponsorLeadProgressionStatus
import com.jaldevan.balthazar.android.core.model.form.sponsors.SponsorLeadEngagmentType
import com.jaldevan.balthazar.android.core.model.myfuture.MyFutureBox
import com.jaldevan.balthazar.android.core.model.sponsors.Sponsor
import com.jaldevan.balthazar.android.core.model.sponsors.SponsorId
import com.jaldevan.balthazar.android.core.model.sponsors.SponsorWithMedias
import com.jaldevan.balthazar.android.core.utils.TextUtils
import com.jaldevan.balthazar.android.ui.core.mvp.BaseCoroutinePresenter
import com.jaldevan.balthazar.android.utils.AppEventsManager
import com.jaldevan.balthazar.android.utils.SponsorUtils
import com.jaldevan.balthazar.android.utils.orderSponsorListDisplayFirstAndShuffle

import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import timber.log.Timber

class SchoolBasketPresenter(
        private val analyticsManager: IAnalyticsManager,
        private val contentDatasource: IContentDatasource,
        val appEventsManager: AppEventsManager,
        val loginDatasource: ILoginDatasource,
        private val schoolBasketCounterManager: SchoolBasketCounterManager):
        BaseCoroutinePresenter<SchoolBasketMvp.IView>(),
        SchoolBasketMvp.IPresenter {

    /**
     * Handle for the media-completion pipeline, set on subscribe and disposed through
     * releaseSubscription.
     */
    private var subscription: Disposable? = null
    /**
     * Assigned inside the observable's create block on the IO thread and shrunk by each fetch
     * callback, so it must not be read before completeDataForMissingMedias has subscribed.
     */
    private lateinit var missingSponsors: MutableList<SponsorWithMedias>
    /**
     * Flat list mixing MyFutureBox headers and sponsor entries, whose indices are the positions
     * onItemsVisible receives; null until loadData runs.
     */
    private var listItems: MutableList<Any>? = null
    /**
     * Selection held while the contact-consent dialog is open, cleared on accept or cancel.
     */
    private var pendingSponsorInfos: SparseArray<SponsorWithMedias>? = null
    private var pendingSponsorIds: Map<String, SponsorId>? = null
    /**
     * Insertion-ordered map from box to its sponsors; "default" boxes without sponsors are left
     * out entirely, so they never appear on screen.
     */
    private lateinit var mapItems: MutableMap<MyFutureBox, ArrayList<Parcelable>>
    /**
     * Lives as long as the presenter, so scrolling back over a sponsor does not resend its display
     * event.
     */
    private var sponsorInfosAlreadySentForAppEvents: MutableSet<String> = mutableSetOf()
    private var doNotShuffleBoxes: Boolean = false

    /**
     * The page is reported once per presenter instance, at construction.
     */
    init {
        analyticsManager.sendPage(AnalyticsPage.SCHOOL_BASKET)
    }


    override fun loadData() {
        listItems = ArrayList()
        doLoadSchoolBasketBoxes()
    }

    /**
     * Returns listItems right after starting the asynchronous load, so at return the list is still
     * empty; with no root box nothing is ever displayed.
     */
    private fun doLoadSchoolBasketBoxes():List<Any>? {
        listItems = ArrayList()
        val rootBox = contentDatasource.getSchoolBasketRootBox()
        rootBox?.let {
            loadDataForBox(rootBox)
        }
        return listItems
    }

    private fun loadDataForBox(box:MyFutureBox) {

        mapItems = mutableMapOf()
        // Children present but empty closes the screen; null children skip parsing and end with an
        // empty map and an empty displayed list.
        if (box.safeChildren != null && box.safeChildren!!.isEmpty()) {
            view?.closeScreen()
            return
        }

        if (box.safeChildren != null) {
            // Parse child items by type
            for (item in box.safeChildren!!) {
                // If child is a MyFutureBox object, set child info
                if (item is MyFutureBox) {
                    // Icon media is looked up only when the icon text is non-empty.
                    if (!TextUtils.isEmpty(item.icon)) {
                        item.iconMediaFile = contentDatasource.getMedia(item.icon)
                    }

                    // Only Sponsor children of "default" boxes are kept, each wrapped with the
                    // medias the datasource already holds.
                    if ("default" == item.type) {
                        // Create sponsors medias list
                        val sponsorsWithMedias: List<SponsorWithMedias>? = item.children
                                ?.filterIsInstance<Sponsor>()
                                ?.map { sponsor ->
                                    SponsorWithMedias.create(sponsor, contentDatasource.getMedias(sponsor))
                                }

                        // Add item and children medias to the list
                        if (sponsorsWithMedias != null && sponsorsWithMedias.isNotEmpty()) {
                            mapItems[item] = ArrayList<Parcelable>().apply {
                                addAll(sponsorsWithMedias)
                            }
                        }
                    }
                    else {
                        // Non-default boxes keep an empty list so they still show as a header with
                        // nothing under it.
                        mapItems[item] = ArrayList()
                    }
                }
            }
        }

        // A missing flag counts as false, so top-level boxes are shuffled by default.
        doNotShuffleBoxes = box.doNotShuffleChildren ?: false

        // Collect all sponsors, unique by id
        val allSponsors: Collection<SponsorWithMedias> = mapItems.values
                .flatMap { it.toList() }
                .filterIsInstance<SponsorWithMedias>()
                .associateByTo(HashMap()) { it.sponsor().id() }
                .values

        // A sponsor listed in two boxes is fetched once, since associateByTo keeps one entry per
        // id.
        completeDataForMissingMedias(allSponsors.toMutableList())
    }

    private fun completeDataForMissingMedias(sponsors: MutableList<SponsorWithMedias>) {

        val sponsorsObservable = Observable.create<List<SponsorWithMedias>> { emitter ->

            missingSponsors = sponsors
                    .filter { it.isMissingMediaDetails() }
                    .toMutableList()

            // Removing the incomplete sponsors means the fetch callbacks add back a completed copy
            // instead of producing duplicates.
            sponsors.removeAll(missingSponsors)

            // Fetch sponsors medias list
            if (missingSponsors.size > 0) {
                // Only the first is fetched here; the callback chain in
                // doFetchMediasListForSponsor walks through the rest.
                doFetchMediasListForSponsor(sponsors, missingSponsors[0], emitter)
            } else {
                emitter.onNext(sponsors)
                emitter.onComplete()
            }

        }

        // The create block runs on the IO thread, and results come back on the main thread, where
        // the view is touched.
        sponsorsObservable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<List<SponsorWithMedias>> {
                    override fun onSubscribe(d: Disposable) {
                        subscription = d
                    }

                    override fun onNext(sponsorWithMedias: List<SponsorWithMedias>) {
                        onDataReady(sponsorWithMedias)
                    }

                    // The list passed here has already had incomplete sponsors removed, so any
                    // that were not fetched yet are absent and get dropped in onDataReady.
                    override fun onError(e: Throwable) {
                        releaseSubscription()
                        onDataReady(sponsors)
                    }

                    override fun onComplete() {
                        releaseSubscription()
                    }
                })
    }

    override fun releaseSubscription() {
        if (subscription != null && !subscription!!.isDisposed) {
            subscription!!.dispose()
        }
    }

    /**
     * Entries in mapItems carry the original sponsor objects, so each is swapped for its completed
     * copy by id. Example: box A holding s1 and s2 with s2 refetched yields [A, s1, s2'] in the
     * helper's order.
     */
    private fun onDataReady(sponsorWithMedias: List<SponsorWithMedias>) {

        val sponsorsMap: Map<String, SponsorWithMedias> = sponsorWithMedias
                .map { it.sponsor().id() to it }
                .toMap()

        // Without shuffling, boxes keep the root's child order because mapItems preserves
        // insertion order.
        var listBoxes = ArrayList(mapItems.keys)
        if (!doNotShuffleBoxes) {
            listBoxes.shuffle()
        }

        listBoxes.forEach { box ->
            mapItems[box]?.let { items ->
                listItems!!.add(box)
                // Only "default" boxes get sponsor rows appended; their own flag decides whether
                // sponsors are shuffled.
                if ("default" == box.type) {
                    val shuffle = !(box.doNotShuffleChildren ?: false)
                    val orderedSponsorsWithMedias: List<Parcelable> = orderSponsorListDisplayFirstAndShuffle(items, shuffle)
                            .map {
                                // A sponsor whose id has no match in sponsorsMap becomes null and
                                // is removed by filterNotNull; non-sponsor items pass through
                                // unchanged.
                                when (it) {
                                    is SponsorWithMedias -> it.sponsor()?.id()?.let { id -> sponsorsMap[id] }
                                    else -> it
                                }
                            }
                            .filterNotNull()
                    listItems!!.addAll(orderedSponsorsWithMedias)
                }
            }
        }

        // listItems is not cleared here; loadData resets it before each load.
        view?.displayList(listItems!!)
    }

    /**
     * Each retrieved result is appended, removed from missingSponsors, and the next one is
     * fetched. The emitter completes once none remain, and the chain advances only from
     * onContentRetrieved.
     */
    private fun doFetchMediasListForSponsor(resultList: MutableList<SponsorWithMedias>, sponsor: SponsorWithMedias,
                                            emitter: ObservableEmitter<List<SponsorWithMedias>>) {
        contentDatasource.fetchMedias(sponsor.sponsor() as ContentWithMedia,
                object: ContentCallback<List<MediaWithFile>> {
                    override fun onContentRetrieved(mediaWithFiles: List<MediaWithFile>?) {
                        // A null media list is passed to create as it is.
                        resultList.add(SponsorWithMedias.create(sponsor.sponsor(), mediaWithFiles))
                        missingSponsors.remove(sponsor)
                        if (!missingSponsors.isEmpty()) {
                            doFetchMediasListForSponsor(resultList, missingSponsors[0], emitter)
                        } else {
                            emitter.onNext(resultList)
                            emitter.onComplete()
                        }
                    }
                })
    }

    /**
     * A sponsor with more than one SponsorId makes the view offer a choice. Otherwise the first id
     * is used, or sponsorId() when the list is null or empty. A null item selects with a null id.
     */
    override fun onSponsorClicked(item: SponsorWithMedias?, position: Int, viewClicked: View?) {

        // If selection contains a sponsor with multiple SponsorId objects, display the options
        if (item != null && item.sponsor() != null && item.sponsor()?.sponsorsIds() != null
                && !(item.sponsor()?.sponsorsIds()!!.isEmpty())
                && item.sponsor()?.sponsorsIds()!!.size > 1) {
            view?.showSponsorIdsOptions(item, position, viewClicked)
        }
        else {
            val id = if (item != null && item.sponsor() != null && item.sponsor()?.sponsorsIds() != null
                && !(item.sponsor()?.sponsorsIds()!!.isEmpty()))
            {
                item.sponsor()?.sponsorsIds()!!.first()
            } else {
                item?.sponsor()?.sponsorId()
            }

            view?.setSponsorSelected(position, item, id)
        }
    }

    override fun onSelectionValidated(selectedSponsorIds: Map<String, SponsorId>?,
                                      selectedSponsors: SparseArray<SponsorWithMedias>?) {
        if (selectedSponsorIds == null || selectedSponsors == null) {
            return
        }

        // Validation is tracked with the selection count before consent is checked, so it is
        // counted even if the user later refuses.
        AnalyticsUtils.trackSchoolBasketClickValidate(analyticsManager, selectedSponsors.size())

        // Consent already given sends now; otherwise the selection is stashed and the confirmation
        // dialog shown.
        if (SponsorUtils.isSchoolContactAccepted(loginDatasource)) {
            sendIds(selectedSponsorIds, selectedSponsors)
            view?.onSponsorSelectionSent()
        }
        else {
            pendingSponsorIds = selectedSponsorIds
            pendingSponsorInfos = selectedSponsors
            view?.showConfirmContactDialog()
        }
    }

    /**
     * Empty ids send nothing and leave the counter untouched. Example: selection {0: s1, 3: s2}
     * with ids {s1.id: X} records progression for s1, submits one lead {s1.id: X.id()}, and still
     * emits contact and click events for both sponsors.
     */
    private fun sendIds(ids:Map<String, SponsorId>, selectedSponsors: SparseArray<SponsorWithMedias>) {

        if (ids.isNotEmpty()) {

            AnalyticsUtils.trackSchoolBasketLeadValidate(analyticsManager, ids.size)

            val idsMap = HashMap<String, String>()
            // Iterates by index with keyAt because the SparseArray keys need not be contiguous.
            for (i in 0 until selectedSponsors.size()) {
                val sponsor = selectedSponsors.get(selectedSponsors.keyAt(i)) ?: continue
                val sponsorId = sponsor.sponsor()?.id()?.let { ids[it] }?.id()
                if (sponsorId != null) {
                    contentDatasource.setNewSponsorFormProgression(sponsorId, SponsorLeadEngagmentType.SCHOOL_BASKET,
                        sponsor.sponsor().id(), SponsorLeadProgressionStatus.COMPLETED)
                    idsMap[sponsor.sponsor().id()] = sponsorId
                }
                AnalyticsUtils.trackSchoolContactLeadEvent(analyticsManager, sponsor.sponsor().title(),
                    AnalyticsConstants.CONTACT_METHOD.CALL)
                AnalyticsUtils.trackSchoolBasketClickSchoolEvent(analyticsManager, sponsor.sponsor().title())
            }
            if (idsMap.isNotEmpty()) {
                // All chosen sponsors go out in a single submission.
                contentDatasource.submitMultiSponsorLead(idsMap, SponsorLeadEngagmentType.SCHOOL_BASKET)
            }

            // Update school basket counter
            schoolBasketCounterManager.consumeCounterAsBasketValidated()
        }
    }

    override fun onConfirmSchoolContactButtonClicked() {

        AnalyticsUtils.trackRGPDPopinSchoolContactAccept(analyticsManager)
        // The pending selection stays stored until onSchoolContactAccepted or
        // onConfirmSchoolContactCanceled clears it.
        view?.showProgressSchoolContactAcceptance()
        SponsorUtils.acceptSchoolContact(loginDatasource)
    }

    /**
     * Sends only when both pending parts exist, but always clears them and reports the selection
     * as sent.
     */
    override fun onSchoolContactAccepted() {
        if (pendingSponsorIds != null && pendingSponsorInfos != null) {
            sendIds(pendingSponsorIds!!, pendingSponsorInfos!!)
        }
        pendingSponsorIds = null
        pendingSponsorInfos = null

        view?.onSponsorSelectionSent()
    }

    override fun onConfirmSchoolContactCanceled() {
        pendingSponsorIds = null
        pendingSponsorInfos = null
        AnalyticsUtils.trackRGPDPopinSchoolContactRefuse(analyticsManager)
    }

    /**
     * Positions are inclusive. Example: first 2, last 5 takes subList(2, 6), which is items 2
     * through 5. Set.add returns false for ids already seen, so each id is sent at most once.
     */
    override fun onItemsVisible(firstVisiblePosition: Int, lastVisiblePosition: Int) {

        if (listItems == null
            || firstVisiblePosition < 0 || lastVisiblePosition < 0) {
            return
        }

        // A range past the end of listItems throws from subList; that is caught here and only
        // logged.
        try {

            // Select only sponsors in displayed items, each id once
            val sponsorIds = listItems!!
                    .subList(firstVisiblePosition, lastVisiblePosition+1)
                    .filterIsInstance<SponsorWithMedias>()
                    .filter { it.sponsor()?.id() != null }
                    .mapNotNull { it.sponsor().id() }
                    .filter { sponsorInfosAlreadySentForAppEvents.add(it) }

            // Send events
            if (sponsorIds.isNotEmpty()) {
                appEventsManager.trackAppEvents(appEventsManager.createSponsorInfoSchoolBasketDisplayedAppEvents(sponsorIds))
            }
        }
        catch (e: java.lang.Exception) {
            Timber.e("Could not sent School Basket viewed events")
        }
    }

    override fun onCloseClicked() {

        AnalyticsUtils.trackSchoolBasketClosed(analyticsManager)
        // Closing is tracked before the view is asked to close.
        view?.closeScreen()
    }

    /**
     * Box taps have no effect on this screen.
     */
    override fun onMyFutureBoxClicked(box: MyFutureBox) {
        // Do nothing
    }
}
