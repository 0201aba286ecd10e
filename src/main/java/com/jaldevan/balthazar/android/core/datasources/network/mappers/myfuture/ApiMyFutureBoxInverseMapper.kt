/*
 * Turns a domain MyFutureBox tree back into the network ApiMyFutureBox shape, copying the box's
 * scalar fields and then rebuilding its children list. Sponsor children go through
 * ApiSponsorInverseMapper, nested boxes recurse through a new instance of this mapper, and
 * children of any other MyFutureItem kind are left out. A null input gives a null result.
 */
package com.jaldevan.balthazar.android.core.datasources.network.mappers.myfuture

import com.jaldevan.balthazar.android.core.datasources.network.entities.myfuture.ApiMyFutureBox
import com.jaldevan.balthazar.android.core.datasources.network.mappers.sponsors.ApiSponsorInverseMapper
import com.jaldevan.balthazar.android.core.mappers.Mapper
import com.jaldevan.balthazar.android.core.model.myfuture.MyFutureBox
import com.jaldevan.balthazar.android.core.model.myfuture.MyFutureItem
import com.jaldevan.balthazar.android.core.model.sponsors.Sponsor

class ApiMyFutureBoxInverseMapper : Mapper<MyFutureBox, ApiMyFutureBox> {

    override fun map(model: MyFutureBox?): ApiMyFutureBox? {
        return model?.let {
            val apiModel = ApiMyFutureBox()
            apiModel.title = model.title
            apiModel.backgroundColor = model.backgroundColorCode
            apiModel.icon = model.icon
            apiModel.id = model.id
            apiModel.type = model.type
            apiModel.appEventSectionId = model.appEventSectionId
            // A null doNotShuffleChildren is written as false, so the API side never receives null
            // for this flag.
            apiModel.doNotShuffle = model.doNotShuffleChildren ?: false
            apiModel.emptyMessage = model.emptyMessage
            apiModel.libraryBook = model.libraryBookId
            apiModel.matchMyWishedDomains = model.matchMyWishedDomains
            apiModel.matchOtherWishedDomains = model.matchOtherWishedDomains

            // Starts from a fresh empty list, so a box whose children is null still maps to an
            // empty children list rather than null.
            apiModel.children = ArrayList()
            val children: List<MyFutureItem>? = model.children
            if (children != null) {
                for (child in children) {
                    if (child is Sponsor) {
                        apiModel.children.add(ApiSponsorInverseMapper().map(child))
                    } else if (child is MyFutureBox) {
                        apiModel.children.add(ApiMyFutureBoxInverseMapper().map(child))
                    }
                }
            }
            apiModel
        }
    }
}
