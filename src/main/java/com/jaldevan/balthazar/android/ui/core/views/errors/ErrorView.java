/*
 * Builds its whole layout in code: a vertical, centred column of icon, title, text and button,
 * with 16dp padding around it and an 8dp gap above each text child and the button. Each setter
 * changes one child. The icon stays hidden until a non-zero icon is set and the button until a
 * listener is given, so by default only the stock title and an empty text show.
 */
package com.jaldevan.balthazar.android.ui.core.views.errors;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;
import androidx.core.widget.ImageViewCompat;

import com.jaldevan.balthazar.android.R;

/**
 * Error or empty state of a screen: an icon, a title, a text and a button that is shown only while
 * a listener is set.
 */
public class ErrorView extends LinearLayout {

    public interface ErrorButtonListener {
        void onErrorButtonClicked();
    }

    private final ImageView iconView;
    private final TextView titleView;
    private final TextView textView;
    private final Button button;

    public ErrorView(Context context) {
        this(context, null);
    }

    public ErrorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Both shorter constructors end here, so the children exist before any setter can be called.
     */
    public ErrorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        // All sizes are dp values turned into pixels by dp().
        int padding = dp(16);
        setPadding(padding, padding, padding, padding);

        iconView = new ImageView(context);
        iconView.setVisibility(GONE);
        addView(iconView, new LayoutParams(dp(96), dp(96)));

        titleView = new TextView(context);
        titleView.setGravity(Gravity.CENTER);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        titleView.setTextColor(ContextCompat.getColor(context, android.R.color.black));
        // Stock title, shown even if no setter is ever called.
        titleView.setText(R.string.common_errorView_title_text);
        addView(titleView, centeredParams());

        textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        textView.setTextColor(ContextCompat.getColor(context, android.R.color.darker_gray));
        addView(textView, centeredParams());

        button = new Button(context);
        // Stock label, kept until setErrorButtonTextRes or the two-argument listener setter
        // changes it.
        button.setText(R.string.common_alert_retryButton_text);
        button.setVisibility(GONE);
        addView(button, centeredParams());
    }

    /**
     * Centring comes from the layout's own gravity; these params only wrap the content and add the
     * top gap, and a new object is made for each child.
     */
    private LayoutParams centeredParams() {
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.topMargin = dp(8);
        return params;
    }

    private int dp(int value) {
        // Rounds rather than truncates: 8dp at density 1.33 is 10.64, giving 11px.
        return Math.round(value * getResources().getDisplayMetrics().density);
    }

    /**
     * An icon of 0 hides it.
     */
    public void setErrorIcon(@DrawableRes int iconRes) {
        iconView.setImageResource(iconRes);
        // setImageResource(0) also clears the image, so a hidden icon holds no old drawable.
        iconView.setVisibility(iconRes == 0 ? GONE : VISIBLE);
    }

    public void setErrorIconColorRes(@ColorRes int colorRes) {
        // Tints every state with one colour; visibility is untouched, so nothing shows until an
        // icon is set.
        ImageViewCompat.setImageTintList(iconView, ColorStateList.valueOf(ContextCompat.getColor(getContext(), colorRes)));
    }

    public void setErrorTitle(String title) {
        titleView.setText(title);
    }

    public void setErrorTitle(@StringRes int titleRes) {
        titleView.setText(titleRes);
    }

    public void setErrorTitleColorRes(@ColorRes int colorRes) {
        titleView.setTextColor(ContextCompat.getColor(getContext(), colorRes));
    }

    public void setErrorText(String text) {
        textView.setText(text);
    }

    public void setErrorText(@StringRes int textRes) {
        textView.setText(textRes);
    }

    public void setErrorTextColorRes(@ColorRes int colorRes) {
        textView.setTextColor(ContextCompat.getColor(getContext(), colorRes));
    }

    public void setErrorButtonTextRes(@StringRes int textRes) {
        button.setText(textRes);
    }

    /**
     * A null listener hides the button.
     */
    public void setErrorButtonListener(ErrorButtonListener listener) {
        if (listener == null) {
            button.setOnClickListener(null);
            button.setVisibility(GONE);
        } else {
            // The lambda drops the clicked View, so listeners get no argument.
            button.setOnClickListener(v -> listener.onErrorButtonClicked());
            button.setVisibility(VISIBLE);
        }
    }

    public void setErrorButtonListener(String buttonText, ErrorButtonListener listener) {
        // The text is set even when the listener is null and the button stays hidden.
        button.setText(buttonText);
        setErrorButtonListener(listener);
    }
}
