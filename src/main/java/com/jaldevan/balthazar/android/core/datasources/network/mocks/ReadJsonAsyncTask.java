/*
 * Reads a JSON file from the app assets under "jsonMocks/" on a background thread, parses it with
 * Gson into resultType, waits for an optional delay, optionally maps the result, and reports it to
 * the callback on the main thread. A read or parse failure is only logged and leaves the parsed
 * value null. That null, like a null mapping result, ends in onError with a null error. The first
 * execute argument, when given, is the delay in seconds.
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
import com.jaldevan.balthazar.android.core.mappers.Mapper;

import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Type;

import timber.log.Timber;

/**
 * Async Task which parse json file
 */
public class ReadJsonAsyncTask<A, M> extends AsyncTask<Integer, Void, M> {

    private final Context context;
    private final NetworkCallback<M> mockCallback;
    private final String jsonPath;
    private final Type resultType;
    private final Mapper<A, M> mapper;

    public ReadJsonAsyncTask(Context context, NetworkCallback<M> mockCallback,
                             String jsonPath, Type resultType, Mapper<A, M> mapper) {
        // Only the application context is kept, so the task does not hold on to whatever context
        // the caller passed while the background work runs.
        this.context = context.getApplicationContext();
        this.mockCallback = mockCallback;
        this.jsonPath = jsonPath;
        this.resultType = resultType;
        this.mapper = mapper;
    }

    @Override
    protected M doInBackground(Integer... integers) {
        // A new Gson is built on every run. Only ApiLibraryBox and ApiMyFutureBox get custom
        // deserializers; other types use Gson's default reflective binding.
        final Gson gson = new GsonBuilder()
                .registerTypeAdapter(ApiLibraryBox.class, new ApiLibraryBoxFasterDeserializer())
                .registerTypeAdapter(ApiMyFutureBox.class, new ApiMyFutureBoxDeserializer())
                .create();
        final String filePath = "jsonMocks/" + jsonPath;
        Object apiResult = null;
        //parse json file
        try {
            // The file is decoded as UTF-8, so jsonPath "user.json" opens "jsonMocks/user.json". A
            // missing asset throws IOException and malformed JSON throws JsonParseException; both
            // leave apiResult null.
            apiResult = gson.fromJson(new JsonReader(new InputStreamReader(context.getAssets().open(filePath), "UTF-8")), resultType);
        } catch (IOException | JsonParseException ex) {
            Timber.d(ex, "read json from assets failed; filePath: %s; retrieved class : %s", filePath, resultType.toString());
        }
        //wait for delay value if it's specified
        if (integers != null && integers.length > 0) {
            try {
                Thread.sleep(integers[0] * 1000);
            } catch (InterruptedException e) {
                Timber.e(e, e.getMessage());
            }
        }
        if (mapper != null) {
            // The unchecked cast relies on resultType matching A. After a failed parse the mapper
            // receives null.
            return mapper.map((A) apiResult);
        }
        return (M) apiResult;
    }

    @Override
    protected void onPostExecute(M result) {
        // A null here can come from a failed read, a document that parses to null, or a null
        // mapping result, and none of these carries error details.
        if (result == null) {
            mockCallback.onError(null);
        } else {
            mockCallback.onSuccess(result);
        }
    }

}
