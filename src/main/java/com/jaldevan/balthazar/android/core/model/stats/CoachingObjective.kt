package com.jaldevan.balthazar.android.core.model.stats

/**
 * provide details of an objective id
 */
data class CoachingObjective(val id: String, val value: String, val label: String, val minutesPerWeek: Int)
