package com.jaldevan.balthazar.android.utils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.animation.Interpolator;
import android.widget.TextView;

import androidx.interpolator.view.animation.FastOutSlowInInterpolator;

/**
 * Small view animations shared by the screens: fades, pops, circular reveals and counting text.
 */
public final class AnimateUtils {

    public static final Interpolator FAST_OUT_SLOW_IN_INTERPOLATOR = new FastOutSlowInInterpolator();

    private static final int DEFAULT_FADE_DURATION = 300;
    private static final int POP_DURATION = 300;
    private static final float DEFAULT_POP_SCALE = 1.3f;
    private static final int TEXT_VALUE_MILLIS_PER_UNIT = 15;
    private static final int TEXT_VALUE_MAX_DURATION = 2000;

    private AnimateUtils() {
    }

    public static void showFadeIn(View view) {
        showFadeIn(view, DEFAULT_FADE_DURATION);
    }

    /**
     * Makes the view visible and fades it in from transparent.
     */
    public static void showFadeIn(View view, int duration) {
        // Cancels a running fade before setting alpha and visibility, so anything a cancelled
        // fade-out's end listener sets is overwritten here.
        view.animate().cancel();
        view.setAlpha(0f);
        view.setVisibility(View.VISIBLE);
        // The view's animator keeps its listener from one animation to the next. Clearing it stops
        // a previous fade-out's listener from hiding the view when this fade ends.
        view.animate().alpha(1f).setDuration(duration).setListener(null);
    }

    /**
     * Fades the view out, then gives it the visibility asked (GONE or INVISIBLE).
     */
    public static void hideFadeOut(final View view, final int visibilityAtEnd, int duration) {
        view.animate().cancel();
        view.animate().alpha(0f).setDuration(duration).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Removed so that later animations of the same view do not hide it again when they
                // end.
                view.animate().setListener(null);
                view.setVisibility(visibilityAtEnd);
                // Alpha goes back to 1 once the view is hidden, so a later plain
                // setVisibility(VISIBLE) shows it without a fade.
                view.setAlpha(1f);
            }
        });
    }

    public static AnimatorSet createPopAnimation(View view, Animator.AnimatorListener listener) {
        return createPopAnimation(view, DEFAULT_POP_SCALE, listener);
    }

    /**
     * Scales the view up to the given scale and back to its size; the caller starts the set.
     */
    public static AnimatorSet createPopAnimation(View view, float scale, Animator.AnimatorListener listener) {
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(
                ObjectAnimator.ofFloat(view, View.SCALE_X, 1f, scale, 1f),
                ObjectAnimator.ofFloat(view, View.SCALE_Y, 1f, scale, 1f));
        animatorSet.setDuration(POP_DURATION);
        animatorSet.setInterpolator(FAST_OUT_SLOW_IN_INTERPOLATOR);
        if (listener != null) {
            animatorSet.addListener(listener);
        }
        return animatorSet;
    }

    /**
     * Shows the view with a circle growing from its centre (or from its top left corner).
     */
    public static void enterRevealAnimate(final View view, int duration, int startDelay, boolean fromCenter) {
        // The radius reaches the farthest corner. From the top left, a 300 by 400 view needs
        // hypot(300, 400) = 500; from the centre, hypot(150, 200) = 250.
        int centerX = fromCenter ? view.getWidth() / 2 : 0;
        int centerY = fromCenter ? view.getHeight() / 2 : 0;
        float radius = (float) Math.hypot(Math.max(centerX, view.getWidth() - centerX),
                Math.max(centerY, view.getHeight() - centerY));
        // Made visible even when detached, where a circular reveal cannot run; the view then
        // simply appears.
        view.setVisibility(View.VISIBLE);
        if (!view.isAttachedToWindow()) {
            return;
        }
        Animator animator = ViewAnimationUtils.createCircularReveal(view, centerX, centerY, 0f, radius);
        animator.setDuration(duration);
        animator.setStartDelay(startDelay);
        animator.start();
    }

    /**
     * Hides the view with a circle shrinking to its centre, leaving it INVISIBLE.
     */
    public static void exitRevealAnimation(final View view, int duration, int startDelay) {
        // Detached, no reveal can run, so the view is hidden at once.
        if (!view.isAttachedToWindow()) {
            view.setVisibility(View.INVISIBLE);
            return;
        }
        int centerX = view.getWidth() / 2;
        int centerY = view.getHeight() / 2;
        Animator animator = ViewAnimationUtils.createCircularReveal(view, centerX, centerY,
                (float) Math.hypot(centerX, centerY), 0f);
        animator.setDuration(duration);
        animator.setStartDelay(startDelay);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                view.setVisibility(View.INVISIBLE);
            }
        });
        animator.start();
    }

    /**
     * Duration of a text counting from one value to another: 15 ms per unit, at most 2 s.
     */
    public static int getTextValueAnimationDurationMillis(int from, int to) {
        // From 10 to 50 takes 40 × 15 = 600 ms. From 0 to 500 would take 7500 ms and is capped at
        // 2000.
        return Math.min(Math.abs(to - from) * TEXT_VALUE_MILLIS_PER_UNIT, TEXT_VALUE_MAX_DURATION);
    }

    /**
     * Counts the text from one value to another, each step shown as prefix + value + suffix.
     */
    public static ValueAnimator setTextValueAnimatedInt(final TextView textView, int from, int to,
                                                        final String prefix, final String suffix) {
        ValueAnimator animator = ValueAnimator.ofInt(from, to);
        animator.setDuration(getTextValueAnimationDurationMillis(from, to));
        animator.addUpdateListener(animation -> textView.setText(prefix + animation.getAnimatedValue() + suffix));
        // The start value is shown at once, so the old text never shows before the first animated
        // frame.
        textView.setText(prefix + from + suffix);
        animator.start();
        return animator;
    }
}
