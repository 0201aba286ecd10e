/*
 * Splits a list into consecutive chunks of at most limit items.
 */
package com.jaldevan.balthazar.android.utils

import timber.log.Timber

object CollectionsUtils {

    fun <T> partition(list: List<T>, limit: Int): List<List<T>> {
        val results = arrayListOf<List<T>>()
        var size = limit
        if (size < 0) {
            size = 10
        }

        // Negative limits use 10. A zero limit makes chunked throw, so the whole list is returned
        // as one chunk.
        try {
            return list.chunked(size)
        } catch (e: Exception) {
            Timber.e("Could not split list into chunks of size =%s", limit)
            results.add(list)
        }
        return results
    }
}
