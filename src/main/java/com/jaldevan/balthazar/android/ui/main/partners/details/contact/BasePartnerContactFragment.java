package com.jaldevan.balthazar.android.ui.main.partners.details.contact;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.jaldevan.balthazar.android.core.datasources.events.EditProfilingFormValuesCompletedEvent;
import com.jaldevan.balthazar.android.core.model.form.sponsors.SponsorLeadEngagmentType;
import com.jaldevan.balthazar.android.ui.core.dialogs.BigDialogFragment;
import com.jaldevan.balthazar.android.ui.main.AbstractMainFragment;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Base of the fragments sending leads to a school. A lead waits for the member's consent to be
 * contacted: the consent dialog saves it in the profile, and the answer comes back on the event bus,
 * to which the subclasses register while started.
 */
public abstract class BasePartnerContactFragment<P extends BasePartnerContactMvp.IPresenter> extends AbstractMainFragment<P>
        implements BasePartnerContactMvp.IView {

    /**
     * Held between the consent request and its answer on the event bus. It is set back to null
     * once SchoolContactDialogs reports the answer as handled.
     */
    private BigDialogFragment schoolContactAcceptanceDialog;

    @Override
    public void showMustAcceptSchoolContactDialog(SponsorLeadEngagmentType sourceType) {
        schoolContactAcceptanceDialog = SchoolContactDialogs.showSchoolContactAcceptance(requireContext(), getChildFragmentManager(), presenter);
    }

    @Override
    public void showProgressSchoolContactAcceptance() {
        // Expects showMustAcceptSchoolContactDialog to have run first; otherwise the dialog passed
        // here is null.
        SchoolContactDialogs.showProgress(schoolContactAcceptanceDialog);
    }

    @Override
    public void showLeadSentConfirmationDialog() {
        SchoolContactDialogs.showLeadSentConfirmation(getChildFragmentManager(), presenter);
    }

    /**
     * Delivered on the main thread because the handler works with the child fragment manager.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEditProfilingFormValuesCompleted(EditProfilingFormValuesCompletedEvent event) {
        // Events are ignored while presenter is null.
        if (presenter != null && SchoolContactDialogs.onSchoolContactAcceptanceCompleted(requireContext(), getChildFragmentManager(),
                schoolContactAcceptanceDialog, event, presenter)) {
            schoolContactAcceptanceDialog = null;
        }
    }

    /**
     * A view intent for the school's web, Messenger or WhatsApp address, or null when it has none.
     */
    @Nullable
    protected Intent getIntentForUrl(@Nullable String url) {
        // A null or empty url gives null, since android.text.TextUtils treats null as empty.
        // Callers must check for null before startActivity.
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        // Uri.parse accepts any text, so a bad address only shows up when no activity handles the
        // intent.
        return new Intent(Intent.ACTION_VIEW, Uri.parse(url));
    }
}
