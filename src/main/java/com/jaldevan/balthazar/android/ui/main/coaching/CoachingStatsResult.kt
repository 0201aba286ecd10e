/*
 * Holds the data for one coaching stats chart, as a Parcelable: y values with matching goal values
 * over x dates, an average, and the current objective.
 */
package com.jaldevan.balthazar.android.ui.main.coaching

import android.os.Parcelable
import com.jaldevan.balthazar.android.core.stats.EnumStatPeriodicity
import kotlinx.android.parcel.Parcelize
import java.util.Date

@Parcelize
class CoachingStatsResult(
    var periodicity: EnumStatPeriodicity = EnumStatPeriodicity.MONTH,
    var yValues: MutableList<Int> = mutableListOf(),
    var goalValues: MutableList<Int> = mutableListOf(),
    var xValues: MutableList<Date> = mutableListOf(),
    var average: Float = 0f,
    var currentObjectiveMinutesPerWeek: Int = 0,
    var currentObjectiveLabel: String = ""
) : Parcelable
