/*
 * Builds the domain AdaptiveNextChapter from the ApiAdaptiveNextChapter network entity, mirroring
 * ApiAdaptiveNextChapterInverseMapper. A null input gives null, and a missing level of education
 * stays null instead of producing an empty LevelOfEducation.
 */
package com.jaldevan.balthazar.android.core.datasources.network.mappers

import com.jaldevan.balthazar.android.core.datasources.network.entities.content.ApiAdaptiveNextChapter
import com.jaldevan.balthazar.android.core.mappers.Mapper
import com.jaldevan.balthazar.android.core.model.content.adaptive.AdaptiveNextChapter
import com.jaldevan.balthazar.android.core.model.content.adaptive.LevelOfEducation

class ApiAdaptiveNextChapterMapper : Mapper<ApiAdaptiveNextChapter, AdaptiveNextChapter> {
    override fun map(model: ApiAdaptiveNextChapter?): AdaptiveNextChapter? {
        if (model == null) {
            return null
        }
        val levelOfEducation: LevelOfEducation? = if (model.levelOfEducation != null) {
            LevelOfEducation(model.levelOfEducation.id, model.levelOfEducation.name, model.levelOfEducation.value)
        } else null
        // The arguments are positional, so their order must match the AdaptiveNextChapter
        // constructor: category id, category name, level, notions.
        return AdaptiveNextChapter(
            model.categoryId,
            model.categoryName,
            levelOfEducation,
            model.notions
        )
    }
}
