/*
 * Lets the user pick a coaching objective and saves it to the member profile. loadData takes the
 * objectives from the session, or fetches them over the network, then stores and shows them, and
 * keeps them in coachingObjectivesList. saveSelection turns a position in that list into an
 * objective id, sends the update and listens on EventBus. onUpdateMemberFields ends the wait: it
 * unregisters, then closes the sheet or shows the error.
 */
package com.jaldevan.balthazar.android.ui.main.coaching.goal

import com.jaldevan.balthazar.android.core.datasources.ILoginDatasource
import com.jaldevan.balthazar.android.core.datasources.analytics.AnalyticsUtils
import com.jaldevan.balthazar.android.core.datasources.analytics.IAnalyticsManager
import com.jaldevan.balthazar.android.core.datasources.events.EditUserCompletedEvent
import com.jaldevan.balthazar.android.core.datasources.network.NetworkCallback
import com.jaldevan.balthazar.android.core.datasources.network.NetworkManager
import com.jaldevan.balthazar.android.core.datasources.stats.IStatsManager
import com.jaldevan.balthazar.android.core.datasources.storage.IStaticContentManager
import com.jaldevan.balthazar.android.core.model.error.Error
import com.jaldevan.balthazar.android.core.model.stats.CoachingObjective
import com.jaldevan.balthazar.android.core.session.UserSessionManager
import com.jaldevan.balthazar.android.ui.core.mvp.BasePresenter
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import timber.log.Timber

class CoachingGoalPresenter(private val statsManager: IStatsManager,
                            private val analyticsManager: IAnalyticsManager,
                            private val loginDatasource: ILoginDatasource,
                            private val userSessionManager: UserSessionManager,
                            private val networkManager: NetworkManager,
                            private val contentManager: IStaticContentManager): BasePresenter<CoachingGoalMvp.IView>(), CoachingGoalMvp.IPresenter {

    private var coachingObjectivesList: MutableList<CoachingObjective>? = null

    override fun saveSelection(position: Int) {
        // Does nothing for a negative position or before loadData has set a list; the same
        // position picks both the id that is sent and the label that is tracked.
        if (position >= 0 && coachingObjectivesList != null) {
            val dataToUpdate = mutableMapOf<String, Any>()
            dataToUpdate["objective"] = coachingObjectivesList!![position].id

            view.showProgress()
            // Registers before the update is sent, so the completion event cannot arrive unheard;
            // the check avoids a second register call, which EventBus rejects.
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this)
            }

            // Only the objective field is sent, as a map from "objective" to the id; the outcome
            // comes back as an EditUserCompletedEvent.
            loginDatasource.updateMemberFields(dataToUpdate)

            // Analytics
            AnalyticsUtils.trackCoachingObjective(analyticsManager, coachingObjectivesList!![position].label, false)
        }
    }

    @Subscribe
    fun onUpdateMemberFields(event: EditUserCompletedEvent) {
        view.hideProgress()
        // Unregistering here keeps later edit events from reaching this presenter until the next
        // saveSelection registers it again.
        EventBus.getDefault().unregister(this)

        if (event.isSuccessful()) {
            view.closeSheet()
        }
        else {
            view.displayError(event.error())
        }
    }

    override fun loadData() {
        val allCoachingObjectives: MutableList<CoachingObjective>? = userSessionManager.availableCoachingObjectives
        if (allCoachingObjectives == null || allCoachingObjectives.isEmpty()) {
            // Ask API for all objectives
            networkManager.getCoachingObjectiveList(object: NetworkCallback<MutableList<CoachingObjective>> {
                override fun onSuccess(value: MutableList<CoachingObjective>?) {
                    value?.let {
                        contentManager.storeCoachingObjectiveList(it)
                        view?.setCoachingObjectivesOptions(it, userSessionManager.userCoachingObjective)
                        coachingObjectivesList = userSessionManager.availableCoachingObjectives
                    }
                }

                override fun onError(error: Error) {
                    Timber.e("Could not retrieve /objectives list")
                }
            })
        }
        else {
            view.setCoachingObjectivesOptions(allCoachingObjectives, userSessionManager.userCoachingObjective)
        }

        // Runs right after the request is started, so on the network path it stores the null or
        // empty session value, and saveSelection ignores a null list until onSuccess reassigns it.
        coachingObjectivesList = allCoachingObjectives
    }
}
