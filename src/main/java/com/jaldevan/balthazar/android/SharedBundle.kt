/*
 * Holds shared key strings and mutable singleton slots through which callers pass an object, a
 * Form or a map to each other.
 */
package com.jaldevan.balthazar.android

import com.jaldevan.balthazar.android.core.model.form.Form

object SharedBundle {

    // Constants
    const val EXTRA_ID = "EXTRA_ID"
    const val EXTRA_POST = "EXTRA_POST"
    const val EXTRA_CATEGORY = "EXTRA_CATEGORY"
    const val EXTRA_LIBRARY_BOX = "EXTRA_LIBRARY_BOX"
    const val EXTRA_LIBRARY_BOOK = "EXTRA_LIBRARY_BOOK"

    // Data
    var tempData: Any? = null
    var tempForm: Form? = null
    /**
     * Keys may be null, and entries stay until a caller removes them.
     */
    var tempMapData: MutableMap<String?, Any> =
        HashMap<String?, Any>()
}
