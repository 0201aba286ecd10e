/*
 * Draws a pill-shaped progress bar: a grey rounded track and a coloured rounded bar over it whose
 * width is the fraction progress / max of the view width. setProgress and setMax clamp the values
 * and, once the view has a width, a nonzero max and is visible, animate mPhase from the fraction
 * shown to the new one. onDraw reads only mPhase, so the bar shows the animated value rather than
 * the stored progress. In the layout editor fixed grey and black colours and 75 of 100 are used
 * instead of app resources.
 */
package com.jaldevan.balthazar.android.ui.core.views;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.core.content.ContextCompat;

import com.jaldevan.balthazar.android.R;

/**
 * A progress bar with round corners
 */
public class LinearProgressBarRoundCorner extends View {

    /**
     * Time for a change over the full bar; smaller changes get a proportional share, with a 200 ms
     * floor.
     */
    private static final long ANIMATION_MILLISECONDS = 2000;

    private int mBgColor;
    private int mBarColor;
    private Paint mPaint;
    private RectF mBounds;

    private int mMax;
    private int mProgress;
    /**
     * Fraction from 0 to 1 that is currently drawn; onDraw multiplies the width by it.
     */
    private float mPhase;

    private ObjectAnimator mAnimator;

    public LinearProgressBarRoundCorner(Context context) {
        super(context);
        if (!isInEditMode()) {
            initView(context, null);
        } else {
            initViewEditMode(context, null);
        }
    }

    public LinearProgressBarRoundCorner(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        if (!isInEditMode()) {
            initView(context, attrs);
        } else {
            initViewEditMode(context, attrs);
        }
    }

    public LinearProgressBarRoundCorner(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (!isInEditMode()) {
            initView(context, attrs);
        } else {
            initViewEditMode(context, attrs);
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public LinearProgressBarRoundCorner(Context context, @Nullable AttributeSet attrs,
                                        int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        if (!isInEditMode()) {
            initView(context, attrs);
        } else {
            initViewEditMode(context, attrs);
        }
    }

    private void initView(Context context, @Nullable AttributeSet attrs) {
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mBgColor = ContextCompat.getColor(context, R.color.grey_light);
        mBarColor = ContextCompat.getColor(context, R.color.colorApp);
        mPhase = 0;
        mBounds = new RectF();
    }

    private void initViewEditMode(Context context, @Nullable AttributeSet attrs) {
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mBgColor = Color.GRAY;
        mBarColor = Color.BLACK;
        mPhase = 0;
        mBounds = new RectF();

        mMax = 100;
        mProgress = 75;
    }

    /**
     * Set progress (clamped between 0 and max)
     * @param progress progress value
     */
    public void setProgress(int progress) {
        progress = Math.max(0, progress);
        progress = Math.min(mMax, progress);

        // Equal values after clamping do nothing, so repeated calls do not restart the animation.
        if (progress != mProgress) {
            mProgress = progress;

            // Without a width, a max or visibility nothing is animated and mPhase keeps its old
            // value until another change or a size change.
            if (isAvailable()) {
                animateChanges();
            }
        }
    }

    private boolean isAvailable() {
        return getWidth() != 0 && mMax != 0 && getVisibility() == VISIBLE;
    }

    private void animateChanges() {
        // With progress 30 and max 120 the target is 0.25; isAvailable ensures mMax is not zero
        // here.
        float phase = (float) mProgress / (float)mMax;

        if (phase != mPhase) {
            // Cancelling first keeps only one animator writing the phase, and the new one starts
            // from wherever the old one stopped.
            if (mAnimator != null) {
                mAnimator.cancel();
            }

            float delta = Math.abs(mPhase - phase);

            mAnimator = ObjectAnimator.ofFloat(this, "phase", mPhase, phase);
            // Moving from 0.25 to 0.75 takes 2000 * 0.5 = 1000 ms, while a 0.05 step would be 100
            // ms and is raised to 200 ms.
            mAnimator.setDuration((long)Math.max(200, ANIMATION_MILLISECONDS * delta));
            mAnimator.start();
        }
    }

    public void setMax(int max) {
        if (mMax != max) {
            mMax = max;
            // Re-clamps the current progress to the new max and animates the new fraction.
            mProgress = Math.min(mMax, Math.max(0, mProgress));
            if (isAvailable()) {
                animateChanges();
            }
        }
    }


    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A change made before the view had a width is animated here once the layout gives it one.
        if (isAvailable()) {
            animateChanges();
        }
    }

    @SuppressWarnings("unused")
    private void setPhase(float phase) {
        // Redraws only on a real change and only while the view can show it.
        if (phase != mPhase) {
            mPhase = phase;

            if (isAvailable()) {
                invalidate();
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        mBounds.set(0f, 0f, getWidth(), getHeight());

        mPaint.setColor(mBgColor);
        // A radius equal to the view height gives the track rounded ends.
        canvas.drawRoundRect(mBounds, getHeight(), getHeight(), mPaint);

        // At phase 0 the bar has zero width and only the track shows.
        mBounds.set(0f, 0f, getWidth() * mPhase, getHeight());
        mPaint.setColor(mBarColor);
        canvas.drawRoundRect(mBounds, getHeight(), getHeight(), mPaint);

    }


}
