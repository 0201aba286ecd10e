/*
 * Presents sponsor cards in a grid, grouped under the sub-boxes of one box, or as a single flat
 * list of every sponsor. loadDataForBox collects each sub-box's sponsors into mapItems and passes
 * a de-duplicated list to completeDataForMissingMedias. That method fetches media one sponsor at a
 * time on an IO thread and hands the finished list to onDataReady. onDataReady builds a flattened
 * list: each sub-box header is followed by its sponsors. itemList holds the displayed order so
 * that onItemsVisible can map visible positions back to sponsors for one-time app-event tracking.
 * Both loads store their Disposable in subscription, and releaseSubscription disposes it.
 */
package com.jaldevan.balthazar.android.ui.main.partners.myschools.grid

import android.os.Parcelable
import com.jaldevan.balthazar.android.core.datasources.ContentCallback
import com.jaldevan.balthazar.android.core.datasources.IContentDatasource
import com.jaldevan.balthazar.android.core.datasources.analytics.AnalyticsUtils
import com.jaldevan.balthazar.android.core.datasources.analytics.IAnalyticsManager
import com.jaldevan.balthazar.android.core.model.content.ContentWithMedia
import com.jaldevan.balthazar.android.core.model.content.media.MediaWithFile
import com.jaldevan.balthazar.android.core.model.myfuture.MyFutureBox
import com.jaldevan.balthazar.android.core.model.myfuture.MyFutureItem
import com.jaldevan.balthazar.android.core.model.sponsors.Domain
import com.jaldevan.balthazar.android.core.model.sponsors.Sponsor
import com.jaldevan.balthazar.android.core.model.sponsors.SponsorWithMedias
import com.jaldevan.balthazar.android.core.utils.TextUtils
import com.jaldevan.balthazar.android.ui.core.mvp.BasePresenter
import com.jaldevan.balthazar.android.utils.AppEventsManager
import com.jaldevan.balthazar.android.utils.orderSponsorListDisplayFirstAndShuffle
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import timber.log.Timber

