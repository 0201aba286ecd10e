/*
 * Converts a domain LibraryBox and its whole subtree into the ApiLibraryBox network entity. Scalar
 * fields are copied onto a fresh entity, and dates are written as ISO 8601 strings through
 * ISO8601DateFormatter. Each child is dispatched by its runtime type: books go through
 * ApiLibraryBookInverseMapper, and boxes recurse through a new instance of this mapper. This
 * reverses ApiLibraryBoxMapper.
 */
package com.jaldevan.balthazar.android.core.datasources.network.mappers.library

import com.jaldevan.balthazar.android.core.datasources.network.entities.library.ApiLibraryBox
import com.jaldevan.balthazar.android.core.mappers.Mapper
import com.jaldevan.balthazar.android.core.model.library.LibraryBook
import com.jaldevan.balthazar.android.core.model.library.LibraryBox
import com.jaldevan.balthazar.android.core.model.library.LibraryItem
import com.jaldevan.balthazar.android.core.utils.ISO8601DateFormatter

/**
 * Inverse mapper for ApiLibraryBox.
 *  - No ContentMapper used (only local custom properties only)
 *  - Uses ApiLibraryBookInverseMapper/ApiLibraryBoxInverseMapper for children
 */
class ApiLibraryBoxInverseMapper: Mapper<LibraryBox, ApiLibraryBox> {

    override fun map(model: LibraryBox?): ApiLibraryBox? {
        if (model == null) {
            return null
        }
        return ApiLibraryBox().apply {
            // Local custom properties
            title = model.title
            colorCode = model.colorCode
            icon = model.icon
            subtitle = model.subtitle
            description = model.description
            content = model.content
            id = model.id
            contentType = model.contentType?.apiValue()
            type = model.type
            zipUrl = model.zipUrl
            freeLibraryDescription = model.freeLibraryDescription
            appEventSectionId = model.appEventSectionId

            // Assigned only when the date exists. Otherwise the entity field keeps the value it
            // was constructed with.
            model.lastContentUpdatedAt?.let { lastContentUpdatedAt = ISO8601DateFormatter.formatDate(it) }
            freeZipUrl = model.freeZipUrl
            // The name changes here: the model's freeLastContentUpdatedAt is stored in
            // lastFreeContentUpdatedAt.
            model.freeLastContentUpdatedAt?.let { lastFreeContentUpdatedAt = ISO8601DateFormatter.formatDate(it) }

            // The list is created before any filling, so a model with null children still yields
            // an entity with an empty children list.
            children = arrayListOf()
            // Children that are neither a LibraryBook nor a LibraryBox are skipped. How deep the
            // recursion goes follows how deeply the boxes are nested.
            model.children?.forEach { child ->
                if (child is LibraryBook) {
                    children.add(ApiLibraryBookInverseMapper().map(child))
                } else if (child is LibraryBox) {
                    children.add(ApiLibraryBoxInverseMapper().map(child))
                }
            }

            // parentBox only used when mapping a children in ApiLibraryBoxMapper
        }
    }
}
