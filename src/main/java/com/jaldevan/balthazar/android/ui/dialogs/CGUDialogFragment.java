package com.jaldevan.balthazar.android.ui.dialogs;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.jaldevan.balthazar.android.R;

/**
 * The terms of use to accept before signing up (cahier flavor): accepting calls the listener,
 * cancelling only closes the dialog.
 */
public class CGUDialogFragment extends DialogFragment {

    public interface CGUDialogFragmentListener {
        void onValideButtonClicked();
    }

    private CGUDialogFragmentListener listener;

    public static CGUDialogFragment newInstance() {
        Bundle args = new Bundle();
        CGUDialogFragment fragment = new CGUDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public void setListener(CGUDialogFragmentListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(requireContext())
                .setTitle(R.string.cguDialog_title_text)
                .setMessage(R.string.cguDialog_message_text)
                .setPositiveButton(R.string.cguDialog_accept_button_text, (dialog, which) -> {
                    if (listener != null) {
                        listener.onValideButtonClicked();
                    }
                })
                .setNegativeButton(R.string.common_alert_cancelButton_text, null)
                .create();
    }
}
