/*
 * Shows the first rating question and branches to one of two follow-up dialogs. Creating the
 * fragment records in RatingDialogManager that the prompt was displayed. The layout's two buttons
 * go to a RatingDialogPresenter, which calls back displayPositiveFeedbackDialog or
 * displayNegativeFeedbackDialog. Each of those shows a new fragment in the same fragment manager,
 * under that fragment's TAG.
 */
package com.jaldevan.balthazar.android.ui.core.dialogs.ratingDialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import com.jaldevan.balthazar.android.R;
import com.jaldevan.balthazar.android.core.datasources.DatasourceFactory;
import com.jaldevan.balthazar.android.ui.core.mvp.MvpDialogFragment;

import timber.log.Timber;

public class RatingDialogFragment
        extends MvpDialogFragment<RatingDialogMvp.IPresenter>
        implements RatingDialogMvp.IView, DialogInterface.OnClickListener {

    /**
     * Public, unlike the tags of the two follow-up dialogs.
     */
    public static final String TAG = "RatingDialogFragment";

    /**
     * Public factory; no arguments are needed, so the bundle stays empty.
     */
    public static RatingDialogFragment newInstance() {
        Bundle args = new Bundle();
        RatingDialogFragment fragment = new RatingDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Mark the dialog as displayed as soon as it is created
        DatasourceFactory.ratingDialogManager(getContext()).setDialogDisplayed();
    }

    @Override
    protected RatingDialogMvp.IPresenter createPresenter() {
        Context context = getContext();
        return new RatingDialogPresenter(
                DatasourceFactory.ratingDialogManager(context),
                DatasourceFactory.analyticsManager(context)
        );
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        Context context = getContext();

        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        final ViewGroup view = (ViewGroup) getActivity().getLayoutInflater().inflate(R.layout.dialog_rating, null);

        PackageManager packageManager = context.getPackageManager();
        CharSequence applicationLabel = packageManager.getApplicationLabel(context.getApplicationInfo());

        builder.setOnCancelListener(this);
        builder.setView(view);

        TextView txtMessage = (TextView) view.findViewById(R.id.txt_message);
        TextView btnOk = (TextView) view.findViewById(R.id.btn_ok);
        TextView btnCancel = (TextView) view.findViewById(R.id.btn_cancel);

        // The message is a format resource filled with the app's label taken from the package
        // manager.
        txtMessage.setText(context.getString(R.string.ratingPopup_main_message_text, applicationLabel));

        // The presenter is told first and the dialog is dismissed afterwards, so the follow-up
        // dialog is shown while this fragment is still attached. dismissAllowingStateLoss avoids
        // an exception if the tap comes after state was saved. Without a presenter the tap is
        // ignored.
        btnOk.setOnClickListener((widget) -> {
            if (presenter != null) {
                presenter.onPositiveButtonClicked();
                dismissAllowingStateLoss();
            }
        });

        btnCancel.setOnClickListener((widget) -> {
            if (presenter != null) {
                presenter.onNegativeButtonClicked();
                dismissAllowingStateLoss();
            }
        });

        return builder.create();
    }

    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();

        // Button clicked
        switch (which) {
            case DialogInterface.BUTTON_NEGATIVE:
                if (presenter != null) {
                    presenter.onNegativeButtonClicked();
                }
                break;

            case DialogInterface.BUTTON_POSITIVE:
                if (presenter != null) {
                    presenter.onPositiveButtonClicked();
                }
                break;

            default:
                break;
        }
    }

    @Override
    public void displayPositiveFeedbackDialog() {
        // Any exception from show is logged, such as a refused transaction after state was saved
        // or a null fragment manager, and the follow-up dialog is then skipped.
        try {
            PositiveFeedbackDialogFragment.newInstance().show(getFragmentManager(), PositiveFeedbackDialogFragment.TAG);
        } catch (Exception exception) {
            Timber.e("Could not display Positive Feedback Dialog");
        }
    }

    @Override
    public void displayNegativeFeedbackDialog() {
        try {
            NegativeFeedbackDialogFragment.newInstance().show(getFragmentManager(), NegativeFeedbackDialogFragment.TAG);
        } catch (Exception exception) {
            Timber.e("Could not display Negative Feedback Dialog");
        }
    }
}
