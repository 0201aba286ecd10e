/*
 * Renders the seventh slide, where a train, a car and a plane each grow from nothing while fading
 * in, one after another, as a progress value advances. onPageVisible calls animatePageOn or
 * animatePageOff, which reset all three to zero alpha and scale around the base-class call.
 * onAnimatePage sets each icon from its own window of the progress value. The three windows are
 * back to back, each 0.3 wide, and they end at 0.9.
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
 * View representing the 7th page of the slides
 */
public class WelcomePage07View extends BaseWelcomePageView {

    @BindView(R.id.title)
    TextView titleView;
    @BindView(R.id.description)
    TextView descriptionView;
    @BindView(R.id.welcome_center_container)
    View centerContainer;
    @BindView(R.id.center_circle)
    View centerCircle;

    /**
     * Bound in initView, so each of these ids must be present in view_welcome_page07.
     */
    @BindView(R.id.train)
    View train;
    @BindView(R.id.car)
    View car;
    @BindView(R.id.plane)
    View plane;


    public WelcomePage07View(@NonNull Context context) {
        super(context);
    }

    public WelcomePage07View(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public WelcomePage07View(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initLayout(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_welcome_page07, this, true);
    }

    @Override
    protected void initView(Context context, AttributeSet attrs) {

        // The layout must already be inflated into this view, otherwise the required lookups
        // throw.
        ButterKnife.bind(this);

        // Starts with all three icons hidden and collapsed.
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

        // Reset before the base call so its animation starts from collapsed icons.
        train.setAlpha(0f);
        train.setScaleX(0f);
        train.setScaleY(0f);
        car.setAlpha(0f);
        car.setScaleX(0f);
        car.setScaleY(0f);
        plane.setAlpha(0f);
        plane.setScaleX(0f);
        plane.setScaleY(0f);

        super.animatePageOn();
    }

    @Override
    protected void animatePageOff() {

        // The base call runs first so the icons end hidden whatever it changed.
        super.animatePageOff();

        train.setAlpha(0f);
        train.setScaleX(0f);
        train.setScaleY(0f);
        car.setAlpha(0f);
        car.setScaleX(0f);
        car.setScaleY(0f);
        plane.setAlpha(0f);
        plane.setScaleX(0f);
        plane.setScaleY(0f);
    }

    @Override
    protected void onAnimatePage(float phase) {

        {
            // train from 0.0f to 0.3f
            float subPhase0 = getSubPhase(phase, 0f, 0.3f);
            // One value drives scale and alpha together. For example, at subPhase 0.5 the train is
            // half size and half opaque.
            train.setScaleY(subPhase0);
            train.setScaleX(subPhase0);
            train.setAlpha(subPhase0);
        }

        {
            // car 0.3f to 0.6f
            float subPhase0 = getSubPhase(phase, 0.3f, 0.3f);
            // The car's window starts where the train's window ends.
            car.setScaleY(subPhase0);
            car.setScaleX(subPhase0);
            car.setAlpha(subPhase0);
        }

        {
            // plane 0.6f to 0.9f
            float subPhase0 = getSubPhase(phase, 0.6f, 0.3f);
            // The plane comes last and finishes at 0.9.
            plane.setScaleY(subPhase0);
            plane.setScaleX(subPhase0);
            plane.setAlpha(subPhase0);
        }

    }
}
