/*
 * Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart, v3.1.0 API; served only by
 * JitPack, which this build can't reach), written for this build: the chart views keep the data,
 * axes and settings they are given and draw nothing. Members are those the app calls.
 */
package com.github.mikephil.charting.data;

import java.util.List;

public abstract class LineScatterCandleRadarDataSet<T extends Entry> extends BarLineScatterCandleBubbleDataSet<T> {

    private boolean drawHighlightIndicators = true;
    private float highlightLineWidth = 0.5f;

    public LineScatterCandleRadarDataSet(List<T> values, String label) {
        super(values, label);
    }

    public void setDrawHighlightIndicators(boolean enabled) {
        this.drawHighlightIndicators = enabled;
    }

    public boolean isDrawHighlightIndicatorsEnabled() {
        return drawHighlightIndicators;
    }

    public float getHighlightLineWidth() {
        return highlightLineWidth;
    }

    /**
     * Kept in dp; MPAndroidChart converts it to pixels.
     */
    public void setHighlightLineWidth(float width) {
        this.highlightLineWidth = width;
    }
}
