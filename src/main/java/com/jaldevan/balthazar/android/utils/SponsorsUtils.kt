/*
 * Orders sponsor lists so that entries flagged displayFirstPosition come first, in random order,
 * followed by the remaining entries. It also flattens the MyFuture tree into a map from id to box
 * so a single box can be found. Both ordering functions change the list they are given by removing
 * the flagged entries from it.
 */
@file:JvmName("SponsorsUtils")
@file:JvmMultifileClass

package com.jaldevan.balthazar.android.utils

import android.os.Parcelable
import com.jaldevan.balthazar.android.core.datasources.IContentDatasource
import com.jaldevan.balthazar.android.core.model.myfuture.MyFutureBox
import com.jaldevan.balthazar.android.core.model.myfuture.MyFutureItem
import com.jaldevan.balthazar.android.core.model.sponsors.SponsorWithMedias

fun orderSponsorListDisplayFirstAndShuffle(list: MutableList<Parcelable>, shuffleSponsorInfos: Boolean): List<Parcelable> {
    // Only SponsorWithMedias entries whose sponsor sets displayFirstPosition count, and a null
    // sponsor counts as not flagged.
    val firstDisplayList = list.filter {
        when (it) {
            is SponsorWithMedias -> it.sponsor()?.displayFirstPosition() == true
            else -> false
        }
    }.toMutableList()
    // This removes the flagged entries from the caller's own list.
    list.removeAll(firstDisplayList)
    // When shuffling is off, the unflagged entries keep their original relative order.
    if(shuffleSponsorInfos){
        list.shuffle()
    }
    firstDisplayList.shuffle()
    val allTimesList = mutableListOf<Parcelable>()
    allTimesList.addAll(firstDisplayList)
    allTimesList.addAll(list)
    return allTimesList
}

fun orderSponsorWithMediaListDisplayFirstAndShuffle(list: MutableList<SponsorWithMedias>): List<SponsorWithMedias> {
    val firstDisplayList = list.filter {
        it.sponsor()?.displayFirstPosition() == true
    }.toMutableList()
    list.removeAll(firstDisplayList)
    list.shuffle()
    firstDisplayList.shuffle()
    val allTimesList = mutableListOf<SponsorWithMedias>()
    allTimesList.addAll(firstDisplayList)
    allTimesList.addAll(list)
    return allTimesList
}

/**
 * The whole map is rebuilt on every call, so each lookup walks the entire tree.
 */
fun findMyFutureBoxById(boxId: String, contentDatasource: IContentDatasource): MyFutureBox? {
    val boxIdToMyFutureMap: MutableMap<String, MyFutureBox> = mutableMapOf()
    transformMyFutureToMap(boxIdToMyFutureMap, contentDatasource.getMyFutureTree())
    return boxIdToMyFutureMap[boxId]
}

fun transformMyFutureToMap(mapResult: MutableMap<String, MyFutureBox>, rootBoxes: List<MyFutureItem>?) {
    rootBoxes?.forEach {
        if (it is MyFutureBox) {
            // A null id throws here, and a later box with the same id replaces an earlier one.
            // Non-box items are skipped.
            mapResult[it.id!!] = it
            transformMyFutureToMap(mapResult, it.children)
        }
    }
}
