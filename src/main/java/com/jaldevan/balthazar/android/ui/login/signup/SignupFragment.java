/*
 * Shows the sign-up form inside a host activity and acts as the view half of a presenter pair. The
 * presenter drives loading, validation and registration, and this class turns its calls into form,
 * progress and error changes. The host must implement LoginFragmentActivityInterface, which owns
 * the shared validate button and its progress state; the fragment forwards button state to it and
 * gets clicks back through onValidateButtonClicked. Form validity flows from the form view to the
 * presenter through a listener that holds the presenter weakly. Views are bound in onCreateView
 * and released in onDestroyView, so view methods expect a live view hierarchy.
 */
package com.jaldevan.balthazar.android.ui.login.signup;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.jaldevan.balthazar.android.core.datasources.DatasourceFactory;
import com.jaldevan.balthazar.android.core.model.error.Error;
import com.jaldevan.balthazar.android.core.model.form.FormField;
import com.jaldevan.balthazar.android.core.model.form.values.FormFieldValue;
import com.jaldevan.balthazar.android.core.utils.SharedPreferencesUtils;
import com.jaldevan.balthazar.android.ui.core.dialogs.SimpleDialogFragment;
import com.jaldevan.balthazar.android.ui.core.forms.views.BalthazarFormView;
import com.jaldevan.balthazar.android.ui.core.mvp.MvpFragment;
import com.jaldevan.balthazar.android.ui.core.views.errors.ErrorView;
import com.jaldevan.balthazar.android.ui.dialogs.CGUDialogFragment;
import com.jaldevan.balthazar.android.ui.login.LoginFragment;
import com.jaldevan.balthazar.android.ui.login.LoginFragmentActivityInterface;
import com.jaldevan.balthazar.android.ui.login.profiling.ProfilingFragment;
import com.jaldevan.balthazar.android.ui.profile.edit.EditUserActivity;
import com.jaldevan.balthazar.android.utils.ErrorUtils;
import com.jaldevan.balthazar.android.utils.FlavorUtils;
import com.jaldevan.bonsplans.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Fragment to display a sign up form.
 */
public class SignupFragment extends MvpFragment<SignupMvp.IPresenter> implements SignupMvp.IView, LoginFragment, ErrorView.ErrorButtonListener{

    /**
     * Bound by ButterKnife in onCreateView and set back to null by unbind in onDestroyView, so
     * these views can only be used between those two calls.
     */
    @BindView(com.jaldevan.balthazar.android.R.id.signup_formview) BalthazarFormView formView;
    @BindView(R.id.signup_progressbar) View progressBar;
    @BindView(R.id.signup_errorview)   ErrorView errorView;

    /**
     * Host activity cast in onAttach and cleared in onDetach; the methods that delegate to it
     * expect the fragment to be attached.
     */
    private LoginFragmentActivityInterface activityInterface;
    private Unbinder unbinder;

