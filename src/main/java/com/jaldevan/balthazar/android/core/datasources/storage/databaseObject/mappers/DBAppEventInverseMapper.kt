/*
 * Rebuilds a domain AppEvent from a stored DBAppEvent row. Most fields copy across unchanged; only
 * the date text and the associated-model text are parsed back into richer types.
 */
package com.jaldevan.balthazar.android.core.datasources.storage.databaseObject.mappers

import com.jaldevan.balthazar.android.core.datasources.storage.databaseObject.model.DBAppEvent
import com.jaldevan.balthazar.android.core.mappers.Mapper
import com.jaldevan.balthazar.android.core.model.content.appEvents.AppEvent
import com.jaldevan.balthazar.android.core.model.content.appEvents.AppEventAssociatedModel
import com.jaldevan.balthazar.android.core.utils.ISO8601DateFormatter

class DBAppEventInverseMapper : Mapper<DBAppEvent, AppEvent> {
    override fun map(model: DBAppEvent?): AppEvent? {
        // A null row maps to null.
        model ?: return null

        // Reads back the ISO 8601 text that DBAppEventMapper writes with formatDate. Unlike
        // DBCoachingStatsMapper, a null parse result does not stop the mapping; it is passed on as
        // the event date.
        val eventDate = ISO8601DateFormatter.parseISOString(model.eventDate)
        val appId = model.appId
        val member = model.member
        val appVersion = model.appVersion
        val libraryBookId = model.libraryBookId
        // Turns the stored api string back into the value whose apiValue DBAppEventMapper saved,
        // so both mappers must agree on these strings.
        val associatedModel = AppEventAssociatedModel.fromApiValue(model.associatedModel)
        val contentId = model.contentId
        val eventType = model.eventType
        val eventData = model.eventData

        return AppEvent(
            appId = appId,
            appVersion = appVersion,
            libraryBookId = libraryBookId,
            associatedModel = associatedModel,
            member = member,
            contentId = contentId,
            eventType = eventType,
            eventData = eventData,
            eventDate = eventDate
        )
    }
}
