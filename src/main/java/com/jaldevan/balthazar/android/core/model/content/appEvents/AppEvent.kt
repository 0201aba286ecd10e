/*
 * Parcelable record of one app event, with a companion helper that removes duplicate events from a
 * list.
 */
package com.jaldevan.balthazar.android.core.model.content.appEvents

import android.os.Parcelable
import java.util.Date
import kotlinx.android.parcel.Parcelize
import kotlinx.android.parcel.RawValue

@Parcelize
data class AppEvent(
        val appId: String?,
        val appVersion: String?,
        val libraryBookId: String? = null,
        val associatedModel: AppEventAssociatedModel?,
        val member: String?,
        val contentId: String?,
        val eventType: String?,
        val eventData: Map<String, @RawValue Any>?,
        val eventDate: Date?

) : Parcelable {

    companion object {

        /**
         * Keeps the input order and the first event of each duplicate group; a null list yields an
         * empty list.
         */
        fun getDistinctAppEvents(appEvents: List<AppEvent>?): List<AppEvent> {
            appEvents?.let {
                val keys = HashSet<Any?>()
                val distinctAppEvents = mutableListOf<AppEvent>()
                appEvents.forEach {
                    // List equality compares these four fields element by element, so events that
                    // differ only in other fields, such as eventData, count as duplicates.
                    if (keys.add(listOf(it.member, it.contentId, it.eventDate, it.eventType)))
                        distinctAppEvents.add(it)
                }
                return distinctAppEvents
            }
            return emptyList()
        }

    }
}
