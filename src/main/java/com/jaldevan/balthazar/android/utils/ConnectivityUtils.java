/*
 * Reports whether the device has a connected active network, giving false when the connectivity
 * service or an active network is missing.
 */
package com.jaldevan.balthazar.android.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Network state checks.
 */
public final class ConnectivityUtils {

    private ConnectivityUtils() {
    }

    public static boolean isOnline(Context context) {
        ConnectivityManager connectivityManager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // There is no active network info when no network is active, so null counts as offline.
        NetworkInfo networkInfo = connectivityManager == null ? null : connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }
}
