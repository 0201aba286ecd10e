/*
 * Hosts the member profile edit form. On activity creation the arguments choose between a single
 * profiling step, using the form parked in SharedBundle, and the default member form, and the
 * presenter loads it. The presenter then calls back through the view methods to build the form,
 * toggle progress and error states, and close or chain to the next step. The form view reports
 * validity changes to the presenter through a weakly held listener, and the presenter enables the
 * validate button, whose click sends the current form values back. Views are bound in onCreateView
 * and unbound in onDestroyView, which also clears the parked form.
 */
package com.jaldevan.balthazar.android.ui.main.partners.details.contact.editInfo;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.jaldevan.balthazar.android.SharedBundle;
import com.jaldevan.balthazar.android.core.datasources.DatasourceFactory;
import com.jaldevan.balthazar.android.core.model.content.media.MediaWithFile;
import com.jaldevan.balthazar.android.core.model.error.Error;
import com.jaldevan.balthazar.android.core.model.form.Form;
import com.jaldevan.balthazar.android.core.model.form.FormField;
import com.jaldevan.balthazar.android.core.model.form.values.FormFieldValue;
import com.jaldevan.balthazar.android.ui.core.dialogs.BigDialogFragment;
import com.jaldevan.balthazar.android.ui.core.dialogs.SimpleDialogFragment;
import com.jaldevan.balthazar.android.ui.core.dialogs.schoolInstitut.SchoolInstitutNotFoundDialogFragment;
import com.jaldevan.balthazar.android.ui.core.forms.views.BalthazarFormView;
import com.jaldevan.balthazar.android.ui.core.mvp.MvpFragment;
import com.jaldevan.balthazar.android.ui.core.views.CustomCircularProgressButton;
import com.jaldevan.balthazar.android.ui.core.views.errors.ErrorView;
import com.jaldevan.balthazar.android.ui.login.LoginFragment;
import com.jaldevan.balthazar.android.ui.main.MainActivity;
import com.jaldevan.balthazar.android.utils.ErrorUtils;
import com.jaldevan.bonsplans.R;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

import timber.log.Timber;

