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
 * View representing the 3rd page of the welcome screen: a phone and four indicators popping
 * around it.
 */
public class WelcomePage03View extends BaseWelcomePageView {

    @BindView(R.id.title)
    TextView titleView;
    @BindView(R.id.description)
    TextView descriptionView;
    @BindView(R.id.welcome_center_container)
    View centerContainer;
    @BindView(R.id.center_circle)
    View centerCircle;

    @BindView(R.id.image_phone)
    View imagePhone;
    @BindView(R.id.image_indicator1)
    View indicator1;
    @BindView(R.id.image_indicator2)
    View indicator2;
    @BindView(R.id.image_indicator3)
    View indicator3;
    @BindView(R.id.image_indicator4)
    View indicator4;

    public WelcomePage03View(@NonNull Context context) {
        super(context);
    }

    public WelcomePage03View(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public WelcomePage03View(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initLayout(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_welcome_page03, this, true);
    }

    @Override
    protected void initView(Context context, AttributeSet attrs) {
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
        hideAnimatedViews();
        super.animatePageOn();
    }

    @Override
    protected void animatePageOff() {
        super.animatePageOff();
        hideAnimatedViews();
    }

    private void hideAnimatedViews() {
        imagePhone.setAlpha(0f);
        indicator1.setAlpha(0f);
        indicator2.setAlpha(0f);
        indicator3.setAlpha(0f);
        indicator4.setAlpha(0f);
    }

    @Override
    protected void onAnimatePage(float phase) {
        // phone from 0f to 0.2f, sliding up into place
        float phonePhase = getSubPhase(phase, 0f, 0.2f);
        imagePhone.setTranslationY((1f - phonePhase) * imagePhone.getHeight());
        imagePhone.setAlpha(phonePhase);

        // one indicator after the other, each over 0.15f from 0.3f
        View[] indicators = {indicator1, indicator2, indicator3, indicator4};
        for (int i = 0; i < indicators.length; i++) {
            float indicatorPhase = getSubPhase(phase, 0.3f + i * 0.15f, 0.15f);
            indicators[i].setScaleX(indicatorPhase);
            indicators[i].setScaleY(indicatorPhase);
            indicators[i].setAlpha(indicatorPhase);
        }
    }
}
