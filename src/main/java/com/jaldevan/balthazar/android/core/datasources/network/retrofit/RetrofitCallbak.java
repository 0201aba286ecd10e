/*
 * Retrofit callback that turns a response into calls on a NetworkCallback: on success it maps the
 * body and passes it on with the X-Json-MD5 header, on 304 it signals unchanged content, and on
 * other error codes it parses the error body into an Error. Synchronization callbacks receive the
 * MD5 and call type themselves and nothing is stored here. For other callbacks the MD5 is saved in
 * RetrofitMd5Storage after onSuccess. A 401 also posts a TokenExpiredErrorEvent after the callback
 * has been told.
 */
package com.jaldevan.balthazar.android.core.datasources.network.retrofit;

import com.jaldevan.balthazar.android.core.datasources.events.TokenExpiredErrorEvent;
import com.jaldevan.balthazar.android.core.datasources.network.DataNetworkCallback;
import com.jaldevan.balthazar.android.core.datasources.network.NetworkCallback;
import com.jaldevan.balthazar.android.core.datasources.network.SynchronizationDataNetworkCallback;
import com.jaldevan.balthazar.android.core.datasources.network.entities.errors.ApiError;
import com.jaldevan.balthazar.android.core.datasources.network.mappers.ApiErrorMapper;
import com.jaldevan.balthazar.android.core.mappers.Mapper;
import com.jaldevan.balthazar.android.core.model.error.Error;
import com.jaldevan.balthazar.android.core.session.UserSessionManager;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.nio.charset.Charset;

import okhttp3.Headers;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Converter;
import retrofit2.Response;
import retrofit2.Retrofit;

import timber.log.Timber;

class RetrofitCallbak<M, A> implements Callback<A> {

    private final Retrofit retrofit;
    private final Mapper<A, M> mapper;
    private final NetworkCallback<M> callback;
    private final RetrofitMd5Storage md5Storage;
    private final DataCallType dataCallType;
    private final UserSessionManager userSessionManager;

    RetrofitCallbak(Retrofit retrofit,
                    UserSessionManager userSessionManager,
                    RetrofitMd5Storage md5Storage, DataCallType dataCallType,
                    NetworkCallback<M> callback,
                    Mapper<A, M> mapper) {
        this.retrofit = retrofit;
        this.userSessionManager = userSessionManager;
        this.md5Storage = md5Storage;
        this.dataCallType = dataCallType;
        this.callback = callback;
        this.mapper = mapper;
    }

    @Override
    public void onResponse(Call<A> call, Response<A> response) {
        A data = response.body();
        Headers headers = response.headers();

        if (response.isSuccessful()) {
            if (callback != null) {
                M mappedData = null;
                // Without a mapper mappedData stays null, so onSuccess receives null rather than
                // the raw body.
                if (mapper != null) {
                    try {
                        // A mapping failure is reported as a null error and no MD5 is stored.
                        mappedData = mapper.map(data);
                    } catch (Exception e) {
                        Timber.w(e, "Error mapping object");
                        callback.onError(null);
                        return;
                    }
                }

                // Null when the header is absent; storeJsonMd5 ignores null or empty values,
                // leaving any earlier MD5 in place.
                String jsonMD5 = headers.get("X-Json-MD5");
                if (callback instanceof SynchronizationDataNetworkCallback) {
                    ((SynchronizationDataNetworkCallback) callback).onSuccess(mappedData, jsonMD5, dataCallType);
                } else {
                    callback.onSuccess(mappedData);

                    if (md5Storage != null && dataCallType != null) {
                        // Stored only after onSuccess returns, so an exception thrown by the
                        // callback leaves the previous MD5.
                        md5Storage.storeJsonMd5(dataCallType, jsonMD5);
                    }
                }
            }
        } else {
            M mappedData = null;

            int responseCode = response.code();

            if (responseCode == 304) { //Json content not Modified since last call
                // Other callback types get no call at all for a 304.
                if (callback != null && callback instanceof DataNetworkCallback) {
                    ((DataNetworkCallback) callback).onContentNotModified();
                }

            } else {

                ResponseBody errorResponseBody = response.errorBody();

                String body = "";
                try {
                    BufferedSource bufferedSource = errorResponseBody.source();
                    // Buffers the whole error body; reading from a clone of the buffer leaves the
                    // bytes in place so the converter below can still read the same body.
                    bufferedSource.request(Long.MAX_VALUE);
                    Buffer buffer = bufferedSource.buffer();
                    Buffer clone = buffer.clone();
                    body = clone.readString(Charset.forName("UTF-8"));
                } catch (IOException ignored) {
                }


                Timber.d("Request to %s failed with code %d and body:\n%s", call.request().url(), responseCode, body);
                // Uses whichever converter factory the Retrofit instance was built with to read
                // the body as ApiError.
                Converter<ResponseBody, ApiError> responseBodyConverter = retrofit.responseBodyConverter(ApiError.class, new Annotation[0]);
                Error error = null;
                try {
                    // If conversion or mapping throws, error stays null and the callback receives
                    // onError(null).
                    ApiError jsonError = responseBodyConverter.convert(errorResponseBody);
                    error = new ApiErrorMapper().map(jsonError);
                    //noinspection unchecked
                    mappedData = (M) error;
                    error.setResponseCode(responseCode);
                } catch (IOException | RuntimeException e) {
                    Timber.d(e, "Impossible to parse error body");
                }

                if (callback != null) {
                    callback.onError(error);
                }
                
                if(responseCode == 401){
                    // Posted after onError so the callback handles the failure before
                    // session-expiry listeners run.
                    EventBus.getDefault().post(new TokenExpiredErrorEvent());
                }
            }
        }
    }

    @Override
    public void onFailure(Call<A> call, Throwable t) {
        Timber.d(t, "Request failed : %s", call.request().url());

        if (callback != null) {
            // Retrofit delivers network problems such as no connection or a timeout as
            // IOException; any other throwable, for example one from a converter, yields a null
            // error.
            if (t instanceof IOException) {
                callback.onError(Error.create("NETWORK_ERROR", "No internet connection !"));
            } else {
                callback.onError(null);
            }
        }
    }
}
