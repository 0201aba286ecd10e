/*
 * Downloads a library zip into the content cache, extracts it into the library files directory on
 * an io thread, and reports back on the main thread with the list that is handed to the extractor.
 * Separately, cleanZipFiles scans each immediate subfolder of the library directory for a
 * quizzes.json file. It parses each file asynchronously and passes the parsed list to the storage
 * manager to rewrite for that folder. The remainingFiles counter is shared by the per-file
 * callbacks, so a new cleanZipFiles run should not start while an earlier one is still counting
 * down.
 */
package com.jaldevan.balthazar.android.core.datasources.library;

import android.content.Context;

import androidx.core.util.Pair;

import com.jaldevan.balthazar.android.core.datasources.network.NetworkCallback;
import com.jaldevan.balthazar.android.core.datasources.network.NetworkManager;
import com.jaldevan.balthazar.android.core.datasources.network.entities.content.ApiQuiz;
import com.jaldevan.balthazar.android.core.datasources.network.retrofit.ReadFasterJsonFileRXTask;
import com.jaldevan.balthazar.android.core.datasources.network.retrofit.RetrofitManager;
import com.jaldevan.balthazar.android.core.datasources.storage.FileContentStorage;
import com.jaldevan.balthazar.android.core.datasources.storage.IStaticContentManager;
import com.jaldevan.balthazar.android.core.model.error.Error;
import com.jaldevan.balthazar.android.core.utils.FileBackgroundUtils;
import com.jaldevan.balthazar.android.core.utils.FileUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Downloads and unzips books zip file
 */

public class LibraryBooksZipManager {
    private static final String ZIP_LOCAL_NAME = "libraryBooks";
    private Context context;
    private RetrofitManager networkManager;
    private final IStaticContentManager storageManager;
    /**
     * Number of quiz files the current cleanZipFiles run still has to finish. Each successful
     * per-file callback decrements it, and the overall success fires when it reaches zero.
     */
    private int remainingFiles;
    private static final String FILE_QUIZZES = "quizzes.json";

    public LibraryBooksZipManager(Context context, NetworkManager networkManager, IStaticContentManager storageManager) {
        // Keeps the application context, so the manager does not hold on to a shorter-lived
        // context such as an activity.
        this.context = context.getApplicationContext();
        // The cast requires the passed NetworkManager to be a RetrofitManager, because downloadZip
        // is called on that type; any other implementation fails here with a ClassCastException.
        this.networkManager = (RetrofitManager) networkManager;
        this.storageManager = storageManager;
    }

    /**
     * Reports the overall result of cleanZipFiles and, internally, the result of processing a
     * single quiz file.
     */
    public interface CleanZipFilesCallback {
        void onSuccess();

        void onError();
    }

    /**
     * Downloads zipUrl, extracts it into the library directory, and reports through
     * unzipFileCallback; for example, libraryId "lib42" is downloaded to "<content cache
     * dir>/lib42.zip".
     */
    public void donwloadAndUnzip(String zipUrl, String libraryId, FileUtils.UnzipFileCallback unzipFileCallback) {

        // The zip is named after libraryId, so a later download for the same id targets the same
        // file.
        final File destZipFile = new File(FileContentStorage.getContentCacheFilesDir(context) + "/" + libraryId + ".zip");

        networkManager.downloadZip(zipUrl, destZipFile, new NetworkCallback<Void>() {
            @Override
            public void onSuccess(Void data) {
                // Passed to the extractor to collect directory names, then read in onNext after
                // the result has been handed over from the io thread to the main thread.
                final List<String> directoryNamesInZip = new ArrayList<>();
                // Extraction runs on an io thread and the result is delivered on the main thread,
                // so the unzip callback runs on the main thread.
                createUnzipFileObservable(destZipFile, getLibraryStorageDir(), directoryNamesInZip)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Observer<Boolean>() {
                            @Override
                            public void onSubscribe(Disposable d) {

                            }

                            @Override
                            public void onNext(Boolean result) {
                                // On a true result the callback runs first and the downloaded zip
                                // is deleted afterwards; on a false result the zip is left in the
                                // cache.
                                if (result) {
                                    unzipFileCallback.onFileUnzippedSuccess(directoryNamesInZip);
                                    FileBackgroundUtils.INSTANCE.deleteFile(destZipFile);
                                } else {
                                    unzipFileCallback.onFileUnzippedError();
                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                                // An exception thrown during extraction ends up here and is
                                // reported the same way as a false result.
                                unzipFileCallback.onFileUnzippedError();
                            }

                            @Override
                            public void onComplete() {
                            }
                        });
            }

            @Override
            public void onError(Error error) {
                // A download failure skips extraction entirely; the Error details are not passed
                // on to the unzip callback.
                unzipFileCallback.onFileUnzippedError();
            }
        });
    }

