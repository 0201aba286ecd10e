/*
 * Shows a loader dialog with an optional message. newInstance passes the message through the
 * fragment arguments and onCreate reads it back. The dialog has no button, so the code that shows
 * it must also dismiss it, and TAG is a fixed tag it can use.
 */
package com.jaldevan.balthazar.android.ui.core.dialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.jaldevan.balthazar.android.R;
import com.jaldevan.balthazar.android.core.utils.TextUtils;

public class ProgressDialogFragment extends DialogFragment {

    public static final String TAG = "ProgressDialogFragment";

    /**
     * These keys carry another class's prefix; they only need to match between newInstance and
     * onCreate.
     */
    private static final String TITLE_BUNDLE_KEY = "com.jaldevan.balthazar.android.ui.core.dialogs.SimpleDialogFragment.title";
    private static final String MESSAGE_BUNDLE_KEY = "com.jaldevan.balthazar.android.ui.core.dialogs.SimpleDialogFragment.message";

    /**
     * Both stay null when there are no arguments or the keys are absent.
     */
    private String title = null;
    private String message = null;

    public ProgressDialogFragment() {
        super();
    }

    public static ProgressDialogFragment newInstance(String message) {
        return newInstance(null, message);
    }

    public static ProgressDialogFragment newInstance(String title, String message) {
        Bundle bundle = new Bundle();
        // Null or empty strings are skipped, so they read back as null.
        if (!TextUtils.isEmpty(title)) {
            bundle.putString(TITLE_BUNDLE_KEY, title);
        }
        if (!TextUtils.isEmpty(message)) {
            bundle.putString(MESSAGE_BUNDLE_KEY, message);
        }
        ProgressDialogFragment fragment = new ProgressDialogFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle arguments = getArguments();
        if (null != arguments) {
            title = arguments.getString(TITLE_BUNDLE_KEY);
            message = arguments.getString(MESSAGE_BUNDLE_KEY);
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        ViewGroup view = (ViewGroup) getActivity().getLayoutInflater().inflate(R.layout.dialog_loader, null);

        TextView txtMessage = (TextView) view.findViewById(R.id.txt_message);
        // Without a message, txt_message keeps the text set in the layout.
        if (!TextUtils.isEmpty(message)) {
            txtMessage.setText(message);
        }

        // Cancelling is off on the fragment, the builder and the dialog, so the owner must dismiss it.
        setCancelable(false);
        builder.setCancelable(false);
        builder.setView(view);
        Dialog dialog = builder.create();
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

}
