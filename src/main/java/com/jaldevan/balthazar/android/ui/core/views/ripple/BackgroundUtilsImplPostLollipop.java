/*
 * Builds a touch-feedback background for API 21 and later as a RippleDrawable. The base layer is a
 * flat fill of realColor. The ripple uses buttonColor when the view is pressed-and-enabled,
 * focused or activated, and rippleColor otherwise. An opaque white mask lets the ripple cover the
 * whole drawable. Only getBackground can be called from outside the class.
 */
package com.jaldevan.balthazar.android.ui.core.views.ripple;

import android.annotation.TargetApi;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.RippleDrawable;
import android.os.Build;

final class BackgroundUtilsImplPostLollipop {
    private BackgroundUtilsImplPostLollipop() {
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private static RippleDrawable getPressedColorRippleDrawable(int normalColor, int pressedColor, int rippleColor) {
        // The selector's first argument fills its default state, so rippleColor is the ripple
        // colour when none of the three states hold. The mask's colour is never drawn; only its
        // alpha sets where the ripple may appear.
        return new RippleDrawable(getPressedColorSelector(rippleColor, pressedColor), getColorDrawableFromColor(normalColor), new ColorDrawable(Color.WHITE));
    }

    private static ColorStateList getPressedColorSelector(int normalColor, int pressedColor) {
        // Rows are matched top to bottom and the first match wins. The empty row matches any
        // state, so it must stay last or it would hide the three rows above it.
        return new ColorStateList(
                new int[][]{
                        new int[]{android.R.attr.state_pressed, android.R.attr.state_enabled}, // pressed
                        new int[]{android.R.attr.state_focused}, // focused
                        new int[]{android.R.attr.state_activated}, // activated
                        new int[]{}
                },
                new int[]{
                        pressedColor, pressedColor, pressedColor, normalColor
                }
        );
    }

    private static ColorDrawable getColorDrawableFromColor(int color) {
        return new ColorDrawable(color);
    }

    static Drawable getBackground(int realColor, int buttonColor, int rippleColor) {
        return getPressedColorRippleDrawable(realColor, buttonColor, rippleColor);
    }
}
