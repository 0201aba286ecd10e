/*
 * Draws a ring progress indicator. setMax and setProgress store a value and invalidate, and each
 * onDraw rebuilds the ring's bounds from the current size and padding, paints the full track, then
 * the progress arc over it.
 */
package com.jaldevan.balthazar.android.ui.core.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.jaldevan.balthazar.android.utils.AppThemeManager;

/**
 * Ring showing progress out of a maximum: a grey track with the done part in the theme colour,
 * from the top, clockwise.
 */
public class CircularProgressBar extends View {

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private int max = 100;
    private int progress;

    public CircularProgressBar(Context context) {
        this(context, null);
    }

    public CircularProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircularProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // 4dp in pixels; both paints share this width so the arc lies exactly over the track.
        float strokeWidth = 4 * getResources().getDisplayMetrics().density;
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeWidth(strokeWidth);
        trackPaint.setColor(Color.parseColor("#E0E0E0"));
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(strokeWidth);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        // The colour is read once here, so a later theme change does not reach an existing bar.
        progressPaint.setColor(AppThemeManager.INSTANCE.getMainColor());
    }

    public void setMax(int max) {
        this.max = max;
        invalidate();
    }

    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Strokes are centred on the oval's edge, so insetting by half the stroke keeps it inside
        // the view.
        float inset = trackPaint.getStrokeWidth() / 2;
        bounds.set(getPaddingLeft() + inset, getPaddingTop() + inset,
                getWidth() - getPaddingRight() - inset, getHeight() - getPaddingBottom() - inset);
        canvas.drawOval(bounds, trackPaint);
        if (max > 0) {
            // Progress is clamped to 0..max before scaling: with max 100, progress 25 sweeps 90
            // degrees and 150 sweeps the full 360.
            float sweep = 360f * Math.min(Math.max(progress, 0), max) / max;
            canvas.drawArc(bounds, -90f, sweep, false, progressPaint);
        }
    }
}
