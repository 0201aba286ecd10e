package com.jaldevan.balthazar.android.utils;

import android.content.Context;

import com.jaldevan.balthazar.android.R;

/**
 * Tablet layout checks and the list/grid column counts that go with them.
 */
public final class TabletUtils {

    private TabletUtils() {
    }

    public static boolean isTablet(Context context) {
        // Read from a bool resource, so resource qualifiers decide which screens count as tablets.
        return context.getResources().getBoolean(R.bool.tablet_mode);
    }

    public static int getDefaultListSpanCount(boolean isTablet) {
        return isTablet ? 2 : 1;
    }

    public static int getDefaultGridSpanCount(boolean isTablet) {
        return isTablet ? 4 : 2;
    }
}
