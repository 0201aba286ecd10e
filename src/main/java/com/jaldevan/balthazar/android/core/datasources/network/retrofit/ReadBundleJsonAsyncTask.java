/*
 * Parses a JSON file from the bundle files directory on a background thread into resultType with
 * Gson, then optionally maps it. The result goes to the callback on the main thread. If anything
 * fails while opening or parsing, the error field is set to an "ERROR_BUNDLE_FILE" Error and the
 * task returns null. onPostExecute then passes that error to onError, which lets callers such as
 * ReadBundleFileCallback detect the failure.
 */
package com.jaldevan.balthazar.android.core.datasources.network.retrofit;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.stream.JsonReader;
import com.jaldevan.balthazar.android.core.datasources.network.NetworkCallback;
import com.jaldevan.balthazar.android.core.datasources.network.entities.library.ApiLibraryBox;
import com.jaldevan.balthazar.android.core.datasources.network.entities.user.ApiUser;
import com.jaldevan.balthazar.android.core.datasources.network.retrofit.gson.ApiLibraryBoxFasterDeserializer;
import com.jaldevan.balthazar.android.core.datasources.network.retrofit.gson.ApiUserDeserializer;
import com.jaldevan.balthazar.android.core.datasources.storage.FileContentStorage;
import com.jaldevan.balthazar.android.core.mappers.Mapper;
import com.jaldevan.balthazar.android.core.model.error.Error;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.Type;

import timber.log.Timber;

/**
 * Async Task which parses json file from /bundle folder
 *
 * @Deprecated
 */
@Deprecated
public class ReadBundleJsonAsyncTask<A, M> extends AsyncTask<Integer, Void, M> {

    private final Context context;
    private final NetworkCallback<M> networkCallback;
    private final String jsonPath;
    private final Type resultType;
    private final Mapper<A, M> mapper;

    /**
     * Written in doInBackground and read in onPostExecute. AsyncTask runs onPostExecute only after
     * doInBackground returns, so the value is in place when it is read.
     */
    private Error error;

    public ReadBundleJsonAsyncTask(Context context, NetworkCallback<M> networkCallback,
                                   String jsonPath, Type resultType, Mapper<A, M> mapper) {
        this.context = context.getApplicationContext();
        this.networkCallback = networkCallback;
        this.jsonPath = jsonPath;
        this.resultType = resultType;
        this.mapper = mapper;
    }

    @Override
    protected M doInBackground(Integer... integers) {
        // This variant registers the ApiUser deserializer along with the ApiLibraryBox one.
        final Gson gson = new GsonBuilder()
                .registerTypeAdapter(ApiUser.class, new ApiUserDeserializer())
                .registerTypeAdapter(ApiLibraryBox.class, new ApiLibraryBoxFasterDeserializer())
                .create();

        Object apiResult = null;
        Log.d("TEST", "Reading bundle json = " + jsonPath);
        FileReader fileReader = null;
        BufferedReader bufferedReader = null;
        try {
            // The path is the bundle directory plus "/" plus jsonPath. For example, "posts.json"
            // opens "<bundleDir>/posts.json".
            fileReader = new FileReader(FileContentStorage.getBundleFilesDir(context) + "/" + jsonPath);
            bufferedReader = new BufferedReader(fileReader);
            apiResult = gson.fromJson(new JsonReader(bufferedReader), resultType);
        } catch (Exception exception) {
            Timber.e("Could not read file from /bundle folder", exception);
            error = Error.create("ERROR_BUNDLE_FILE", "Could not read file from /bundle");
        } finally {
            // The two readers are closed separately so that a failure closing one does not skip
            // the other; each close failure is only logged.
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

        // Returning null routes the stored error to onError. The mapper is never called after a
        // failure.
        if (error != null) {
            return null;
        }

        if (mapper != null) {
            return mapper.map((A) apiResult);
        }

        return (M) apiResult;
    }

    @Override
    protected void onPostExecute(M result) {
        // A null result with error still null means the file parsed to null or the mapper returned
        // null, so the callback receives onError(null).
        if (result == null) {
            networkCallback.onError(error);
        } else {
            networkCallback.onSuccess(result);
        }
    }

}