    private File getLibraryStorageDir() {
        return FileContentStorage.getLibraryFilesDir(context);
    }

    private Observable<Boolean> createUnzipFileObservable(final File file, final File unzipDirectory, final List<String> directoryNamesInZip) {
        return Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> emitter) throws Exception {
                // Emits the extractor's boolean result once and then completes; extraction runs
                // again on each subscription, since the observable is cold.
                emitter.onNext(FileUtils.extractZipToFoldersAllowEmpty(file.getAbsolutePath(), FileContentStorage.getLibraryFilesDir(context).getAbsolutePath(), directoryNamesInZip));
                emitter.onComplete();
            }
        });
    }

    /**
     * Scans only one level deep: each direct subfolder of the library directory is checked for a
     * file named quizzes.json, ignoring case. For example, folders A/quizzes.json and
     * B/QUIZZES.JSON yield two pairs, while a quizzes.json at the top level or inside a nested
     * folder is ignored.
     */
    public void cleanZipFiles(final CleanZipFilesCallback callback) {

        File libraryfileCache = new File(getLibraryStorageDir() + "");
        final List<Pair<File, File>> quizFiles = new ArrayList<>();

        // listFiles returns null when the path is not a readable directory, and that case is
        // treated as having no quiz files.
        File[] libraryfolder = libraryfileCache.listFiles();

        if (libraryfolder != null) {
            for (File folder : libraryfolder) {
                if (folder.isDirectory()) {
                    File[] files = folder.listFiles();
                    if (files != null) {
                        for (File file : files) {
                            if (file.isFile()) {
                                if (FILE_QUIZZES.equalsIgnoreCase(file.getName())) {
                                    quizFiles.add(new Pair<>(folder, file));
                                }
                            }
                        }
                    }
                }
            }
        }
        // Set before any processing starts. With three files the counter goes 3, 2, 1, 0, and the
        // overall success fires on the last decrement.
        remainingFiles = quizFiles.size();

        // With no quiz files the overall callback succeeds immediately.
        if (remainingFiles < 1) {
            callback.onSuccess();
        } else {
            for (Pair<File, File> quizF : quizFiles) {
                processQuizFile(quizF.first, quizF.second, new CleanZipFilesCallback() {
                    @Override
                    public void onSuccess() {
                        remainingFiles--;
                        if (remainingFiles == 0) {
                            callback.onSuccess();
                        }
                    }

                    @Override
                    public void onError() {
                        // A failing file forwards onError and never decrements the counter, so the
                        // overall onSuccess is not called in that run; several failing files
                        // produce several onError calls.
                        callback.onError();
                    }
                });
            }
        }
    }

    /**
     * Parses quizzes.json in folder into ApiQuiz objects with the asynchronous reader, then asks
     * storage to rewrite that list for the folder before reporting success.
     */
    private void processQuizFile(final File folder, File quizFile, final CleanZipFilesCallback callback) {
        ReadFasterJsonFileRXTask<ApiQuiz, List<ApiQuiz>> fromJsonTask = new ReadFasterJsonFileRXTask<>(context, new NetworkCallback<List<ApiQuiz>>() {
            @Override
            public void onSuccess(List<ApiQuiz> apiQuizList) {
                storageManager.rewriteApiQuizList(apiQuizList, folder);
                callback.onSuccess();
            }

            @Override
            public void onError(Error error) {
                callback.onError();
            }
        }, folder, FILE_QUIZZES, null, ApiQuiz.class);

        // Parsing begins only here; its result arrives later through the callback above.
        fromJsonTask.start();
    }

}
