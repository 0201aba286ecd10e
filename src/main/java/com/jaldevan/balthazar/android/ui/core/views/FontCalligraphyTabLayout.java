/*
 * Applies one font to every tab title through CalligraphyUtils and colours the tabs from
 * AppThemeManager. The constructor picks the font path and theme colours, and addTab restyles each
 * tab view right after TabLayout creates it. disableTab greys out one tab and gives its title its
 * own click listener. A nested indicator for DachshundTabLayout draws a small rounded pill and
 * moves its two edges with separate animators, so it stretches and then shrinks between tabs.
 */
package com.jaldevan.balthazar.android.ui.core.views;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.tabs.TabLayout;
import com.kekstudio.dachshundtablayout.DachshundTabLayout;
import com.kekstudio.dachshundtablayout.indicators.AnimatedIndicatorInterface;
import com.jaldevan.balthazar.android.R;
import com.jaldevan.balthazar.android.utils.AppThemeManager;
import com.jaldevan.balthazar.android.utils.UIUtils;

import io.github.inflationx.calligraphy3.CalligraphyUtils;

/**
 * This class is a calligraphy wrapper for TabLayout to make calligraphy with TabLayout work
 */
public final class FontCalligraphyTabLayout extends TabLayout {

    /**
     * Read from a string resource in the constructor and reused for every added tab; addTab relies
     * on it being set first.
     */
    private String fontPath;

    public FontCalligraphyTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        fontPath = context.getString(R.string.fontAvenirHeavy);

