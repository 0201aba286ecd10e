/*
 * Parcelable record pairing an optional id with a name and an integer value.
 */
package com.jaldevan.balthazar.android.core.model.content.adaptive

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class LevelOfEducation(
        val id: String?,
        val name: String,
        val value: Int): Parcelable
