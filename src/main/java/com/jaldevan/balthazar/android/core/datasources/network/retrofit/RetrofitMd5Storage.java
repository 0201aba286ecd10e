/*
 * Keeps the last JSON MD5 for each DataCallType in a private SharedPreferences file, keyed by the
 * call type's sharedPrefsKey.
 */
package com.jaldevan.balthazar.android.core.datasources.network.retrofit;

import android.content.Context;
import android.content.SharedPreferences;

import com.jaldevan.balthazar.android.core.utils.TextUtils;

class RetrofitMd5Storage {

    private final SharedPreferences sharedPreferences;

    private static final String MD5_SHARED_PREFERENCES_CACHE_NAME = "com.jaldevan.balthazar.android.core.datasources.network.retrofit";

    RetrofitMd5Storage(Context context) {
        sharedPreferences = context.getSharedPreferences(MD5_SHARED_PREFERENCES_CACHE_NAME, Context.MODE_PRIVATE);
    }

    String getJsonMd5(DataCallType forDataCallType) {
        // Returns null when nothing has been stored for this call type.
        return sharedPreferences.getString(forDataCallType.sharedPrefsKey(), null);
    }

    void storeJsonMd5(DataCallType forDataCallType, String jsonMd5) {
        // A null call type or an empty MD5 is ignored, so an existing value is kept rather than
        // cleared.
        if (forDataCallType != null && !TextUtils.isEmpty(jsonMd5)) {
            // apply writes to disk asynchronously; the in-memory value is visible to getJsonMd5 at
            // once.
            sharedPreferences.edit().putString(forDataCallType.sharedPrefsKey(), jsonMd5).apply();
        }
    }

    void deleteJsonMd5(DataCallType forDataCallType) {
        sharedPreferences.edit().remove(forDataCallType.sharedPrefsKey()).apply();
    }
}
