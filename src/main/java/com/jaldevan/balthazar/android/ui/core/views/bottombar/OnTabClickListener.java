/*
 * Receives BottomBar tab taps by child index, as new selections or repeat taps.
 */
package com.jaldevan.balthazar.android.ui.core.views.bottombar;

public interface OnTabClickListener {
    void onTabSelected(int position);
    void onTabReSelected(int position);
}
