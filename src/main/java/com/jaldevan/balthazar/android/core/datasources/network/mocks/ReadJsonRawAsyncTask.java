/*
 * Does the same as the mapping variant, but without a mapper. It reads "jsonMocks/<jsonPath>" from
 * the assets on a background thread, parses it with Gson into resultType, and sleeps for the
 * optional number of seconds given as the first execute argument. The parsed object then goes
 * unchanged to the callback on the main thread. A failed read or parse is only logged and surfaces
 * as onError(null).
 */
package com.jaldevan.balthazar.android.core.datasources.network.mocks;

import android.content.Context;
import android.os.AsyncTask;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;
import com.google.gson.stream.JsonReader;
import com.jaldevan.balthazar.android.core.datasources.network.NetworkCallback;
import com.jaldevan.balthazar.android.core.datasources.network.entities.library.ApiLibraryBox;
import com.jaldevan.balthazar.android.core.datasources.network.entities.myfuture.ApiMyFutureBox;
import com.jaldevan.balthazar.android.core.datasources.network.retrofit.gson.ApiLibraryBoxFasterDeserializer;
import com.jaldevan.balthazar.android.core.datasources.network.retrofit.gson.ApiMyFutureBoxDeserializer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Type;

import timber.log.Timber;

/**
 * Class which parse the json file without doing any mapping
 *
 * @param <A>
 */
public class ReadJsonRawAsyncTask<A> extends AsyncTask<Integer, Void, A> {

    private final Context context;
    private final NetworkCallback<A> mockCallback;
    private final String jsonPath;
    private final Type resultType;

    public ReadJsonRawAsyncTask(Context context, NetworkCallback<A> mockCallback,
                                String jsonPath, Type resultType) {
        // Only the application context is stored, so the task never keeps the caller's context
        // alive during background work.
        this.context = context.getApplicationContext();
        this.mockCallback = mockCallback;
        this.jsonPath = jsonPath;
        this.resultType = resultType;
    }

    @Override
    protected A doInBackground(Integer... integers) {
        // The same two custom deserializers as the mapping variant are registered, so both tasks
        // parse a given mock file the same way.
        final Gson gson = new GsonBuilder()
                .registerTypeAdapter(ApiMyFutureBox.class, new ApiMyFutureBoxDeserializer())
                .registerTypeAdapter(ApiLibraryBox.class, new ApiLibraryBoxFasterDeserializer())
                .create();
        final String filePath = "jsonMocks/" + jsonPath;
        Object apiResult = null;
        //parse json file
        try {
            // An IOException from a missing asset or a JsonParseException from bad JSON is caught
            // and logged, which leaves apiResult null.
            apiResult = gson.fromJson(new JsonReader(new InputStreamReader(context.getAssets().open(filePath), "UTF-8")), resultType);
        } catch (IOException | JsonParseException ex) {
            Timber.d(ex, "read json from assets failed; filePath: %s; retrieved class : %s", filePath, resultType.toString());
        }
        //wait for the parameter value if it's specified
        if (integers != null && integers.length > 0) {
            try {
                Thread.sleep(integers[0] * 1000);
            } catch (InterruptedException e) {
                Timber.e(e, e.getMessage());
            }
        }
        // The unchecked cast assumes resultType describes A; a mismatch surfaces later as a
        // ClassCastException wherever the value is used as A.
        return (A) apiResult;
    }

    @Override
    protected void onPostExecute(A result) {
        // A null result gives the callback no error object, because nothing records why parsing
        // failed.
        if (result == null) {
            mockCallback.onError(null);
        } else {
            mockCallback.onSuccess(result);
        }
    }

}
