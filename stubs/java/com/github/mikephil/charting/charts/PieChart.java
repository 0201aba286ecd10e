/*
 * Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart, v3.1.0 API; served only by
 * JitPack, which this build can't reach), written for this build: the chart views keep the data,
 * axes and settings they are given and draw nothing. Members are those the app calls.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.PieData;

public class PieChart extends PieRadarChartBase<PieData> {

    private boolean drawEntryLabels = true;
    private float holeRadius = 50f;

    public PieChart(Context context) {
        super(context);
    }

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PieChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setDrawEntryLabels(boolean enabled) {
        drawEntryLabels = enabled;
    }

    public boolean isDrawEntryLabelsEnabled() {
        return drawEntryLabels;
    }

    /** The hole's radius in percent of the chart's radius. */
    public float getHoleRadius() {
        return holeRadius;
    }

    public void setHoleRadius(float percent) {
        holeRadius = percent;
    }
}
