package com.jaldevan.balthazar.android.ui.core.views.charts;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;

import com.github.mikephil.charting.charts.RadarChart;

/**
 * Radar chart of the results screens, with a colour for the subtitle line of the x axis labels
 * (the score under each name) and one for the outer circle.
 */
public class CustomRadarChart extends RadarChart {

    /**
     * Only stored here. Both defaults apply until set, and the setters invalidate so the next draw
     * uses the new colour.
     */
    private int xAxisSubtitleColor = Color.BLACK;
    private int circleColor = Color.LTGRAY;

    public CustomRadarChart(Context context) {
        super(context);
    }

    public CustomRadarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomRadarChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public int getXAxisSubtitleColor() {
        return xAxisSubtitleColor;
    }

    /**
     * Takes a colour int, not a colour resource id.
     */
    public void setXAxisSubtitleColor(int color) {
        xAxisSubtitleColor = color;
        invalidate();
    }

    public int getCircleColor() {
        return circleColor;
    }

    public void setCircleColor(int color) {
        circleColor = color;
        invalidate();
    }
}
