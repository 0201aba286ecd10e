/*
 * Shows the follow-up dialog for a user who liked the app, built from a custom three-button layout
 * instead of AlertDialog buttons. Each button forwards to a PositiveFeedbackDialogPresenter and
 * then closes the dialog. The presenter decides whether to record the do-not-ask flag in
 * RatingDialogManager, and it may call back launchApplicationStorePage to open this app's store
 * listing. Cancel is routed separately through onCancel.
 */
package com.jaldevan.balthazar.android.ui.core.dialogs.ratingDialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import com.jaldevan.balthazar.android.R;
import com.jaldevan.balthazar.android.core.datasources.DatasourceFactory;
import com.jaldevan.balthazar.android.core.ratingDialog.RatingDialogManager;
import com.jaldevan.balthazar.android.ui.core.mvp.MvpDialogFragment;
import com.jaldevan.balthazar.android.utils.IntentUtils;

public class PositiveFeedbackDialogFragment
        extends MvpDialogFragment<PositiveFeedbackDialogMvp.IPresenter>
        implements PositiveFeedbackDialogMvp.IView {

    final static String TAG = "PositiveFeedbackDialogFragment";

    static PositiveFeedbackDialogFragment newInstance() {
        Bundle args = new Bundle();
        PositiveFeedbackDialogFragment fragment = new PositiveFeedbackDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        Context context = getContext();
        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        // Inflated with a null parent because the AlertDialog attaches it through setView; as a
        // result, layout params on the layout's root are not applied.
        final ViewGroup view = (ViewGroup) getActivity().getLayoutInflater().inflate(R.layout.dialog_big_3options, null);

        builder.setOnCancelListener(this);
        builder.setView(view);

        TextView txtTitle = (TextView) view.findViewById(com.jaldevan.bonsplans.R.id.txt_title);
        TextView txtMessage = (TextView) view.findViewById(R.id.txt_message);
        TextView btnOk = (TextView) view.findViewById(R.id.btn_ok);
        TextView btnCancel = (TextView) view.findViewById(R.id.btn_cancel);
        TextView btnDontAsk = (TextView) view.findViewById(R.id.btn_dontask);

        txtTitle.setText(R.string.ratingPopup_positiveOpinion_title_text);
        txtMessage.setText(context.getString(R.string.ratingPopup_positiveOpinion_message_text_android));
        btnOk.setText(R.string.ratingPopup_positiveOpinion_positiveButton_text);
        btnCancel.setText(R.string.ratingPopup_positiveOpinion_negativeButton_text);

        // Each handler acts only while a presenter is set: it notifies the presenter first, then
        // dismisses with dismissAllowingStateLoss, so a tap arriving after state was saved does
        // not throw. With no presenter the tap is ignored and the dialog stays open.
        btnOk.setOnClickListener((widget) -> {
            if (presenter != null) {
                presenter.onPositiveButtonClicked();
                dismissAllowingStateLoss();
            }
        });

        btnCancel.setOnClickListener((widget) -> {
            if (presenter != null) {
                presenter.onNotNowButtonClicked();
                dismissAllowingStateLoss();
            }
        });

        btnDontAsk.setOnClickListener((widget) -> {
            if (presenter != null) {
                presenter.onDontAskAgainClicked();
                dismissAllowingStateLoss();
            }
        });

        builder.setView(view);

        return builder.create();
    }

    @Override
    public void onCancel (DialogInterface dialog) {
        super.onCancel(dialog);
        // Cancel arrives through the listener set on the builder, and base handling runs before
        // the presenter hears of it.
        this.presenter.onDialogCancelled();
    }

    @Override
    protected PositiveFeedbackDialogMvp.IPresenter createPresenter() {
        Context context = getContext();
        return new PositiveFeedbackDialogPresenter(
                DatasourceFactory.contentDatasource(context),
                DatasourceFactory.analyticsManager(context),
                RatingDialogManager.getInstance(context)
        );
    }

    /**
     * Called by the presenter after the positive button; it opens the store intent for this app's
     * own package name.
     */
    public void launchApplicationStorePage() {
        Context context = getContext();
        Intent intent = IntentUtils.createStoreIntent(context, context.getPackageName());
        startActivity(intent);
    }
}
