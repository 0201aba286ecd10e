/*
 * Converts a domain AppEvent into the network ApiAppEvent, copying each field one to one. Two
 * fields are transformed on the way: associatedModel becomes its apiValue, and eventDate becomes
 * an ISO 8601 string. A null input gives a null result.
 */
package com.jaldevan.balthazar.android.core.datasources.network.entities.appEvent

import com.jaldevan.balthazar.android.core.mappers.Mapper
import com.jaldevan.balthazar.android.core.model.content.appEvents.AppEvent
import com.jaldevan.balthazar.android.core.utils.ISO8601DateFormatter

class ApiAppEventInverseMapper: Mapper<AppEvent, ApiAppEvent> {
    override fun map(model: AppEvent?): ApiAppEvent? {
        if (model == null) {
            return null
        }

        val apiAppEvent = ApiAppEvent()
        apiAppEvent.appId = model.appId
        apiAppEvent.appVersion = model.appVersion
        apiAppEvent.libraryBookId = model.libraryBookId
        apiAppEvent.member = model.member
        // A null associatedModel stays null through the safe call.
        apiAppEvent.associatedModel = model.associatedModel?.apiValue
        apiAppEvent.contentId = model.contentId
        apiAppEvent.eventType = model.eventType
        apiAppEvent.eventData = model.eventData
        apiAppEvent.eventDate = ISO8601DateFormatter.formatDate(model.eventDate)
        return apiAppEvent
    }
}
