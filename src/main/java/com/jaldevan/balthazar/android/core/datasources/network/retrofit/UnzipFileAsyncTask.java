/*
 * Extracts each file entry of a zip archive into a destination directory on an AsyncTask worker
 * thread, then reports the outcome on the main thread through an optional callback. doInBackground
 * streams entries one at a time through a 1 KB buffer, skips directory entries and any entry whose
 * canonical path falls outside the destination, and returns true only if the whole loop ends
 * without an exception. onPostExecute turns that Boolean into exactly one of the two callback
 * methods. The three fields are set once in the constructor and only read afterwards.
 */
package com.jaldevan.balthazar.android.core.datasources.network.retrofit;

import android.os.AsyncTask;
import android.util.Log;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import timber.log.Timber;

/**
 * Unzips an archive into a destination directory in the background.
 **/
@Deprecated
public class UnzipFileAsyncTask extends AsyncTask<Void, Void, Boolean> {

    /**
     * May be null; both private helpers check it before calling, so a task run without a callback
     * still extracts but reports nothing.
     */
    private final UnzipFileCallback callback;
    private final File zipFile;
    private final File destFile;

    /**
     * Neither file is checked here; a missing or unreadable archive shows up later as an exception
     * in doInBackground and so as onError.
     */
    public UnzipFileAsyncTask(UnzipFileCallback callback, File zipFile, File destFile) {
        this.callback = callback;
        this.zipFile = zipFile;
        this.destFile = destFile;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        Log.d("UnzipFileAsyncTask", "start unzipping");
        // Stays false unless every entry is processed; on an exception, files already written stay
        // on disk but the run is still reported as an error.
        boolean success = false;

        // Declared outside the try so the finally block can close it on both paths.
        ZipInputStream zis = null;
        try {
                String filename;
                zis = new ZipInputStream(new FileInputStream(zipFile));
                ZipEntry ze;
                int count;
                // One buffer is reused for all entries; each read fills at most 1024 bytes of the
                // current entry.
                byte[] buffer = new byte[1024];
                // getNextEntry moves the stream to the start of the next entry's data and returns
                // null once the archive is exhausted.
                while ((ze = zis.getNextEntry()) != null) {
                    filename = ze.getName();
                    Log.d("UnzipFileAsyncTask", "Unzipping " + filename);
                    // Directory entries are skipped, only files are extracted
                    if (ze.isDirectory()) {
                        continue;
                    }
                    // Entry names are resolved relative to destFile; for destFile /data/out,
                    // "a/b.txt" becomes /data/out/a/b.txt and passes, while "../b.txt"
                    // canonicalizes to /data/b.txt and is skipped. The appended separator also
                    // keeps a sibling such as /data/outx from matching the prefix /data/out.
                    File outFile = new File(destFile, ze.getName());
                    // Skip entries that would be written outside the destination directory
                    if (!outFile.getCanonicalPath().startsWith(destFile.getCanonicalPath() + File.separator)) {
                        Timber.e("Skipping entry outside destination");
                        continue;
                    }
                    // Parent directories are created here so an entry in a subfolder can be
                    // written even when its directory does not exist yet.
                    outFile.getParentFile().mkdirs();
                    // Creates the file or truncates an existing one of the same name.
                    FileOutputStream fout = new FileOutputStream(outFile);

                    // Chain the unzipped stream into a buffered one, we don't want to write byte-by-byte to disk!
                    BufferedOutputStream bufout = new BufferedOutputStream(fout);
                    // Here -1 marks the end of the current entry only, not of the archive.
                    while ((count = zis.read(buffer)) != -1) {
                        bufout.write(buffer, 0, count);
                    }
                    // Closing the buffered stream flushes its remaining bytes and also closes
                    // fout, so the later fout.close() finds it already closed.
                    bufout.close();
                    zis.closeEntry();
                    fout.close();
                }

                // Closed here on success as well as in the finally block; a second close of the
                // stream has no effect.
                zis.close();
                Log.d("UnzipFileAsyncTask", "Unzipping complete. path :  " + destFile.getPath());
                success = true;

        } catch(Exception e) {
            // Catches every Exception from opening, reading or writing and logs only a fixed
            // message, leaving success false.
            Timber.e("Unzipping failed");
        } finally {
            try {
                if (zis != null) {
                    zis.close();
                }
            } catch (IOException e) {
                Timber.e("Could not close stream");
            }
        }

        return success;
    }

    @Override
    protected void onPostExecute(Boolean success) {
        // Runs on the main thread; a null result is treated as failure rather than being unboxed.
        if (success != null && success) {
            onFileDownloadSuccess();
        } else {
            onFileDownloadError();
        }
    }

    private void onFileDownloadSuccess() {
        if (callback != null) {
            callback.onFileUnzippedSuccess();
        }
    }

    private void onFileDownloadError() {
        if (callback != null) {
            callback.onError();
        }
    }

    /**
     * Implementations receive exactly one of these two calls for each task that reaches
     * onPostExecute.
     */
    @Deprecated
    interface UnzipFileCallback {

        void onFileUnzippedSuccess();

        void onError();

    }

}
