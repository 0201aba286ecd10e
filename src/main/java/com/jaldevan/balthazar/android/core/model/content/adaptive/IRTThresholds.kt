/*
 * Parcelable holder of low and high float thresholds plus an optional string-to-int map.
 */
package com.jaldevan.balthazar.android.core.model.content.adaptive

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class IRTThresholds(val low: Float,
                         val high: Float,
                         val midResponsesArray: Map<String, Int>?) : Parcelable
