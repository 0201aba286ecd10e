/*
 * Keeps one shared ObjectBox BoxStore for the whole process. It stays null until init is called,
 * and each call to init builds a new store and replaces the reference.
 */
package com.jaldevan.balthazar.android.core.datasources.storage.databaseObject

import android.content.Context

import com.jaldevan.balthazar.android.core.datasources.storage.databaseObject.model.MyObjectBox

import io.objectbox.BoxStore

object ObjectBox {

    var boxStore: BoxStore? = null
        private set

    fun init(context: Context) {
        // The application context is used so the store never holds on to the short-lived context
        // it was given.
        boxStore = MyObjectBox.builder().androidContext(context.applicationContext)
            .build()
    }

    fun startDebugViewer(context: Context) {
        // No-op: the debug viewer is disabled
    }
}
