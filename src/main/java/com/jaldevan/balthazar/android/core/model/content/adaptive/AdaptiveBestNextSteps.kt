/*
 * Parcelable bundle of next-chapter suggestions split into three level lists plus essentials and
 * annals.
 */
package com.jaldevan.balthazar.android.core.model.content.adaptive

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * Every list is nullable, so callers must handle absent groups.
 */
@Parcelize
data class AdaptiveBestNextSteps(
    val lowLevelChapters : List<AdaptiveNextChapter>?,
    val mediumLevelChapters: List<AdaptiveNextChapter>?,
    val highLevelChapters: List<AdaptiveNextChapter>?,
    val essentials: List<AdaptiveNextChapter>?,
    val annals: List<AdaptiveNextChapter>?
) : Parcelable
