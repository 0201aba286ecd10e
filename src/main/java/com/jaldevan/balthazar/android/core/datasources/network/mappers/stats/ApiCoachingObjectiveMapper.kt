/*
 * Turns an API coaching objective into the domain type, passing name as the label. It returns null
 * both for a null input and for an entity whose value is reported as empty by TextUtils.isEmpty.
 */
package com.jaldevan.balthazar.android.core.datasources.network.mappers.stats

import com.jaldevan.balthazar.android.core.datasources.network.entities.stats.ApiCoachingObjective
import com.jaldevan.balthazar.android.core.mappers.Mapper
import com.jaldevan.balthazar.android.core.model.stats.CoachingObjective
import com.jaldevan.balthazar.android.core.utils.TextUtils

class ApiCoachingObjectiveMapper : Mapper<ApiCoachingObjective, CoachingObjective> {
    override fun map(model: ApiCoachingObjective?): CoachingObjective? {
        return model?.takeIf { !TextUtils.isEmpty(it.value) }?.let {
            CoachingObjective(it.id, it.value, it.name, it.minutesPerWeek)
        }
    }
}
