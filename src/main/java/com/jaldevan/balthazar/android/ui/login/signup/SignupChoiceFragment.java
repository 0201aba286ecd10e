/*
 * Screen offering signup by Google or by email. It runs two presenters. The MvpFragment-managed
 * SignupChoicePresenter handles analytics, navigation and login results. A SocialLoginPresenter
 * created in onCreate drives Google sign-in; it is attached in onViewCreated, detached in
 * onDestroyView and dropped in onDestroy. Google sign-in starts in launchGoogleLogin and comes
 * back through onActivityResult with request code 501. In the Cahier flavor both buttons first
 * show a CGU dialog and go on only from its confirm callback. The host activity must implement
 * LoginFragmentActivityInterface, which sets titles, hides the validate button and swaps
 * fragments.
 */
package com.jaldevan.balthazar.android.ui.login.signup;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.common.api.GoogleApiClient;
import com.jaldevan.balthazar.android.core.datasources.DatasourceFactory;
import com.jaldevan.balthazar.android.core.model.error.Error;
import com.jaldevan.balthazar.android.core.utils.SharedPreferencesUtils;
import com.jaldevan.balthazar.android.ui.core.dialogs.ProgressDialogFragment;
import com.jaldevan.balthazar.android.ui.core.dialogs.SimpleDialogFragment;
import com.jaldevan.balthazar.android.ui.core.mvp.MvpFragment;
import com.jaldevan.balthazar.android.ui.dialogs.CGUDialogFragment;
import com.jaldevan.balthazar.android.ui.login.LoginActivity;
import com.jaldevan.balthazar.android.ui.login.LoginFragment;
import com.jaldevan.balthazar.android.ui.login.LoginFragmentActivityInterface;
import com.jaldevan.balthazar.android.ui.login.SocialLoginMvp;
import com.jaldevan.balthazar.android.ui.login.SocialLoginPresenter;
import com.jaldevan.balthazar.android.ui.main.MainActivity;
import com.jaldevan.balthazar.android.ui.profile.edit.EditUserActivity;
import com.jaldevan.balthazar.android.utils.ErrorUtils;
import com.jaldevan.balthazar.android.utils.FlavorUtils;
import com.jaldevan.bonsplans.R;

import timber.log.Timber;

@Deprecated
public class SignupChoiceFragment extends MvpFragment<SignupChoiceMvp.IPresenter> implements SignupChoiceMvp.IView, LoginFragment, SocialLoginMvp.IView {

    /**
     * Created in onCreate and nulled in onDestroy; the null checks below guard calls made outside
     * that window.
     */
    private SocialLoginMvp.IPresenter socialLoginPresenter;
    /**
     * Set in onAttach and cleared in onDetach, so it is usable only while the fragment is
     * attached.
     */
    private LoginFragmentActivityInterface activityInterface;

    @BindView(R.id.txt_title)
    TextView txtTitle;

    @BindView(R.id.txt_description)
    TextView txtDescription;

    /**
     * Holds the binding made in onCreateView; its unbind clears the bound text views and both
     * click listeners.
     */
    private Unbinder unbinder;

