/*
 * Turns an optional error into a message for the user, falling back to the generic web-service
 * text whenever nothing more specific applies.
 */
package com.jaldevan.balthazar.android.utils;

import android.content.Context;

import androidx.annotation.Nullable;

import com.jaldevan.balthazar.android.R;
import com.jaldevan.balthazar.android.core.model.error.Error;
import com.jaldevan.balthazar.android.core.utils.TextUtils;

public class ErrorUtils {

    private ErrorUtils() {
    }

    public static String getErrorMessage(Context context, @Nullable Error error) {

        String genericErrorMessage = context.getString(R.string.common_webserviceError_text);
        String messageToDisplay = genericErrorMessage;

        // A null error keeps the generic text.
        if (error != null) {

            // Matched case-insensitively. A network error seen while online still shows the
            // generic text, and its summary is never used.
            if ("NETWORK_ERROR".equalsIgnoreCase(error.error())) {

                if (!ConnectivityUtils.isOnline(context)) {

                    messageToDisplay = context.getString(R.string.common_noInternet_text);
                }
            } else {

                String errorMessage = error.summary();

                // An empty summary keeps the generic text.
                if (!TextUtils.isEmpty(errorMessage)) {
                    messageToDisplay = errorMessage;
                }
            }
        }

        return messageToDisplay;
    }
}
