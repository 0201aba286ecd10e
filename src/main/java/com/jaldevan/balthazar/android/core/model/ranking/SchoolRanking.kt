/*
 * Immutable pair of a school name and a study time, compared field by field.
 */
package com.jaldevan.balthazar.android.core.model.ranking

data class SchoolRanking(val schoolName: String, val studyTime: Long)
