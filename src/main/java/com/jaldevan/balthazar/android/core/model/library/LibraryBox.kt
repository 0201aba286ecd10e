/*
 * Models a parcelable box in the library tree that holds books or nested boxes plus content
 * metadata and download links. hasLibraryBooksLeaves searches the subtree depth-first for any
 * book, safeChildren uses it to hide empty branches, and onlyBookChild works on that filtered
 * list.
 */
package com.jaldevan.balthazar.android.core.model.library

import com.jaldevan.balthazar.android.core.model.content.ContentType
import com.jaldevan.balthazar.android.core.model.content.media.MediaWithFile
import kotlinx.android.parcel.Parcelize
import java.util.Date

@Parcelize
data class LibraryBox(
        val id: String?,
        val contentType: ContentType?,
        val title: String?,
        val subtitle: String?,
        val description: String?,
        val content: String?,
        override var icon: String?,
        var colorCode: String?,
        val type: String?,
        val zipUrl: String? = null,
        val lastContentUpdatedAt: Date? = null,
        val freeZipUrl: String? = null,
        val freeLastContentUpdatedAt: Date? = null,
        val freeLibraryDescription: String? = null,
        val appEventSectionId: String? = null,
        var children: List<LibraryItem>? = null) : LibraryItem() {

    override var iconMediaFile: MediaWithFile? = null

    override var parentBox: LibraryBox? = null

    // Children that are books, or boxes with at least one book somewhere below them
    val safeChildren: List<LibraryItem>?
        get() {
            // Null children gives null rather than an empty list.
            val safeChildren = this.children?.filter { it is LibraryBook || (it is LibraryBox && it.hasLibraryBooksLeaves()) }

            return safeChildren
        }

    fun hasLibraryBooksLeaves(): Boolean {

        var hasLibraryBooksLeves = false

        this.children?.let { children ->
            for (child in children) {
                if (child is LibraryBox) {
                    hasLibraryBooksLeves = child.hasLibraryBooksLeaves()
                } else if (child is LibraryBook) {
                    hasLibraryBooksLeves = true
                }

                // Stops at the first book found, so later siblings are not visited.
                if (hasLibraryBooksLeves) {
                    break
                }
            }
        }

        // False when children is null or empty, or the subtree holds no book.
        return hasLibraryBooksLeves
    }

    val onlyBookChild: LibraryBook?
        get() {
            val safeChildren = this.safeChildren
            // Works on the filtered list: children [emptyBox, book] gives [book] and returns that
            // book, while a single nested box returns null.
            if (safeChildren?.size == 1) {
                val onlyChild = safeChildren[0]
                return if (onlyChild is LibraryBook) {
                    onlyChild
                } else {
                    null
                }
            }
            return null
        }

    companion object {

        const val TYPE_SHELF = "shelf"
    }
}
