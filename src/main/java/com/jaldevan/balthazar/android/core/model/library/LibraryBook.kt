/*
 * Parcelable library entry for a book, carrying its identity, display texts, color, media
 * references and sync, zip and product-unlock flags. It extends LibraryItem by overriding that
 * type's icon and parentBox properties. Most fields are var, so their values can change after
 * construction.
 */
package com.jaldevan.balthazar.android.core.model.library

import android.os.Parcelable

import com.jaldevan.balthazar.android.core.model.content.ContentType
import com.jaldevan.balthazar.android.core.model.content.media.MediaWithFile
import com.jaldevan.balthazar.android.core.utils.TextUtils

import kotlinx.android.parcel.Parcelize

@Parcelize
data class LibraryBook(val id: String?,
                       val contentType: ContentType?,
                       val name: String?,
                       val cachedApiKey: String?, override var icon: String?,
                       var colorCode: String?, var sliderMedia: String?,
                       var description: String?,
                       var content: String?,
                       var subtitle: String?,
                       var title: String?,
                       var shortTitle: String?, var forceSynced: Boolean,
                       var inFreeZip: Boolean,
                       var unlockedByProducts : List<String>?, override var parentBox: LibraryBox? = null) : LibraryItem() {

    /**
     * Declared in the class body rather than the constructor, so Parcelize does not write it to
     * the parcel and it comes back null.
     */
    override var iconMediaFile: MediaWithFile? = null

    /**
     * Uses shortTitle unless TextUtils.isEmpty reports it empty, and otherwise falls back to
     * title, which may itself be null.
     */
    val safeShortTitle: String?
        get() = if (!TextUtils.isEmpty(shortTitle)) shortTitle else title
}
