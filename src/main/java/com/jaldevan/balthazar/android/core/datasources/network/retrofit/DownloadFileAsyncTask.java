/*
 * Downloads a file through DataService on a background thread and writes the response body to
 * destFile. Success or failure then goes to an optional callback on the main thread. The write
 * result decides success, and every failure path reports onError(null).
 */
package com.jaldevan.balthazar.android.core.datasources.network.retrofit;

import android.os.AsyncTask;

import com.jaldevan.balthazar.android.core.datasources.network.NetworkCallback;
import com.jaldevan.balthazar.android.core.datasources.network.retrofit.services.DataService;
import com.jaldevan.balthazar.android.core.utils.FileUtils;

import java.io.File;
import java.io.IOException;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;

import timber.log.Timber;

class DownloadFileAsyncTask extends AsyncTask<Void, Void, Boolean> {

    private final NetworkCallback<Void> callback;
    private final DataService dataService;
    private final File destFile;
    private final String fileUrl;

    public DownloadFileAsyncTask(final NetworkCallback<Void> callback, final DataService dataService,
                                 final String fileUrl,
                                 final File destFile) {
        this.callback = callback;
        this.dataService = dataService;
        this.fileUrl = fileUrl;
        this.destFile = destFile;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        // execute() is synchronous, which is acceptable only because doInBackground runs off the
        // main thread.
        final Call<ResponseBody> call = dataService.downloadFile(fileUrl);
        try {
            Response<ResponseBody> response = call.execute();
            // A non-2xx response skips writing and falls through to FALSE. A successful one
            // succeeds only if FileUtils reports the write worked.
            if (response.isSuccessful())
                return FileUtils.writeInputStreamToFile(response.body().byteStream(), destFile);

        } catch (final IOException ex) {
            // Only IOException is caught; any other exception thrown during the call or the write
            // is not handled here.
            Timber.w(ex, "Error while downloading file at: %s", fileUrl);
        }
        return Boolean.FALSE;
    }

    @Override
    protected void onPostExecute(Boolean result) {
        // The null check avoids an unboxing NullPointerException, and a null result counts as
        // failure.
        if (result != null && result) {
            onFileDownloadSuccess();
        } else {
            onFileDownloadError();
        }
    }

    private void onFileDownloadSuccess() {
        // With a null callback the outcome is silently dropped.
        if (callback != null) {
            callback.onSuccess(null);
        }
    }

    private void onFileDownloadError() {
        if (callback != null) {
            callback.onError(null);
        }
    }

}
