/*
 * Shows or folds its content by scaling its measured height by a fraction from 0 to 1. setExpanded
 * either jumps to the target or animates from the current fraction, and every change goes through
 * setExpansion, which sets visibility and requests a layout so onMeasure applies the new fraction.
 * It starts expanded.
 */
package com.jaldevan.balthazar.android.ui.core.views;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Layout whose content folds away (collapsed) or shows at full height (expanded), with an
 * animation of its height when asked.
 */
public class ExpandableLayout extends FrameLayout {

    private static final int ANIMATION_DURATION = 300;

    /**
     * onToggle is called when a toggle starts, with the state the layout is leaving; onExpandOffset
     * with the shown fraction of the height while it animates.
     */
    public interface OnExpandListener {
        void onToggle(ExpandableLayout layout, android.view.View view, boolean collapsed);

        void onExpandOffset(ExpandableLayout layout, android.view.View view, float offset, boolean collapsed);
    }

    /**
     * Fraction of the full height currently shown: 1 is full height, 0 is hidden.
     */
    private float expansion = 1f;
    private boolean expanded = true;
    private ValueAnimator animator;
    private OnExpandListener onExpandListener;

    public ExpandableLayout(Context context) {
        super(context);
    }

    public ExpandableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExpandableLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnExpandListener(OnExpandListener onExpandListener) {
        this.onExpandListener = onExpandListener;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void toggleExpansion() {
        if (onExpandListener != null) {
            // Called before setExpanded runs, so the listener still sees the old isExpanded().
            onExpandListener.onToggle(this, this, !expanded);
        }
        setExpanded(!expanded, true);
    }

    public void setExpanded(boolean expanded, boolean animate) {
        this.expanded = expanded;
        // Cancelling first means a toggle during a running animation starts from where that
        // animation stopped instead of jumping.
        if (animator != null) {
            animator.cancel();
        }
        float target = expanded ? 1f : 0f;
        if (!animate) {
            setExpansion(target);
            return;
        }
        // Starts from the current fraction, not from 0 or 1: collapsing from 0.4 animates 0.4 to 0
        // over the whole 300 ms.
        animator = ValueAnimator.ofFloat(expansion, target);
        animator.setDuration(ANIMATION_DURATION);
        animator.addUpdateListener(animation -> {
            setExpansion((float) animation.getAnimatedValue());
            if (onExpandListener != null) {
                // Passes true on every frame while collapsing, since this.expanded already holds
                // the target state.
                onExpandListener.onExpandOffset(this, this, expansion, !this.expanded);
            }
        });
        animator.start();
    }

    private void setExpansion(float expansion) {
        this.expansion = expansion;
        // GONE only at exactly 0, so a collapsed layout takes no space and gets no touches; any
        // fraction above 0 stays visible.
        setVisibility(expansion == 0f ? GONE : VISIBLE);
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Children are measured at full size; only the reported height shrinks, e.g. 200px of
        // content at 0.25 reports 50px.
        setMeasuredDimension(getMeasuredWidth(), Math.round(getMeasuredHeight() * expansion));
    }
}
