/*
 * Parcelable holder of three non-null Float values, unlike the nullable adaptive models.
 */
package com.jaldevan.balthazar.android.core.model.content.adaptive

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class IRTCoeffs(
   val a :Float,
   val b :Float,
   val g :Float
) : Parcelable
