/*
 * Parcelable value holding a dimension's id, name and integer min and max bounds.
 */
package com.jaldevan.balthazar.android.core.model.content.quiz

import android.os.Parcelable

import kotlinx.android.parcel.Parcelize

@Parcelize
data class Dimension(val id: String,
                     val name: String,
                     val min: Int, val max: Int) : Parcelable
