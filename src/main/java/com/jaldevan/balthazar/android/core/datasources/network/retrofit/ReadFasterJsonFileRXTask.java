/*
 * Performs the same JSON-array read as the AsyncTask variant but schedules it with RxJava: start
 * runs getMappedResult on the io scheduler and delivers the value on the Android main thread to
 * onResultReady, which routes it to the NetworkCallback. The folder is either given by the caller
 * or defaults to the bundle files directory. The file is deleted after a successful parse only in
 * the default case. The error field carries a read failure from the background thread to the
 * main-thread callback.
 */
package com.jaldevan.balthazar.android.core.datasources.network.retrofit;

import android.content.Context;

import com.bluelinelabs.logansquare.LoganSquare;
import com.jaldevan.balthazar.android.core.datasources.network.NetworkCallback;
import com.jaldevan.balthazar.android.core.datasources.storage.FileContentStorage;
import com.jaldevan.balthazar.android.core.mappers.Mapper;
import com.jaldevan.balthazar.android.core.model.error.Error;
import com.jaldevan.balthazar.android.core.utils.FileBackgroundUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import timber.log.Timber;

public class ReadFasterJsonFileRXTask<A, M> {

    private final String jsonPath;
    private final Context context;
    private final NetworkCallback<M> networkCallback;
    private Error error;
    private Mapper<List<A>, M> mapper;
    private final Class jsonObjectClass;
    private File folder;
    /**
     * Stays true only for the constructor that defaults to the bundle folder; the folder-taking
     * constructor clears it.
     */
    private boolean deleteFileOnceProcessed = true;

    public ReadFasterJsonFileRXTask(Context context, NetworkCallback<M> networkCallback, File folder, String jsonPath, Mapper<List<A>, M> mapper, Class<A> jsonObjectClass) {
        this.context = context.getApplicationContext();
        this.networkCallback = networkCallback;
        this.jsonPath = jsonPath;
        this.mapper = mapper;
        this.jsonObjectClass = jsonObjectClass;
        this.folder = folder;
        // A caller-supplied folder is treated as owned by the caller, so its file is kept after
        // reading.
        this.deleteFileOnceProcessed = false;
    }
    public ReadFasterJsonFileRXTask(Context context, NetworkCallback<M> networkCallback, String jsonPath, Mapper<List<A>, M> mapper, Class<A> jsonObjectClass) {
        this.context = context.getApplicationContext();
        this.networkCallback = networkCallback;
        this.jsonPath = jsonPath;
        this.mapper = mapper;
        this.jsonObjectClass = jsonObjectClass;
        this.folder = FileContentStorage.getBundleFilesDir(context);
    }

    /**
     * Each call builds and subscribes a new Observable, so calling start twice reads the file
     * twice.
     */
    public void start() {
        Observable.create((ObservableEmitter<M> e) -> {
            // RxJava 2 does not allow a null onNext value; the emitter turns a null result into a
            // NullPointerException that arrives at onError below, so read failures reach the
            // callback through that path rather than through onResultReady.
            e.onNext(getMappedResult());
            e.onComplete();
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<M>() {
                    @Override
                    public void onSubscribe(Disposable d) { }

                    @Override
                    public void onNext(M m) {
                        onResultReady(m);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Reports the stored error, which is still null when the failure came from
                        // elsewhere, for example an exception thrown by the mapper inside the
                        // Observable.
                        ReadFasterJsonFileRXTask.this.networkCallback.onError(error);
                    }

                    @Override
                    public void onComplete() { }
                });
    }

    /**
     * Runs on an io thread; it must not touch UI state.
     */
    private M getMappedResult() {
        Timber.i("Reading bundle json = " + this.jsonPath);
        InputStream inputStream = null;
        List<A> jsonArray = null;
        M model = null;

        File file = null;
        try {
            // The folder's path string is joined with jsonPath, so jsonPath is relative to that
            // folder.
            file = new File(folder + "/" + this.jsonPath);
            inputStream = new BufferedInputStream(new FileInputStream(file));

            jsonArray = LoganSquare.parseList(inputStream, jsonObjectClass);
        } catch (final Exception e) {
            Timber.e("Could not read file from /bundle folder");
            error = Error.create("ERROR_BUNDLE_FILE", "Could not read file from /bundle");
            // The file is left in place on failure regardless of deleteFileOnceProcessed.
            return null;
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (final IOException e) {
                    Timber.e("Could not close stream");
                }
            }
        }

        if (error != null) {
            return null;
        }

        // Without a mapper the parsed list is cast unchecked to M, so M must be List<A> in that
        // case.
        model = (mapper != null) ? mapper.map(jsonArray) : (M) jsonArray;

        Timber.i("Done reading bundle json = " + this.jsonPath + " : " + ((jsonArray != null) ? jsonArray.size() : "?"));

        if (deleteFileOnceProcessed) {
            FileBackgroundUtils.INSTANCE.deleteFile(file);
        }
        return model;
    }
    /**
     * Called on the main thread via observeOn; a null value sends the stored error, anything else
     * is a success.
     */
    private void onResultReady(M m) {
        if (m == null) {
            networkCallback.onError(error);
        } else {
            networkCallback.onSuccess(m);
        }
    }
}