/**
 * A simple {@link MvpFragment} subclass.
 * Use the {@link EditMemberFieldsFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class EditMemberFieldsFragment extends MvpFragment<EditMemberFieldsMvp.IPresenter> implements EditMemberFieldsMvp.IView, LoginFragment, ErrorView.ErrorButtonListener {

    /**
     * Argument key read in onActivityCreated; only has an effect in step mode.
     */
    public static final String EXTRA_DISMISSABLE = "EXTRA_DISMISSABLE";
    /**
     * Argument key whose non-null value switches the fragment into single-step mode.
     */
    public static final String EXTRA_STEP = "EXTRA_STEP";

    /**
     * Optional callbacks to the host; picked up in onActivityCreated only when the activity
     * implements it, and every use checks for null.
     */
    public interface EditMemberFieldsFragmentListener {
        void onServerError();
        void onSuccess();
    }

    @BindView(R.id.formview)
    BalthazarFormView formView;
    @BindView(R.id.progress_bar)
    View progressBar;
    @BindView(R.id.signup_errorview)
    ErrorView errorView;
    @BindView(R.id.btn_validate)
    CustomCircularProgressButton btnValidate;
    @BindView(R.id.txt_title)
    TextView txtTitle;
    @BindView(com.jaldevan.balthazar.android.R.id.btn_underline_bottom)
    TextView btnSchoolInstitutNotFound;
    @BindView(R.id.btn_close)
    View btnClose;

    private Unbinder unbinder;
    private EditMemberFieldsFragmentListener mListener;
    /**
     * Step name from the arguments; null in default mode, which makes createForm hide the
     * not-found link.
     */
    private String profilingStepName;

    /**
     * Kept so the error displays can stop its progress spinner; stays null until
     * displayAcceptSchoolAcceptanceAlso runs.
     */
    private BigDialogFragment schoolContactAcceptanceDialog;

    public EditMemberFieldsFragment() {
        // Required empty public constructor
    }

    /**
     * No step argument, so onActivityCreated takes the default presenter.loadData path.
     */
    public static EditMemberFieldsFragment newInstance() {
        Bundle args = new Bundle();
        EditMemberFieldsFragment fragment = new EditMemberFieldsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The step name selects the form step to load, and dismissable controls whether the close
     * button appears.
     */
    public static EditMemberFieldsFragment newInstanceForStep(String step, boolean dismissable) {
        Bundle args = new Bundle();
        args.putString(EXTRA_STEP, step);
        args.putBoolean(EXTRA_DISMISSABLE, dismissable);
        EditMemberFieldsFragment fragment = new EditMemberFieldsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(com.jaldevan.balthazar.android.R.layout.fragment_edit_member_fields, container, false);
        unbinder = ButterKnife.bind(this, v);
        return v;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (getActivity() instanceof EditMemberFieldsFragmentListener) {
            mListener = (EditMemberFieldsFragmentListener) getActivity();
        }

        //Init form
        if (getArguments() != null && getArguments().getString(EXTRA_STEP) != null) {
            Form form = SharedBundle.INSTANCE.getTempForm();
            profilingStepName = getArguments().getString(EXTRA_STEP);
            presenter.loadDataForStep(profilingStepName, form);
            boolean isDismissable = getArguments().getBoolean(EXTRA_DISMISSABLE, false);
            // The close button is shown only when dismissable, and it finishes the whole host
            // activity rather than popping the fragment.
            if (isDismissable) {
                btnClose.setVisibility(View.VISIBLE);
                btnClose.setOnClickListener(view -> {
                    if (getActivity() != null) getActivity().finish();
                });
            }
        } else {
            presenter.loadData();
        }
        // The listener holds the presenter weakly, so the form view does not keep the presenter
        // reachable.
        formView.setBalthazarFormListener(new ProfilingBalthazarFormListener(presenter));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the progress button's resources before the bindings below set the field to
        // null.
        if(btnValidate != null) {
            btnValidate.release();
        }
        // Clears the parked form; a step-mode fragment created after this reads whatever
        // SharedBundle holds at that time.
        SharedBundle.INSTANCE.setTempForm(null);
        // Unbinding nulls every bound view field, and a second unbind would throw, so the binder
        // reference is dropped.
        unbinder.unbind();
        unbinder = null;
    }

    @Override
    protected EditMemberFieldsMvp.IPresenter createPresenter() {
        Context context = getContext();
        // Each datasource comes from the factory using this fragment's context, so the presenter
        // must be created while attached.
        return new EditMemberFieldsPresenter(DatasourceFactory.loginDatasource(context), DatasourceFactory.contentDatasource(context),
                DatasourceFactory.analyticsManager(context), DatasourceFactory.getUserSessionManager(context));
    }

    @Override
    public void createForm(List<FormField> formFieldList, Map<String, FormFieldValue> initialFormValues, final List<FormField> referenceFormFields, List<MediaWithFile> mediaWithFiles) {
        // The returned flag tells whether any field applies to the current user; false leads to
        // closing the screen below.
        boolean hasFieldsDisplayed = formView.setFormFieldList(formFieldList, initialFormValues, mediaWithFiles, referenceFormFields);

        // Only the school institution step shows the not-found link; its click handler captures
        // this call's initial values and reference fields.
        if("schoolInstitutStep".equals(profilingStepName)) {
            btnSchoolInstitutNotFound.setVisibility(View.VISIBLE);
            btnSchoolInstitutNotFound.setOnClickListener(view -> displaySchoolInstitutStepNotFoundDialog(initialFormValues, referenceFormFields));
        } else {
            btnSchoolInstitutNotFound.setVisibility(View.GONE);
        }

        // With nothing to fill in, the screen closes as a success after the usual delay.
        if (!hasFieldsDisplayed) {
            Timber.w("No fields matching current user's profiling to display in the form ?!");
            closeScreenAfterSuccess();
        }
    }

    private void displaySchoolInstitutStepNotFoundDialog(Map<String, FormFieldValue> initialFormValues, final List<FormField> referenceFormFields) {
        // Re-keys into a map typed with FormFieldValue<Object>, which the dialog factory takes;
        // put stores the same value instances.
        Map<String, FormFieldValue<Object>> formValues = new HashMap<>();
        for(Map.Entry<String, FormFieldValue> entry: initialFormValues.entrySet()) {
            formValues.put(entry.getKey(), entry.getValue());
        }
        SchoolInstitutNotFoundDialogFragment dialog = SchoolInstitutNotFoundDialogFragment.Companion.newInstanceStandAlone(getContext(), formValues, referenceFormFields);
        dialog.show(getFragmentManager(), "dialog");
    }

    @Override
    public void setValidateButtonEnabled(boolean enabled) {
        btnValidate.setEnabled(enabled);
        // The click listener is reassigned on each call; the enabled state is what gates
        // validation.
        btnValidate.setOnClickListener(v -> onValidateButtonClicked());
    }

    @Override
    public void displayRegisterProgressbar() {
        btnValidate.startProgress();
    }

    @Override
    public void hideRegisterProgressbar(boolean success) {
        btnValidate.stopProgressAsChecked(success);
    }

    @Override
    public void displayRegisterError(Error error) {
        // Stops the consent dialog's spinner if that dialog exists, so a failed acceptance does
        // not leave it spinning.
        if(schoolContactAcceptanceDialog != null) {
            schoolContactAcceptanceDialog.hideProgress();
        }

        SimpleDialogFragment.newInstance(ErrorUtils.getErrorMessage(getContext(), error))
                .show(getFragmentManager(), "SimpleDialogFragment");
    }

    @Override
    public void displayRegisterErrorWithRetryAndCloseOptions(Error error) {
        if(schoolContactAcceptanceDialog != null) {
            schoolContactAcceptanceDialog.hideProgress();
        }

        BigDialogFragment fragment = BigDialogFragment.newInstance(
                getContext().getString(com.jaldevan.balthazar.android.R.string.common_errorView_title_text),
                ErrorUtils.getErrorMessage(getContext(), error),
                getContext().getString(com.jaldevan.balthazar.android.R.string.common_alert_retryButton_text),
                getContext().getString(com.jaldevan.balthazar.android.R.string.common_alert_closeButton_text),
                com.jaldevan.balthazar.android.R.layout.dialog_simple);
        // The retry button does nothing here; the close button reports a server error to the host
        // when a listener is set.
        fragment.setListener(new BigDialogFragment.BigDialogFragmentListener() {
            @Override
            public void onPositiveButtonClicked(boolean middleButton) {}
            @Override
            public void onNegativeButtonClicked(boolean middleButton) {
                // mListener is optional; nothing is reported when the host does not implement it.
                if (mListener != null) {
                    mListener.onServerError();
                }
            }
        });
        // The cast assumes the context is a FragmentActivity; any failure while showing is logged
        // and the dialog is skipped.
        try {
            fragment.show(((FragmentActivity)getContext()).getSupportFragmentManager(), "dialog_error");
        } catch (Exception e) {
            Timber.e("Could not display error dialog");
        }
    }

    @Override
    public void displayContentProgressBar() {
        // The form is hidden with alpha rather than visibility, so it keeps its layout and
        // hideContentProgressBar can fade it back in.
        formView.setAlpha(0);
        progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideContentProgressBar() {
        formView.animate().alpha(1);
        progressBar.setVisibility(View.INVISIBLE);
    }

    @Override
    public void displayContentError(Error error) {
        errorView.animate().alpha(1);
        errorView.setErrorText(ErrorUtils.getErrorMessage(getContext(), error));
        errorView.setErrorButtonListener(this);

        // Network errors are only shown in the error view, while any other error code is also
        // reported to the host.
        if (mListener != null && !"NETWORK_ERROR".equalsIgnoreCase(error.error())) {
            mListener.onServerError();
        }
    }

    @Override
    public void hideContentError() {
        errorView.setAlpha(0);
        errorView.setErrorButtonListener(null);
    }

    @Override
    public void closeScreenAfterSuccess() {
        // Finishes with RESULT_OK after 1000 ms; the activity check covers the fragment being
        // detached by then.
        new Handler().postDelayed(() -> {
            if (getActivity() != null) {
                getActivity().setResult(Activity.RESULT_OK, null);
                getActivity().supportFinishAfterTransition();
            }
        }, 1000);
    }

    @Override
    public void setStepTitle(String stepTitle) {
        txtTitle.setVisibility(View.VISIBLE);
        txtTitle.setText(stepTitle);
    }

    @Override
    public void onValidateButtonClicked() {
        presenter.onValidateButtonClicked(getFormValues());
    }

    @Override
    public void displayAcceptSchoolAcceptanceAlso() {
        // Consent dialog: the positive button shows its progress and asks the presenter to accept
        // school contact, and the negative button closes the screen as a success.
        schoolContactAcceptanceDialog = BigDialogFragment.newInstance(
                null,
                getString(com.jaldevan.balthazar.android.R.string.sponsorContactScreen_contactConfirmPopup_text),
                getString(com.jaldevan.balthazar.android.R.string.common_validate),
                getString(com.jaldevan.balthazar.android.R.string.profileUserScreen_profiling_infos_edit_warning_popup_cancel_button),
                com.jaldevan.balthazar.android.R.layout.dialog_with_progress);
        schoolContactAcceptanceDialog.setListener(new BigDialogFragment.BigDialogFragmentListener() {
            @Override
            public void onPositiveButtonClicked(boolean middleButton) {
                if(schoolContactAcceptanceDialog != null) {
                    schoolContactAcceptanceDialog.showProgress();
                }
                if(presenter != null) {
                    presenter.acceptSchoolContact();
                }
            }

            @Override
            public void onNegativeButtonClicked(boolean middleButton) {
                closeScreenAfterSuccess();
            }
        });
        // Shown through the child fragment manager, while the error dialogs use the activity's
        // manager.
        schoolContactAcceptanceDialog.show(getChildFragmentManager(), "dialog_contact");
    }

    @Override
    public Map<String, FormFieldValue> getFormValues() {
        return formView.getValues();
    }

    @Override
    public void launchMainScreenForSynchronization() {
        startActivity(MainActivity.getHomeStartingIntentAsNewNavigation(getContext()));
    }

    @Override
    public void displayNextRefreshProfilingStep(@NotNull String indefiniteProfilingStep, boolean dimissable) {
        // The current activity finishes before the next step's activity starts, so the new step
        // replaces this screen instead of stacking on it.
        getActivity().finish();
        startActivity(EditProfilingStepActivity.Companion.getStartingIntent(getContext(), indefiniteProfilingStep, dimissable));
    }

    @Override
    public boolean handleBackEvent() {
        // Back presses are never consumed here and fall through to the host.
        return false;
    }

    @Override
    public void onErrorButtonClicked() {
        presenter.onContentErrorRetryButtonClicked();
    }

    /**
     * Static nested class, so it holds no reference to the fragment; only validity changes reach
     * the presenter, and the other callbacks are ignored.
     */
    private static class ProfilingBalthazarFormListener implements BalthazarFormView.BalthazarFormListener {

        private final WeakReference<EditMemberFieldsMvp.IPresenter> presenterWeak;

        private ProfilingBalthazarFormListener(EditMemberFieldsMvp.IPresenter presenter) {
            presenterWeak = new WeakReference<>(presenter);
        }

        @Override
        public void onFormValidityChanged(boolean isValid) {
            EditMemberFieldsMvp.IPresenter presenter = presenterWeak.get();
            if (presenter != null) {
                presenter.onFormValidityChanged(isValid);
            }
        }

        @Override
        public void onSingleChoiceSelectClicked(FormField formField, FormFieldValue formFieldValue) {
            // Nothing to do
        }

        @Override
        public void onSchoolContactAcceptanceChanged(Boolean acceptSchoolContactInButtonChecked, boolean isSchoolInstitutionSet) {
            // Nothing to do
        }

        @Override
        public void returnToPreviousStepAfterFetchError(FormField formField) {
            // Nothing to do
        }
    }
}