    public static SignupChoiceFragment newInstance() {
        // An empty argument bundle, since the screen takes no parameters.
        Bundle args = new Bundle();
        SignupChoiceFragment fragment = new SignupChoiceFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        socialLoginPresenter = new SocialLoginPresenter(getActivity(), DatasourceFactory.loginDatasource(getContext()));
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if(socialLoginPresenter != null) {
            socialLoginPresenter.attachView(this);
        }

        // Title and description are replaced only in the Cahier flavor; other flavors keep the
        // layout's text.
        if (FlavorUtils.isAppCahier()) {
            txtTitle.setText(R.string.cahier_signUpMethodScreen_title);
            txtDescription.setText(R.string.cahier_signUpMethodScreen_text);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Relies on onCreateView having set unbinder. It is then nulled, so each new view gets its
        // own binding.
        unbinder.unbind();
        unbinder = null;

        if(socialLoginPresenter != null) {
            socialLoginPresenter.detachView();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        socialLoginPresenter = null;
    }

    @Override
    protected SignupChoiceMvp.IPresenter createPresenter() {
        Context currentContext = getContext();
        // The presenter gets the login, analytics and content datasources plus shared preferences,
        // all from the current context.
        return new SignupChoicePresenter(DatasourceFactory.loginDatasource(currentContext), DatasourceFactory.analyticsManager(currentContext), DatasourceFactory.contentDatasource(currentContext), SharedPreferencesUtils.getInstance(currentContext));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 501: Google sign-in request
        if(socialLoginPresenter!=null && requestCode == 501) {
            // Forwarded only while the presenter exists and the request code matches the one used
            // in launchGoogleLogin.
            socialLoginPresenter.dispatchGoogleActivityResult(data);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Fails at attach time, so later activityInterface calls never reach a host of the wrong
        // type.
        if(context instanceof LoginFragmentActivityInterface) {
            activityInterface = (LoginFragmentActivityInterface) context;
        } else {
            throw new ClassCastException(context.toString() + " must implement LoginFragmentActivityInterface");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_signup_choice, container, false);
        unbinder = ButterKnife.bind(this, v);
        return v;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onAttach, so activityInterface is set. The host's validate button is hidden
        // because this screen moves on through its own buttons.
        activityInterface.setActivityTitle(getString(R.string.signUpScreen_navbar_title));
        activityInterface.hideValidateButton();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        activityInterface = null;
    }

    @Override
    public void onValidateButtonClicked() {
        // nothing to do
    }

    @Override
    public boolean handleBackEvent() {
        // This screen does no back handling of its own and always answers false.
        return false;
    }

    @OnClick(R.id.signup_google_button)
    public void onGoogleButtonClicked() {
        // Analytics runs before the CGU dialog and whatever the user chooses in it, so a
        // first-time Cahier user who dismisses the dialog is still counted as starting signup.
        presenter.onGoogleButtonClicked();
        if (FlavorUtils.isAppCahier()) {
            showCGUDialog(new CGUDialogFragment.CGUDialogFragmentListener() {
                @Override
                public void onValideButtonClicked() {
                    socialLoginPresenter.onGoogleLoginButtonClicked();
                }
            });
        } else {
            socialLoginPresenter.onGoogleLoginButtonClicked();
        }
    }

    @OnClick(R.id.signup_mail_button)
    public void onEmailButtonClicked() {
        // Unlike the Google path, the Cahier email click reaches the presenter only after the
        // dialog is confirmed, so both analytics and navigation wait for it.
        if (FlavorUtils.isAppCahier()) {
            showCGUDialog(new CGUDialogFragment.CGUDialogFragmentListener() {
                @Override
                public void onValideButtonClicked() {
                    presenter.onEmailButtonClicked();
                }
            });
        } else {
            presenter.onEmailButtonClicked();
        }
    }

    public void showCGUDialog(CGUDialogFragment.CGUDialogFragmentListener cguDialogFragmentListener) {
        CGUDialogFragment cguDialogFragment = CGUDialogFragment.newInstance();
        cguDialogFragment.setListener(cguDialogFragmentListener);
        // Each call creates a new dialog with the given listener and shows it under the class's
        // simple name as tag.
        cguDialogFragment.show(getFragmentManager(), CGUDialogFragment.class.getSimpleName());
    }

    // IView

    @Override
    public void launchEmailSignupScreen() {
        Fragment emailSignupFragment = SignupFragment.newInstance();
        // The host activity puts the email signup form in place of this screen.
        activityInterface.replaceContainerFragment(emailSignupFragment, true, true);
    }

    @Override
    public void hideLoginProgressBar() {
        // Uses the same tag as displayLoginProgressBar; if no dialog is showing, nothing happens.
        Fragment progressDialogFragment = getFragmentManager().findFragmentByTag("ProgressDialogFragment");
        if(progressDialogFragment instanceof ProgressDialogFragment) {
            ((ProgressDialogFragment) progressDialogFragment).dismiss();
        }
    }

    @Override
    public void logoutFromSocialSdks() {
        socialLoginPresenter.logoutFromSocialSdks();
    }

    @Override
    public void displayLoginError(Error error) {
        String errorMsg = ErrorUtils.getErrorMessage(getContext(), error);
        displayDialogError(errorMsg);
    }

    @Override
    public void launchMainScreen() {
        Intent starterIntent = MainActivity.getHomeStartingIntentAsNewNavigation(getContext());
        startActivity(starterIntent);
    }

    @Override
    public void launchProfilingScreen() {
        // Cahier opens the user edit screen and finishes the host activity. Other flavors open
        // LoginActivity's first profiling step and leave the current activity in place.
        if (FlavorUtils.isAppCahier()) {
            startActivity(EditUserActivity.getStartingIntent(getContext(), false));
            getActivity().finish();
        } else {
            Intent profilingIntent = LoginActivity.getFirstProfilingStartingIntent(getContext());
            startActivity(profilingIntent);
        }
    }

    @Override
    public void launchGoogleLogin(GoogleApiClient apiClient) {
        // Any exception while building or starting the sign-in intent is logged and shown as the
        // Google error dialog.
        try {
            Intent googleSignInIntent = Auth.GoogleSignInApi.getSignInIntent(apiClient);
            // 501 must match the request code checked in onActivityResult.
            startActivityForResult(googleSignInIntent, 501);
        } catch (Exception e) {
            Timber.e(e, "Could not start google sign in intent");
            displayGoogleLoginError();
        }
    }

    @Override
    public void displayLoginProgressBar() {
        Fragment progressDialogFragment = getFragmentManager().findFragmentByTag("ProgressDialogFragment");
        // Keeps a single progress dialog: if one with this tag already exists, nothing new is
        // shown.
        if(progressDialogFragment == null) {
            ProgressDialogFragment.newInstance(getString(R.string.common_loading_text)).show(getFragmentManager(), "ProgressDialogFragment");
        }
    }

    @Override
    public void displayGoogleLoginError() {
        // The generic social-connect error text is formatted with the Google label.
        String errorText = getString(R.string.signInScreen_social_connect_error_text, getString(R.string.signInScreen_google_text));
        displayDialogError(errorText);
    }

    private void displayDialogError(String errorText) {
        String errorTitle = getString(R.string.common_errorView_title_text);
        // Shared by both error paths, always with the common error title.
        SimpleDialogFragment.newInstance(errorTitle, errorText).show(getFragmentManager(), "SimpleDialogFragment");
    }


}
