/*
 * Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart, v3.1.0 API; served only by
 * JitPack, which this build can't reach), written for this build: the chart views keep the data,
 * axes and settings they are given and draw nothing. Members are those the app calls.
 */
package com.github.mikephil.charting.components;

public class XAxis extends AxisBase {

    public enum XAxisPosition {
        TOP, BOTTOM, BOTH_SIDED, TOP_INSIDE, BOTTOM_INSIDE
    }

    private XAxisPosition position = XAxisPosition.TOP;

    public XAxisPosition getPosition() {
        return position;
    }

    public void setPosition(XAxisPosition position) {
        this.position = position;
    }
}
