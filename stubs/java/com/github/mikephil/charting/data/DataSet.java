/*
 * Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart, v3.1.0 API; served only by
 * JitPack, which this build can't reach), written for this build: the chart views keep the data,
 * axes and settings they are given and draw nothing. Members are those the app calls.
 */
package com.github.mikephil.charting.data;

import java.util.ArrayList;
import java.util.List;

public abstract class DataSet<T extends Entry> extends BaseDataSet<T> {

    private final List<T> values;

    public DataSet(List<T> values, String label) {
        super(label);
        this.values = values != null ? values : new ArrayList<>();
    }

    public List<T> getValues() {
        return values;
    }

    @Override
    public int getEntryCount() {
        return values.size();
    }

    @Override
    public T getEntryForIndex(int index) {
        return values.get(index);
    }

    /**
     * Recomputed each call; MPAndroidChart returns a value cached by calcMinMax.
     */
    @Override
    public float getXMin() {
        float min = Float.MAX_VALUE;
        for (T entry : values) {
            min = Math.min(min, entry.getX());
        }
        return min;
    }

    @Override
    public float getXMax() {
        float max = -Float.MAX_VALUE;
        for (T entry : values) {
            max = Math.max(max, entry.getX());
        }
        return max;
    }
}
