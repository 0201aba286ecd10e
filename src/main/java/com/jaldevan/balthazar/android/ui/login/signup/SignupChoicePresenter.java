/*
 * Records analytics for signup choices and routes the result of a login. A button click logs a
 * first-signup start event when the home screen has never been shown, and the email click also
 * navigates. While attached, the presenter is registered with the login datasource and receives
 * LoginCompletedEvent. On success it sends finish or signup analytics and opens the main or
 * profiling screen; on failure it logs out of the social SDKs and shows the error.
 */
package com.jaldevan.balthazar.android.ui.login.signup;

import com.jaldevan.balthazar.android.core.datasources.IContentDatasource;
import com.jaldevan.balthazar.android.core.datasources.ILoginDatasource;
import com.jaldevan.balthazar.android.core.datasources.LoginMethod;
import com.jaldevan.balthazar.android.core.datasources.analytics.AnalyticsUtils;
import com.jaldevan.balthazar.android.core.datasources.analytics.IAnalyticsManager;
import com.jaldevan.balthazar.android.core.datasources.events.LoginCompletedEvent;
import com.jaldevan.balthazar.android.core.model.user.User;
import com.jaldevan.balthazar.android.core.utils.SharedPreferencesUtils;
import com.jaldevan.balthazar.android.ui.core.mvp.BasePresenter;
import com.jaldevan.balthazar.android.utils.FlavorUtils;

import org.greenrobot.eventbus.Subscribe;

import timber.log.Timber;

public class SignupChoicePresenter extends BasePresenter<SignupChoiceMvp.IView> implements SignupChoiceMvp.IPresenter {

    private final ILoginDatasource datasource;
    private final IAnalyticsManager analyticsManager;
    private final SharedPreferencesUtils sharedPreferenceUtils;
    private final boolean firstTimeSignup;
    private final IContentDatasource contentDatasource;


    SignupChoicePresenter(ILoginDatasource datasource, IAnalyticsManager analyticsManager, IContentDatasource contentDatasource, SharedPreferencesUtils sharedPreferenceUtils) {
        this.datasource = datasource;
        this.analyticsManager = analyticsManager;
        this.contentDatasource = contentDatasource;
        this.sharedPreferenceUtils = sharedPreferenceUtils;
        // Computed once at construction: a home displayed count of 0 marks a first-time signup,
        // while 1 or more does not. The value stays fixed for this presenter's life.
        this.firstTimeSignup = this.sharedPreferenceUtils.getHomeDisplayedCount() < 1;
    }

    @Override
    public void attachView(SignupChoiceMvp.IView view) {
        super.attachView(view);
        datasource.register(this);
    }

    @Override
    public void detachView() {
        super.detachView();
        datasource.unregister(this);
    }

    @Override
    public void onEmailButtonClicked() {
        if(firstTimeSignup) {
            AnalyticsUtils.trackFirstSignupStartEvent(analyticsManager, LoginMethod.EMAIL);
        }
        view.launchEmailSignupScreen();
    }

    @Override
    public void onGoogleButtonClicked() {
        // Analytics only; the Google flow itself is driven by the fragment's social login
        // presenter.
        if(firstTimeSignup) {
            AnalyticsUtils.trackFirstSignupStartEvent(analyticsManager, LoginMethod.GOOGLE);
        }
    }

    @Subscribe
    public void onLoginCompleted(LoginCompletedEvent event) {
        view.hideLoginProgressBar();
        if(event.isSuccessful()) {
            User user = event.user();

            // analytics
            if(firstTimeSignup) {
                AnalyticsUtils.trackFirstSignupFinishEvent(analyticsManager, event.loginMethod());
            } else {
                AnalyticsUtils.trackSignupEvent(analyticsManager, event.loginMethod());
            }
            Timber.d("onLoginCompleted: SUCCESS - %s", user);
            // Fewer conditions than sign-in: a submitted profile outside the Cahier flavor is
            // enough to reach the main screen.
            if(user.isProfilingSubmitted() && !FlavorUtils.isAppCahier()) {
                view.launchMainScreen();
            } else {
                view.launchProfilingScreen();
            }

        } else {
            Timber.d("onLoginCompleted: FAILURE - %s", event.error());
            // Social SDK sessions are logged out before the error is shown.
            view.logoutFromSocialSdks();
            view.displayLoginError(event.error());
        }
    }


}
