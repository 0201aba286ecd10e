/*
 * Drives email and password sign-in. The text-change callbacks store the email and password, and
 * they enable the validate button only when the email passes ValidatorUtils and the password is
 * not empty. A validate click shows progress and starts a login through the login datasource, with
 * the call chosen by app flavor. The result arrives later as a LoginCompletedEvent on
 * onLoginCompleted, which is registered only between attachView and detachView. It then routes to
 * the main screen, the profiling screen or an error.
 */
package com.jaldevan.balthazar.android.ui.login.signin;

import com.jaldevan.balthazar.android.core.datasources.IContentDatasource;
import com.jaldevan.balthazar.android.core.datasources.ILoginDatasource;
import com.jaldevan.balthazar.android.core.datasources.analytics.AnalyticsPage;
import com.jaldevan.balthazar.android.core.datasources.analytics.AnalyticsUtils;
import com.jaldevan.balthazar.android.core.datasources.analytics.IAnalyticsManager;
import com.jaldevan.balthazar.android.core.datasources.events.LoginCompletedEvent;
import com.jaldevan.balthazar.android.core.model.user.User;
import com.jaldevan.balthazar.android.core.nomadplus.INomadPlusManager;
import com.jaldevan.balthazar.android.core.utils.SharedPreferencesUtils;
import com.jaldevan.balthazar.android.core.utils.TextUtils;
import com.jaldevan.balthazar.android.core.utils.ValidatorUtils;
import com.jaldevan.balthazar.android.ui.core.mvp.BasePresenter;
import com.jaldevan.balthazar.android.utils.AppThemeManager;
import com.jaldevan.balthazar.android.utils.FlavorUtils;

import org.greenrobot.eventbus.Subscribe;

import timber.log.Timber;

public class SigninPresenter extends BasePresenter<SigninMvp.IView> implements SigninMvp.IPresenter {

    private final ILoginDatasource datasource;
    private final IAnalyticsManager analyticsManager;
    private final SharedPreferencesUtils sharedPreferenceUtils;
    private final IContentDatasource contentDatasource;

    private final INomadPlusManager nomadPlusManager;

    /**
     * Latest typed values, or the prefilled email; both stay null until a change event or a
     * prefill sets them.
     */
    private String email;
    private String password;

    public SigninPresenter(ILoginDatasource datasource, IAnalyticsManager analyticsManager, IContentDatasource contentDatasource, SharedPreferencesUtils sharedPreferenceUtils, INomadPlusManager nomadPlusManager) {
        this.datasource = datasource;
        this.analyticsManager = analyticsManager;
        this.contentDatasource = contentDatasource;
        // The login page is recorded once for each presenter constructed, not on each attach.
        this.analyticsManager.sendPage(AnalyticsPage.LOGIN);
        this.sharedPreferenceUtils = sharedPreferenceUtils;
        this.nomadPlusManager = nomadPlusManager;
    }

    @Override
    public void attachView(SigninMvp.IView view) {
        super.attachView(view);
        // Registering lets onLoginCompleted receive events, and detachView unregisters it again so
        // a detached presenter gets none.
        datasource.register(this);

        // Email pre-fill
        String lastUserEmailUsed = sharedPreferenceUtils.getLastUserEmailUsed();
        // The field is set as well as the view, so the forgotten-password screen and the login
        // call use the prefilled email even if the user never edits it.
        if(!TextUtils.isEmpty(lastUserEmailUsed) && view != null) {
            email = lastUserEmailUsed;
            this.view.prefillEmail(lastUserEmailUsed);
        }
    }

    @Override
    public void detachView() {
        super.detachView();
        datasource.unregister(this);
    }

    @Override
    public void onForgottenPasswordButtonClicked() {
        if(view != null) {
            view.launchForgottenPasswordScreen(email);
        }
    }

    @Override
    public void onValidateButtonClicked() {
        // view is used without a null check, so this expects an attached view when the button is
        // clicked.
        view.displayLoginProgressBar();
        if (FlavorUtils.isAppPasserelle()) {
            datasource.loginWithEmailForPasserelle(email, password);
        } else {
            datasource.loginWithEmail(email, password);
        }
    }

    @Override
    public void onEmailEditTextChanged(String email) {
        this.email = email;
        refreshValidateButtonState();
    }

    @Override
    public void onPasswordEditTextChanged(String password) {
        this.password = password;
        refreshValidateButtonState();
    }

    private boolean validateForm() {
        // Both checks must pass: a valid email with an empty password yields false, and the button
        // stays disabled.
        return validateEmail(email) && validatePassword(password);
    }

    private boolean validateEmail(String email) {
        return ValidatorUtils.validateEmail(email);
    }

    private boolean validatePassword(String password) {
        return ValidatorUtils.validateNotEmpty(password);
    }

    private void refreshValidateButtonState() {
        boolean formIsValid = validateForm();
        // The state is computed anyway, but it is pushed only while a view is attached.
        if(view != null) {
            view.setValidateButtonEnabled(formIsValid);
        }
    }

    @Subscribe
    public void onLoginCompleted(LoginCompletedEvent event) {
        // Progress is hidden first for both outcomes, and the success flag is passed through.
        view.hideLoginProgressBar(event.isSuccessful());

        if(event.isSuccessful()) {
            AppThemeManager.INSTANCE.initUserTheme();
            nomadPlusManager.onUserLoggedIn(true);

            User user = event.user();

            // analytics
            AnalyticsUtils.trackLoginEvent(analyticsManager, event.loginMethod());
            Timber.d("onLoginCompleted: SUCCESS - %s", user);
            // The main screen needs all four: profiling submitted, not the Cahier flavor, profile
            // ready, and bundle mode off. If any one fails the user goes to profiling instead; for
            // example, a submitted profile with bundle mode on still leads to profiling.
            if(user.isProfilingSubmitted() && !FlavorUtils.isAppCahier() && event.isProfileReady() && !contentDatasource.isBundleModeEnabled()) {
                view.launchMainScreen();
            } else {
                view.launchProfilingScreen();
            }
        } else {
            Timber.d("onLoginCompleted: FAILURE - %s", event.error());
            view.displayLoginError(event.error());
        }
    }

}
