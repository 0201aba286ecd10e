/*
 * Shows the follow-up dialog for a user who disliked the app, as a plain AlertDialog whose two
 * buttons and cancel are forwarded to a NegativeFeedbackDialogPresenter. The presenter answers the
 * positive button by calling launchWriteEmailScreen with a recipient. This fragment then composes
 * a prefilled email, with the app label, a version string and the Android release, and hands it to
 * an email app. The fragment keeps no state of its own beyond its tag.
 */
package com.jaldevan.balthazar.android.ui.core.dialogs.ratingDialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import com.jaldevan.balthazar.android.R;
import com.jaldevan.balthazar.android.core.datasources.DatasourceFactory;
import com.jaldevan.balthazar.android.ui.core.mvp.MvpDialogFragment;
import com.jaldevan.balthazar.android.utils.IntentUtils;

public class NegativeFeedbackDialogFragment
        extends MvpDialogFragment<NegativeFeedbackDialogMvp.IPresenter>
        implements NegativeFeedbackDialogMvp.IView, DialogInterface.OnClickListener {

    /**
     * Tag under which RatingDialogFragment shows this dialog in its fragment manager.
     */
    final static String TAG = "NegativeFeedbackDialogFragment";

    /**
     * Creates the fragment with an empty arguments bundle; nothing is passed in, so recreation
     * needs no saved values.
     */
    static NegativeFeedbackDialogFragment newInstance() {
        Bundle args = new Bundle();
        NegativeFeedbackDialogFragment fragment = new NegativeFeedbackDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected NegativeFeedbackDialogMvp.IPresenter createPresenter() {
        return new NegativeFeedbackDialogPresenter(DatasourceFactory.analyticsManager(getContext()));
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        Context context = getContext();

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(com.jaldevan.balthazar.android.R.string.ratingPopup_negativeOpinion_title_text);
        builder.setMessage(com.jaldevan.balthazar.android.R.string.ratingPopup_negativeOpinion_message_text);
        // This fragment is the click listener for both buttons, and onClick tells them apart by
        // the which code. A cancel, such as a back press or an outside tap, goes to onCancel
        // instead.
        builder.setPositiveButton(com.jaldevan.balthazar.android.R.string.ratingPopup_negativeOpinion_positiveButton_text, this);
        builder.setNegativeButton(com.jaldevan.balthazar.android.R.string.ratingPopup_negativeOpinion_negativeButton_text, this);
        builder.setOnCancelListener(this);
        return builder.create();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // The base DialogFragment cancel handling runs before the presenter is notified.
        super.onCancel(dialog);
        presenter.onDialogCancelled();
    }

    public void onClick(DialogInterface dialog, int which) {
        // The dialog is dismissed before dispatching, so it closes whichever button was pressed.
        // Any other which code does nothing further.
        dialog.dismiss();

        switch (which) {
            case DialogInterface.BUTTON_NEGATIVE:
                presenter.onNegativeButtonClicked();
                break;

            case DialogInterface.BUTTON_POSITIVE:
                presenter.onPositiveButtonClicked();
                break;

            default:
                break;
        }
    }

    @Override
    public void launchWriteEmailScreen(String emailRecipient) {
        Context context = getContext();
        PackageManager packageManager = context.getPackageManager();
        CharSequence applicationLabel = packageManager.getApplicationLabel(context.getApplicationInfo());

        // The subject is a formatted string resource with the app label as its argument.
        String emailSubject = getString(R.string.ratingPopup_negativeOpinion_email_subject, applicationLabel);

        // Separator between an info label and its value
        String emailContentInfosSeparator = " ";
        String emailCarriageReturn = "\n";
        String applicationVersionName = "4.4.1";

        // The body is built as label/value lines joined by one space. For example, the OS line
        // reads "<os label> Android 13" on a device whose release is 13. A dashed rule, two blank
        // lines and the comment heading follow, leaving room for the user's text.
        StringBuilder emailContent = new StringBuilder();
        emailContent.append(getString(R.string.ratingPopup_negativeOpinion_email_content_infos_title));
        emailContent.append(emailCarriageReturn);
        emailContent.append(getString(R.string.ratingPopup_negativeOpinion_email_content_application_name));
        emailContent.append(emailContentInfosSeparator);
        emailContent.append(applicationLabel);
        emailContent.append(emailCarriageReturn);
        emailContent.append(getString(R.string.ratingPopup_negativeOpinion_email_content_application_version));
        emailContent.append(emailContentInfosSeparator);
        emailContent.append(applicationVersionName);
        emailContent.append(emailCarriageReturn);
        emailContent.append(getString(R.string.ratingPopup_negativeOpinion_email_content_os_version));
        emailContent.append(emailContentInfosSeparator);
        emailContent.append("Android ");
        emailContent.append(Build.VERSION.RELEASE);
        emailContent.append(emailCarriageReturn);
        emailContent.append("--------------------------------------------\n\n\n");
        emailContent.append(getString(R.string.ratingPopup_negativeOpinion_email_content_comment_title));
        emailContent.append("\n");

        // If starting the email intent throws, for instance when no app can handle it, the user
        // gets a short error toast instead of a crash.
        try {
            startActivity(IntentUtils.createShareByEmailIntent(emailRecipient, emailSubject, emailContent.toString()));
        } catch (Exception exception) {
            Toast.makeText(context, com.jaldevan.balthazar.android.R.string.common_webserviceError_text, Toast.LENGTH_SHORT).show();
        }
    }
}
