/*
 * Draws one filled rectangle from the left edge, its width a fraction of the view's width. The
 * color comes from the first styleable attribute or from setBarColor, which also updates the
 * single Paint; setBarPercent stores the fraction and requests a redraw.
 */
package com.jaldevan.balthazar.android.ui.core.views.results;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.ColorInt;

import com.jaldevan.balthazar.android.R;

public class ScoreBarView extends View {

    /**
     * Fraction of the width to fill; ScoreResultView passes values from 0 to 1, and it starts at
     * 0, so nothing shows until set.
     */
    private float barPercent;
    private
    @ColorInt
    int barColor = Color.TRANSPARENT;

    private Paint barPaint;

    public ScoreBarView(Context context) {
        super(context);
        initView(context);
    }

    public ScoreBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
        initView(context);
    }

    public ScoreBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs);
        initView(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public ScoreBarView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        readAttributes(context, attrs);
        initView(context);
    }

    /**
     * Must run before initView, which copies barColor into the new Paint; the one-argument
     * constructor skips this and stays transparent.
     */
    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.ScoreBarView);
        barColor = a.getColor(0, Color.TRANSPARENT);
        a.recycle();
    }

    private void initView(Context context) {
        barPaint = new Paint();
        barPaint.setColor(barColor);
    }

    public void setBarPercent(float percent) {
        barPercent = percent;
        invalidate();
    }

    public void setBarColor(@ColorInt int barColor) {
        this.barColor = barColor;
        barPaint.setColor(barColor);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The right edge is the fraction times the width, rounded: 0.25 of a 400 px view fills 0
        // to 100 px at full height.
        canvas.drawRect(0, 0, Math.round(barPercent * getWidth()), getHeight(), barPaint);
    }
}
