/*
 * Copies a domain CoachingObjective into the API entity, writing label into name. It is the
 * reverse of ApiCoachingObjectiveMapper, which reads name back as label. A null input gives null.
 */
package com.jaldevan.balthazar.android.core.datasources.network.mappers.stats

import com.jaldevan.balthazar.android.core.datasources.network.entities.stats.ApiCoachingObjective
import com.jaldevan.balthazar.android.core.mappers.Mapper
import com.jaldevan.balthazar.android.core.model.stats.CoachingObjective

class ApiCoachingObjectiveInverseMapper : Mapper<CoachingObjective, ApiCoachingObjective> {
    override fun map(model: CoachingObjective?): ApiCoachingObjective? {
        return model?.let {
            val apiModel = ApiCoachingObjective()
            apiModel.id = model.id
            apiModel.name = model.label
            apiModel.value = model.value
            apiModel.minutesPerWeek = model.minutesPerWeek
            apiModel
        }
    }
}
