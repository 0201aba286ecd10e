/*
 * Builds a background without ripples for older platforms as a StateListDrawable of flat colour
 * fills. Pressed-and-enabled, focused and activated each show rippleColor, and every other state
 * shows normalColor.
 */
package com.jaldevan.balthazar.android.ui.core.views.ripple;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

final class BackgroundUtilsImplPreLollipop {
    private BackgroundUtilsImplPreLollipop() {
    }

    static Drawable getBackground(int normalColor, int rippleColor) {
        return getPressedColorDrawable(normalColor, rippleColor);
    }

    private static Drawable getPressedColorDrawable(int normalColor, int pressedColor) {
        StateListDrawable stateListDrawable = new StateListDrawable();

        // StateListDrawable picks the first added state set that matches, so the empty catch-all
        // set is added last. Pressed also requires enabled, so a disabled, pressed view falls
        // through to the focused, activated or normal fill.
        stateListDrawable.addState(new int[]{android.R.attr.state_pressed, android.R.attr.state_enabled},
                getColorDrawableFromColor(pressedColor));
        stateListDrawable.addState(new int[]{android.R.attr.state_focused},
                getColorDrawableFromColor(pressedColor));
        stateListDrawable.addState(new int[]{android.R.attr.state_activated},
                getColorDrawableFromColor(pressedColor));
        stateListDrawable.addState(new int[]{},
                getColorDrawableFromColor(normalColor));

        return stateListDrawable;
    }

    private static ColorDrawable getColorDrawableFromColor(int color) {
        return new ColorDrawable(color);
    }
}
