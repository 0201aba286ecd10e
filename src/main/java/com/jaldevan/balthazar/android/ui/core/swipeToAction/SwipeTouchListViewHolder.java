/*
 * Declares what a list row must provide to follow a swipe gesture and report its swipe limits.
 */
package com.jaldevan.balthazar.android.ui.core.swipeToAction;

public interface SwipeTouchListViewHolder {
    void applySwipe(float swipeDistance);
    void setSwiped(boolean swiped);
    int getAllowedSwipeDirections();
    int getMaxSwipeDistance();
}
