/*
 * Writes PNG images of a view or a bitmap resource into a "sharing" folder under the app's
 * internal files directory and offers them to other apps through a chooser. createSharingFile
 * places files in the directory that getFileDir makes sure exists. sharePNGFileIntent then turns a
 * file into a FileProvider content URI whose authority is the package name plus ".fileprovider",
 * and deleteOldSharingFile removes earlier files by name prefix.
 */
package com.jaldevan.balthazar.android.utils

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.net.Uri
import android.view.View

import androidx.core.content.FileProvider

import java.io.File
import java.io.FileOutputStream

object SharingUtils {
    private const val FILE_PROVIDER_NAME = ".fileprovider"
    private const val SHARING_DIRECTORY = "sharing"

    /**
     * FileProvider.getUriForFile throws IllegalArgumentException if no provider with this
     * authority covers the file's directory.
     */
    fun getUriForSharingFile(context: Context, file: File): Uri? =
        FileProvider.getUriForFile(context.applicationContext, context.applicationContext.packageName + FILE_PROVIDER_NAME, file)

    fun createSharingFile(context: Context, fileName: String) = File(getSharingFilesDir(context), fileName)

    fun getSharingFilesDir(context: Context) = getFileDir(context, SHARING_DIRECTORY)

    fun convertViewToPNGFile(context: Context, view: View, fileName: String): File {
        // Bitmap.createBitmap rejects a zero width or height, so the view must already be measured
        // and laid out.
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))

        val file = createSharingFile(context, fileName)
        // An existing file with the same name is overwritten, and the quality value has no effect
        // for lossless PNG.
        FileOutputStream(file).apply {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, this)
            flush()
            close()
        }
        return file
    }

    fun deleteOldSharingFile(context: Context, filePrefix: String) {
        // listFiles returns null when the path is not a readable directory, and then nothing is
        // deleted.
        val files = getSharingFilesDir(context).listFiles()
        files?.forEach {
            if (it.name.startsWith(filePrefix)) {
                it.delete()
            }
        }
    }

    fun convertDrawableToPNGFile(context: Context, drawableRes: Int, fileName: String): File {
        // decodeResource returns null for resources it cannot decode to a bitmap, so drawableRes
        // must name a bitmap image.
        val bitmap = BitmapFactory.decodeResource(context.resources, drawableRes)
        val file = createSharingFile(context, fileName)
        FileOutputStream(file).apply {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, this)
            flush()
            close()
        }
        return file
    }

    fun sharePNGFileIntent(context: Context, file: File, titleChooserDialog: String) {
        val uriToSharingFile = getUriForSharingFile(context, file)
        val intent = Intent(Intent.ACTION_SEND).apply {
            setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            putExtra(Intent.EXTRA_STREAM, uriToSharingFile)
            // Lets the app chosen in the chooser read the content URI.
            addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            type = "image/png"
        }
        context.startActivity(Intent.createChooser(intent, titleChooserDialog))
    }

    private fun getFileDir(context: Context, dirName: String): File {
        val directory = File(context.applicationContext.filesDir, dirName)
        if (!directory.exists()) {
            // mkdir creates only this last level, which suffices because filesDir itself exists.
            directory.mkdir()
        }
        return directory
    }
}
