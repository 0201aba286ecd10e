/*
 * Renders the sixth slide. A hand slides up into view, then a dot and two check marks pop in by
 * scaling up from zero while fading in. onPageVisible chooses animatePageOn or animatePageOff, and
 * both put these four children into their start state around the base-class call. onAnimatePage
 * places each child for a given progress value. The checks appear in the order check02 and then
 * check01.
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
 * View representing the 6th page of the slides
 */
public class WelcomePage06View extends BaseWelcomePageView {

    @BindView(R.id.title)
    TextView titleView;
    @BindView(R.id.description)
    TextView descriptionView;
    @BindView(R.id.welcome_center_container)
    View centerContainer;
    @BindView(R.id.center_circle)
    View centerCircle;

    /**
     * Bound by ButterKnife in initView, so each of these ids must exist in view_welcome_page06.
     */
    @BindView(R.id.hand01)
    View hand01;
    @BindView(R.id.dot01)
    View dot01;
    @BindView(R.id.check01)
    View check01;
    @BindView(R.id.check02)
    View check02;


    public WelcomePage06View(@NonNull Context context) {
        super(context);
    }

    public WelcomePage06View(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public WelcomePage06View(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initLayout(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_welcome_page06, this, true);
    }

    @Override
    protected void initView(Context context, AttributeSet attrs) {

        // The layout must be inflated into this view before binding, or the lookups throw.
        ButterKnife.bind(this);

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

        hand01.setAlpha(0f);
        // This offset uses this page's measured height, while onAnimatePage offsets the hand by
        // its own measured height. Before the first measure pass the value is 0, so the reset from
        // initView leaves the hand unshifted.
        hand01.setTranslationY(getMeasuredHeight());
        dot01.setAlpha(0f);
        dot01.setScaleX(0f);
        dot01.setScaleY(0f);
        check01.setAlpha(0f);
        check01.setScaleX(0f);
        check01.setScaleY(0f);
        check02.setAlpha(0f);
        check02.setScaleX(0f);
        check02.setScaleY(0f);

        super.animatePageOn();
    }

    @Override
    protected void animatePageOff() {

        // Calls the base first so the children finish hidden and scaled down whatever it changed.
        super.animatePageOff();

        hand01.setAlpha(0f);
        hand01.setTranslationY(getMeasuredHeight());
        dot01.setAlpha(0f);
        dot01.setScaleX(0f);
        dot01.setScaleY(0f);
        check01.setAlpha(0f);
        check01.setScaleX(0f);
        check01.setScaleY(0f);
        check02.setAlpha(0f);
        check02.setScaleX(0f);
        check02.setScaleY(0f);
    }

    @Override
    protected void onAnimatePage(float phase) {

        {
            // hand on screen from 0f to 0.3f
            float subPhase0 = getSubPhase(phase, 0f, 0.3f);
            // The hand moves over 0 to 0.3 but fades over 0 to 0.2, so it is fully opaque before
            // it stops moving. For example, at subPhase 0.5 with a 200 px tall hand it sits 100 px
            // below rest.
            hand01.setTranslationY((1f - subPhase0) * hand01.getMeasuredHeight());

            float subPhase1 = getSubPhase(phase, 0f, 0.2f);
            hand01.setAlpha(subPhase1);
        }

        {
            // dot from 0.2f to 0.4f
            float subPhase0 = getSubPhase(phase, 0.2f, 0.2f);
            // Alpha and both scales share one value, so the dot grows from a point as it fades in.
            dot01.setAlpha(subPhase0);
            dot01.setScaleX(subPhase0);
            dot01.setScaleY(subPhase0);
        }

        {
            // check02 from 0.4f to 0.6f
            float subPhase0 = getSubPhase(phase, 0.4f, 0.2f);
            // check02 is shown before check01, despite the numbering.
            check02.setAlpha(subPhase0);
            check02.setScaleX(subPhase0);
            check02.setScaleY(subPhase0);
        }

        {
            // check 01 from 0.6f to 0.8f
            float subPhase0 = getSubPhase(phase, 0.6f, 0.2f);
            check01.setAlpha(subPhase0);
            check01.setScaleX(subPhase0);
            check01.setScaleY(subPhase0);
        }

    }
}
