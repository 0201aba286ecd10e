/*
 * Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart, v3.1.0 API; served only by
 * JitPack, which this build can't reach), written for this build: the chart views keep the data,
 * axes and settings they are given and draw nothing. Members are those the app calls.
 */
package com.github.mikephil.charting.data;

public class Entry {

    private float x;
    private float y;

    public Entry(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public float getX() {
        return x;
    }

    public void setX(float x) {
        this.x = x;
    }

    public float getY() {
        return y;
    }

    public void setY(float y) {
        this.y = y;
    }
}
