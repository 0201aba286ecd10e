/*
 * Shows a welcome page whose five views, cp, ce1, ce2, cm1 and cm2, are revealed one after
 * another. initLayout inflates the page layout into this view, and initView binds the fields and
 * hides the five views. onPageVisible forwards to animatePageOn or animatePageOff, which reset the
 * five views to transparent around the base class's own work. onAnimatePage then maps a progress
 * value to a staggered grow-and-fade for each view.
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

public class WelcomePage08View extends BaseWelcomePageView {

    //region Views
    @BindView(R.id.description)
    TextView descriptionView;

    @BindView(R.id.title)
    TextView titleView;

    @BindView(R.id.welcome_center_container)
    View centerContainer;

    @BindView(R.id.center_circle)
    View centerCircle;

    @BindView(R.id.cp)
    View cp;

    @BindView(R.id.ce1)
    View ce1;

    @BindView(R.id.ce2)
    View ce2;

    @BindView(R.id.cm1)
    View cm1;

    @BindView(R.id.cm2)
    View cm2;
    //endregion

    public WelcomePage08View(@NonNull Context context) {
        super(context);
    }

    public WelcomePage08View(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public WelcomePage08View(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initLayout(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_welcome_page08, this, true);
    }

    @Override
    protected void initView(Context context, AttributeSet attrs) {
        // Binding must come before animatePageOff, which calls setAlpha on the bound fields and
        // would throw on null ones.
        ButterKnife.bind(this);

        animatePageOff();
    }

    @Override
    public void onPageVisible(int position, boolean visible) {
        if (visible) {
            animatePageOn();
        } else {
            animatePageOff();
        }
    }

    @Override
    protected void animatePageOn() {
        // Hides all five before the base animation begins, so the reveal starts from transparent
        // rather than from a leftover frame.
        cp.setAlpha(0f);
        ce1.setAlpha(0f);
        ce2.setAlpha(0f);
        cm1.setAlpha(0f);
        cm2.setAlpha(0f);

        super.animatePageOn();
    }

    @Override
    protected void animatePageOff() {
        // The base reset runs first, and hiding afterwards leaves these five at alpha 0 whatever
        // that reset set.
        super.animatePageOff();

        cp.setAlpha(0f);
        ce1.setAlpha(0f);
        ce2.setAlpha(0f);
        cm1.setAlpha(0f);
        cm2.setAlpha(0f);
    }

    @Override
    protected void onAnimatePage(float displacementProgress) {
        // The start argument steps 0, 0.2, 0.4, 0.6, 0.8 with 0.2 as the last argument every time,
        // so the five views are staggered in that order across displacementProgress. One value
        // drives both horizontal scale and alpha, so each view widens and fades in together.
        float t = getSubPhase(displacementProgress, 0f, 0.2f);
        cp.setScaleX(t);
        cp.setAlpha(t);

        t = getSubPhase(displacementProgress, 0.2f, 0.2f);
        ce1.setScaleX(t);
        ce1.setAlpha(t);

        t = getSubPhase(displacementProgress, 0.4f, 0.2f);
        ce2.setScaleX(t);
        ce2.setAlpha(t);

        t = getSubPhase(displacementProgress, 0.6f, 0.2f);
        cm1.setScaleX(t);
        cm1.setAlpha(t);

        t = getSubPhase(displacementProgress, 0.8f, 0.2f);
        cm2.setScaleX(t);
        cm2.setAlpha(t);
    }
}
