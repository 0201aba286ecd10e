/*
 * Stand-in for DachshundTabLayout (com.kekstudio.dachshundtablayout, not served here), written for
 * this build with the members the app calls: a material TabLayout telling where its tabs are.
 */
package com.kekstudio.dachshundtablayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.material.tabs.TabLayout;

public class DachshundTabLayout extends TabLayout {

    public DachshundTabLayout(Context context) {
        super(context);
    }

    public DachshundTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DachshundTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** The x of the centre of a tab. */
    public float getChildXCenter(int position) {
        View strip = getChildAt(0);
        View tab = strip instanceof ViewGroup ? ((ViewGroup) strip).getChildAt(position) : null;
        return tab == null ? 0f : tab.getX() + tab.getWidth() / 2f;
    }

    public int getCurrentPosition() {
        return getSelectedTabPosition();
    }
}
