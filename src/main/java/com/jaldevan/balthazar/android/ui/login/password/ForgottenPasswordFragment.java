/*
 * Shows a forgotten-password screen inside a login host activity: the user types an email, the
 * presenter checks it on each edit and turns the host's validate button on or off, and a validate
 * click passes the email to the presenter. The presenter answers through the IView methods, which
 * forward progress and button state to the host and show the result in dialogs. Confirming the
 * success dialog sends the activity back. The host must implement LoginFragmentActivityInterface,
 * and calls into it only work between onAttach and onDetach, while the reference is set.
 */
package com.jaldevan.balthazar.android.ui.login.password;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.Nullable;

import com.jaldevan.balthazar.android.R;
import com.jaldevan.balthazar.android.core.datasources.DatasourceFactory;
import com.jaldevan.balthazar.android.core.model.others.AppConfigurations;
import com.jaldevan.balthazar.android.core.utils.TextUtils;
import com.jaldevan.balthazar.android.ui.core.dialogs.SimpleDialogFragment;
import com.jaldevan.balthazar.android.ui.core.dialogs.SimpleDialogFragmentListener;
import com.jaldevan.balthazar.android.ui.core.mvp.MvpFragment;
import com.jaldevan.balthazar.android.ui.debug.DebugModeManager;
import com.jaldevan.balthazar.android.ui.login.LoginFragment;
import com.jaldevan.balthazar.android.ui.login.LoginFragmentActivityInterface;
import com.jaldevan.balthazar.android.utils.ErrorUtils;
import com.jaldevan.balthazar.android.utils.FlavorUtils;
import com.jaldevan.balthazar.android.utils.IntentUtils;

import java.lang.ref.WeakReference;

public class ForgottenPasswordFragment extends MvpFragment<ForgottenPasswordMvp.IPresenter> implements ForgottenPasswordMvp.IView, LoginFragment, SimpleDialogFragmentListener {

    /**
     * Argument key for the prefilled email; newInstance writes it and onCreate reads it back.
     */
    private static final String EMAIL_BUNDLE_KEY = "com.jaldevan.balthazar.android.ui.login.password.ForgottenPasswordFragment.email";

    /**
     * Stays null if the inflated layout has no txt_edit view; onViewCreated and
     * onValidateButtonClicked both check for that case.
     */
    EditText emailEditText;

    private LoginFragmentActivityInterface activityInterface;
    /**
     * Email passed through the arguments; null when none was given.
     */
    private String askedEmail = null;

    public ForgottenPasswordFragment() {
        super();
    }

    /**
     * The email, possibly null, goes into the arguments bundle rather than a field, so it is still
     * there when the system recreates the fragment.
     */
    public static ForgottenPasswordFragment newInstance(@Nullable String askedEmail) {
        Bundle args = new Bundle();
        args.putString(EMAIL_BUNDLE_KEY, askedEmail);
        ForgottenPasswordFragment fragment = new ForgottenPasswordFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Fails at attach time so that later calls on activityInterface cannot reach a host of the
        // wrong type.
        if (!(context instanceof LoginFragmentActivityInterface)) {
            throw new ClassCastException(context.toString()
                    + " must implement LoginFragmentActivityInterface");
        }
        activityInterface = (LoginFragmentActivityInterface) context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_forgotten_password, container, false);
        emailEditText = (EditText) v.findViewById(R.id.txt_edit);

        // Passes the icon view to the debug mode manager's unlock setup.
        DebugModeManager.Companion.getInstance(getContext()).initUnlockableForView(v.findViewById(butterknife.R.id.icon));

        // Open the signup website, or the default website when none is configured
        if (FlavorUtils.isAppPasserelle()) {
            // The configuration is read on each click rather than once, so a configuration that
            // becomes available after the view was built is still used.
            v.findViewById(R.id.btn_open_website).setOnClickListener(view -> {
                String signupUrl = null;
                AppConfigurations appConfigurations = DatasourceFactory.contentDatasource(getContext()).getAppConfigurations();
                if (appConfigurations != null && !TextUtils.isEmpty(appConfigurations.signupUrl())) {
                    signupUrl = appConfigurations.signupUrl();
                }
                // Covers both a missing configuration and an empty signupUrl; for example, a
                // configuration whose signupUrl is empty falls through to default_website_url.
                if (signupUrl == null) {
                    signupUrl = getString(R.string.default_website_url);
                }
                // If the URL intent cannot be started, the exception is dropped and the click has
                // no visible effect.
                try {
                    startActivity(IntentUtils.createUrlIntent(signupUrl));
                } catch (Exception ignored) { }
            });
        }

