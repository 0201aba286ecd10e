/*
 * Builds an alert dialog from an inflated layout. newInstance packs the title, the message and two
 * button labels into the fragment arguments, and onCreateDialog reads them back. Button clicks go
 * to a BigDialogFragmentListener along with the state of an optional "don't ask again" checkbox.
 * When the layout contains a progress view, the confirm button no longer dismisses the dialog, and
 * the owner uses showProgress and hideProgress and then dismisses it. A separate dismiss listener
 * is called from onDismiss.
 */
package com.jaldevan.balthazar.android.ui.core.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import com.jaldevan.balthazar.android.R;
import com.jaldevan.balthazar.android.core.utils.TextUtils;
import com.jaldevan.balthazar.android.ui.core.views.CustomBulletSpan;
import com.jaldevan.balthazar.android.utils.IntentUtils;

public class BigDialogFragment extends DialogFragment {

    private static final String TITLE_BUNDLE_KEY = "com.jaldevan.balthazar.android.ui.core.dialogs.BigDialogFragment.title";
    private static final String MESSAGE_BUNDLE_KEY = "com.jaldevan.balthazar.android.ui.core.dialogs.BigDialogFragment.message";

    private static final String CONFIRM_BUTTON_TEXT_BUNDLE_KEY = "com.jaldevan.balthazar.android.ui.core.dialogs.BigDialogFragment.confirmButtonText";
    private static final String NEGATIVE_BUTTON_TEXT_BUNDLE_KEY = "com.jaldevan.balthazar.android.ui.core.dialogs.BigDialogFragment.negativeButtonText";
    private static final String LAYOUT_BUNDLE_KEY = "com.jaldevan.balthazar.android.ui.core.dialogs.BigDialogFragment.layout";

    private String title;
    private String message;
    private String confirmButtonText;
    private String negativeButtonText;
    /**
     * onCreateDialog overwrites this from the arguments, and any value below 1 there falls back to
     * this default layout.
     */
    private int layout = R.layout.dialog_big;
    private BigDialogFragmentListener mListener;
    /**
     * Null when the inflated layout has no checkbox_dont_ask view, in which case both button
     * callbacks report false.
     */
    @Nullable
    private CheckBox checkBoxNeverAskAgain;
    private View progress;
    /**
     * onCreateDialog sets this to true when the layout has a progress view, and the confirm button
     * then leaves the dialog open.
     */
    private boolean doNotDismissAfterValidation;
    private DialogInterface.OnDismissListener dismissListener;

    public BigDialogFragment() {
        super();
    }

    public static BigDialogFragment newInstance(String title, String message, String confirmButtonText, String negativeButtonText) {
        // A layout of 0 is not stored in the bundle, so onCreateDialog falls back to
        // R.layout.dialog_big.
        return newInstance(title, message, confirmButtonText, negativeButtonText, 0);
    }

