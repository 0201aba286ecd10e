/*
 * Horizontal bar of tappable tabs built from BottomBarTab descriptions, each inflated from one
 * item layout and added as a child. Selection state lives only in the children's tags, one tagged
 * active and the rest inactive, so the selected index comes from child order. setTabs rebuilds all
 * children and selects the first one. Taps and selectTabAtPosition go through handleClick, which
 * swaps tags and colors, tells the OnTabClickListener and hides the tab's badge. The display mode
 * and colors are read when tabs are created or restyled.
 */
package com.jaldevan.balthazar.android.ui.core.views.bottombar;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.IntDef;
import androidx.core.content.ContextCompat;

import com.jaldevan.balthazar.android.R;
import com.jaldevan.balthazar.android.utils.AppThemeManager;
import com.jaldevan.balthazar.android.utils.FlavorUtils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class BottomBar extends LinearLayout {
    public static final int ICON_AND_TEXT_DISPLAY_MODE = 0;
    public static final int ICON_ONLY_DISPLAY_MODE = 1;
    public static final int ICON_WITH_TEXT_FALLBACK_DISPLAY_MODE = 2;

    @IntDef({
            ICON_AND_TEXT_DISPLAY_MODE,
            ICON_ONLY_DISPLAY_MODE,
            ICON_WITH_TEXT_FALLBACK_DISPLAY_MODE
    })
    @Retention(RetentionPolicy.SOURCE)
    public @interface BottomBarDisplayMode { }

    private static final String TAG_BOTTOM_BAR_VIEW_ACTIVE = "BOTTOM_BAR_VIEW_ACTIVE";
    private static final String TAG_BOTTOM_BAR_VIEW_INACTIVE = "TAG_BOTTOM_BAR_VIEW_INACTIVE";

    /**
     * Read only in createTabView, so it must be set before setTabs to affect the tabs; it defaults
     * to 0, icon and text.
     */
    @BottomBarDisplayMode
    private int displayMode;

    @ColorInt
    private int activeColor;
    @ColorInt
    private int inactiveColor;

    private OnTabClickListener onTabClickListener;

    public BottomBar(Context context) {
        this(context, null);
    }

    public BottomBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BottomBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public BottomBar(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    private void initView(Context context) {
        setOrientation(LinearLayout.HORIZONTAL);
        setGravity(Gravity.CENTER);

        int minHeight = getResources().getDimensionPixelOffset(R.dimen.bottom_bar_min_height);
        setMinimumHeight(minHeight);

        // The active color starts as the app theme's main color; both colors can be replaced
        // through the setters.
        this.activeColor = AppThemeManager.INSTANCE.getMainColor();
        this.inactiveColor = ContextCompat.getColor(getContext(), R.color.colorBottomBarInactiveItem);
    }

    /****************************
     ******* PUBLIC API *********
     ****************************/

    public void setTabs(BottomBarTab... tabs) {
        // Existing tabs are removed first, so calling setTabs again replaces the tabs instead of
        // adding to them.
        clearTabs();

        if (tabs != null) {
            for (int i=0; i<tabs.length; i++) {
                BottomBarTab bottomBarTab = tabs[i];
                // Null entries are skipped, so later tabs move to lower child indexes; with tabs
                // {null, A, B}, A becomes child 0 but is not selected, because selection depends
                // on the array index.
                if (bottomBarTab != null) {
                    Drawable icon = bottomBarTab.getIcon(getContext());
                    String title = bottomBarTab.getTitle(getContext());

                    View tabView = createTabView(icon, title);
                    addView(tabView);
                    tabView.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            handleClick(v);
                        }
                    });

                    // Only the tab at array index 0 starts active, and the listener receives
                    // onTabSelected(0) during setup if one is already set.
                    if (i == 0) {
                        selectTab(tabView, false);
                        notifyTabSelection(0, false);
                    } else {
                        unselectTab(tabView, false);
                    }
                }
            }
        }
    }

    public void selectTabAtPosition(int position) {
        // Out-of-range positions are ignored; a valid one acts like a tap, so selecting the
        // current tab reports a re-selection.
        if (position >= 0 && position < getChildCount()) {
            View tabView = getChildAt(position);
            handleClick(tabView);
        }
    }

    public int getSelectedTabIndex() {
        // Returns -1 when no child carries the active tag, e.g. before setTabs or when the first
        // array entry was null.
        View activeView = findViewWithTag(TAG_BOTTOM_BAR_VIEW_ACTIVE);
        if (activeView != null) {
            return indexOfChild(activeView);
        }
        return -1;
    }

    public void setActiveColor(@ColorInt int activeColor) {
        this.activeColor = activeColor;
        View activeView = findViewWithTag(TAG_BOTTOM_BAR_VIEW_ACTIVE);
        if (activeView != null) {
            // Running selectTab again repaints the active tab in the new color without notifying
            // the listener.
            selectTab(activeView, false);
        }
    }

    public void setInactiveColor(@ColorInt int inactiveColor) {
        this.inactiveColor = inactiveColor;
        //update child views
        for (int i=0; i<getChildCount(); i++) {
            View childView = getChildAt(i);
            // Only inactive tabs are repainted; the active one keeps activeColor.
            if (TAG_BOTTOM_BAR_VIEW_INACTIVE.equals(childView.getTag())) {
                unselectTab(childView, false);
            }
        }
    }

    public void toggleBadgeForTab(String title, boolean toggle) {
        for (int i=0; i<getChildCount(); i++) {
            View childView = getChildAt(i);
            TextView textView = (TextView)childView.findViewById(R.id.view_bottom_bar_item_title);

            // Tabs are matched by their displayed title, ignoring case; the first match that has a
            // badge view is updated and the search stops.
            if (title != null && textView.getText() != null && title.equalsIgnoreCase((String)textView.getText())) {
                View badge = childView.findViewById(R.id.view_bottom_bar_badge);

                if (badge != null) {
                    if (toggle) {
                        badge.setVisibility(VISIBLE);
                    } else {
                        badge.setVisibility(GONE);
                    }
                    break;
                }
            }
        }
    }

    public void setDisplayMode(@BottomBarDisplayMode int displayMode) {
        this.displayMode = displayMode;
    }

    public void setOnTabClickListener(OnTabClickListener onTabClickListener) {
        this.onTabClickListener = onTabClickListener;
    }

    /*****************************
     ******* PRIVATE API *********
     *****************************/

    private void clearTabs() {
        removeAllViews();
    }

    private View createTabView(Drawable icon, String title) {
        LayoutInflater layoutInflater = LayoutInflater.from(getContext());
        // Inflated with this bar as parent for layout params but not attached; setTabs adds it.
        View tabView = layoutInflater.inflate(R.layout.view_bottom_bar_item, this, false);

        ImageView iconView = (ImageView) tabView.findViewById(R.id.view_bottom_bar_item_icon);
        TextView titleView = (TextView) tabView.findViewById(R.id.view_bottom_bar_item_title);
        View badgeView = tabView.findViewById(R.id.view_bottom_bar_badge);

        iconView.setImageDrawable(icon);
        titleView.setText(title);

        switch (displayMode) {
            case ICON_AND_TEXT_DISPLAY_MODE: {
                iconView.setVisibility(VISIBLE);
                titleView.setVisibility(VISIBLE);
                break;
            }
            case ICON_ONLY_DISPLAY_MODE: {
                iconView.setVisibility(VISIBLE);
                titleView.setVisibility(GONE);
                break;
            }
            // Fallback mode shows the icon when one exists and the title only when it does not;
            // any other mode value keeps the layout's own visibility.
            case ICON_WITH_TEXT_FALLBACK_DISPLAY_MODE: {
                iconView.setVisibility(icon == null ? GONE : VISIBLE);
                titleView.setVisibility(icon == null ? VISIBLE: GONE);
                break;
            }
        }

        return tabView;
    }

    private void selectTab(View tabView, boolean animated) {
        tabView.setTag(TAG_BOTTOM_BAR_VIEW_ACTIVE);
        ImageView iconView = (ImageView) tabView.findViewById(R.id.view_bottom_bar_item_icon);
        TextView titleView = (TextView) tabView.findViewById(R.id.view_bottom_bar_item_title);
        // When FlavorUtils.isAppCahier() is false, selection tints the icon; otherwise it sets a
        // highlight background and, from Lollipop on, an elevation of 15.
        if (!FlavorUtils.isAppCahier()) {
            iconView.setColorFilter(activeColor, PorterDuff.Mode.SRC_IN);
        } else {
            tabView.setBackgroundResource(R.drawable.bottombar_selection);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                tabView.setElevation(15);
            }
        }

        titleView.setTextColor(activeColor);
    }

    private void unselectTab(View tabView, boolean animated) {
        tabView.setTag(TAG_BOTTOM_BAR_VIEW_INACTIVE);
        ImageView iconView = (ImageView) tabView.findViewById(R.id.view_bottom_bar_item_icon);
        TextView titleView = (TextView) tabView.findViewById(R.id.view_bottom_bar_item_title);
        if (!FlavorUtils.isAppCahier()) {
            iconView.setColorFilter(inactiveColor, PorterDuff.Mode.SRC_IN);
        } else {
            // Clears the highlight background that selectTab sets in that flavor.
            tabView.setBackgroundColor(Color.TRANSPARENT);
        }
        titleView.setTextColor(inactiveColor);
    }

    private void handleClick(View tabView) {
        boolean reSelected = false;
        // A tap on an inactive tab moves the active tag to it; any other tag, including the active
        // one, counts as a re-selection and changes no colors.
        if (tabView.getTag().equals(TAG_BOTTOM_BAR_VIEW_INACTIVE)) {
            //currently not active, update views
            View activeView = findViewWithTag(TAG_BOTTOM_BAR_VIEW_ACTIVE);
            unselectTab(activeView, true);
            selectTab(tabView, true);
        } else {
            //currently tapping over the selected view
            reSelected = true;
        }

        // The listener gets the child index, which matches getSelectedTabIndex after the swap.
        notifyTabSelection(indexOfChild(tabView), reSelected);

        //dismiss badge
        View badgeView = tabView.findViewById(R.id.view_bottom_bar_badge);
        // The badge is hidden on every tap, whether the tab was newly selected or re-selected.
        if (badgeView != null) {
            if (badgeView.getVisibility() == VISIBLE) {
                badgeView.setVisibility(GONE);
            }
        }
    }

    private void notifyTabSelection(int position, boolean reSelection) {
        // Without a listener, selections change only the visuals.
        if (onTabClickListener != null) {
            if (reSelection) {
                onTabClickListener.onTabReSelected(position);
            } else {
                onTabClickListener.onTabSelected(position);
            }
        }
    }

}
