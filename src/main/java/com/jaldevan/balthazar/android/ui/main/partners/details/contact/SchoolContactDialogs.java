package com.jaldevan.balthazar.android.ui.main.partners.details.contact;

import android.content.Context;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import com.jaldevan.balthazar.android.R;
import com.jaldevan.balthazar.android.core.datasources.events.EditProfilingFormValuesCompletedEvent;
import com.jaldevan.balthazar.android.core.model.error.Error;
import com.jaldevan.balthazar.android.ui.core.dialogs.BigDialogFragment;
import com.jaldevan.balthazar.android.ui.core.dialogs.SimpleDialogFragment;
import com.jaldevan.balthazar.android.ui.core.dialogs.engagement.ContactConfirmationDialogFragment;
import com.jaldevan.balthazar.android.utils.ErrorUtils;

import timber.log.Timber;

/**
 * The dialogs of the lead screens (the partner contact fragments and the event and appointment
 * screens): the contact consent, kept open with its progress until the profile is saved, and the
 * contact details confirmation once a lead is sent.
 */
public final class SchoolContactDialogs {

    /**
     * Fragment tags the dialogs are shown under, one per dialog kind.
     */
    private static final String TAG_SCHOOL_CONTACT_ACCEPTANCE = "dialog_school_contact_acceptance";
    private static final String TAG_CONTACT_CONFIRMATION = "dialog_contact_confirmation";

    private SchoolContactDialogs() {
    }

    /**
     * Returns the dialog so the screen can keep it, show its progress and answer it when the
     * profile save ends. The "don't ask again" state of both buttons is ignored.
     */
    public static BigDialogFragment showSchoolContactAcceptance(Context context, FragmentManager fragmentManager,
                                                                final BasePartnerContactMvp.IPresenter presenter) {
        BigDialogFragment dialog = BigDialogFragment.newInstance(
                null,
                context.getString(R.string.sponsorContactScreen_contactConfirmPopup_text),
                context.getString(R.string.common_validate),
                context.getString(R.string.profileUserScreen_profiling_infos_edit_warning_popup_cancel_button),
                R.layout.dialog_with_progress);
        dialog.setListener(new BigDialogFragment.BigDialogFragmentListener() {
            @Override
            public void onPositiveButtonClicked(boolean isDontAskAgainChecked) {
                presenter.onConfirmContactButtonClicked();
            }

            @Override
            public void onNegativeButtonClicked(boolean isDontAskAgainChecked) {
                presenter.onConfirmContactCanceled();
            }
        });
        dialog.show(fragmentManager, TAG_SCHOOL_CONTACT_ACCEPTANCE);
        return dialog;
    }

    /**
     * Answers the consent dialog once the profile save is done: closed on success (returns true),
     * kept open with the error otherwise. Nothing happens when no consent dialog waits for it (the
     * save came from another screen).
     */
    public static boolean onSchoolContactAcceptanceCompleted(Context context, FragmentManager fragmentManager,
                                                             @Nullable BigDialogFragment dialog,
                                                             EditProfilingFormValuesCompletedEvent event,
                                                             BasePartnerContactMvp.IPresenter presenter) {
        // The kept reference can outlive its fragment, for instance after a dismiss or a recreated
        // screen. A save event then leaves everything untouched.
        if (dialog == null || !dialog.isAdded()) {
            return false;
        }
        if (event.isSuccessful()) {
            // Allowing state loss keeps the dismiss from throwing when the host's state is already
            // saved.
            dialog.dismissAllowingStateLoss();
            presenter.onSchoolContactAccepted();
        } else {
            // Without this, the member would be stuck on a spinner and could not retry or cancel.
            dialog.hideProgress();
            Error error = event.error();
            // A null error or any other error only gets the message dialog.
            if (error != null && Error.ERROR_NETWORK.equalsIgnoreCase(error.error())) {
                presenter.onSchoolContactAcceptanceFailedWithNetworkError();
            }
            // Showing a dialog can throw once the host's state is saved. The failure is only
            // logged, and false is returned either way.
            try {
                SimpleDialogFragment.newInstance(ErrorUtils.getErrorMessage(context, error)).show(fragmentManager, "dialog_error");
            } catch (Exception e) {
                Timber.e("Could not display school contact acceptance error");
            }
            return false;
        }
        return true;
    }

    /**
     * The dialog is null when the consent was never asked on this screen.
     */
    public static void showProgress(@Nullable BigDialogFragment dialog) {
        if (dialog != null) {
            dialog.showProgress();
        }
    }

    /**
     * The sent lead is confirmed with the member's contact details, which can be edited from there.
     */
    public static void showLeadSentConfirmation(FragmentManager fragmentManager, final BasePartnerContactMvp.IPresenter presenter) {
        ContactConfirmationDialogFragment dialog = ContactConfirmationDialogFragment.newInstance();
        dialog.setListener(presenter::onShowLeadSentConfirmationDialogDismissed);
        dialog.show(fragmentManager, TAG_CONTACT_CONFIRMATION);
    }
}
