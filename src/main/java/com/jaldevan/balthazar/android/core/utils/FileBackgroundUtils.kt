/*
 * File helpers that delete files and directories, and that copy a file into the shared Downloads
 * collection. The delete functions launch fire-and-forget coroutines on Dispatchers.IO and return
 * immediately, so callers cannot wait for them and separate calls have no ordering. The copy runs
 * synchronously on the caller's thread. Exceptions are caught and only logged.
 */
package com.jaldevan.balthazar.android.core.utils

import android.content.ContentValues
import android.content.Context
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import timber.log.Timber
import java.io.File
import java.io.FileInputStream
import kotlin.coroutines.CoroutineContext

object FileBackgroundUtils : CoroutineScope {

    fun deleteAllButFile(dir: File, fileToKeep: File?) {
        launch {
            // A null fileToKeep becomes an empty keep-list, which deletes the whole directory
            // including itself.
            doDeleteFileAndContent(dir, fileToKeep?.let { listOf(it) }.orEmpty())
        }
    }

    fun deleteAllButFiles(dir: File, filesToKeep: List<File>) {
        launch {
            doDeleteFileAndContent(dir, filesToKeep)
        }
    }

    fun deleteFile(file: File) {
        launch {
            doDeleteFileAndContent(file)
        }
    }

    fun deleteFilesInDir(fileNames: List<String>, dir: File) {
        launch {
            try {
                dir.listFiles()?.let {
                    for (child: File in it) {
                        // Only direct children of dir are checked, by exact name.
                        if (fileNames.contains(child.name)) {
                            if(child.isDirectory) {
                                // Subdirectories go through deleteFile, which launches a separate
                                // job, so this loop may finish before their contents are gone.
                                deleteFile(child)
                            } else {
                                child.delete()
                            }
                        }
                    }
                }
            } catch (ex: Exception) {
                Timber.e("Error deleting files in folder")
            }
        }
    }

    fun copyFileToExternalDownloadsFolderAndroid10(context: Context, mimeType: String, file: File, filePublicName: String) {
        try {
            // Below Android 10 this does nothing, since MediaStore.Downloads exists only from API
            // 29.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                val contentResolver = context.contentResolver
                val values = ContentValues().apply {
                    put(MediaStore.Downloads.DISPLAY_NAME, filePublicName)
                    put(MediaStore.Downloads.MIME_TYPE, mimeType)
                    put(MediaStore.Downloads.RELATIVE_PATH, Environment.DIRECTORY_DOWNLOADS)
                }

                // Inserting into MediaStore creates the public entry; the file bytes are written
                // through the returned Uri.
                val uri = contentResolver.insert(MediaStore.Downloads.EXTERNAL_CONTENT_URI, values)

                val outputStream = contentResolver.openOutputStream(uri!!)
                val inputStream = FileInputStream(file)

                // Copies in 1024-byte chunks; a null Uri or stream throws and lands in the catch
                // below.
                inputStream.copyTo(outputStream!!, 1024)

                outputStream.flush()
                outputStream.close()
                inputStream.close()
            }
        } catch (ex: Exception) {
            Timber.e("Error deleting files in folder")
        }
    }

    private fun doDeleteFileAndContent(file: File,
                                       filesToKeep: List<File> = emptyList()) {
        try {
            // Keep-list matching is by file name only, so a kept name also spares a same-named
            // child. Subdirectories are emptied and deleted in this same job before the final
            // delete of this folder.
            file.listFiles()?.forEach { child: File ->
                if(filesToKeep.isEmpty() ||
                        !(filesToKeep.map { childToKeep -> childToKeep.name }.contains(child.name))) {
                    if(child.isDirectory) {
                        doDeleteFileAndContent(child)
                    } else {
                        child.delete()
                    }
                }
            }
            // File.delete fails on a non-empty directory, so when any child was kept this folder
            // remains.
            file.delete()
        } catch (ex: Exception) {
            Timber.e("Error deleting folder")
        }
    }

    /**
     * The context holds no Job, so launched coroutines have no shared parent through which they
     * could be cancelled together.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.IO

}
