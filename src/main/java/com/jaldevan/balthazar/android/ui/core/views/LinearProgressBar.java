/*
 * Animates how full a ProgressBar looks instead of jumping to the new value. setProgressAnimated
 * turns the progress into a fraction of max and animates the progress drawable's level from the
 * last fraction reached to the new one. mScale holds that last reached fraction, and resetting
 * progress to zero clears it. ProgressBar's own stored progress is set only for zero; other values
 * change only the drawn level.
 */
package com.jaldevan.balthazar.android.ui.core.views;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.animation.DecelerateInterpolator;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

/**
 * Custom progress bar developped in order to display its value
 * with an animation, using a Decelerate Interpolator
 */
public class LinearProgressBar extends ProgressBar {

    /**
     * Drawable levels run from 0 to 10000, so a fraction of 0.4 becomes level 4000.
     */
    private static final int MAX_LEVEL = 10000;

    private static final DecelerateInterpolator PROGRESS_ANIM_INTERPOLATOR = new DecelerateInterpolator();
    private static final int PROGRESS_ANIM_DURATION = 80;

    private int progressAnimDuration;
    /**
     * Fraction reached by the last finished animation, and the starting point for the next one.
     */
    private float mScale = 0.f;
    private float mVisualProgress;

    public LinearProgressBar(Context context) {
        super(context);
        if (!isInEditMode()) {
            initView(context, null);
        }
    }

    public LinearProgressBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        if (!isInEditMode()) {
            initView(context, attrs);
        }
    }

    public LinearProgressBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (!isInEditMode()) {
            initView(context, attrs);
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public LinearProgressBar(Context context, @Nullable AttributeSet attrs,
                             int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        if (!isInEditMode()) {
            initView(context, attrs);
        }
    }

    private void initView(Context context, @Nullable AttributeSet attrs) {
        setProgress(0);
        progressAnimDuration = PROGRESS_ANIM_DURATION;
    }


    public void setProgressAnimated(int progress) {
        // Zero first resets the stored progress and mScale, so the animation runs from 0 to 0 and
        // empties the bar; negative values are ignored.
        if (progress == 0) {
            setProgress(progress);
        }
        if (progress >= 0) {
            refreshAnimated(progress);
        }
    }

    /**
     * Reset scale when setting progress to 0
     */
    @Override
    public void setProgress(int progress) {
        super.setProgress(progress);
        if (progress == 0) {
            // Sets mScale to zero so the next animation starts from an empty bar.
            mScale = 0.0f;
        }
    }

    /**
     * Set progress animation duration
     * @param duration duration value
     */
    public void setProgressAnimDuration(int duration) {
        progressAnimDuration = duration;
    }

    private void refreshAnimated(int progress) {
        int max = getMax();
        float scale;
        if (max > 0) {
            // With max 100 and progress 40 the target is 0.4; a max of zero or less gives 0 to
            // avoid dividing by it.
            scale = progress / (float) max;
        } else {
            scale = 0.f;
        }
        // Each call builds a new animator from mScale, which changes only when an animation ends,
        // so a call made before then starts from the previous finished value.
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(mScale, scale);
        valueAnimator.setDuration(progressAnimDuration);
        valueAnimator.setInterpolator(PROGRESS_ANIM_INTERPOLATOR);

        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float animProgress = (float) animation.getAnimatedValue();
                setVisualProgress(android.R.id.progress, animProgress);
                mVisualProgress = animProgress;
            }
        });

        valueAnimator.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Records the target only on completion.
                mScale = scale;
            }

        });

        valueAnimator.start();
    }

    /**
     * Set actual graphical progress bar progress
     * @param id drawable id
     * @param progress percentage
     */
    private void setVisualProgress(int id, float progress) {
        mVisualProgress = progress;
        Drawable progressDrawable = getProgressDrawable();
        // For a layered drawable only the layer with this id gets the level; if no such layer
        // exists the whole drawable does.
        if (progressDrawable instanceof LayerDrawable) {
            Drawable progressLayer = ((LayerDrawable) progressDrawable).findDrawableByLayerId(id);
            if (progressLayer != null) {
                progressDrawable = progressLayer;
            } else {
                progressDrawable = getProgressDrawable();
            }
        }
        if (progressDrawable != null) {
            // 0.4 * 10000 gives level 4000; the float is truncated.
            int level = (int) (progress * MAX_LEVEL);
            progressDrawable.setLevel(level);
        } else {
            invalidate();
        }
    }

}
