/*
 * The sign-in screen fragment. It works with two presenters: the one made by createPresenter for
 * email and password sign-in, and a social login presenter for Google sign-in that the fragment
 * manages itself. The host activity must implement LoginFragmentActivityInterface, which owns the
 * title, the validate button and its progress. The fragment forwards field changes and the
 * validate click to the presenter and carries out its view callbacks by updating the host or
 * starting other screens. The social presenter is created in onCreate, attached in onViewCreated
 * once views are bound, detached in onDestroyView and dropped in onDestroy.
 */
package com.jaldevan.balthazar.android.ui.login.signin;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.IntDef;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.common.api.GoogleApiClient;
import com.jaldevan.balthazar.android.R;
import com.jaldevan.balthazar.android.core.datasources.DatasourceFactory;
import com.jaldevan.balthazar.android.core.model.form.values.FormFieldValue;
import com.jaldevan.balthazar.android.core.model.form.values.FormFieldValueString;
import com.jaldevan.balthazar.android.core.utils.SharedPreferencesUtils;
import com.jaldevan.balthazar.android.ui.core.dialogs.SimpleDialogFragment;
import com.jaldevan.balthazar.android.ui.core.forms.views.fields.BalthazarFormFieldPasswordType;
import com.jaldevan.balthazar.android.ui.core.forms.views.fields.BalthazarFormFieldTextType;
import com.jaldevan.balthazar.android.ui.core.forms.views.fields.OnValueChangedListener;
import com.jaldevan.balthazar.android.ui.core.mvp.MvpFragment;
import com.jaldevan.balthazar.android.ui.login.LoginActivity;
import com.jaldevan.balthazar.android.ui.login.LoginFragment;
import com.jaldevan.balthazar.android.ui.login.LoginFragmentActivityInterface;
import com.jaldevan.balthazar.android.ui.login.SocialLoginMvp;
import com.jaldevan.balthazar.android.ui.login.SocialLoginPresenter;
import com.jaldevan.balthazar.android.ui.login.password.ForgottenPasswordFragment;
import com.jaldevan.balthazar.android.ui.main.MainActivity;
import com.jaldevan.balthazar.android.utils.ErrorUtils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.ref.WeakReference;

