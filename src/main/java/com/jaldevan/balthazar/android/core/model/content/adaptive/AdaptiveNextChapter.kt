/*
 * Parcelable suggestion naming a category, its education level and notion strings; every field may
 * be null.
 */
package com.jaldevan.balthazar.android.core.model.content.adaptive

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class AdaptiveNextChapter(
   val categoryId : String?,
   val categoryName : String?,
   val levelOfEducation: LevelOfEducation?,
   val notions: List<String>?
) : Parcelable
