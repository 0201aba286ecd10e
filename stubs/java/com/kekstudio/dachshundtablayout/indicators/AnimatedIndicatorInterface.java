/*
 * Stand-in for DachshundTabLayout (com.kekstudio.dachshundtablayout, not served here), written for
 * this build with the members the app calls.
 */
package com.kekstudio.dachshundtablayout.indicators;

import android.graphics.Canvas;

public interface AnimatedIndicatorInterface {

    void setSelectedTabIndicatorColor(int color);

    void setSelectedTabIndicatorHeight(int height);

    void setIntValues(int startXLeft, int endXLeft, int startXCenter, int endXCenter, int startXRight, int endXRight);

    void setCurrentPlayTime(long currentPlayTime);

    void draw(Canvas canvas);

    long getDuration();
}
