package com.jaldevan.balthazar.android.ui.core.views;

import android.text.style.BulletSpan;

/**
 * Bullet of the given colour, with the given gap (in pixels) between the bullet and the text.
 */
public class CustomBulletSpan extends BulletSpan {

    public CustomBulletSpan(int gapWidth, int color) {
        // The gap is in pixels; callers convert from dp themselves.
        super(gapWidth, color);
    }
}
