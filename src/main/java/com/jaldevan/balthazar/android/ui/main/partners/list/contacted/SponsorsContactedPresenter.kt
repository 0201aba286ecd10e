/*
 * Loads a map from each sponsor to its progressions on an IO thread and turns each entry into an
 * item that lists the distinct contact channels used. The result is delivered to the view on the
 * main thread. loadSponsors shows the loader first, and its single emission ends in either the
 * content list or the empty state, which also covers a failed load. The subscription's Disposable
 * is kept in disposable so that releaseSubscription can dispose of it on completion, on error or
 * when called from outside. Partner clicks are forwarded straight to the view.
 */
package com.jaldevan.balthazar.android.ui.main.partners.list.contacted

import com.jaldevan.balthazar.android.core.datasources.IContentDatasource
import com.jaldevan.balthazar.android.core.datasources.analytics.IAnalyticsManager
import com.jaldevan.balthazar.android.core.model.content.Category
import com.jaldevan.balthazar.android.core.model.content.progression.Progression
import com.jaldevan.balthazar.android.core.model.content.progression.SponsorAppointmentLeadProgression
import com.jaldevan.balthazar.android.core.model.content.progression.SponsorLeadProgression
import com.jaldevan.balthazar.android.core.model.form.sponsors.SponsorLeadEngagmentType
import com.jaldevan.balthazar.android.core.model.sponsors.SponsorWithMedias
import com.jaldevan.balthazar.android.ui.core.mvp.GetCategoryPresenter

import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.util.ArrayList

/**
 * Implementation of [SponsorsContactedMvp]. Handle the presentation logic.
 *
 * @param contentDatasource the content datasource.
 */
class SponsorsContactedPresenter(contentDatasource: IContentDatasource,
                                 iAnalyticsManager: IAnalyticsManager
) : GetCategoryPresenter<SponsorsContactedMvp.IView>(contentDatasource),
        SponsorsContactedMvp.IPresenter {

    // region - Fields

    private var disposable: Disposable? = null

    // endregion

    // region - SponsorsContactedMvp.IPresenter

    // region - Sponsors

    override fun loadSponsors() {
        // The loader is shown synchronously, before the background work is subscribed.
        view.displayProgressBar()

        // Load sponsors from content datasource.
        val observable: Observable<List<SponsorContactedItem>> = Observable.create {
            // Runs on the IO scheduler and emits exactly one list before completing; an exception
            // thrown by the datasource is routed by create to onError.
            emitter: ObservableEmitter<List<SponsorContactedItem>> ->

            // Load sponsors.
            val medias = contentDatasource.getSponsorMediasWithProgressions()
            // Emit sponsors.
            emitter.onNext(toSponsorContactedItems(medias))
            emitter.onComplete()
        }

        // Observables configuration.
        observable
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object: Observer<List<SponsorContactedItem>> {

                    override fun onSubscribe(d: Disposable) {
                        // Disposable callback, save the reference to be able to clean.
                        disposable = d
                    }

                    override fun onNext(sponsorWithMedias: List<SponsorContactedItem>) {
                        // Sponsors loaded.
                        onDataLoaded(sponsorWithMedias)
                    }

                    // A failure and an empty result end in the same empty-list screen for the
                    // user.
                    override fun onError(e: Throwable) {
                        // Loading error.
                        // Release all references.
                        releaseSubscription()
                        // Call data loaded with null to trigger empty data state.
                        onDataLoaded(null)
                    }

                    // onComplete runs after onNext has delivered the list, so the reference is
                    // dropped only after the view is updated.
                    override fun onComplete() {
                        // Release all references.
                        releaseSubscription()
                    }

                })
    }

    /**
     * Each map entry becomes one item, in the map's iteration order, even when none of its
     * progressions is recognised (its channel list is then empty). For example, progressions [lead
     * WHATSAPP, lead WHATSAPP, appointment] give [WHATSAPP, SPONSOR_APPOINTMENTS], in order of
     * first occurrence.
     */
    private fun toSponsorContactedItems(sponsorWithProgressions: Map<SponsorWithMedias, List<Progression>>): List<SponsorContactedItem> {
        val items = ArrayList<SponsorContactedItem>()

        for(sponsorWithProgressionsEntry in sponsorWithProgressions) {
            val progressionItems = ArrayList<SponsorLeadEngagmentType>()
            for(progression in sponsorWithProgressionsEntry.value) {
                var item: SponsorLeadEngagmentType? = null
                if (progression is SponsorLeadProgression) {
                    // The child types are compared in order and the first match wins; a missing
                    // context or an unmatched type leaves item null, so the progression is
                    // skipped.
                    val type = progression.context()?.type()
                    if (type == SponsorLeadEngagmentType.WHATSAPP.contentChildType()) {
                        item = SponsorLeadEngagmentType.WHATSAPP
                    } else if (type == SponsorLeadEngagmentType.MESSENGER.contentChildType()) {
                        item = SponsorLeadEngagmentType.MESSENGER
                    } else if (type == SponsorLeadEngagmentType.EVENT.contentChildType()) {
                        item = SponsorLeadEngagmentType.EVENT
                    } else if (type == SponsorLeadEngagmentType.SPONSOR.contentChildType()) {
                        item = SponsorLeadEngagmentType.SPONSOR
                    } else if (type == SponsorLeadEngagmentType.SPONSOR_BROCHURE.contentChildType()) {
                        item = SponsorLeadEngagmentType.SPONSOR_BROCHURE
                    } else if (type == SponsorLeadEngagmentType.SCHOOL_BASKET.contentChildType()) {
                        item = SponsorLeadEngagmentType.SCHOOL_BASKET
                    }
                } else if (progression is SponsorAppointmentLeadProgression) {
                    // Appointment progressions always map to SPONSOR_APPOINTMENTS, whatever their
                    // context.
                    item = SponsorLeadEngagmentType.SPONSOR_APPOINTMENTS
                }
                // The contains check keeps each channel at most once per sponsor.
                if (item != null && !progressionItems.contains(item)) {
                    progressionItems.add(item)
                }
            }
            items.add(SponsorContactedItem(sponsorWithProgressionsEntry.key, progressionItems))
        }

        return items
    }

    /**
     * Updates are skipped when no view is attached, since the result arrives asynchronously after
     * loadSponsors returns.
     */
    private fun onDataLoaded(sponsorsItems: List<SponsorContactedItem>?) {
        if (view != null) {
            if (sponsorsItems == null || sponsorsItems.isEmpty()) {
                view.displayEmptyList()
            } else {
                // Showing the list before filling it hides the loader and error view before the
                // adapter receives the items.
                view.displayContentList()
                view.displayContent(sponsorsItems)
            }
        }
    }

    /**
     * Disposes of a still-live subscription and clears the reference; calling it with no
     * subscription does nothing.
     */
    override fun releaseSubscription() {
        disposable?.let {
            if (!it.isDisposed) {
                disposable?.dispose()
                disposable = null
            }
        }
    }

    // endregion

    override fun onPartnerClicked(currentItem: SponsorWithMedias, position: Int) {
        // The position is passed through unchanged; the fragment opens the details screen for the
        // sponsor.
        view.launchPartnerDetailsScreen(currentItem, position)
    }

    override fun onCategoryLoaded(category: Category) {

    }

    // endregion
}
