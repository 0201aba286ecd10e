/*
 * Works out whether the logged-in user holds a valid Nomad+ product by reading the
 * "productsDetails" entries of the cached user profile, with a debug override kept in private
 * shared preferences. isProductValid is the core check: it sorts the matching entries into active,
 * expired and expired-by-date, and gives TRUE, UNKNOWN or FALSE. The purchase, silent-check and
 * date-expiry paths each fetch /profile through NetworkManager and store it in UserSessionManager.
 * They then compare the status before and after the fetch and post EventBus events when it
 * changes. Flags such as onReturnFromPurchasePage and the expiry-refresh guards are shared between
 * public calls and the async callbacks.
 */
package com.jaldevan.balthazar.android.core.nomadplus

import android.content.Context
import android.content.SharedPreferences

import com.google.gson.internal.LinkedTreeMap
import com.jaldevan.balthazar.android.R
import com.jaldevan.balthazar.android.core.datasources.analytics.AnalyticsUtils
import com.jaldevan.balthazar.android.core.datasources.analytics.IAnalyticsManager
import com.jaldevan.balthazar.android.core.datasources.events.ProfileRefreshedEvent
import com.jaldevan.balthazar.android.core.datasources.network.NetworkCallback
import com.jaldevan.balthazar.android.core.datasources.network.NetworkManager
import com.jaldevan.balthazar.android.core.model.error.Error
import com.jaldevan.balthazar.android.core.model.form.values.BooleanThreeState
import com.jaldevan.balthazar.android.core.model.form.values.BooleanThreeState.FALSE
import com.jaldevan.balthazar.android.core.model.form.values.BooleanThreeState.TRUE
import com.jaldevan.balthazar.android.core.model.form.values.BooleanThreeState.UNKNOWN
import com.jaldevan.balthazar.android.core.model.user.UserProfile
import com.jaldevan.balthazar.android.core.session.UserSessionManager
import com.jaldevan.balthazar.android.core.utils.FormUtils
import com.jaldevan.balthazar.android.core.utils.ISO8601DateFormatter
import com.jaldevan.balthazar.android.core.utils.TextUtils
import com.jaldevan.balthazar.android.core.utils.UserProfileUtils
import com.jaldevan.balthazar.android.ui.debug.DebugModeManager

import org.greenrobot.eventbus.EventBus

import timber.log.Timber

import java.util.Date

/**
 * Built only through getInstance, so a single instance holds the debug flags and refresh guards
 * for the whole process.
 */