@Deprecated("Use MyFutureFragment")
class SponsorsByDomainGridPresenter(private val analyticsManager: IAnalyticsManager,
                                    private val contentDatasource: IContentDatasource,
                                    private val appEventsManager: AppEventsManager
): BasePresenter<SponsorsByDomainGridMvp.IView>(), SponsorsByDomainGridMvp.IPresenter {


    /**
     * Keys are sub-boxes that have at least one Sponsor child, and values are those sponsors
     * wrapped with their media. The map is assigned only in loadDataForBox, so onDataReady fails
     * on the lateinit if it runs first.
     */
    private lateinit var mapItems: MutableMap<Parcelable, ArrayList<Parcelable>>
    /**
     * Queue of sponsors still lacking media details; the head entry is removed after each
     * successful fetch.
     */
    private lateinit var missingSponsors: MutableList<SponsorWithMedias>
    private var doNotShuffleSponsorInfos: Boolean = false
    private var subscription: Disposable? = null
    private var itemList: List<Any>? = null
    private var appEventSectionId: String? = null
    /**
     * Never cleared, so each sponsor id is reported at most once for the lifetime of this
     * presenter.
     */
    private val sponsorInfosAlreadySentForAppEvents:MutableSet<String> = mutableSetOf()


    override fun loadDataForBox(myFutureBox: MyFutureBox) {
        mapItems = hashMapOf()
        // Only direct children that are MyFutureBox count; any other child type is skipped.
        myFutureBox.safeChildren?.forEach {
            if (it is MyFutureBox) {
                val subBox: MyFutureBox = it
                if (!TextUtils.isEmpty(subBox.icon)) {
                    subBox.iconMediaFile = contentDatasource.getMedia(subBox.icon!!)
                }
                val partnerList = subBox.children
                        ?.filterIsInstance<Sponsor>()
                        ?.map { SponsorWithMedias.create(it,  contentDatasource.getMedias(it)) }
                // A sub-box with no Sponsor children gets no entry, so neither its header nor any
                // cards appear.
                if (partnerList != null && partnerList.isNotEmpty()) {
                    mapItems[it] = ArrayList(partnerList)
                }
            }
        }
        appEventSectionId = myFutureBox.appEventSectionId
        doNotShuffleSponsorInfos = myFutureBox.doNotShuffleChildren ?: false
        // associateBy keeps one entry per sponsor id. A sponsor listed in both sub-box X and
        // sub-box Y is therefore fetched once. mapItems still lists it under both, and onDataReady
        // maps each occurrence back by id.
        val filteredListWithNoDuplicate = mapItems.values.flatten().filterIsInstance<SponsorWithMedias>().associateBy { it.sponsor().id()  }.values
        completeDataForMissingMedias(filteredListWithNoDuplicate.toMutableList())
    }


    fun completeDataForMissingMedias(sponsors: MutableList<SponsorWithMedias>) {
        view.toggleProgressBar(true)
        Observable.create<List<SponsorWithMedias>> { subscriber ->
            missingSponsors = sponsors.filter { it.isMissingMediaDetails() }.toMutableList()
            sponsors.removeAll(missingSponsors)

            // When a fetch starts, the emitter is completed later from the callback chain in
            // doFetchMediasListForSponsor, not here.
            if (missingSponsors.size > 0) {
                doFetchMediasListForSponsor(sponsors, missingSponsors[0], subscriber)
            } else {
                subscriber.onNext(sponsors)
                subscriber.onComplete()
            }

        }.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<List<SponsorWithMedias>> {
                    override fun onSubscribe(d: Disposable) {
                        subscription = d
                    }


                    override fun onNext(sponsorWithMedias: List<SponsorWithMedias>) {
                        onDataReady(sponsorWithMedias)
                    }

                    // At this point sponsors holds the already-complete entries plus any fetched
                    // before the failure. Sponsors not in it are dropped by onDataReady, although
                    // their sub-box header still shows.
                    override fun onError(e: Throwable) {
                        releaseSubscription()

                        //In case of error we display data with ungenerate images
                        onDataReady(sponsors)
                    }

                    override fun onComplete() {
                        releaseSubscription()
                    }
                })
    }

    private fun onDataReady(sponsorWithMedias: List<SponsorWithMedias>) {
        // Id lookup of the media-completed instances. The ids come from the de-duplicated list, so
        // each id maps to one instance.
        val hashMap = sponsorWithMedias.map { it.sponsor().id()to it }.toMap()
        val finalList: MutableList<Any> = mutableListOf()
        val keys = ArrayList(mapItems.keys)
        // The order of the sub-box sections is randomized on every call.
        keys.shuffle()
        for (partner in keys) {
            mapItems[partner]?.let {
                finalList.add(partner)
                // Sponsors within a section are shuffled unless the box set doNotShuffleChildren.
                val listForItem: List<Parcelable> = orderSponsorListDisplayFirstAndShuffle(it, !doNotShuffleSponsorInfos)
                val listShuffled = listForItem.mapNotNull { item ->
                    return@mapNotNull if(item is SponsorWithMedias) {
                        // Replaces the grid entry with the completed instance for the same id; a
                        // null result removes the card.
                        hashMap[item.sponsor()?.id()]
                    }else {
                        item
                    }
                }.toMutableList()
                finalList.addAll(listShuffled)
            }
        }
        view?.toggleProgressBar(false)
        // Positions in itemList match the displayed list, which onItemsVisible relies on.
        itemList = finalList
        view?.displayList(ArrayList(finalList))
        AnalyticsUtils.trackSchoolMySchoolsDisplayedEvent(analyticsManager, itemList)
    }

    /**
     * Fetches media for a single sponsor. The next fetch starts only inside the previous callback,
     * so requests run one after another. resultList is the same list that
     * completeDataForMissingMedias filtered.
     */
    private fun doFetchMediasListForSponsor(resultList: MutableList<SponsorWithMedias>, sponsor: SponsorWithMedias, subscriber: ObservableEmitter<List<SponsorWithMedias>>) {
        contentDatasource.fetchMedias(sponsor.sponsor() as ContentWithMedia, object : ContentCallback<List<MediaWithFile>> {
            override fun onContentRetrieved(medias: List<MediaWithFile>) {
                val sponsorWithMedias = SponsorWithMedias.create(sponsor.sponsor(), medias)
                resultList.add(sponsorWithMedias)

                //Recursive call to next
                missingSponsors.remove(sponsor)
                // For example, with 3 missing sponsors there are 3 chained fetches, and the list
                // is emitted once after the third.
                if (missingSponsors.isNotEmpty()) {
                    doFetchMediasListForSponsor(resultList, missingSponsors[0], subscriber)
                } else {
                    subscriber.onNext(resultList)
                    subscriber.onComplete()
                }
            }
        })
    }

    /**
     * Reads the full sponsor list from the datasource on the IO thread and shows it through
     * onResultsLoaded. The media-fetch step is not used here.
     */
    override fun loadAllSponsors() {
        val observable = Observable.create<List<SponsorWithMedias>> { subscriber ->
            subscriber.onNext(contentDatasource.sponsortListWithMedias)
            subscriber.onComplete()
        }

        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<List<SponsorWithMedias>> {
                    override fun onSubscribe(d: Disposable) {
                        subscription = d
                    }

                    override fun onNext(result: List<SponsorWithMedias>) {
                        onResultsLoaded(result)
                    }

                    override fun onError(e: Throwable) {
                        releaseSubscription()
                    }

                    override fun onComplete() {
                        releaseSubscription()
                    }
                })
    }

    /**
     * subscription keeps only the most recent load, so just that one is disposed.
     */
    override fun releaseSubscription() {
        subscription?.let {
            if (!it.isDisposed) {
                it.dispose()
            }
        }
    }

    override fun onItemsVisible(firstVisiblePosition: Int, lastVisiblePosition: Int) {
        try {
            // subList's end index is exclusive, so +1 includes the last visible row. Positions 2
            // to 5 give subList(2, 6), which is 4 items. Indices beyond itemList throw, and the
            // exception is caught below.
            if(itemList != null && firstVisiblePosition >= 0 && lastVisiblePosition >= 0) {
                val visibleItems: List<Any> = itemList!!.subList(firstVisiblePosition, lastVisiblePosition +1)

                val listToTrack = mutableListOf<String>()
                visibleItems.forEach {
                    val item = it
                    if(item is SponsorWithMedias) {
                        item.sponsor()?.id()?.let { id ->
                            if (!sponsorInfosAlreadySentForAppEvents.contains(id)) {
                                listToTrack.add(id)
                                // The id is marked as sent even if no section id exists, so that
                                // sponsor is not tracked on a later scroll.
                                sponsorInfosAlreadySentForAppEvents.add(id)
                            }
                        }
                    }
                }

                // Events are built only when there are new ids and the box supplied an
                // appEventSectionId.
                if(listToTrack.isNotEmpty() && !TextUtils.isEmpty(appEventSectionId)) {
                    val listSponsorInfoAppEvents = appEventsManager.createSponsorInfoDisplayedAppEvents(listToTrack, appEventSectionId!!)
                    appEventsManager.trackAppEvents(listSponsorInfoAppEvents)
                }
            }
        }catch (exception: Exception) {
            // Any exception from slicing or tracking is only logged, so scrolling continues.
            Timber.e("Could not sent SponsorInfos viewed events")
        }
    }


    private fun onResultsLoaded(results: List<SponsorWithMedias>) {
        val newResults: MutableList<Any> = mutableListOf()
        // A placeholder domain header comes first, so the flat list still starts with a section
        // entry; the sponsors after it are shuffled.
        newResults.add(Domain.create("NONE", ""))
        newResults.addAll(results.shuffled())
        itemList = newResults
        view.displayList(ArrayList(newResults))
    }

    /**
     * A null item is ignored, with no navigation and no click event.
     */
    override fun onPartnerClicked(currentItem: SponsorWithMedias?, position: Int) {
        currentItem?.let {
            view.launchPartnerDetailsScreen(currentItem, position)
            AnalyticsUtils.trackSchoolMySchoolsClickedEvent(analyticsManager, it.sponsor().title())
        }
    }
}
