/*
 * Renders the fourth welcome page by inflating its own layout, binding child views by id, and
 * animating a phone image and three indicators in as a progress value advances. onPageVisible
 * switches between animatePageOn and animatePageOff, and both hide the phone and indicators around
 * the base-class call. onAnimatePage then raises each child inside its own slice of the progress
 * value. The phone arrives in the first slice and the indicators follow in staggered slices.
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
 * View representing the 4th page of the welcome screen
 */
public class WelcomePage04View extends BaseWelcomePageView {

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


    public WelcomePage04View(@NonNull Context context) {
        super(context);
    }

    public WelcomePage04View(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public WelcomePage04View(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initLayout(Context context) {
        // Attaching the children directly to this view gives ButterKnife.bind(this) the tree it
        // searches later.
        LayoutInflater.from(context).inflate(R.layout.view_welcome_page04, this, true);
    }

    @Override
    protected void initView(Context context, AttributeSet attrs) {

        // The page layout must already be inflated into this view, or the required lookups throw.
        ButterKnife.bind(this);

        // Hides the phone and indicators so the page starts without them until it is shown.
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

        // Only alpha is reset here, so translation and scale keep whatever the last onAnimatePage
        // pass left.
        imagePhone.setAlpha(0f);
        indicator1.setAlpha(0f);
        indicator2.setAlpha(0f);
        indicator3.setAlpha(0f);
        
        super.animatePageOn();
    }

    @Override
    protected void animatePageOff() {

        // The base call runs first so these children end transparent whatever it changed.
        super.animatePageOff();

        imagePhone.setAlpha(0f);
        indicator1.setAlpha(0f);
        indicator2.setAlpha(0f);
        indicator3.setAlpha(0f);

    }

    @Override
    protected void onAnimatePage(float phase) {

        {
            // phone image on screen from 0f to 0.2f
            float subPhase0 = getSubPhase(phase, 0f, 0.2f);
            // The image slides up from one full image height below its resting place. For example,
            // at subPhase 0.25 with a 400 px tall image it sits 300 px down.
            imagePhone.setTranslationY((1f - subPhase0) * imagePhone.getHeight());
            imagePhone.setAlpha(subPhase0);
        }

        {
            // indicator 1 from 0.3f to 0.5f
            float subPhase0 = getSubPhase(phase, 0.3f, 0.2f);
            // getWidth() and getHeight() return ints, so each half is an integer division: a width
            // of 101 gives -50 before the float multiply. Indicator 1 starts shifted left and down
            // at zero scale, then grows into place as it fades in.
            indicator1.setTranslationX((1f - subPhase0) * (-indicator1.getWidth() / 2));
            indicator1.setTranslationY((1f - subPhase0) * (indicator1.getHeight() / 2));
            indicator1.setScaleX(subPhase0);
            indicator1.setScaleY(subPhase0);
            indicator1.setAlpha(subPhase0);
        }

        {
            // indicator 2 from 0.5f to 0.7f
            float subPhase0 = getSubPhase(phase, 0.5f, 0.2f);
            // Indicator 2 grows and fades in like indicator 1, but starts shifted left and up.
            indicator2.setTranslationX((1f - subPhase0) * (-indicator2.getWidth() / 2));
            indicator2.setTranslationY((1f - subPhase0) * (-indicator2.getHeight() / 2));
            indicator2.setScaleX(subPhase0);
            indicator2.setScaleY(subPhase0);
            indicator2.setAlpha(subPhase0);
        }

        {
            // indicator 3 from 0.7f to 0.9f
            float subPhase0 = getSubPhase(phase, 0.7f, 0.2f);
            // Indicator 3 starts shifted right and up, then grows and fades in the same way.
            indicator3.setTranslationX((1f - subPhase0) * (indicator3.getWidth() / 2));
            indicator3.setTranslationY((1f - subPhase0) * (-indicator3.getHeight() / 2));
            indicator3.setScaleX(subPhase0);
            indicator3.setScaleY(subPhase0);
            indicator3.setAlpha(subPhase0);
        }

    }
}
