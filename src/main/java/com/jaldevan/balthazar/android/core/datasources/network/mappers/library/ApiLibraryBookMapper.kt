/*
 * Builds a domain LibraryBook from the ApiLibraryBook network entity, the counterpart of
 * ApiLibraryBookInverseMapper. A null input gives null. Each meta-prefixed entity field becomes
 * the matching plain presentation field of the model.
 */
package com.jaldevan.balthazar.android.core.datasources.network.mappers.library

import com.jaldevan.balthazar.android.core.datasources.network.entities.library.ApiLibraryBook
import com.jaldevan.balthazar.android.core.mappers.Mapper
import com.jaldevan.balthazar.android.core.model.content.ContentType
import com.jaldevan.balthazar.android.core.model.library.LibraryBook

class ApiLibraryBookMapper: Mapper<ApiLibraryBook, LibraryBook> {

    override fun map(model: ApiLibraryBook?): LibraryBook? {
       if (model == null) {
           return null
       }
        // The content type is always LIBRARY_BOOK, whatever the entity's contentType string holds.
        // A round trip through the inverse mapper therefore writes LIBRARY_BOOK's apiValue back.
        // No id check happens here; ApiLibraryBoxMapper drops books with empty ids.
        return LibraryBook(
            id = model.id,
            contentType = ContentType.LIBRARY_BOOK,
            name = model.name,
            cachedApiKey = model.cachedApiKey,
            icon = model.metaIcon,
            colorCode = model.metaColorCode,
            sliderMedia = model.metaSliderMedia,
            description = model.metaDescription,
            content =  model.metaContent,
            subtitle = model.metaSubtitle,
            title = model.metaTitle,
            shortTitle = model.metaShortTitle,
            forceSynced = model.forceSync,
            inFreeZip = model.freeZip,
            unlockedByProducts = model.unlockedByProducts,
        )
    }

}
