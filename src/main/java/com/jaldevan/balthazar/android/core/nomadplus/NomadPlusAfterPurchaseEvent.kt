/*
 * Event carrying an optional error, also handed to BaseEvent, and the product vendor id concerned.
 */
package com.jaldevan.balthazar.android.core.nomadplus

import com.jaldevan.balthazar.android.core.datasources.events.BaseEvent
import com.jaldevan.balthazar.android.core.model.error.Error

class NomadPlusAfterPurchaseEvent(val error: Error?, val productVendorId: String?): BaseEvent(error) {
    companion object {
        const val ERROR_PROFILE_NOT_MATCHING : String = "ERROR_PROFILE_NOT_MATCHING"
    }
}
