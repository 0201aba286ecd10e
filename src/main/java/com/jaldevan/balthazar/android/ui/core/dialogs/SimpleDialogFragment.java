/*
 * Builds an alert dialog from the title, message, button texts and request code stored in its
 * arguments bundle, so they are still there after the fragment is recreated. onCreateDialog reads
 * them back; each button click looks up its listener at the moment of the click through
 * getListener and passes along the code from getRequestCode. The positive button is always shown
 * and reads the platform's OK text unless another is given, while the title and the negative
 * button appear only when their text is not empty.
 */
package com.jaldevan.balthazar.android.ui.core.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.jaldevan.balthazar.android.core.utils.TextUtils;

/**
 * Message dialog with an optional title and a positive and an optional negative button. Clicks go
 * to the target fragment (or else the parent fragment or activity) when it is a
 * SimpleDialogFragmentListener, with the request code given to newInstance or setTargetFragment.
 */
public class SimpleDialogFragment extends DialogFragment {

    private static final String TITLE_BUNDLE_KEY = "com.jaldevan.balthazar.android.ui.core.dialogs.SimpleDialogFragment.title";
    private static final String MESSAGE_BUNDLE_KEY = "com.jaldevan.balthazar.android.ui.core.dialogs.SimpleDialogFragment.message";
    private static final String POSITIVE_BUTTON_TEXT_BUNDLE_KEY = "com.jaldevan.balthazar.android.ui.core.dialogs.SimpleDialogFragment.positiveButtonText";
    private static final String NEGATIVE_BUTTON_TEXT_BUNDLE_KEY = "com.jaldevan.balthazar.android.ui.core.dialogs.SimpleDialogFragment.negativeButtonText";
    private static final String REQUEST_CODE_BUNDLE_KEY = "com.jaldevan.balthazar.android.ui.core.dialogs.SimpleDialogFragment.requestCode";

    /**
     * Message only: no title, an OK button, no negative button and no stored request code.
     */
    public static SimpleDialogFragment newInstance(String message) {
        return newInstance(null, message);
    }

    public static SimpleDialogFragment newInstance(String title, String message) {
        return newInstance(title, message, null, null, null);
    }

    public static SimpleDialogFragment newInstance(String title, String message, String positiveButtonText,
                                                   String negativeButtonText, Integer requestCode) {
        Bundle bundle = new Bundle();
        bundle.putString(TITLE_BUNDLE_KEY, title);
        bundle.putString(MESSAGE_BUNDLE_KEY, message);
        bundle.putString(POSITIVE_BUTTON_TEXT_BUNDLE_KEY, positiveButtonText);
        bundle.putString(NEGATIVE_BUTTON_TEXT_BUNDLE_KEY, negativeButtonText);
        // The code is stored only when given, so getRequestCode can fall back to the target
        // request code.
        if (requestCode != null) {
            bundle.putInt(REQUEST_CODE_BUNDLE_KEY, requestCode);
        }
        SimpleDialogFragment fragment = new SimpleDialogFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // requireArguments throws when the fragment was not built through newInstance.
        Bundle arguments = requireArguments();
        String positiveButtonText = arguments.getString(POSITIVE_BUTTON_TEXT_BUNDLE_KEY);
        String negativeButtonText = arguments.getString(NEGATIVE_BUTTON_TEXT_BUNDLE_KEY);

        AlertDialog.Builder builder = new AlertDialog.Builder(requireContext())
                .setMessage(arguments.getString(MESSAGE_BUNDLE_KEY))
                .setPositiveButton(TextUtils.isEmpty(positiveButtonText) ? getString(android.R.string.ok) : positiveButtonText,
                        (dialog, which) -> {
                            // The listener is looked up at click time, not when the dialog is
                            // built, so after a configuration change the current target or host
                            // gets the click.
                            SimpleDialogFragmentListener listener = getListener();
                            if (listener != null) {
                                listener.onPositiveButtonClicked(dialog, getRequestCode());
                            }
                        });
        if (!TextUtils.isEmpty(arguments.getString(TITLE_BUNDLE_KEY))) {
            builder.setTitle(arguments.getString(TITLE_BUNDLE_KEY));
        }
        // Without negative text there is only the positive button.
        if (!TextUtils.isEmpty(negativeButtonText)) {
            builder.setNegativeButton(negativeButtonText, (dialog, which) -> {
                SimpleDialogFragmentListener listener = getListener();
                if (listener != null) {
                    listener.onNegativeButtonClicked(dialog, getRequestCode());
                }
            });
        }
        return builder.create();
    }

    private Integer getRequestCode() {
        // A code given to newInstance wins: newInstance with 7 returns 7 even when
        // setTargetFragment was called with 3. With none stored it returns the target request
        // code, which is 0 when no target was set.
        return requireArguments().getInt(REQUEST_CODE_BUNDLE_KEY, getTargetRequestCode());
    }

    /**
     * Checks the target fragment, then the parent fragment, then the activity, and takes the first
     * that implements the listener; with none, a click only closes the dialog.
     */
    private SimpleDialogFragmentListener getListener() {
        Fragment target = getTargetFragment();
        if (target instanceof SimpleDialogFragmentListener) {
            return (SimpleDialogFragmentListener) target;
        }
        if (getParentFragment() instanceof SimpleDialogFragmentListener) {
            return (SimpleDialogFragmentListener) getParentFragment();
        }
        if (getActivity() instanceof SimpleDialogFragmentListener) {
            return (SimpleDialogFragmentListener) getActivity();
        }
        return null;
    }
}
