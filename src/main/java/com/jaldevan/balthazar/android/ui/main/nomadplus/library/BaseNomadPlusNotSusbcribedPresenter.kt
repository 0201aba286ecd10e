/*
 * Shared presenter for not-subscribed screens that keeps the subscribe button's visibility in step
 * with the subscription state and handles subscribe clicks. On attach it works out visibility from
 * the managers, then listens on the default EventBus for subscription status changes until detach.
 * A click may open the store page and may record an analytics event, each under its own condition.
 */
package com.jaldevan.balthazar.android.ui.main.nomadplus.library

import com.jaldevan.balthazar.android.core.datasources.analytics.AnalyticsPage
import com.jaldevan.balthazar.android.core.datasources.analytics.AnalyticsUtils
import com.jaldevan.balthazar.android.core.datasources.analytics.IAnalyticsManager
import com.jaldevan.balthazar.android.core.model.form.values.BooleanThreeState
import com.jaldevan.balthazar.android.core.nomadplus.INomadPlusManager
import com.jaldevan.balthazar.android.core.nomadplus.LibraryBookManager
import com.jaldevan.balthazar.android.core.nomadplus.NomadPlusSubcriptionStatusChangedEvent
import com.jaldevan.balthazar.android.core.nomadplus.NomadPlusSubscriptionManager
import com.jaldevan.balthazar.android.ui.core.mvp.BaseCoroutinePresenter
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

abstract class BaseNomadPlusNotSusbcribedPresenter<T : BaseNomadPlusNotSubscribedMvp.IView>(
    val nomadPlusManager: INomadPlusManager,
    val analyticsManager: IAnalyticsManager,
    val bookManager: LibraryBookManager
) : BaseCoroutinePresenter<T>(), BaseNomadPlusNotSubscribedMvp.IPresenter{

    override fun attachView(view: T) {
        super.attachView(view)
        // Registered after the view is attached and unregistered before it is detached, so status
        // events arrive only while a view is held.
        EventBus.getDefault().register(this)
        // The button shows only when a single product is configured, the user is not subscribed
        // and no free library book is needed.
        view.toggleSubscribeButton(nomadPlusManager.isSingleProductConfigured() && !nomadPlusManager.isUserSubscribed() && !bookManager.needFreeLibraryBook())
    }

    override fun detachView() {
        EventBus.getDefault().unregister(this)
        super.detachView()
    }

    override fun onSubscribeButtonClicked(page: AnalyticsPage?, vararg pageNameParams: String?) {
        // The store page opens only when the manager is a NomadPlusSubscriptionManager, and it is
        // passed no library book product id.
        if(nomadPlusManager is NomadPlusSubscriptionManager) {
            view?.displayNomadPlusStorePage(null)
        }
        if(page != null) {
            // The page name is a format pattern filled with the given parameters, so a pattern
            // holding one %s and the parameter "x" yields a name with x in its place.
            val pageName = String.format(page.pageName(), *pageNameParams)
            AnalyticsUtils.trackNomadPlusSubscriptionButton(analyticsManager, pageName)
        }
    }

    @Subscribe
    fun onNomadPlusSubscriptionChanged(event: NomadPlusSubcriptionStatusChangedEvent) {
        // Any status other than TRUE shows the button, provided a single product is configured.
        view?.toggleSubscribeButton(nomadPlusManager.isSingleProductConfigured() && BooleanThreeState.TRUE != event.subscribed)
    }
}
