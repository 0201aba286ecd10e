package com.jaldevan.balthazar.android.ui.core.views;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.google.android.material.snackbar.Snackbar;

/**
 * Styles a snackbar: background and text colours, an optional start icon and a tap action.
 */
public final class CustomSnackbar {

    private CustomSnackbar() {
    }

    /**
     * An icon of 0 shows none; a null click listener leaves the snackbar without tap action.
     */
    public static Snackbar makeCustom(Activity activity, Snackbar snackbar, int backgroundColor, int textColor,
                                      int iconRes, String text, View.OnClickListener onClickListener) {
        // Styles the given snackbar in place and returns that same instance.
        View snackbarView = snackbar.getView();
        snackbarView.setBackgroundColor(backgroundColor);
        // This is the Material library's own id for the snackbar's message view.
        TextView textView = snackbarView.findViewById(com.google.android.material.R.id.snackbar_text);
        textView.setText(text);
        textView.setTextColor(textColor);
        // Allows up to four lines of message.
        textView.setMaxLines(4);
        textView.setCompoundDrawablesWithIntrinsicBounds(iconRes, 0, 0, 0);
        // 8dp in pixels, rounded. At density 3 it is 24px.
        textView.setCompoundDrawablePadding(Math.round(8 * activity.getResources().getDisplayMetrics().density));
        if (onClickListener != null) {
            // The whole snackbar is the tap area.
            snackbarView.setOnClickListener(onClickListener);
        }
        return snackbar;
    }
}