        return v;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so the fragment stops referring to the activity; view callbacks after this point
        // have no host to forward to.
        activityInterface = null;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        if (args != null) {
            // getString returns null when the key is absent, which leaves askedEmail null.
            askedEmail = args.getString(EMAIL_BUNDLE_KEY);
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        activityInterface.setActivityTitle(getString(R.string.signInForgotPasswordScreen_navbar_title));
        if (emailEditText != null) {
            emailEditText.addTextChangedListener(new EditTextTextWatcher(presenter));
            emailEditText.setText(askedEmail);
        } else {
            activityInterface.hideValidateButton();
        }
    }

    @Override
    protected ForgottenPasswordMvp.IPresenter createPresenter() {
        Context context = getContext();
        return new ForgottenPasswordPresenter(
                DatasourceFactory.loginDatasource(context),
                DatasourceFactory.analyticsManager(context)
        );
    }

    @Override
    public void setValidateButtonEnabled(boolean enable) {
        activityInterface.setValidateButtonEnabled(enable);
    }

    @Override
    public void displayProgressbarDialog() {
        activityInterface.showValidateProgress();
    }

    @Override
    public void hideProgressbarDialog(boolean successful) {
        activityInterface.hideValidateProgress(successful);
    }

    @Override
    public void displayForgottenPasswordMessage() {
        SimpleDialogFragment forgottenPasswordMessageDialog = SimpleDialogFragment.newInstance(getString(R.string.signInForgotPasswordScreen_popupSuccess_text));
        // Makes this fragment the dialog's target; this fragment implements
        // SimpleDialogFragmentListener and leaves the screen on a positive click.
        forgottenPasswordMessageDialog.setTargetFragment(ForgottenPasswordFragment.this, 0);
        forgottenPasswordMessageDialog.show(getFragmentManager(), "SimpleDialogFragment");
    }

    @Override
    public void displayError(com.jaldevan.balthazar.android.core.model.error.Error error) {
        String errorMessage = ErrorUtils.getErrorMessage(getContext(), error);
        // Unlike the success dialog, no target fragment is set here; the message text comes from
        // ErrorUtils for the given error.
        SimpleDialogFragment errorMessageDialog = SimpleDialogFragment.newInstance(getString(R.string.common_errorView_title_text), errorMessage);
        errorMessageDialog.show(getFragmentManager(), "SimpleDialogFragment");
    }

    @Override
    public void onValidateButtonClicked() {
        // Sends the current text without checking it again; the presenter enables the button only
        // for text it found valid.
        if (emailEditText != null) {
            presenter.onValidateButtonClicked(emailEditText.getText().toString());
        }
    }

    @Override
    public boolean handleBackEvent() {
        // Returns false, so this fragment never claims the back event for itself.
        return false;
    }

    @Override
    public void onPositiveButtonClicked(DialogInterface dialog, Integer requestCode) {
        // Dismisses the dialog, then leaves the screen through
        // onForgottenPasswordMessageConfirmed; requestCode is not checked.
        dialog.dismiss();
        onForgottenPasswordMessageConfirmed();
    }

    @Override
    public void onNegativeButtonClicked(DialogInterface dialog, Integer requestCode) {
        // Nothing to perform
    }

    // region Private methods
    private void onForgottenPasswordMessageConfirmed() {
        // getActivity is null once the fragment is detached, and in that case nothing happens.
        if (getActivity() != null) {
            getActivity().onBackPressed();
        }
    }
    // endregion

    // region Private classes
    private static class EditTextTextWatcher implements TextWatcher {
        /**
         * Weak, so the watcher, which lives as long as the edit text, does not keep the presenter
         * reachable; once the presenter is collected, edits are ignored.
         */
        private final WeakReference<ForgottenPasswordMvp.IPresenter> presenterWeak;

        private EditTextTextWatcher(ForgottenPasswordMvp.IPresenter presenter) {
            super();
            presenterWeak = new WeakReference<>(presenter);
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Each edit sends the whole text, not just the change, so the presenter checks the
            // full email every time.
            ForgottenPasswordMvp.IPresenter presenter = presenterWeak.get();
            if (presenter != null) {
                presenter.onEmailEditTextChanged(s.toString());
            }
        }
    }
    // endregion
}
