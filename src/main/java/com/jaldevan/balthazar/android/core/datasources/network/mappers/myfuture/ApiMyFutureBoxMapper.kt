/*
 * Builds a domain MyFutureBox from an ApiMyFutureBox, then fills its children from the API
 * children list. Sponsor entries are mapped with a childless copy of this box as their parent,
 * nested boxes recurse through a new mapper instance, and entries of any other type are dropped.
 * The children are assigned only after the loop, so the box is complete only when it is returned.
 */
package com.jaldevan.balthazar.android.core.datasources.network.mappers.myfuture

import com.jaldevan.balthazar.android.core.datasources.network.entities.myfuture.ApiMyFutureBox
import com.jaldevan.balthazar.android.core.datasources.network.entities.sponsors.ApiSponsor
import com.jaldevan.balthazar.android.core.datasources.network.mappers.sponsors.ApiSponsorMapper
import com.jaldevan.balthazar.android.core.mappers.Mapper
import com.jaldevan.balthazar.android.core.model.myfuture.MyFutureBox
import com.jaldevan.balthazar.android.core.model.myfuture.MyFutureItem
import com.jaldevan.balthazar.android.core.utils.TextUtils

class ApiMyFutureBoxMapper : Mapper<ApiMyFutureBox, MyFutureBox> {

    override fun map(model: ApiMyFutureBox?): MyFutureBox? {
        return model?.let {
            val myFutureBox = MyFutureBox(it.id,
                    it.title,
                    it.icon,
                    it.backgroundColor,
                    it.type,
                    it.appEventSectionId,
                    it.doNotShuffle,
                    it.emptyMessage,
                    it.libraryBook,
                    it.matchMyWishedDomains,
                    it.matchOtherWishedDomains)
            val myFutureChildren = ArrayList<MyFutureItem>()
            if (it.children != null) {
                for (entry in it.children) {
                    if (entry is ApiSponsor) {
                        // Passing a copy with an empty children list gives the sponsor the
                        // parent's fields without tying it to the list still being filled here.
                        val sponsor = ApiSponsorMapper().map(entry,
                                myFutureBox.copy(children = emptyList()))
                        if (sponsor != null) {
                            myFutureChildren.add(sponsor)
                        }
                    } else if (entry is ApiMyFutureBox) {
                        val childBox = ApiMyFutureBoxMapper().map(entry)
                        // A nested box with an id that TextUtils.isEmpty treats as empty is
                        // dropped together with its whole subtree.
                        if (childBox != null && !TextUtils.isEmpty(childBox.id)) {
                            myFutureChildren.add(childBox)
                        }
                    }
                }
            }
            // Replaces whatever children the constructor set with the filtered list built above.
            myFutureBox.children = myFutureChildren
            myFutureBox
        }
    }
}
