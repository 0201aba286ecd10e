/*
 * Shows a horizontal row of circular number badges, separated by a divider, with one badge per
 * value passed to addViews. setValue then tints badges 0 through valueStep to the reached colour
 * one after another, 600 ms apart, so the fill appears to travel along the row. addViews must run
 * before setValue, because setValue only touches children that already exist.
 */
package com.jaldevan.balthazar.android.ui.core.views.stats;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.jaldevan.balthazar.android.R;

public class AchievementsProgressLayout extends LinearLayout {

    private static final int TEXT_SIZE = 12;
    private int colorReached;
    private int colorDefault;
    private static final int ANMATION_COLOR_DURATION_MS = 600;

    public AchievementsProgressLayout(@NonNull Context context) {
        super(context);
        init();
    }

    public AchievementsProgressLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AchievementsProgressLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init(){
        setOrientation(LinearLayout.HORIZONTAL);
        setDividerDrawable(ContextCompat.getDrawable(getContext(), R.drawable.divider_12dp));
        setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        colorReached = ContextCompat.getColor(getContext(), R.color.colorStatsAnimationEnd);
        colorDefault = ContextCompat.getColor(getContext(), R.color.greyish);
    }

    /**
     * This overloads ViewGroup.addView with an int parameter. The inner addView(view) call
     * resolves to the framework's addView(View), which appends the badge at the end of the row.
     */
    private void addView(final int value) {
        TextView view = new TextView(getContext());
        view.setTextSize(TEXT_SIZE);
        view.setTextColor(Color.WHITE);
        view.setGravity(Gravity.CENTER);
        view.setBackgroundResource(R.drawable.shape_circle_stats);

        view.setText(String.valueOf(value));

        addView(view);
    }

    public void addViews(final int[] values) {
        // Clears earlier badges so that a repeated call replaces the row instead of extending it.
        removeAllViews();
        for(int value : values) {
            addView(value);
        }
    }

    public void setValue(final int valueMax, final int valueStep) {
        if (valueStep >= 0) {
            // The bound is inclusive, so valueStep 2 tints children 0, 1 and 2, and a negative
            // step tints nothing. Past the last child getChildAt returns null, which fails the
            // instanceof check and is skipped, so a step larger than the row does nothing extra.
            for (int i = 0; i <= valueStep; i++) {
                View view = getChildAt(i);
                if (view instanceof TextView && view.getBackground() != null) {
                    changeBackgroundColorWithAnimation((TextView) view, i);
                }
            }
        }
    }

    private void changeBackgroundColorWithAnimation(final TextView textView, int index) {
        // Each delay is 600 × (index + 1) ms, so index 0 turns at 600 ms and index 2 at 1800 ms.
        // SRC_IN keeps the shape's alpha and replaces its colour, which keeps the circle outline.
        textView.postDelayed(new Runnable() {
            @Override
            public void run() {
                textView.getBackground().setColorFilter(colorReached, PorterDuff.Mode.SRC_IN);
            }
        }, ANMATION_COLOR_DURATION_MS * (index + 1));
    }
}
