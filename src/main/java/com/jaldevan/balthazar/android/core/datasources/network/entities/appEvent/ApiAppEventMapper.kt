/*
 * Converts a network ApiAppEvent into a domain AppEvent, reversing ApiAppEventInverseMapper. The
 * ISO 8601 date string is parsed first, and the associatedModel string is turned back into its
 * enum form through fromApiValue. All other fields are copied unchanged, and a null input gives a
 * null result.
 */
package com.jaldevan.balthazar.android.core.datasources.network.entities.appEvent

import com.jaldevan.balthazar.android.core.mappers.Mapper
import com.jaldevan.balthazar.android.core.model.content.appEvents.AppEvent
import com.jaldevan.balthazar.android.core.model.content.appEvents.AppEventAssociatedModel
import com.jaldevan.balthazar.android.core.utils.ISO8601DateFormatter

class ApiAppEventMapper: Mapper<ApiAppEvent, AppEvent> {
    override fun map(model: ApiAppEvent?): AppEvent? {
        if (model == null) {
            return null
        }

        // Parsed ahead of construction so that AppEvent receives a date rather than the raw
        // string.
        val date = ISO8601DateFormatter.parseISOString(model.eventDate)
        return AppEvent(
            appId = model.appId,
            appVersion = model.appVersion,
            libraryBookId = model.libraryBookId,
            associatedModel = AppEventAssociatedModel.fromApiValue(model.associatedModel),
            member = model.member,
            contentId = model.contentId,
            eventType = model.eventType,
            eventData = model.eventData,
            eventDate = date
        )
    }
}
