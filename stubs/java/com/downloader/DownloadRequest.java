/*
 * Stand-in for PRDownloader (com.mindorks.android:prdownloader, not served here), written for this
 * build with the members the app calls: it really downloads, with okhttp, on a background thread
 * and reports to the listener on the main thread.
 */
package com.downloader;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/** Writes the answer to dirPath/fileName.temp, then renames it to dirPath/fileName. */
public class DownloadRequest {

    private static final AtomicInteger NEXT_ID = new AtomicInteger(1);
    private static final OkHttpClient CLIENT = new OkHttpClient();
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(runnable -> {
        Thread thread = new Thread(runnable, "PRDownloader");
        thread.setDaemon(true);
        return thread;
    });

    private final String url;
    private final String dirPath;
    private final String fileName;
    private final String userAgent;

    DownloadRequest(String url, String dirPath, String fileName, String userAgent) {
        this.url = url;
        this.dirPath = dirPath;
        this.fileName = fileName;
        this.userAgent = userAgent;
    }

    public int start(OnDownloadListener listener) {
        // Ids come from a process-wide counter starting at 1, so starting the same download twice
        // gives two ids; PRDownloader derives the id from url, dirPath and fileName instead.
        int downloadId = NEXT_ID.getAndIncrement();
        Handler mainThread = new Handler(Looper.getMainLooper());
        // This stub only reports completion or error; PRDownloader also offers progress, pause,
        // resume and cancel callbacks.
        EXECUTOR.execute(() -> {
            Error error = download();
            mainThread.post(() -> {
                if (error == null) {
                    listener.onDownloadComplete();
                } else {
                    listener.onError(error);
                }
            });
        });
        return downloadId;
    }

    private Error download() {
        Request.Builder request = new Request.Builder().url(url);
        if (userAgent != null) {
            request.header("User-Agent", userAgent);
        }
        File dir = new File(dirPath);
        File temp = new File(dir, fileName + ".temp");
        try (Response response = CLIENT.newCall(request.build()).execute()) {
            ResponseBody body = response.body();
            if (!response.isSuccessful()) {
                return new Error(body != null ? body.string() : null);
            }
            if (!dir.isDirectory() && !dir.mkdirs()) {
                throw new IOException("Could not create " + dir);
            }
            try (InputStream in = body.byteStream(); OutputStream out = Files.newOutputStream(temp.toPath())) {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
            }
            Files.move(temp.toPath(), new File(dir, fileName).toPath(), StandardCopyOption.REPLACE_EXISTING);
            return null;
        } catch (IOException | RuntimeException e) {
            temp.delete();
            return new Error(null);
        }
    }
}