    public static BigDialogFragment newInstance(String title,
                                                String message,
                                                String confirmButtonText,
                                                String negativeButtonText,
                                                int layout) {
        Bundle bundle = new Bundle();
        // Null or empty strings are left out of the bundle, so onCreateDialog reads them back as
        // null.
        if (!TextUtils.isEmpty(title)) {
            bundle.putString(TITLE_BUNDLE_KEY, title);
        }
        if (!TextUtils.isEmpty(message)) {
            bundle.putString(MESSAGE_BUNDLE_KEY, message);
        }
        if (!TextUtils.isEmpty(confirmButtonText)) {
            bundle.putString(CONFIRM_BUTTON_TEXT_BUNDLE_KEY, confirmButtonText);
        }
        if (!TextUtils.isEmpty(negativeButtonText)) {
            bundle.putString(NEGATIVE_BUTTON_TEXT_BUNDLE_KEY, negativeButtonText);
        }

        // Only positive layout ids are stored; for zero or negative ids the key stays absent and
        // the default layout is used.
        if (layout > 0) {
            bundle.putInt(LAYOUT_BUNDLE_KEY, layout);
        }

        BigDialogFragment fragment = new BigDialogFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        Bundle arguments = getArguments();
        // The fields are reloaded from the arguments each time the dialog is created, so the texts
        // survive recreation of the fragment.
        if (null != arguments) {
            title = arguments.getString(TITLE_BUNDLE_KEY);
            message = arguments.getString(MESSAGE_BUNDLE_KEY);
            confirmButtonText = arguments.getString(CONFIRM_BUTTON_TEXT_BUNDLE_KEY);
            negativeButtonText = arguments.getString(NEGATIVE_BUTTON_TEXT_BUNDLE_KEY, null);
            layout = arguments.getInt(LAYOUT_BUNDLE_KEY, 0);
        }

        setCancelable(true);

        if (layout < 1) {
            layout = R.layout.dialog_big;
        }
        // The layout must contain txt_message, btn_ok and btn_cancel, because they are used
        // without null checks; txt_title, btn_support, checkbox_dont_ask and layout_progressBar
        // are optional.
        ViewGroup view = (ViewGroup) getActivity().getLayoutInflater().inflate(layout, null);

        TextView txtTitle = (TextView) view.findViewById(R.id.txt_title);
        if (txtTitle != null) {
            if (!android.text.TextUtils.isEmpty(title)) {
                txtTitle.setText(title);
            } else {
                txtTitle.setVisibility(View.GONE);
            }
        }

        TextView txtMessage = (TextView) view.findViewById(R.id.txt_message);
        // Only the dialog_rgpd layout gets bullets, one on the first character of each line, and
        // here message must be non-null because split is called on it. For example, "a\nb" gives
        // the lines "a" and "b", with spans at indexes 0 and 2.
        if (R.layout.dialog_rgpd == layout) {
            SpannableStringBuilder ssb = new SpannableStringBuilder(message);
            String[] split = message.split("\n");
            for (int i = 0; i < split.length; i++) {
                showBullet(ssb, message, split[i]);
            }
            txtMessage.setText(ssb);
        } else {
            txtMessage.setText(message);
        }

        TextView txtOk = (TextView) view.findViewById(R.id.btn_ok);
        txtOk.setText(confirmButtonText);
        txtOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mListener != null) {
                    // The checkbox state is read at click time, before any dismissal.
                    mListener.onPositiveButtonClicked(isCheckboxDontAskAgainChecked());
                }
                // layouts with a progress view keep the dialog open after validation
                if (!doNotDismissAfterValidation) {
                    dismissAllowingStateLoss();
                }
            }
        });

        View btnCancel = view.findViewById(R.id.btn_cancel);
        // btn_cancel may be any view and only a TextView gets the negative label, but a click
        // listener is set either way, so the view must exist.
        if (btnCancel instanceof TextView) {
            ((TextView) btnCancel).setText(negativeButtonText);
        }
        btnCancel.setOnClickListener(iv -> {
            if (mListener != null) {
                mListener.onNegativeButtonClicked(isCheckboxDontAskAgainChecked());
            }
            // Unlike the confirm button, cancel dismisses the dialog even when a progress view is
            // present.
            dismissAllowingStateLoss();
        });

        TextView txtSupport = (TextView) view.findViewById(R.id.btn_support);
        if (txtSupport != null) {
            txtSupport.setOnClickListener(iv -> {
                // Opens a support email intent and closes the dialog without notifying the
                // listener.
                Intent i = IntentUtils.createEmailSupportIntent();
                startActivity(i);
                dismissAllowingStateLoss();
            });
        }

        checkBoxNeverAskAgain = (CheckBox) view.findViewById(R.id.checkbox_dont_ask);
        // A progress view puts the confirm button into keep-open mode, and without one
        // showProgress and hideProgress do nothing.
        progress = view.findViewById(R.id.layout_progressBar);
        if (progress != null) {
            doNotDismissAfterValidation = true;
        }

        builder.setCancelable(false);
        builder.setView(view);
        Dialog dialog = builder.create();
        dialog.setCancelable(false);
        // Taps outside the dialog do not close it.
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    /**
     * Finds each line by its first occurrence in the whole message and spans one character there.
     * Duplicate lines therefore resolve to the same position, and an empty line resolves to index
     * 0.
     */
    private void showBullet(SpannableStringBuilder ssb, String message, String text) {
        ssb.setSpan(new CustomBulletSpan(60, ContextCompat.getColor(getContext(), R.color.colorOrangeDark)),
                message.indexOf(text),
                message.indexOf(text) + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    /**
     * Does nothing before onCreateDialog has looked up the progress view, or when the layout has
     * none.
     */
    public void showProgress() {
        if (progress != null) {
            progress.setVisibility(View.VISIBLE);
        }
    }

    public void hideProgress() {
        if (progress != null) {
            progress.setVisibility(View.GONE);
        }
    }

    /**
     * The listener is not stored in the arguments, so a recreated fragment reports no clicks until
     * this is called again.
     */
    public void setListener(BigDialogFragmentListener listener) {
        this.mListener = listener;
    }


    private boolean isCheckboxDontAskAgainChecked() {
        return null != checkBoxNeverAskAgain && checkBoxNeverAskAgain.isChecked();
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        // The base class runs first, then the optional external listener gets the same dialog.
        super.onDismiss(dialog);
        if (dismissListener != null) {
            dismissListener.onDismiss(dialog);
        }
    }

    public void setDismissListener(DialogInterface.OnDismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    /**
     * Button callbacks, each told whether the "don't ask again" box was ticked.
     */
    public interface BigDialogFragmentListener {

        void onPositiveButtonClicked(boolean isDontAskAgainChecked);
        void onNegativeButtonClicked(boolean isDontAskAgainChecked);
    }
}
