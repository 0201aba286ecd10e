/*
 * Reads a JSON array file from the bundle files directory on an AsyncTask background thread,
 * parses it with LoganSquare into a list of the given element class, optionally maps that list to
 * the result type, and then deletes the file. doInBackground produces the result and onPostExecute
 * reports it on the main thread, with the error field carrying a read failure from one step to the
 * other.
 */
package com.jaldevan.balthazar.android.core.datasources.network.retrofit;

import android.content.Context;
import android.os.AsyncTask;

import com.bluelinelabs.logansquare.LoganSquare;
import com.jaldevan.balthazar.android.core.datasources.network.NetworkCallback;
import com.jaldevan.balthazar.android.core.datasources.storage.FileContentStorage;
import com.jaldevan.balthazar.android.core.mappers.Mapper;
import com.jaldevan.balthazar.android.core.model.error.Error;
import com.jaldevan.balthazar.android.core.utils.FileBackgroundUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import timber.log.Timber;

@Deprecated
public class ReadFasterBundleJsonAsyncTask<A, M> extends AsyncTask<Integer, Void, M> {

    private final String jsonPath;
    private final Context context;
    private final NetworkCallback<M> networkCallback;
    /**
     * Set only when opening or parsing the file fails, then read by onPostExecute on the main
     * thread.
     */
    private Error error;
    private Mapper<List<A>, M> mapper;
    /**
     * Raw Class so it can be passed straight to LoganSquare.parseList; the constructor still
     * restricts it to Class<A>.
     */
    private final Class jsonObjectClass;

    public ReadFasterBundleJsonAsyncTask(Context context, NetworkCallback<M> networkCallback, String jsonPath, Mapper<List<A>, M> mapper, Class<A> jsonObjectClass) {
        this.context = context.getApplicationContext();
        this.networkCallback = networkCallback;
        this.jsonPath = jsonPath;
        this.mapper = mapper;
        this.jsonObjectClass = jsonObjectClass;
    }

    @Override
    protected M doInBackground(Integer... params) {
        Timber.i("Reading bundle json = " + this.jsonPath);
        InputStream inputStream = null;
        List<A> jsonArray = null;
        M model = null;

        File file = null;
        try {
            file = new File(FileContentStorage.getBundleFilesDir(context) + "/" + this.jsonPath);
            inputStream = new BufferedInputStream(new FileInputStream(file));

            jsonArray = LoganSquare.parseList(inputStream, jsonObjectClass);
        } catch (final Exception e) {
            Timber.e("Could not read file from /bundle folder");
            error = Error.create("ERROR_BUNDLE_FILE", "Could not read file from /bundle");
            // The finally block still closes the stream, but the file is not deleted on this path.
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

        // Without a mapper the list is cast unchecked to M, so M must then be List<A> or callers
        // get a ClassCastException later.
        model = (mapper != null) ? mapper.map(jsonArray) : (M) jsonArray;

        Timber.i("Done reading bundle json = " + this.jsonPath + " : " + ((jsonArray != null) ? jsonArray.size() : "?"));

        // Reached only after a successful parse, so a file that failed to parse stays on disk.
        FileBackgroundUtils.INSTANCE.deleteFile(file);
        return model;
    }

    @Override
    protected void onPostExecute(M m) {
        // A null result is reported as an error, and when the mapper returned null without a read
        // failure that error is null.
        if (m == null) {
            networkCallback.onError(error);
        } else {
            networkCallback.onSuccess(m);
        }
    }
}
