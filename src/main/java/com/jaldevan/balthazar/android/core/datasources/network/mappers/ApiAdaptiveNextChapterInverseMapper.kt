/*
 * Converts a domain AdaptiveNextChapter back into the ApiAdaptiveNextChapter network entity,
 * reversing ApiAdaptiveNextChapterMapper. A null input gives null. Otherwise the nested level of
 * education is rebuilt as a fresh ApiLevelOfEducation, and the other fields are assigned onto a
 * newly built entity.
 */
package com.jaldevan.balthazar.android.core.datasources.network.mappers

import com.jaldevan.balthazar.android.core.datasources.network.entities.content.ApiAdaptiveNextChapter
import com.jaldevan.balthazar.android.core.mappers.Mapper
import com.jaldevan.balthazar.android.core.model.content.adaptive.AdaptiveNextChapter

class ApiAdaptiveNextChapterInverseMapper : Mapper<AdaptiveNextChapter, ApiAdaptiveNextChapter> {
    override fun map(model: AdaptiveNextChapter?): ApiAdaptiveNextChapter? {
        if (model == null) {
            return null
        }
        // Stays null rather than becoming an empty ApiLevelOfEducation when the model has no
        // level, so the entity keeps that absence.
        val apiLevelOfEducation: ApiAdaptiveNextChapter.ApiLevelOfEducation? = if (model.levelOfEducation != null) {
            ApiAdaptiveNextChapter.ApiLevelOfEducation().apply {
                id = model.levelOfEducation.id
                name = model.levelOfEducation.name
                value = model.levelOfEducation.value
            }
        } else null
        return ApiAdaptiveNextChapter().apply {
            categoryId = model.categoryId
            categoryName = model.categoryName
            levelOfEducation = apiLevelOfEducation
            notions = model.notions
        }
    }
}