        //tabs background
        setBackgroundTintList(ColorStateList.valueOf(AppThemeManager.INSTANCE.getTabLayoutBackgroundColor()));
        //tabs title text color
        setTabTextColors(Color.WHITE,
                AppThemeManager.INSTANCE.getMainColor());

    }

    /**
     * Finds which attribute to read from the resource name of the first id in attributeId, then
     * reads that attribute with no namespace; returns null when either argument is null or the id
     * has no resource name.
     */
    @Nullable
    static String pullFontPathFromView(Context context, AttributeSet attrs, int[] attributeId) {
        if (attributeId == null || attrs == null) {
            return null;
        }
        String attributeName;
        try {
            attributeName = context.getResources().getResourceEntryName(attributeId[0]);
        } catch (Resources.NotFoundException ignored) {
            //invalid attribute
            return null;
        }
        // -1 marks a plain value, so only a resource reference gives a positive id.
        int resId = attrs.getAttributeResourceValue(null, attributeName, -1);
        // A value such as "@string/x" resolves to that string, while a literal path is returned as
        // written; if the attribute is absent, the result is whatever getAttributeValue gives for
        // it.
        return resId > 0 ? context.getString(resId) : attrs.getAttributeValue(null, attributeName);
    }

    /**
     * After super.addTab the tab knows its final position, which is used to find its view and give
     * each TextView in it the font.
     */
    @Override
    public void addTab(@NonNull Tab tab, int position, boolean setSelected) {
        super.addTab(tab, position, setSelected);
        // The first child is treated as the container of tab views, indexed by tab position.
        ViewGroup mainView = (ViewGroup) getChildAt(0);
        ViewGroup tabView = (ViewGroup) mainView.getChildAt(tab.getPosition());
        int tabChildCount = tabView.getChildCount();
        for (int i = 0; i < tabChildCount; i++) {
            View tabViewChild = tabView.getChildAt(i);
            if (tabViewChild instanceof TextView) {
                CalligraphyUtils.applyFontToTextView(getContext(), (TextView) tabViewChild, fontPath);
            }
        }
    }


    /**
     * Disable a tab from the tabLayout
     * @param tabPosition tab position
     * @param listener click listener
     * @param textColor disable textColor
     */
    public void disableTab(int tabPosition, OnClickListener listener, int textColor) {
        // Uses the same child layout as addTab; the tab view is disabled, but its title view gets
        // the listener, so taps still reach the caller.
        ViewGroup mainView = (ViewGroup) getChildAt(0);
        ViewGroup tabView = (ViewGroup) mainView.getChildAt(tabPosition);
        int tabChildCount = tabView.getChildCount();

        tabView.setEnabled(false);

        for (int i = 0; i < tabChildCount; i++) {
            View tabViewChild = tabView.getChildAt(i);
            if (tabViewChild instanceof TextView) {
                ((TextView) tabViewChild).setTextColor(textColor);
                tabViewChild.setOnClickListener(listener);

                // Stretching the title to fill the tab makes its listener cover the whole tab
                // area, not just the text.
                ViewGroup.LayoutParams lp = tabViewChild.getLayoutParams();
                lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
                lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
                tabViewChild.setLayoutParams(lp);
            }
        }
    }


    /**
     * Dachshund Tab Layout indicator
     */
    private static class CustomDachshundIndicator implements AnimatedIndicatorInterface, ValueAnimator.AnimatorUpdateListener {

        private DachshundTabLayout dachshundTabLayout;
        /**
         * Both animators run over the same pixel range with different interpolators, so the left
         * and right edges of the pill move at different speeds.
         */
        private ValueAnimator valueAnimatorLeft;
        private ValueAnimator valueAnimatorRight;
        private AccelerateInterpolator accelerateInterpolator;
        private DecelerateInterpolator decelerateInterpolator;

        private RectF rectF;
        private Rect rect;
        private Paint paint;
        private int height;
        private final int indicatorTop;
        private final int indicatorBottom;

        private static final int RADIUS = 10;

        /**
         * Current x centres of the pill's left and right ends, in pixels; they start equal at the
         * current tab's centre.
         */
        private int leftX;
        private int rightX;
        private int widthPx;

        CustomDachshundIndicator(DachshundTabLayout dachshundTabLayout, @ColorInt int color, boolean fadeEnable) {
            this.dachshundTabLayout = dachshundTabLayout;
            // Full pill width added around the two centres, half on each side.
            widthPx = UIUtils.dpToPx(dachshundTabLayout.getContext(), 8);
            indicatorTop = UIUtils.dpToPx(dachshundTabLayout.getContext(), 12);
            indicatorBottom = UIUtils.dpToPx(dachshundTabLayout.getContext(), 9);

            valueAnimatorLeft = new ValueAnimator();
            valueAnimatorLeft.setDuration(500);
            valueAnimatorLeft.addUpdateListener(this);

            valueAnimatorRight = new ValueAnimator();
            valueAnimatorRight.setDuration(500);
            valueAnimatorRight.addUpdateListener(this);

            accelerateInterpolator = new AccelerateInterpolator();
            decelerateInterpolator = new DecelerateInterpolator();

            rectF = new RectF();
            rect = new Rect();
            paint = new Paint();
            paint.setAntiAlias(true);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(color);
            // Starts as a plain pill at the selected tab's centre until the first animation moves
            // it.
            leftX = (int) dachshundTabLayout.getChildXCenter(dachshundTabLayout.getCurrentPosition());
            rightX = leftX;
        }

        /**
         * Both animators report to this listener, so it runs for each of them per frame and always
         * reads both current values.
         */
        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            leftX = (int) valueAnimatorLeft.getAnimatedValue();
            rightX = (int) valueAnimatorRight.getAnimatedValue();

            // Invalidates only a strip of the layout's bottom `height` pixels, widened by height/2
            // past each end, so only the indicator area is redrawn.
            rect.top = dachshundTabLayout.getHeight() - height;
            rect.left = leftX - (height / 2);
            rect.right = rightX + (height / 2);
            rect.bottom = dachshundTabLayout.getHeight();
            dachshundTabLayout.invalidate(rect);
        }

        @Override
        public void setSelectedTabIndicatorColor(@ColorInt int color) {
            paint.setColor(color);
        }

        @Override
        public void setSelectedTabIndicatorHeight(int height) {
            this.height = height;
        }


        /**
         * When the pill moves right (newRight >= newLeft), the left edge accelerates from a slow
         * start while the right edge decelerates from a fast start, so the right end leads and the
         * pill stretches; moving left swaps the roles.
         */
        @SuppressWarnings("SuspiciousNameCombination")
        @Override
        public void setIntValues(int mRoundedLeftPos, int mRoundedRightPos, int newLeft, int newRight, int leftDirection, int rightDirection) {
            if (newRight - newLeft >= 0) {
                valueAnimatorLeft.setInterpolator(accelerateInterpolator);
                valueAnimatorRight.setInterpolator(decelerateInterpolator);
            } else {
                valueAnimatorLeft.setInterpolator(decelerateInterpolator);
                valueAnimatorRight.setInterpolator(accelerateInterpolator);
            }

            // Both edges share the same range; only their interpolators differ.
            valueAnimatorLeft.setIntValues(newLeft, newRight);
            valueAnimatorRight.setIntValues(newLeft, newRight);
        }

        /**
         * Seeks both animators to one time, so the caller controls progress instead of running
         * them.
         */
        @Override
        public void setCurrentPlayTime(long currentPlayTime) {
            valueAnimatorLeft.setCurrentPlayTime(currentPlayTime);
            valueAnimatorRight.setCurrentPlayTime(currentPlayTime);
        }

        /**
         * Both animators have a 500 ms duration, so the left one stands for both.
         */
        @Override
        public long getDuration() {
            return valueAnimatorLeft.getDuration();
        }

        /**
         * Draws a band between 12 dp and 9 dp above the bottom, with 10 px corner radius.
         */
        @Override
        public void draw(Canvas canvas) {
            rectF.top = dachshundTabLayout.getHeight() - indicatorTop;
            // With 8 dp = 16 px, leftX 100 and rightX 160 give a pill from 92 to 168.
            rectF.left = leftX - widthPx / 2;
            rectF.right = rightX + widthPx / 2;
            rectF.bottom = dachshundTabLayout.getHeight() - indicatorBottom;
            canvas.drawRoundRect(rectF, RADIUS, RADIUS, paint);
        }
    }

}
