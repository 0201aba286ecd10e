/*
 * Flattens a domain AppEvent into a DBAppEvent entity for storage, so the entity holds only plain
 * values. DBAppEventInverseMapper performs the reverse mapping.
 */
package com.jaldevan.balthazar.android.core.datasources.storage.databaseObject.mappers

import com.jaldevan.balthazar.android.core.datasources.storage.databaseObject.model.DBAppEvent
import com.jaldevan.balthazar.android.core.mappers.Mapper
import com.jaldevan.balthazar.android.core.model.content.appEvents.AppEvent
import com.jaldevan.balthazar.android.core.utils.ISO8601DateFormatter

class DBAppEventMapper : Mapper<AppEvent, DBAppEvent> {
    override fun map(model: AppEvent?): DBAppEvent? {
        model ?: return null

        return DBAppEvent().apply {
            appId = model.appId
            appVersion = model.appVersion
            libraryBookId = model.libraryBookId
            member = model.member
            // A missing associatedModel is stored as null; otherwise its apiValue string is
            // stored.
            associatedModel = model.associatedModel?.apiValue
            contentId = model.contentId
            eventType = model.eventType
            eventData = model.eventData
            // The date is stored as ISO 8601 text, which parseISOString reads back.
            eventDate = ISO8601DateFormatter.formatDate(model.eventDate)
        }
    }
}
