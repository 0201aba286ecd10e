/*
 * Stand-in for AutoFitTextView's AutoResizeTextView (com.lb.auto_fit_textview, not served here),
 * written for this build: the app only sets its text and visibility, so it is a plain TextView.
 */
package com.lb.auto_fit_textview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class AutoResizeTextView extends AppCompatTextView {

    public AutoResizeTextView(Context context) {
        super(context);
    }

    public AutoResizeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AutoResizeTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
