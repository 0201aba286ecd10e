package com.jaldevan.balthazar.android.ui.login.welcome.ui;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * One page of the welcome slides. A page inflates its layout (initLayout), binds it (initView),
 * and while visible plays its animation: onAnimatePage gets the phase of the page animation, from
 * 0 to 1, and each element animates over its own slice of it (getSubPhase).
 */
public abstract class BaseWelcomePageView extends FrameLayout {

    private static final long PAGE_ANIMATION_DURATION_MS = 1500;

    private ValueAnimator pageAnimator;

    public BaseWelcomePageView(@NonNull Context context) {
        this(context, null);
    }

    public BaseWelcomePageView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseWelcomePageView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initLayout(context);
        initView(context, attrs);
    }

    protected abstract void initLayout(Context context);

    protected abstract void initView(Context context, AttributeSet attrs);

    /**
     * Called by the welcome screen when the page at this position is shown or left.
     */
    public abstract void onPageVisible(int page, boolean visible);

    protected abstract void onAnimatePage(float phase);

    /**
     * Plays the page animation from its start.
     */
    protected void animatePageOn() {
        stopPageAnimation();
        pageAnimator = ValueAnimator.ofFloat(0f, 1f);
        pageAnimator.setDuration(PAGE_ANIMATION_DURATION_MS);
        pageAnimator.addUpdateListener(animation -> onAnimatePage((float) animation.getAnimatedValue()));
        pageAnimator.start();
    }

    /**
     * Stops the page animation; the page then resets its elements.
     */
    protected void animatePageOff() {
        stopPageAnimation();
    }

    /**
     * The progress, from 0 to 1, of an element animated from phase start during length; 0 before,
     * 1 after.
     */
    protected float getSubPhase(float phase, float start, float length) {
        if (phase <= start) {
            return 0f;
        }
        if (phase >= start + length) {
            return 1f;
        }
        return (phase - start) / length;
    }

    private void stopPageAnimation() {
        if (pageAnimator != null) {
            pageAnimator.cancel();
            pageAnimator = null;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        stopPageAnimation();
        super.onDetachedFromWindow();
    }
}
