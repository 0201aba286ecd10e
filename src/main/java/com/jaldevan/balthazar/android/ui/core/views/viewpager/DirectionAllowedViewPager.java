/*
 * Lets touch events reach the ViewPager only when they do not move in a blocked direction, so
 * paging one way can be stopped. onTouchEvent and onInterceptTouchEvent both ask isSwipeAllowed,
 * and refused events are reported as not handled. isSwipeAllowed records the x position on
 * ACTION_DOWN and compares each ACTION_MOVE with it. setAllowedSwipeDirection can change the mode
 * at any time, and it applies from the next event.
 */
package com.jaldevan.balthazar.android.ui.core.views.viewpager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * ViewPager which allow to define a swipe direction. By default, the direction will be all directions.
 */
public class DirectionAllowedViewPager extends ViewPager {
    public enum SwipeDirection{
        ALL,
        RIGHT,
        LEFT,
        NONE
    }

    private SwipeDirection direction = SwipeDirection.ALL;
    /**
     * Written on ACTION_DOWN and read on ACTION_MOVE, only in RIGHT or LEFT mode.
     */
    private float initialXValue;

    public DirectionAllowedViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (isSwipeAllowed(event)){
            return super.onTouchEvent(event);
        }
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (isSwipeAllowed(event)){
            return super.onInterceptTouchEvent(event);
        }
        return false;
    }

    private boolean isSwipeAllowed(MotionEvent event) {

        if(direction == SwipeDirection.ALL) {
            return true;
        }

        if (direction == SwipeDirection.NONE) {
            return false;
        }

        // The down event always passes so the pager can start tracking the gesture.
        if(event.getAction() == MotionEvent.ACTION_DOWN) {
            initialXValue = event.getX();
            return true;
        }

        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            try {
                // Measured from the down point, not from the last move: down at x=100 then move to
                // 140 gives 40, which RIGHT refuses.
                float diffX = event.getX() - initialXValue;
                // RIGHT refuses moves where the finger travels rightwards, and LEFT refuses moves
                // where it travels leftwards.
                if (diffX > 0 && direction == SwipeDirection.RIGHT) {
                    // swipe from left to right detected
                    return false;
                } else if (diffX < 0 && direction == SwipeDirection.LEFT) {
                    // swipe from right to left detected
                    return false;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return true;
        }

        // Up, cancel and any other actions always pass through.
        return true;
    }

    public void setAllowedSwipeDirection(SwipeDirection direction) {
        this.direction = direction;
    }
}
