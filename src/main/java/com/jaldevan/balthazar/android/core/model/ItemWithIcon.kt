/*
 * Contract for models carrying an icon reference plus an optional resolved media file.
 */
package com.jaldevan.balthazar.android.core.model

import com.jaldevan.balthazar.android.core.model.content.media.Media
import com.jaldevan.balthazar.android.core.model.content.media.MediaWithFile
import java.io.File

interface ItemWithIcon {

    var icon: String?
    var iconMediaFile: MediaWithFile?

    fun getIconFile(): File? = iconMediaFile?.mediaFile()

    fun getIconMedia(): Media? = iconMediaFile?.media()
}
