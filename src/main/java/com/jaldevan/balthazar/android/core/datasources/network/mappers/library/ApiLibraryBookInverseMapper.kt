/*
 * Turns a domain LibraryBook into the ApiLibraryBook network entity by copying each field onto a
 * fresh entity, and a null input gives null. Presentation fields go into the entity's
 * meta-prefixed properties. Some fields change name on the way, for example forceSynced becomes
 * forceSync and inFreeZip becomes freeZip.
 */
package com.jaldevan.balthazar.android.core.datasources.network.mappers.library

import com.jaldevan.balthazar.android.core.datasources.network.entities.library.ApiLibraryBook
import com.jaldevan.balthazar.android.core.mappers.Mapper
import com.jaldevan.balthazar.android.core.model.library.LibraryBook

/**
 * Inverse mapper for ApiLibraryBook. No ContentMapper used.
 */
class ApiLibraryBookInverseMapper: Mapper<LibraryBook, ApiLibraryBook> {
    override fun map(model: LibraryBook?): ApiLibraryBook? {
        if (model == null) {
            return null
        }
        return ApiLibraryBook().apply {
            name = model.name
            cachedApiKey = model.cachedApiKey

            metaColorCode = model.colorCode
            metaDescription = model.description
            metaContent =  model.content
            metaIcon = model.icon
            metaSliderMedia = model.sliderMedia
            metaSubtitle = model.subtitle
            metaShortTitle = model.shortTitle
            metaTitle = model.title
            id = model.id
            // The enum is written back as its API string. A null content type leaves the entity's
            // contentType null instead of failing.
            contentType = model.contentType?.apiValue()
            forceSync = model.forceSynced

            unlockedByProducts = model.unlockedByProducts
            freeZip = model.inFreeZip
        }
    }

}
