/*
 * Wires the quiz ad page's views. The constructor finds the image view, progress bar and click
 * overlay by id, and routes taps on the validate control to onClickContinueButton. unbind nulls
 * those fields and removes the tap listener, failing if bindings were already cleared.
 */
package com.jaldevan.balthazar.android.ui.ads.adsQuiz;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jaldevan.balthazar.android.R;

public class AdsQuizFragment_ViewBinding implements Unbinder {

    private AdsQuizFragment target;

    /**
     * Kept so unbind can detach its listener.
     */
    private View validateButtonView;

    @UiThread
    public AdsQuizFragment_ViewBinding(final AdsQuizFragment target, View source) {
        this.target = target;

        target.adImageView = Utils.findRequiredViewAsType(source, R.id.quiz_ad_imageview, "field 'adImageView'", ImageView.class);
        target.progressBar = Utils.findRequiredViewAsType(source, R.id.quiz_ad_progressbar, "field 'progressBar'", ProgressBar.class);
        target.progressAdClicked = Utils.findRequiredView(source, com.jaldevan.bonsplans.R.id.progress, "field 'progressAdClicked'");

        validateButtonView = Utils.findRequiredView(source, R.id.quiz_validate_current_question_textview, "method 'onClickContinueButton'");
        // The debouncing listener filters rapid repeat taps, so a double tap does not advance the
        // quiz twice.
        validateButtonView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickContinueButton();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        AdsQuizFragment target = this.target;
        // A second unbind throws instead of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.adImageView = null;
        target.progressBar = null;
        target.progressAdClicked = null;

        // Detaching the listener drops its reference to the fragment.
        validateButtonView.setOnClickListener(null);
        validateButtonView = null;
    }
}