public class SigninFragment extends MvpFragment<SigninMvp.IPresenter> implements SigninMvp.IView,
        LoginFragment, SocialLoginMvp.IView {

    /**
     * Sets an empty arguments bundle; the fragment takes no parameters.
     */
    public static SigninFragment newInstance(){
        Bundle args = new Bundle();

        SigninFragment fragment = new SigninFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Links the intent started in launchGoogleLogin to the result checked in onActivityResult.
     * Results with other codes go only to the superclass.
     */
    private static final int GOOGLE_SIGN_IN_REQUEST_CODE = 501;

    @BindView(R.id.signin_email_edittext) BalthazarFormFieldTextType emailFormFieldView;
    @BindView(R.id.signin_password_edittext) BalthazarFormFieldPasswordType passwordFormFieldView;
    @BindView(R.id.btn_forgotten_password) TextView btnForgottenPassword;

    private LoginFragmentActivityInterface activityInterface;
    private Unbinder unbinder;

    private SocialLoginMvp.IPresenter socialLoginPresenter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Init MVP elements
        socialLoginPresenter = new SocialLoginPresenter(getActivity(), DatasourceFactory.loginDatasource(getContext()));
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initEditTexts();

        if(socialLoginPresenter != null){
            socialLoginPresenter.attachView(this);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Releases the ButterKnife view references. The unbinder is then nulled, since a new one
        // is created on the next onCreateView.
        unbinder.unbind();
        unbinder = null;

        if(socialLoginPresenter != null){
            socialLoginPresenter.detachView();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Cleared here to match its creation in onCreate, which outlives the view's attach and
        // detach cycle.
        socialLoginPresenter = null;
    }

    @Override
    protected SigninMvp.IPresenter createPresenter() {
        Context context = getContext();
        // Every dependency is looked up from the fragment's current context, so this must run
        // while the fragment is attached.
        return new SigninPresenter(DatasourceFactory.loginDatasource(context), DatasourceFactory.analyticsManager(context),
                DatasourceFactory.contentDatasource(context), SharedPreferencesUtils.getInstance(context),
                DatasourceFactory.nomadPlusManager(context));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == GOOGLE_SIGN_IN_REQUEST_CODE) {
            socialLoginPresenter.dispatchGoogleActivityResult(data);
        }
    }

    //region LIFECYCLE
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Fails at attach time when the host lacks the interface, because later callbacks use
        // activityInterface without checking.
        if(!(context instanceof LoginFragmentActivityInterface)){
            throw new ClassCastException(context.toString() + " must implement LoginFragmentActivityInterface");
        }
        this.activityInterface = (LoginFragmentActivityInterface) context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_signin, container, false);

        // Kept so onDestroyView can release the bound views.
        unbinder = ButterKnife.bind(this, v);
        return v;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Title and validate button are set on the host once its activity is created, every time
        // this fragment is shown.
        this.activityInterface.setActivityTitle(getString(R.string.signInScreen_navbar_title));
        this.activityInterface.displayValidateButton();
    }

    @Override
    public void onDetach() {
        super.onDetach();

        // Nulled so the fragment holds no reference to the activity after detaching.
        activityInterface = null;
    }
    //endregion

    @OnClick(R.id.btn_google_login)
    public void onGoogleLoginButtonClicked() {
        socialLoginPresenter.onGoogleLoginButtonClicked();
    }

    private void onForgottenPasswordButtonClicked() {
        presenter.onForgottenPasswordButtonClicked();
    }

    //region SigninMvp.IView
    @Override
    public void prefillEmail(@NonNull String email) {
        emailFormFieldView.setValue(FormFieldValueString.create(email));
    }

    @Override
    public void launchGoogleLogin(GoogleApiClient googleApiClient) {
        Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(googleApiClient);
        startActivityForResult(signInIntent, GOOGLE_SIGN_IN_REQUEST_CODE);
    }

    @Override
    public void displayGoogleLoginError() {
        // The social-connect message is filled in with the Google label string, then shown in the
        // same error dialog as login errors.
        String errorMessage = getString(R.string.signInScreen_social_connect_error_text, getString(R.string.signInScreen_google_text));
        displayDialogError(errorMessage);
    }

    @Override
    public void launchForgottenPasswordScreen(String email) {
        ForgottenPasswordFragment forgottenPasswordFragment = ForgottenPasswordFragment.newInstance(email);
        // Passes the email given by the caller to the forgotten-password screen.
        activityInterface.replaceContainerFragment(forgottenPasswordFragment, true, true);
    }

    @Override
    public void setValidateButtonEnabled(boolean enabled) {
        activityInterface.setValidateButtonEnabled(enabled);
    }

    @Override
    public void displayLoginProgressBar() {
        activityInterface.showValidateProgress();
    }

    @Override
    public void hideLoginProgressBar(boolean successful) {
        activityInterface.hideValidateProgress(successful);
    }

    @Override
    public void launchMainScreen() {
        startActivity(MainActivity.getHomeStartingIntentAsNewNavigation(getContext()));
    }

    @Override
    public void launchProfilingScreen() {
        startActivity(LoginActivity.getProfilingStartingIntent(getContext()));
    }

    @Override
    public void displayLoginError(com.jaldevan.balthazar.android.core.model.error.Error error) {
        // ErrorUtils turns the error model into a readable message for the shared error dialog.
        String message = ErrorUtils.getErrorMessage(getContext(), error);
        displayDialogError(message);
    }
    //endregion

    //region SocialLoginMvp.IView
    @Override
    public void logoutFromSocialSdks() {
        socialLoginPresenter.logoutFromSocialSdks();
    }
    //endregion

    //region LoginFragment
    @Override
    public void onValidateButtonClicked() {
        presenter.onValidateButtonClicked();
    }

    @Override
    public boolean handleBackEvent() {
        // Returns false in every case; this fragment takes no back action of its own.
        return false;
    }
    //endregion

    //region PRIVATE
    private void initEditTexts() {
        this.emailFormFieldView.setLabel(getString(R.string.signInScreen_email_label_text));
        // Email keyboard for the email field; the password field keeps its own input type.
        this.emailFormFieldView.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        this.emailFormFieldView.setOnValueChangedListener(new FieldsValueChangedListener(presenter, FieldsValueChangedListener.EMAIL_EDITTEXT));

        this.passwordFormFieldView.setLabel(getString(R.string.signInScreen_password_label_text));
        // The forgotten-password click goes through presenter.onForgottenPasswordButtonClicked
        // instead of opening the screen here.
        this.btnForgottenPassword.setOnClickListener((view) -> onForgottenPasswordButtonClicked());
        this.passwordFormFieldView.setOnValueChangedListener(new FieldsValueChangedListener(presenter, FieldsValueChangedListener.PASSWORD_EDITTEXT));

        FormFieldValue emailFormFieldValue = this.emailFormFieldView.getValue();
        Object emailFormFieldObject = emailFormFieldValue.value();
        // Only a String is forwarded; a null or non-string value leaves the presenter unchanged.
        if (emailFormFieldObject instanceof String) {
            this.presenter.onEmailEditTextChanged((String) emailFormFieldObject);
        }

        FormFieldValue passwordFormFieldValue = this.passwordFormFieldView.getValue();
        Object passwordFormFieldObject = passwordFormFieldValue.value();
        if (passwordFormFieldObject instanceof String) {
            this.presenter.onPasswordEditTextChanged((String) passwordFormFieldObject);
        }
    }

    private void displayDialogError(String message) {
        String dialogTitle = getString(R.string.common_errorView_title_text);
        // Shown with the common error title under a fixed tag, using the fragment manager
        // available at call time.
        SimpleDialogFragment simpleDialog = SimpleDialogFragment.newInstance(dialogTitle, message);
        simpleDialog.show(getFragmentManager(), "SimpleDialogFragment");
    }
    //endregion

    //region INNER
    private static class FieldsValueChangedListener implements OnValueChangedListener {

        /**
         * Holds the presenter weakly, so the field views do not keep it alive. Once it has been
         * collected, value changes are silently dropped.
         */
        private final WeakReference<SigninMvp.IPresenter> presenterWeak;
        /**
         * One listener per field, told apart by this code (EMAIL_EDITTEXT or PASSWORD_EDITTEXT).
         */
        private final int watchedEditText;

        private FieldsValueChangedListener(SigninMvp.IPresenter presenter, int watchedEditText) {
            this.presenterWeak = new WeakReference<>(presenter);
            this.watchedEditText = watchedEditText;
        }

        @Override
        public void onFocusChanged(View view, boolean focused) {
            // Do nothing.
        }

        @Override
        public void onValueChanged(View view, FormFieldValue value) {
            SigninMvp.IPresenter presenter = this.presenterWeak.get();
            if (presenter != null) {
                Object dataObject = value.value();
                // only text values are forwarded to the presenter
                if (dataObject instanceof String) {
                    // An unknown code falls to default and does nothing.
                    switch (watchedEditText) {
                        case EMAIL_EDITTEXT:
                            presenter.onEmailEditTextChanged((String) dataObject);
                            break;
                        case PASSWORD_EDITTEXT:
                            presenter.onPasswordEditTextChanged((String) dataObject);
                            break;
                        default:
                            break;

                    }
                }
            }


        }

        private static final int EMAIL_EDITTEXT = 0;
        private static final int PASSWORD_EDITTEXT = 1;

        @IntDef({EMAIL_EDITTEXT, PASSWORD_EDITTEXT})
        @Retention(RetentionPolicy.SOURCE)
        public @interface WatchedEditText {
        }


    }

    //endregion
}
