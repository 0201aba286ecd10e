/*
 * Declares subscription handling: configuration and status queries, hooks for login, logout and
 * return from purchase, store and voucher actions, and test overrides that force or reset status.
 */
package com.jaldevan.balthazar.android.core.nomadplus

import com.jaldevan.balthazar.android.core.model.error.Error

interface INomadPlusManager {
    fun isPurchaseConfiguredForApp(): Boolean
    fun isNomadPlusConfigured(): Boolean
    fun isSingleProductConfigured(): Boolean
    fun isNomadPlusPurchasable(): Boolean
    fun initConfiguration()

    fun isUserSubscribed(): Boolean
    fun isUserSubscribedToProduct(productVendorId: String?): Boolean
    fun silentCheckMemberPremium()
    fun onUserLoggedIn(force: Boolean)
    fun onReturnFromPurchasePage()

    fun onUserLogout()
    fun onPurchaseReady(productVendorId: String)
    fun displayNomadPlusStorePage()
    /**
     * Answers through callbacks, not a return value: success gets a vendor id, failure a nullable
     * Error.
     */
    fun activateVoucher(voucherCode : String, productVendorId: String?,
                        onCodeValidSuccessHandler: (productVendorId: String?) -> Unit, onErrorHandler: (error: Error?) -> Unit)

    fun testForceSubscription(subscribed: Boolean)
    fun resetForceSubcription()
}