class NomadPlusSubscriptionManager private constructor(
        private val ctx: Context,
        private val userSessionManager: UserSessionManager,
        private val networkManager: NetworkManager,
        private val analyticsManager: IAnalyticsManager
):INomadPlusManager {

    companion object {
        /**
         * Key of a boolean in "DEBUG_PREFS", written by testForceSubscription and removed by
         * resetForceSubcription; when the key exists with false and debug mode is allowed,
         * isProductValid returns FALSE whatever the profile says.
         */
        const val PREF_DEBUG_FORCE_SUBSCRIPTION = "DEBUG_FORCE_SUBSCRIPTION"

        const val PRODUCT_DETAILS_PRODUCT_ID = "product"
        const val PRODUCT_DETAILS_PRODUCT_VENDOR_ID = "vendorId"
        /**
         * Read as an ISO 8601 string and compared with the device clock in isProductValid.
         */
        const val PRODUCT_DETAILS_EXPIRES_AT = "expiresAt"
        /**
         * Holds a Boolean from the backend, or the string "UNKNOWN" written locally by
         * refreshProfileAfterDateExpired when a refresh fails.
         */
        const val PRODUCT_DETAILS_EXPIRE = "expired"

        /**
         * Vendor id used when no other is given: in isUserSubscribed, silentCheckMemberPremium,
         * notifyIfStatusChanged and the voucher default.
         */
        const val NOMAD_PLUS_PRODUCT_VENDOR_ID = "NOMADPLUS"

        val DEBUG_FORCE_SUBCRIPTION_DEFAULT_VALUE = FALSE

        /**
         * Compared with the profile's "plans" field in sendPurchaseAnalytics to choose the monthly
         * or yearly analytics label; any other value sends nothing.
         */
        const val NOMAD_PLUS_PLAN_MONTHLY = "5e5fd3ca8ffba0f818cd8ecf"
        const val NOMAD_PLUS_PLAN_YEARLY = "5e62635e7ce20acce5ab59df"



        private var sInstance: NomadPlusSubscriptionManager? = null

        /**
         * The dependencies of the first call are kept; arguments passed to later calls are
         * ignored.
         */
        fun getInstance(context: Context,
                        userSessionManager: UserSessionManager,
                        networkManager: NetworkManager,
                        analyticsManager: IAnalyticsManager
        ): INomadPlusManager {
            if (sInstance == null) {
                // Holds the application context, so an Activity passed in is not retained by the
                // singleton.
                sInstance = NomadPlusSubscriptionManager(context.applicationContext,
                        userSessionManager,
                        networkManager,
                        analyticsManager)
            }
            return sInstance as NomadPlusSubscriptionManager
        }
    }
    private val debugModeManager = DebugModeManager.getInstance(ctx.applicationContext)
    @JvmField
    val context: Context = ctx.applicationContext

    /**
     * Set by onReturnFromPurchasePage() and cleared by both callbacks of onPurchaseReady; only
     * while it is set does a non-premium result or a network error produce a
     * NomadPlusAfterPurchaseEvent.
     */
    private var onReturnFromPurchasePage = false


    //Debug Properties
    var forceSubscription: BooleanThreeState = DEBUG_FORCE_SUBCRIPTION_DEFAULT_VALUE
    private var sharedPreferences: SharedPreferences? = null

    private var sdkInitialized = false

    //flag to avoid multiple /profile refresh
    private var profilingRefreshedWithSuccessAfterDateExpiredCount = 0
    /**
     * Together with the counter above, allows one date-expiry /profile request in flight at a
     * time, and none after the first successful one for the life of the singleton.
     */
    private var isRefreshingProfileAfterDateExpired = false

    /**
     * Left empty; silentCheckMemberPremium calls it after a refresh whenever the profile has
     * nomadPlusEnabled.
     */
    override fun initConfiguration() {
    }


    //billing is available
    private var billingAvailable = true

    /**
     * Requires both the build resource flag and the per-profile check, so a build without Nomad+
     * never offers the purchase.
     */
    override fun isNomadPlusPurchasable() = isNomadPlusConfigured() && isNomadPlusPurchasableForProfile()

    /**
     * A forced TRUE is checked first, so it wins even when billing is marked unavailable;
     * otherwise the profile's nomadPlusEnabled item decides.
     */
    private fun isNomadPlusPurchasableForProfile():Boolean{
        if (forceSubscription == TRUE) {
            return true
        }
        if(!billingAvailable){
            Timber.d("isNomadPlusPurchasableForProfile : Billing not Available !")
            return false
        }

        return getNomadPlusEnabledForProfileValue()
    }

    override fun isNomadPlusConfigured(): Boolean {
        return context.resources.getBoolean(R.bool.isNomadPlusEnabled)
    }
    override fun isPurchaseConfiguredForApp(): Boolean{
        // True only when the purchasely_api_key resource is a non-empty string.
        return !TextUtils.isEmpty(context.resources.getString(R.string.purchasely_api_key) )
    }
    override fun isSingleProductConfigured(): Boolean {
        // When this resource is true, isProductValid counts every productsDetails entry whatever
        // its vendor id, and status events are posted for the default vendor.
        return context.resources.getBoolean(R.bool.isNomadPlusSingleProductEnabled)
    }

    /**
     * Check if user is subscribed, based on type of subscription saved in the profile
     * @return true if user is subscribed
     */
    override fun isUserSubscribed(): Boolean {
        // If user subscriptions are forced (cheated)
        return forceSubscription == TRUE && debugModeManager.isDebugModeAllowed()  && isNomadPlusConfigured()
                || TRUE == isProductValid(false,NOMAD_PLUS_PRODUCT_VENDOR_ID)
    }

    /**
     * A null id returns false before the debug override is looked at. Otherwise a forced TRUE
     * counts only when debug mode is allowed and Nomad+ is configured; an UNKNOWN result from
     * isProductValid counts as not subscribed.
     */
    override fun isUserSubscribedToProduct(productVendorId: String?): Boolean {
        if (productVendorId == null) {
            return false
        }
        return forceSubscription == TRUE && debugModeManager.isDebugModeAllowed()  && isNomadPlusConfigured()
                || TRUE == isProductValid(false,productVendorId)
    }

    /**
     * Does nothing unless debug mode is allowed. The value is persisted so isProductValid can
     * honour a forced false across restarts; the event is sticky so subscribers registering later
     * still receive it.
     */
    override fun testForceSubscription(subscribed: Boolean) {
        if(debugModeManager.isDebugModeAllowed()){
            forceSubscription = if (subscribed) TRUE else FALSE
            //subscription status notification
            if(isSingleProductConfigured()){
                EventBus.getDefault().postSticky(NomadPlusSubcriptionStatusChangedEvent(forceSubscription, NOMAD_PLUS_PRODUCT_VENDOR_ID))
            }
            //Save status in preferences
            getSharedPreferencesInternal(context)?.edit()?.putBoolean(PREF_DEBUG_FORCE_SUBSCRIPTION, subscribed)?.apply()

        }
    }

    /**
     * Clears both the in-memory value and the stored key, so isProductValid stops short-circuiting
     * and reads the profile again.
     */
    override fun resetForceSubcription() {
        forceSubscription = DEBUG_FORCE_SUBCRIPTION_DEFAULT_VALUE
        getSharedPreferencesInternal(context)?.edit()?.remove(PREF_DEBUG_FORCE_SUBSCRIPTION)?.apply()
    }

    override fun displayNomadPlusStorePage() {
    }
    /**
     * Must be called before the /profile callback of onPurchaseReady runs, or a failed purchase
     * check will not be reported.
     */
    override fun onReturnFromPurchasePage(){
        onReturnFromPurchasePage = true
    }

    override fun onPurchaseReady(productVendorId: String){
        // Captured from the cached profile before the request, so the comparison in the callback
        // sees the state prior to the purchase.
        val isMemberPremiumBefore = isProductValid(false,productVendorId)
        Timber.i("onPurchaseReady(), refreshing /profile,  member isPremium before = $isMemberPremiumBefore" )
        networkManager.getUserProfile(object : NetworkCallback<UserProfile> {
            override fun onSuccess(response: UserProfile?) {
                if(response!=null) {
                    userSessionManager.updatedUserProfile(response)
                }
                val isMemberPremiumAfter = isProductValid(false,productVendorId)
                // Fires only on a transition into TRUE; a previous UNKNOWN also counts as not
                // TRUE, so UNKNOWN to TRUE posts the event and sends analytics.
                if(TRUE == isMemberPremiumAfter && TRUE!=isMemberPremiumBefore){

                    EventBus.getDefault().post(NomadPlusSubcriptionStatusChangedEvent(TRUE, productVendorId))
                    sendPurchaseAnalytics()
                } else if(isMemberPremiumAfter!= TRUE && onReturnFromPurchasePage){
                    Timber.e("Member is not premium on backend after the purchase ??")
                    EventBus.getDefault().post(NomadPlusAfterPurchaseEvent(Error.create("ERROR_PROFILE_NOT_MATCHING", ""), productVendorId))
                }
                // Cleared so later refreshes do not report purchase errors that belong to an
                // earlier visit.
                onReturnFromPurchasePage = false
            }

            override fun onError(error: Error?) {
                Timber.e("Impossible to refresh /profile after purchase")
                if(onReturnFromPurchasePage){
                    EventBus.getDefault().post(NomadPlusAfterPurchaseEvent(error, productVendorId))
                }
                onReturnFromPurchasePage = false
            }
        })
    }

    private fun sendPurchaseAnalytics() {
        try {
            // Reads the "plans" form field of the logged user; a null value skips tracking, and
            // exceptions are caught so analytics never breaks the purchase callback.
            val planId = FormUtils.getFieldStringValue(userSessionManager.loggedUser, "plans")
            planId?.let {
                if (NOMAD_PLUS_PLAN_MONTHLY == it) {
                    AnalyticsUtils.trackNomadPlusSubscriptionConfirmed(analyticsManager, "mensuel")
                } else if (NOMAD_PLUS_PLAN_YEARLY == it) {
                    AnalyticsUtils.trackNomadPlusSubscriptionConfirmed(analyticsManager, "annuel")
                }
            }
        } catch (e:Exception){
            Timber.e("Impossible to send analytics after purchase")
        }
    }

    override fun onUserLoggedIn(force: Boolean){
    }

    override fun onUserLogout() {
    }

    /**
     * Refreshes /profile and always posts a sticky ProfileRefreshedEvent, carrying the error on
     * failure; only when Nomad+ is configured does it also look for status changes.
     */
    override fun silentCheckMemberPremium() {
        if(isNomadPlusConfigured()) {
            val productVendorId = NOMAD_PLUS_PRODUCT_VENDOR_ID
            // Stays UNKNOWN outside single-product mode, where notifyIfStatusChanged is never
            // called and the value is not used.
            var isMemberPremiumBefore = BooleanThreeState.UNKNOWN
            if(isSingleProductConfigured()) {
                isMemberPremiumBefore = isProductValid(false, productVendorId)
            }
            // Taken before the request so the callback can tell whether the profile's
            // nomadPlusEnabled item changed, for example from false to true.
            val nomadPlusEnabledForProfileBefore = getNomadPlusEnabledForProfileValue()
            networkManager.getUserProfile(object : NetworkCallback<UserProfile> {
                override fun onSuccess(response: UserProfile?) {
                    if (response != null) {
                        userSessionManager.updatedUserProfile(response)
                    }
                    if(isSingleProductConfigured()) {
                        notifyIfStatusChanged(isMemberPremiumBefore, productVendorId)
                    }
                    //nomadPlusEnabledForProfile changed ?
                    val nomadPlusEnabledForProfileNow = getNomadPlusEnabledForProfileValue()
                    if(nomadPlusEnabledForProfileNow){
                        initConfiguration()
                    }
                    if (nomadPlusEnabledForProfileBefore != nomadPlusEnabledForProfileNow) {
                        Timber.d("nommadPlusEnabled status changed from = " + nomadPlusEnabledForProfileBefore + " to  " + nomadPlusEnabledForProfileNow)
                        // Sticky, so a menu built after the refresh still learns that Nomad+
                        // availability changed.
                        EventBus.getDefault().postSticky(NomadPlusMenuAvailabilityChanged())
                    }
                    EventBus.getDefault().postSticky(ProfileRefreshedEvent())
                }

                override fun onError(error: Error?) {
                    EventBus.getDefault().postSticky(ProfileRefreshedEvent(error))
                    // Even without fresh data, re-evaluating can change the result, because an
                    // expiry date may have passed since the value before the request was taken.
                    if(isSingleProductConfigured()) {
                        //notify if expired !
                        notifyIfStatusChanged(isMemberPremiumBefore, productVendorId)
                    }
                }
            })
        }
        else   {
            // Without Nomad+ configured, only the profile is refreshed and the refresh event
            // posted.
            networkManager.getUserProfile(object : NetworkCallback<UserProfile> {
                override fun onSuccess(response: UserProfile?) {
                    if (response != null)
                        userSessionManager.updatedUserProfile(response)
                    EventBus.getDefault().postSticky(ProfileRefreshedEvent())
                }

                override fun onError(error: Error?) {
                    EventBus.getDefault().postSticky(ProfileRefreshedEvent(error))
                }
            })
        }
    }

    /**
     * Returns the value of the first item named "nomadPlusEnabled"; only a real Boolean true
     * counts, so a string "true", a missing item or no logged user gives false.
     */
    private fun getNomadPlusEnabledForProfileValue(): Boolean {
        userSessionManager.loggedUser?.userProfile()?.profileItemList()?.forEach { field ->
            if ("nomadPlusEnabled" == field.name()) {
                val value = field.value()
                return value is Boolean && value
            }
        }
        return false
    }

    private fun notifyIfStatusChanged(isMemberPremiumBefore: BooleanThreeState, productVendorId: String) {
        // The current status is evaluated for NOMAD_PLUS_PRODUCT_VENDOR_ID; productVendorId only
        // labels the posted event.
        val isMemberPremiumNow = isProductValid(false,NOMAD_PLUS_PRODUCT_VENDOR_ID)
        if (isMemberPremiumBefore != isMemberPremiumNow) {
            Timber.d("Member premium status changed from = " + isMemberPremiumBefore + " to  " + isMemberPremiumNow)
            EventBus.getDefault().post(NomadPlusSubcriptionStatusChangedEvent(isMemberPremiumNow, productVendorId))
        }
    }

    /**
     * Check if premium item is valid
     * @param notify: If true it post a NomadPlusSubcriptionStatusChangedEvent to EventBus when the subscription is expired
     * @return a BooleanThreeState : TRUE if there's a valid subscription, UNKNOWN if a product is expired by date
     * and waiting for a /profile refresh, FALSE if no valid subscription
     */
    private fun isProductValid(notify: Boolean,nomadPlusProductVendorId: String): BooleanThreeState {

        // Check debug status
        if (debugModeManager.isDebugModeAllowed() &&
                getSharedPreferencesInternal(context)?.contains(PREF_DEBUG_FORCE_SUBSCRIPTION) == true
        ) {
                // Only a stored false short-circuits; a stored true falls through to the real
                // profile check, and callers handle forced TRUE through forceSubscription.
                if(getSharedPreferencesInternal(context)?.getBoolean(PREF_DEBUG_FORCE_SUBSCRIPTION, false) == false){
                    return FALSE
                }
        }

        // A list of string-keyed maps; the index is kept while looping so
        // refreshProfileAfterDateExpired can patch the exact entry.
        val productsInfo = UserProfileUtils.getTreeMapInfoList(userSessionManager, "productsDetails")
        var activeProducts = 0
        var expiredProducts = 0
        var expiredByDateProducts = 0

        productsInfo?.forEachIndexed { i, productInfo ->
            try {
                val productVendorId = productInfo[PRODUCT_DETAILS_PRODUCT_VENDOR_ID]
                val isExpired = productInfo[PRODUCT_DETAILS_EXPIRE]

                //Only check for the Nomad Plus vendorId if there is no Single Nomad Plus compiled.
                if(nomadPlusProductVendorId==productVendorId || isSingleProductConfigured()){
                    when {
                        isExpired is Boolean && isExpired -> expiredProducts ++
                        isExpired is Boolean && !isExpired -> {
                            val expireAt  = productInfo[PRODUCT_DETAILS_EXPIRES_AT]
                            // An entry marked not expired with no expiry date is treated as valid
                            // straight away, ending the loop.
                            if(expireAt == null) {
                                Timber.w("expired is null => allow")
                                return TRUE
                            }
                            if ( expireAt is String){
                                Timber.w ("/profile : expired is false and expiresAt = $expireAt")
                                val dateExpireAt = ISO8601DateFormatter.parseISOString(expireAt)
                                val currentDate = Date()
                                // A past date with expired still false returns TRUE while a
                                // refresh is started. Example: expiresAt is yesterday and expired
                                // is false, so the result is TRUE. If that refresh fails, the
                                // entry becomes "UNKNOWN" and the next call returns UNKNOWN.
                                if(currentDate.time > dateExpireAt.time){
                                    refreshProfileAfterDateExpired(productsInfo, i, expireAt, nomadPlusProductVendorId)
                                    return TRUE
                                } else {
                                    activeProducts ++
                                }
                            }

                        }
                        //Expired by date, waiting for a /profile refresh
                        isExpired is String && BooleanThreeState.UNKNOWN.name == isExpired -> expiredByDateProducts ++
                    }
                }

            } catch (e:Exception){
                // Any failure on one entry, such as a date that does not parse, skips that entry
                // and leaves the counts from the others untouched.
                Timber.d("Impossible to parse Nomad+ productDetails")
            }

        }

        // Priority is active, then expired-by-date, then expired. Example: one active and two
        // expired entries give TRUE. An empty or missing list gives FALSE without posting.
        if(activeProducts >0){
            return TRUE
        } else if(expiredByDateProducts > 0){
            Timber.w("Product expired by date but /profile was not refresh yet to see if it has been renewed")
            return UNKNOWN
        } else if(expiredProducts > 0 ) {
            // Every call in this class passes false for notify, so this post is not reached from
            // the code here.
            if(notify) {
                EventBus.getDefault().post(NomadPlusSubcriptionStatusChangedEvent(FALSE, nomadPlusProductVendorId))
            }
            return FALSE
        }
        return FALSE
    }

    private fun refreshProfileAfterDateExpired(productsDetails: List<LinkedTreeMap<String, Any>>, productIndex: Int, expireAt: String, productVendorId : String){
        // Skips the request while one is in flight or after a successful one, since isProductValid
        // may call this on every status check.
        if(!isRefreshingProfileAfterDateExpired && profilingRefreshedWithSuccessAfterDateExpiredCount < 1 ){
            Timber.w("Product is now expired by date, but expired is still set to false. Should refresh /profile...")
            isRefreshingProfileAfterDateExpired = true
            networkManager.getUserProfile(object : NetworkCallback<UserProfile> {
                override fun onSuccess(response: UserProfile?) {
                    if (response != null) {
                        userSessionManager.updatedUserProfile(response)
                    }
                    // Counted only on success, so a failed attempt leaves room for a later retry.
                    profilingRefreshedWithSuccessAfterDateExpiredCount++
                    notifyIfStatusChanged(BooleanThreeState.TRUE, productVendorId)
                    isRefreshingProfileAfterDateExpired = false
                }

                override fun onError(error: Error?) {
                    isRefreshingProfileAfterDateExpired = false
                    Timber.e("Could not refresh profile with expired set to false and expiredDate. Setting it to true locally.")
                    // Marks the cached entry "UNKNOWN" and writes the list back to the session, so
                    // later isProductValid calls return UNKNOWN instead of TRUE for the stale
                    // date.
                    productsDetails[productIndex].put(PRODUCT_DETAILS_EXPIRE,
                            BooleanThreeState.UNKNOWN.name)
                    userSessionManager.updateUserProfileProductDetails(productsDetails)
                }
            })
        }
    }

    /*
    # Voucher management
    This methods do not add any Purchase workflow events to be trated on onPurchaseReady (global Nomad+ listener).
     */
    override fun activateVoucher(voucherCode: String, productVendorId : String?, onCodeValidSuccessHandler: (vendorId: String?) -> Unit, onErrorHandler: (error: Error?) -> Unit) {
        // Success does not refresh /profile here; the caller gets the vendor id and has to trigger
        // the refresh itself.
        networkManager.activateVoucher(voucherCode, object : NetworkCallback<Void> {
            override fun onSuccess(response: Void?) {
                Timber.i("Voucher code is valid. Must refresh /profile")
                //Default to Nomad+
                val vendorId = productVendorId ?: NOMAD_PLUS_PRODUCT_VENDOR_ID
                onCodeValidSuccessHandler.invoke(vendorId)
            }

            override fun onError(error: Error?) {
                onErrorHandler.invoke(error)
                Timber.e("Voucher code is invalid.")
            }
        })
    }

    /**
     * Opens "DEBUG_PREFS" once and caches it; the context argument is used only on that first
     * call.
     */
    private fun getSharedPreferencesInternal(context: Context): SharedPreferences? {
        if (sharedPreferences == null) {
            sharedPreferences = context.getSharedPreferences("DEBUG_PREFS", Context.MODE_PRIVATE)
        }
        return sharedPreferences
    }

}
