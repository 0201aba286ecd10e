/*
 * Handles Retrofit responses like RetrofitCallbak, but without a mapper, so the body goes to the
 * NetworkCallback as received. Success passes the body with the X-Json-MD5 header either to a
 * synchronization callback or to onSuccess followed by storing the MD5. A 304 signals unchanged
 * content, and other codes parse the error body into an Error and post a TokenExpiredErrorEvent on
 * 401. Transport failures always produce a null error.
 */
package com.jaldevan.balthazar.android.core.datasources.network.retrofit;

import com.jaldevan.balthazar.android.core.datasources.events.TokenExpiredErrorEvent;
import com.jaldevan.balthazar.android.core.datasources.network.DataNetworkCallback;
import com.jaldevan.balthazar.android.core.datasources.network.NetworkCallback;
import com.jaldevan.balthazar.android.core.datasources.network.SynchronizationDataNetworkCallback;
import com.jaldevan.balthazar.android.core.datasources.network.entities.errors.ApiError;
import com.jaldevan.balthazar.android.core.datasources.network.mappers.ApiErrorMapper;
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

class RetrofitRawCallbak<A> implements Callback<A> {

    private final Retrofit retrofit;
    private final NetworkCallback<A> callback;
    private final RetrofitMd5Storage md5Storage;
    private final DataCallType dataCallType;
    private final UserSessionManager userSessionManager;

    RetrofitRawCallbak(Retrofit retrofit,
                    UserSessionManager userSessionManager,
                    RetrofitMd5Storage md5Storage, DataCallType dataCallType,
                    NetworkCallback<A> callback) {
        this.retrofit = retrofit;
        this.userSessionManager = userSessionManager;
        this.md5Storage = md5Storage;
        this.dataCallType = dataCallType;
        this.callback = callback;
    }

    @Override
    public void onResponse(Call<A> call, Response<A> response) {
        A data = response.body();
        Headers headers = response.headers();

        if (response.isSuccessful()) {
            if (callback != null) {
                // Null when the header is absent, in which case nothing is stored below.
                String jsonMD5 = headers.get("X-Json-MD5");
                if (callback instanceof SynchronizationDataNetworkCallback) {
                    ((SynchronizationDataNetworkCallback) callback).onSuccess(data, jsonMD5, dataCallType);
                } else {
                    // The body may be null, for example on a 204 response, and is passed on
                    // unchanged.
                    callback.onSuccess(data);

                    if (md5Storage != null && dataCallType != null) {
                        // Runs only after onSuccess, and only when both storage and a call type
                        // were supplied.
                        md5Storage.storeJsonMd5(dataCallType, jsonMD5);
                    }
                }
            }
        } else {
            int responseCode = response.code();

            if (responseCode == 304) { //Json content not Modified since last call
                // Callbacks that are not DataNetworkCallback get no notification for a 304.
                if (callback != null && callback instanceof DataNetworkCallback) {
                    ((DataNetworkCallback) callback).onContentNotModified();
                }

            } else {

                ResponseBody errorResponseBody = response.errorBody();

                String body = "";
                try {
                    BufferedSource bufferedSource = errorResponseBody.source();
                    // Loads the full body into the buffer; the clone is read so the original bytes
                    // stay available to the converter.
                    bufferedSource.request(Long.MAX_VALUE);
                    Buffer buffer = bufferedSource.buffer();
                    Buffer clone = buffer.clone();
                    body = clone.readString(Charset.forName("UTF-8"));
                } catch (IOException ignored) {
                }


                Timber.d("Request to %s failed with code %d and body:\n%s", call.request().url(), responseCode, body);
                Converter<ResponseBody, ApiError> responseBodyConverter = retrofit.responseBodyConverter(ApiError.class, new Annotation[0]);
                Error error = null;
                try {
                    // A conversion or mapping failure leaves error null, so the callback receives
                    // onError(null).
                    ApiError jsonError = responseBodyConverter.convert(errorResponseBody);
                    error = new ApiErrorMapper().map(jsonError);
                    error.setResponseCode(responseCode);
                } catch (IOException | RuntimeException e) {
                    Timber.d(e, "Impossible to parse error body");
                }

                if (callback != null) {
                    callback.onError(error);
                }

                if(responseCode == 401) {
                    // Posted after the callback's onError, so the caller sees the failure first.
                    EventBus.getDefault().post(new TokenExpiredErrorEvent());
                }
            }
        }
    }

    @Override
    public void onFailure(Call<A> call, Throwable t) {
        Timber.d(t, "Request failed : %s", call.request().url());

        if (callback != null) {
            // Every failure, including a network IOException, is reported as a null error here.
            callback.onError(null);
        }
    }
}
