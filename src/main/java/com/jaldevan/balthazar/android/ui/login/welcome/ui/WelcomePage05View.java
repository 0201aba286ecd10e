/*
 * Renders the fifth welcome page, where four indicators appear as a progress value advances. Three
 * of them stretch sideways from their left edge while fading in, and the fourth only fades.
 * onPageVisible picks animatePageOn or animatePageOff, and both hide the indicators around the
 * base-class call. onAnimatePage maps the progress value into each indicator's own window. The
 * first three windows run back to back, and the fourth spans the second window and part of the
 * third.
 */
package com.jaldevan.balthazar.android.ui.login.welcome.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jaldevan.balthazar.android.R;

/**
 * View representing the 5th page of the welcome screen
 */
public class WelcomePage05View extends BaseWelcomePageView {

    @BindView(R.id.title)
    TextView titleView;
    @BindView(R.id.description)
    TextView descriptionView;
    @BindView(R.id.welcome_center_container)
    View centerContainer;
    @BindView(R.id.center_circle)
    View centerCircle;

    /**
     * Filled by ButterKnife.bind in initView, so a missing id fails there.
     */
    @BindView(R.id.image_indicator1)
    View indicator1;
    @BindView(R.id.image_indicator2)
    View indicator2;
    @BindView(R.id.image_indicator3)
    View indicator3;
    @BindView(R.id.image_indicator4)
    View indicator4;


    public WelcomePage05View(@NonNull Context context) {
        super(context);
    }

    public WelcomePage05View(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public WelcomePage05View(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initLayout(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_welcome_page05, this, true);
    }

    @Override
    protected void initView(Context context, AttributeSet attrs) {

        // view_welcome_page05 must already be inflated into this view for the required lookups to
        // succeed.
        ButterKnife.bind(this);

        // Leaves the indicators hidden until the page becomes visible.
        animatePageOff();
    }


    @Override
    public void onPageVisible(final int page, final boolean visible) {
        if (visible) {
            animatePageOn();
        } else {
            animatePageOff();
        }
    }

    @Override
    protected void animatePageOn() {

        // Resets alpha only, so scale keeps its last value until onAnimatePage sets it again.
        indicator1.setAlpha(0f);
        indicator2.setAlpha(0f);
        indicator3.setAlpha(0f);
        indicator4.setAlpha(0f);
        
        super.animatePageOn();
    }

    @Override
    protected void animatePageOff() {

        // Calls the base first and then hides the indicators, so they end transparent.
        super.animatePageOff();

        indicator1.setAlpha(0f);
        indicator2.setAlpha(0f);
        indicator3.setAlpha(0f);
        indicator4.setAlpha(0f);

    }

    @Override
    protected void onAnimatePage(float phase) {

        {
            // indicator 1  from 0.0f to 0.2f
            float subPhase0 = getSubPhase(phase, 0f, 0.2f);
            // A pivot of 0 anchors the horizontal scale at the left edge, so the bar grows
            // rightward instead of from its centre. For example, at subPhase 0.5 it covers the
            // left half of its width.
            indicator1.setPivotX(0f);
            indicator1.setScaleX(subPhase0);
            indicator1.setAlpha(subPhase0);
        }

        {
            // indicator 2 from 0.2f to 0.5f
            float subPhase0 = getSubPhase(phase, 0.2f, 0.3f);
            // Indicator 2 uses the same left-anchored growth over a window 0.3 wide.
            indicator2.setPivotX(0f);
            indicator2.setScaleX(subPhase0);
            indicator2.setAlpha(subPhase0);
        }

        {
            // indicator 3 from 0.5f to 0.9f
            float subPhase0 = getSubPhase(phase, 0.5f, 0.4f);
            // Indicator 3 has the widest window, 0.4, and ends at 0.9.
            indicator3.setPivotX(0f);
            indicator3.setScaleX(subPhase0);
            indicator3.setAlpha(subPhase0);
        }

        {
            // indicator 4 from 0.2f to 0.7f
            float subPhase0 = getSubPhase(phase, 0.2f, 0.5f);
            // Indicator 4 fades only, with no scale or pivot change, over a window that overlaps
            // indicators 2 and 3.
            indicator4.setAlpha(subPhase0);
        }
    }
}
