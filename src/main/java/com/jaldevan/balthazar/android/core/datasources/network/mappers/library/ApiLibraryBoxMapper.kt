/*
 * Builds a domain LibraryBox tree from an ApiLibraryBox network entity. It returns null when the
 * input is null or its contentType string is not "librarybox". Date strings are parsed through
 * ISO8601DateFormatter and the scalar fields are copied into a new LibraryBox. Each child entity
 * is then mapped by runtime type: book children through ApiLibraryBookMapper, and box children by
 * recursing into a new instance of this mapper. Each kept child gets a parentBox pointing to a
 * childless copy of its parent. The box's own children list is assigned last.
 */
package com.jaldevan.balthazar.android.core.datasources.network.mappers.library

import com.jaldevan.balthazar.android.core.datasources.network.entities.library.AbstractApiLibraryItem
import com.jaldevan.balthazar.android.core.datasources.network.entities.library.ApiLibraryBook
import com.jaldevan.balthazar.android.core.datasources.network.entities.library.ApiLibraryBox
import com.jaldevan.balthazar.android.core.mappers.Mapper
import com.jaldevan.balthazar.android.core.model.content.ContentType
import com.jaldevan.balthazar.android.core.model.library.LibraryBook
import com.jaldevan.balthazar.android.core.model.library.LibraryBox
import com.jaldevan.balthazar.android.core.model.library.LibraryItem
import com.jaldevan.balthazar.android.core.utils.ISO8601DateFormatter
import com.jaldevan.balthazar.android.core.utils.TextUtils

/**
 * This mapper does not use ContentMapper for properties.
 */
class ApiLibraryBoxMapper: Mapper<ApiLibraryBox, LibraryBox> {
    override fun map(model: ApiLibraryBox?): LibraryBox? {
        // A nested box whose contentType differs also gets null here, and the caller's null check
        // below then drops it from the tree.
        if (model == null || model.contentType != "librarybox") {
            return null
        }

        // An absent string stays a null date rather than being parsed.
        val lastContentUpdatedAnt = model.lastContentUpdatedAt?.let { ISO8601DateFormatter.parseISOString(it) }
        val freeLastContentUpdatedAt = model.lastFreeContentUpdatedAt?.let { ISO8601DateFormatter.parseISOString(it) }

        val libraryBox = LibraryBox(
            id = model.id,
            contentType = ContentType.LIBRARY_BOX,
            title = model.title,
            icon = model.icon,
            subtitle = model.subtitle,
            colorCode = model.colorCode,
            description = model.description,
            content =  model.content,
            type = model.type,
            zipUrl = model.zipUrl,
            lastContentUpdatedAt = lastContentUpdatedAnt,
            freeZipUrl = model.freeZipUrl,
            freeLastContentUpdatedAt = freeLastContentUpdatedAt,
            freeLibraryDescription = model.freeLibraryDescription,
            appEventSectionId = model.appEventSectionId
        )

        // If the input has null children, or none of them map, this stays empty, so the result's
        // children is an empty list rather than null.
        val items = arrayListOf<LibraryItem>()
        model.children?.forEach { item ->
            if (item is ApiLibraryBook) {
                val libraryBook = ApiLibraryBookMapper().map(item)
                // Books with a null mapping or an empty id are dropped and never reach the box's
                // children.
                if (libraryBook != null && !TextUtils.isEmpty(libraryBook.id)) {
                    // Each child gets its own copy of the box with its children emptied. This
                    // keeps the parent reference from leading back down into the children being
                    // built here.
                    libraryBook.parentBox = libraryBox.copy(children = emptyList())
                    items.add(libraryBook)
                }
            } else if (item is ApiLibraryBox) {
                // A nested box's own children are mapped, filtered and linked the same way before
                // that box is added here.
                val childBox = ApiLibraryBoxMapper().map(item)
                if (childBox != null && !TextUtils.isEmpty(childBox.id)) {
                    childBox.parentBox = libraryBox.copy(children = emptyList())
                    items.add(childBox)
                }
            }
        }
        // Set only after the loop, once every child has been mapped, filtered and given its parent
        // link.
        libraryBox.children = items
        return libraryBox
    }


}
