/*
 * Validates the forgotten-password email, submits it and reports the outcome to the view. Each
 * edit produces a button state from a pattern check. A validate click shows progress and calls
 * postForgotPassword, and the result arrives later as a PostForgotPasswordCompletedEvent. The
 * presenter is registered with the datasource only while a view is attached, so results that
 * arrive after detachView are not delivered here.
 */
package com.jaldevan.balthazar.android.ui.login.password;

import android.util.Patterns;

import com.jaldevan.balthazar.android.core.datasources.ILoginDatasource;
import com.jaldevan.balthazar.android.core.datasources.analytics.AnalyticsUtils;
import com.jaldevan.balthazar.android.core.datasources.analytics.IAnalyticsManager;
import com.jaldevan.balthazar.android.core.datasources.events.PostForgotPasswordCompletedEvent;
import com.jaldevan.balthazar.android.core.utils.TextUtils;
import com.jaldevan.balthazar.android.ui.core.mvp.BasePresenter;

import org.greenrobot.eventbus.Subscribe;

public class ForgottenPasswordPresenter extends BasePresenter<ForgottenPasswordMvp.IView> implements ForgottenPasswordMvp.IPresenter {

    private final ILoginDatasource datasource;
    private final IAnalyticsManager analyticsManager;

    ForgottenPasswordPresenter(ILoginDatasource datasource, IAnalyticsManager analyticsManager) {
        super();
        this.datasource = datasource;
        this.analyticsManager = analyticsManager;
    }

    // region Lifecycle
    @Override
    public void attachView(ForgottenPasswordMvp.IView view) {
        super.attachView(view);
        // Registering here and unregistering in detachView limits event delivery to the attached
        // period, since the handler uses view without a null check.
        datasource.register(this);
    }

    @Override
    public void detachView() {
        super.detachView();
        datasource.unregister(this);
    }
    // endregion

    // region IPresenter
    @Override
    public void onEmailEditTextChanged(String email) {
        boolean emailValid = isEmailValid(email);
        view.setValidateButtonEnabled(emailValid);
    }

    @Override
    public void onValidateButtonClicked(String email) {
        view.displayProgressbarDialog();
        datasource.postForgotPassword(email);
    }
    // endregion

    // region Event handling
    @Subscribe
    public void onPostForgotPasswordCompleted(PostForgotPasswordCompletedEvent event) {
        view.hideProgressbarDialog(event.isSuccessful());
        if (event.isSuccessful()) {
            AnalyticsUtils.trackSuccessfullySubmitPasswordForgotten(analyticsManager);
            view.displayForgottenPasswordMessage();
        } else {
            view.displayError(event.error());
        }
    }
    // endregion

    // region Private methods
    private boolean isEmailValid(String email) {
        return !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }
    // endregion
}
