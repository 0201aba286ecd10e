/*
 * Connects each annotated field of the wording fragment to its view in the inflated layout and
 * wires the pause and done buttons to the fragment's click methods. unbind reverses every step.
 * The constructor must run on the UI thread with a source view that contains every required id,
 * and unbind may run only once.
 */
package com.jaldevan.balthazar.android.ui.main.annals.annalsContent.wording;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jaldevan.balthazar.android.R;
import com.jaldevan.balthazar.android.ui.core.webview.BalthazarWebView;

public class TrainingAnnalsWordingFragment_ViewBinding implements Unbinder {
    /**
     * Cleared in unbind, which is how a second unbind call is detected.
     */
    private TrainingAnnalsWordingFragment target;

    /**
     * Keeps the pause button so unbind can remove its click listener.
     */
    private View view7f0903b6;

    /**
     * Keeps the done button so unbind can remove its click listener.
     */
    private View view7f0903b2;

    @UiThread
    public TrainingAnnalsWordingFragment_ViewBinding(final TrainingAnnalsWordingFragment target, View source) {
        this.target = target;

        View view;
        // The quoted description names the field in the error ButterKnife raises when a required
        // id is absent from the layout.
        target.headerView = Utils.findRequiredView(source, R.id.training_annals_wording_webview_header_container, "field 'headerView'");
        target.examContainer = Utils.findRequiredView(source, R.id.training_annals_wording_exam_container, "field 'examContainer'");
        target.examTimerTextView = Utils.findRequiredViewAsType(source, R.id.training_annals_wording_timer_textview, "field 'examTimerTextView'", TextView.class);
        // Looked up as a plain View first because the same view is both cast into the field and
        // given a click listener.
        view = Utils.findRequiredView(source, R.id.training_annals_wording_pause_button_textview, "field 'examPauseButton' and method 'onExamPauseButtonClicked'");
        target.examPauseButton = Utils.castView(view, R.id.training_annals_wording_pause_button_textview, "field 'examPauseButton'", TextView.class);
        view7f0903b6 = view;
        // The debouncing listener suppresses repeated clicks in quick succession before calling
        // the fragment method.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onExamPauseButtonClicked();
            }
        });
        view = Utils.findRequiredView(source, R.id.training_annals_wording_done_button_textview, "field 'examDoneButton' and method 'onExamDoneButtonClicked'");
        target.examDoneButton = Utils.castView(view, R.id.training_annals_wording_done_button_textview, "field 'examDoneButton'", TextView.class);
        view7f0903b2 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onExamDoneButtonClicked();
            }
        });
        target.annalsInfoContainer = Utils.findRequiredView(source, R.id.training_annals_wording_annals_info_container, "field 'annalsInfoContainer'");
        target.durationContainer = Utils.findRequiredView(source, R.id.training_annals_wording_duration_container, "field 'durationContainer'");
        target.coefficientContainer = Utils.findRequiredView(source, R.id.training_annals_wording_coefficient_container, "field 'coefficientContainer'");
        target.durationTextView = Utils.findRequiredViewAsType(source, R.id.training_annals_wording_duration_value_textview, "field 'durationTextView'", TextView.class);
        target.coefficientTextView = Utils.findRequiredViewAsType(source, R.id.training_annals_wording_coefficient_value_textview, "field 'coefficientTextView'", TextView.class);
        target.wordingWebView = Utils.findRequiredViewAsType(source, R.id.training_annals_wording_webview, "field 'wordingWebView'", BalthazarWebView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        TrainingAnnalsWordingFragment target = this.target;
        // A second unbind fails here, because the first one nulled target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling the fields stops the fragment from holding views after its view hierarchy is
        // destroyed.
        target.headerView = null;
        target.examContainer = null;
        target.examTimerTextView = null;
        target.examPauseButton = null;
        target.examDoneButton = null;
        target.annalsInfoContainer = null;
        target.durationContainer = null;
        target.coefficientContainer = null;
        target.durationTextView = null;
        target.coefficientTextView = null;
        target.wordingWebView = null;

        // Removing the listeners drops the views' references to the fragment through the anonymous
        // click classes.
        view7f0903b6.setOnClickListener(null);
        view7f0903b6 = null;
        view7f0903b2.setOnClickListener(null);
        view7f0903b2 = null;
    }
}
