/*
 * Animates a text button in and out: show makes it visible and scales and fades it to full size,
 * hide scales and fades it to zero and only then sets it GONE.
 */
package com.jaldevan.balthazar.android.ui.core.views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * Floating button with a text label, shown and hidden with a short scale animation.
 */
public class FloatingTextButton extends AppCompatTextView {

    private static final int ANIMATION_DURATION = 200;

    public FloatingTextButton(Context context) {
        super(context);
    }

    public FloatingTextButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FloatingTextButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void show() {
        // Cancelling first stops a running hide, whose end action is not run on cancel, so the
        // button cannot turn GONE right after being shown.
        animate().cancel();
        setVisibility(VISIBLE);
        animate().scaleX(1f).scaleY(1f).alpha(1f).setDuration(ANIMATION_DURATION).withEndAction(null);
    }

    public void hide() {
        animate().cancel();
        animate().scaleX(0f).scaleY(0f).alpha(0f).setDuration(ANIMATION_DURATION)
                .withEndAction(() -> setVisibility(GONE));
    }
}