    /**
     * Create a new instance of SignupFragment.
     *
     * @return a new SignupFragment instance.
     */
    public static SignupFragment newInstance(){
        // The arguments bundle starts empty; nothing in this fragment reads arguments.
        Bundle args = new Bundle();
        SignupFragment fragment = new SignupFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Fails fast with ClassCastException when the host cannot provide the title, validate
        // button and navigation callbacks that this fragment delegates to.
        if(context instanceof LoginFragmentActivityInterface){
            this.activityInterface = (LoginFragmentActivityInterface) context;
        }else{
            throw new ClassCastException(context.toString() + " must implement LoginFragmentActivityInterface");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(com.jaldevan.balthazar.android.R.layout.fragment_signup, container, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activityInterface.setActivityTitle(getString(R.string.signUpScreen_navbar_title));
        // Starts the form request before the validity listener is installed; the listener only
        // forwards validity changes that come later.
        presenter.loadData();
        this.formView.setBalthazarFormListener(new SignupBalthazarFormListener(presenter));
        activityInterface.hideValidateButton();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        this.activityInterface = null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulls the bound view fields; the unbinder is dropped afterwards because a second unbind
        // would throw IllegalStateException.
        unbinder.unbind();
        unbinder = null;
    }

    @Override
    protected SignupMvp.IPresenter createPresenter() {
        Context context = getContext();
        // Builds the presenter from the login datasource, the analytics manager and shared
        // preferences, all taken from the current context.
        return new SignupPresenter(
                DatasourceFactory.loginDatasource(context),
                DatasourceFactory.analyticsManager(context),
                SharedPreferencesUtils.getInstance(context));
    }

    @Override
    public void createForm(List<FormField> formFields) {
        formView.setFormFieldList(formFields, new ArrayList<>());
    }

    @Override
    public void launchProfilingScreen() {
        // In the isAppCahier flavor, sign-up continues in EditUserActivity and the host activity
        // is finished; otherwise ProfilingFragment replaces this fragment in the host container.
        if(FlavorUtils.isAppCahier()){
            startActivity(EditUserActivity.getStartingIntent(getContext(), false));
            getActivity().finish();
        }else{
            activityInterface.replaceContainerFragment(ProfilingFragment.newInstanceFirstTime(), true, true);
        }
    }

    @Override
    public void setValidateButtonEnabled(boolean enabled) {
        activityInterface.setValidateButtonEnabled(enabled);
    }

    @Override
    public void displayRegisterProgressbar() {
        activityInterface.showValidateProgress();
    }

    @Override
    public void hideRegisterProgressbar(boolean isSuccessful) {
        activityInterface.hideValidateProgress(isSuccessful);
    }

    @Override
    public void displayRegisterError(Error error) {
        SimpleDialogFragment.newInstance(ErrorUtils.getErrorMessage(getContext(), error))
                .show(getFragmentManager(), "SimpleDialogFragment");
    }

    @Override
    public void displayContentProgressBar() {
        // Hides the form at once while it loads; hideContentProgressBar fades both views back with
        // animations.
        formView.setAlpha(0);
        progressBar.setAlpha(1);
    }

    @Override
    public void hideContentProgressBar() {
        formView.animate().alpha(1);
        progressBar.animate().alpha(0);
    }

    @Override
    public void displayContentError(Error error) {
        // Fades the error view in and registers this fragment so that its retry button reaches
        // onErrorButtonClicked, which reloads through the presenter.
        errorView.animate().alpha(1);
        errorView.setErrorText(ErrorUtils.getErrorMessage(getContext(), error));
        errorView.setErrorButtonListener(this);
    }

    @Override
    public void hideContentError() {
        // Hidden instantly and detached, so a hidden error view no longer forwards retry clicks to
        // this fragment.
        errorView.setAlpha(0);
        errorView.setErrorButtonListener(null);
    }

    @Override
    public void displayValidateButton() {
        activityInterface.displayValidateButton();
    }

    @Override
    public void hideValidateButton() {
        activityInterface.hideValidateButton();
    }

    @Override
    public void onValidateButtonClicked() {
        // In the isAppCahier flavor the user first goes through the CGU dialog; form values are
        // read and submitted only when the dialog calls back, not at click time.
        if (FlavorUtils.isAppCahier()){
            SignupFragment fragment = SignupFragment.this;
            showCGUDialog(() ->
                    fragment.presenter.onValidateButtonClicked(fragment.formView.getValues())
            );
        } else {
            presenter.onValidateButtonClicked(formView.getValues());
        }
    }

    private void showCGUDialog( CGUDialogFragment.CGUDialogFragmentListener listener){
        CGUDialogFragment dialog = CGUDialogFragment.newInstance();
        dialog.setListener(listener);
        dialog.show(getFragmentManager(), CGUDialogFragment.class.getSimpleName());
    }

    @Override
    public void onErrorButtonClicked() {
        presenter.onContentErrorRetryButtonClicked();
    }

    @Override
    public boolean handleBackEvent() {
        // Always reports false for back events.
        return false;
    }

    private static class SignupBalthazarFormListener implements BalthazarFormView.BalthazarFormListener {

        /**
         * Held weakly so the form view's listener does not keep the presenter reachable; once the
         * presenter is collected, validity changes are dropped.
         */
        private final WeakReference<SignupMvp.IPresenter> presenterWeak;


        private SignupBalthazarFormListener(SignupMvp.IPresenter presenter){
            this.presenterWeak = new WeakReference<>(presenter);
        }

        @Override
        public void onFormValidityChanged(boolean isValid) {
            SignupMvp.IPresenter presenter = presenterWeak.get();
            if(presenter != null){
                presenter.onFormValidityChanged(isValid);
            }
        }

        @Override
        public void onSingleChoiceSelectClicked(FormField field, FormFieldValue value) {
            // Not used
        }

        @Override
        public void returnToPreviousStepAfterFetchError(FormField field) {
            // Not used
        }

        @Override
        public void onSchoolContactAcceptanceChanged(Boolean acceptationNationalSchool, boolean acceptationLocalSchool) {
            // Not used
        }


    }

}
