/*
 * Models one node of a tree whose children are nested MyFutureBox nodes or Sponsor entries.
 * safeChildren and hasLeaves recurse through that tree to drop branches with no sponsor, while
 * containsOtherBoxes checks direct children only.
 */
package com.jaldevan.balthazar.android.core.model.myfuture

import com.jaldevan.balthazar.android.core.model.content.media.MediaWithFile
import com.jaldevan.balthazar.android.core.model.sponsors.Sponsor
import kotlinx.android.parcel.Parcelize

@Parcelize
data class MyFutureBox constructor(
    val id: String?,
    val title: String?,
    var icon: String?,
    var backgroundColorCode: String?,
    val type: String?,
    val appEventSectionId: String?,
    val doNotShuffleChildren: Boolean?,
    val emptyMessage: String?,
    val libraryBookId: String?,
    val matchMyWishedDomains: Boolean,
    val matchOtherWishedDomains: Boolean,
    var children: List<MyFutureItem>? = null
) : MyFutureItem {

    var iconMediaFile: MediaWithFile? = null

    // Sponsors, plus boxes that contain at least one sponsor somewhere below
    val safeChildren: List<MyFutureItem>?
        get() = children?.filter {
            it is Sponsor || (it is MyFutureBox && it.hasLeaves())
        }

    fun containsOtherBoxes(): Boolean {
        children?.forEach {
            if (it is MyFutureBox) return true
        }
        return false
    }

    // True if any descendant of this box is a sponsor
    fun hasLeaves(): Boolean {
        var foundLeaves = false
        children?.forEach {
            foundLeaves = if (it is MyFutureBox) {
                it.hasLeaves()
            } else it is Sponsor
            // Stops at the first sponsor found: for children [empty box, sponsor] the loop returns
            // true on the second item.
            if (foundLeaves) return foundLeaves
        }
        return foundLeaves
    }
}
