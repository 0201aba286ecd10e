/*
 * Reads and parses a bundle JSON file with Gson on the RxJava io scheduler, optionally maps it,
 * and delivers the result to the callback on the main thread. getMappedResult does the work: a
 * read or parse failure records an "ERROR_BUNDLE_FILE" Error in the shared error field and yields
 * null. After a successful mapping, the file is handed to FileBackgroundUtils for deletion.
 * start() is the only entry point; each call subscribes a new pipeline and reads the file again.
 */
package com.jaldevan.balthazar.android.core.datasources.network.retrofit;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.stream.JsonReader;
import com.jaldevan.balthazar.android.core.datasources.network.NetworkCallback;
import com.jaldevan.balthazar.android.core.datasources.network.entities.library.ApiLibraryBox;
import com.jaldevan.balthazar.android.core.datasources.network.retrofit.gson.ApiLibraryBoxFasterDeserializer;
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

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.Type;

import timber.log.Timber;

/**
 * Rx Task which parses json file from /bundle folder
 */
public class ReadBundleJsonRXTask<A, M> {

    private final Context context;
    private final NetworkCallback<M> networkCallback;
    private final String jsonPath;
    private final Type resultType;
    private final Mapper<A, M> mapper;

    /**
     * Set on the io thread by getMappedResult and read by the observer on the main thread.
     */
    private Error error;

    public ReadBundleJsonRXTask(Context context, NetworkCallback<M> networkCallback,
                                String jsonPath, Type resultType, Mapper<A, M> mapper) {
        this.context = context.getApplicationContext();
        this.networkCallback = networkCallback;
        this.jsonPath = jsonPath;
        this.resultType = resultType;
        this.mapper = mapper;
    }

    /**
     * onSubscribe discards the Disposable, so start() gives callers no handle to cancel the work.
     */
    public void start() {
        Observable.create((ObservableEmitter<M> emitter) -> {
            // In RxJava 2 the emitter turns a null item into onError with a NullPointerException,
            // so a null result reaches the observer's onError rather than onNext. Exceptions
            // thrown by the mapper reach onError as well.
            emitter.onNext(getMappedResult());
            emitter.onComplete();
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<M>() {
            @Override public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(M m) {
                if (m == null) {
                    networkCallback.onError(error);
                } else {
                    networkCallback.onSuccess(m);
                }
            }

            // The recorded error is passed on, not the Throwable. It stays null when the failure
            // came from the mapper or from a null result rather than from reading the file.
            @Override public void onError(Throwable e) {
                networkCallback.onError(error);
            }

            @Override
            public void onComplete() {

            }
        });
    }

    private M getMappedResult() {
        final Gson gson = new GsonBuilder()
                .registerTypeAdapter(ApiLibraryBox.class, new ApiLibraryBoxFasterDeserializer())
                .create();

        Object apiResult = null;
        Timber.d("Reading bundle json = " + jsonPath);
        FileReader fileReader = null;
        BufferedReader bufferedReader = null;
        File file = null;
        try {
            // The file is kept so it can be deleted after a successful read. jsonPath
            // "events.json" resolves to "<bundleDir>/events.json".
            file = new File(FileContentStorage.getBundleFilesDir(context) + "/" + jsonPath);
            fileReader = new FileReader(file);
            bufferedReader = new BufferedReader(fileReader);
            apiResult = gson.fromJson(new JsonReader(bufferedReader), resultType);
        } catch (Exception exception) {
            Timber.e("Could not read file from /bundle folder");
            error = Error.create("ERROR_BUNDLE_FILE", "Could not read file from /bundle");
        } finally {
            if (fileReader != null) {
                try {
                    fileReader.close();
                } catch (final IOException ioEx) {
                    Timber.e("Could not close stream");
                }
            }
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (final IOException ioEx) {
                    Timber.e("Could not close stream");
                }
            }
        }

        // Returning here also skips the deletion below, so a file that could not be read stays in
        // place.
        if (error != null) {
            return null;
        }

        M res;
        if (mapper != null) {
            res = mapper.map((A) apiResult);
        } else {
            res = (M) apiResult;
        }

        // Deletion is reached only after parsing and mapping both succeed. It runs on the io
        // thread before the result is emitted.
        FileBackgroundUtils.INSTANCE.deleteFile(file);

        return res;
    }

}
