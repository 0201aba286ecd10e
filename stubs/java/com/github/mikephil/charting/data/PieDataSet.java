/*
 * Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart, v3.1.0 API; served only by
 * JitPack, which this build can't reach), written for this build: the chart views keep the data,
 * axes and settings they are given and draw nothing. Members are those the app calls.
 */
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.IPieDataSet;

import java.util.List;

public class PieDataSet extends DataSet<PieEntry> implements IPieDataSet {

    private float sliceSpace;
    private float selectionShift = 18f;

    public PieDataSet(List<PieEntry> yVals, String label) {
        super(yVals, label);
    }

    public float getSliceSpace() {
        return sliceSpace;
    }

    /**
     * Unclamped; MPAndroidChart limits it to 0–20 and converts dp.
     */
    public void setSliceSpace(float spaceDp) {
        this.sliceSpace = spaceDp;
    }

    public float getSelectionShift() {
        return selectionShift;
    }

    public void setSelectionShift(float shift) {
        this.selectionShift = shift;
    }
}
