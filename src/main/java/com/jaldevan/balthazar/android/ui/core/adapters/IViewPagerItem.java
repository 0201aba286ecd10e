/*
 * Contract for a pager page told its position and whether it is visible.
 */
package com.jaldevan.balthazar.android.ui.core.adapters;

public interface IViewPagerItem {
    void onPageVisible(int position, boolean visible);
}
