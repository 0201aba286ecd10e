/*
 * Holds a three-state subscription flag and an optional product vendor id.
 */
package com.jaldevan.balthazar.android.core.nomadplus

import com.jaldevan.balthazar.android.core.model.form.values.BooleanThreeState

class NomadPlusSubcriptionStatusChangedEvent(val subscribed: BooleanThreeState, val productVendorId: String?)
