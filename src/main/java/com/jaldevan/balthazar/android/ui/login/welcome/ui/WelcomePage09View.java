/*
 * Shows a welcome page whose five views, francais, maths, histoire, anglais and emc, are revealed
 * one by one. initLayout inflates the page layout into this view and initView binds the fields and
 * hides the five views. Visibility changes reach onPageVisible, which chooses animatePageOn or
 * animatePageOff. Both reset the five views to transparent around the base class's behaviour.
 * onAnimatePage turns a progress value into a staggered grow-and-fade per view.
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

public class WelcomePage09View extends BaseWelcomePageView {

    //region Views
    @BindView(R.id.description)
    TextView descriptionView;

    @BindView(R.id.title)
    TextView titleView;

    @BindView(R.id.welcome_center_container)
    View centerContainer;

    @BindView(R.id.center_circle)
    View centerCircle;

    @BindView(R.id.francais)
    View francais;

    @BindView(R.id.maths)
    View maths;

    @BindView(R.id.histoire)
    View histoire;

    @BindView(R.id.anglais)
    View anglais;

    @BindView(R.id.emc)
    View emc;
    //endregion

    public WelcomePage09View(@NonNull Context context) {
        super(context);
    }

    public WelcomePage09View(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public WelcomePage09View(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initLayout(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_welcome_page09, this, true);
    }

    @Override
    protected void initView(Context context, AttributeSet attrs) {
        // Must precede animatePageOff, which dereferences the bound fields.
        ButterKnife.bind(this);

        animatePageOff();
    }

    @Override
    public void onPageVisible(int position, boolean visible) {
        // The position argument is ignored, and only the visible flag picks the branch.
        if (visible) {
            animatePageOn();
        } else {
            animatePageOff();
        }
    }

    @Override
    protected void animatePageOn() {
        // Starting all five transparent before the base animation keeps a leftover frame from
        // showing when the page returns.
        francais.setAlpha(0f);
        maths.setAlpha(0f);
        histoire.setAlpha(0f);
        anglais.setAlpha(0f);
        emc.setAlpha(0f);

        super.animatePageOn();
    }

    @Override
    protected void animatePageOff() {
        // Hiding after the base call keeps these five at alpha 0 whatever that call does to them.
        super.animatePageOff();

        francais.setAlpha(0f);
        maths.setAlpha(0f);
        histoire.setAlpha(0f);
        anglais.setAlpha(0f);
        emc.setAlpha(0f);
    }

    @Override
    protected void onAnimatePage(float displacementProgress) {
        // Starts step 0, 0.2, 0.4, 0.6, 0.8 with 0.2 as the last argument, staggering francais
        // through emc in that order over displacementProgress. The same value sets horizontal
        // scale and alpha, so each view widens as it fades in.
        float t = getSubPhase(displacementProgress, 0f, 0.2f);
        francais.setScaleX(t);
        francais.setAlpha(t);

        t = getSubPhase(displacementProgress, 0.2f, 0.2f);
        maths.setScaleX(t);
        maths.setAlpha(t);

        t = getSubPhase(displacementProgress, 0.4f, 0.2f);
        histoire.setScaleX(t);
        histoire.setAlpha(t);

        t = getSubPhase(displacementProgress, 0.6f, 0.2f);
        anglais.setScaleX(t);
        anglais.setAlpha(t);

        t = getSubPhase(displacementProgress, 0.8f, 0.2f);
        emc.setScaleX(t);
        emc.setAlpha(t);
    }
}
