/*
 * Runs the sign-up flow for the view: it fetches the sign-up form from the login datasource, gives
 * the view its fields, checks the submitted values and asks the datasource to register the user.
 * Datasource results arrive as events on the two @Subscribe methods. Those methods only receive
 * events between attachView and detachView, because that is where the presenter registers with the
 * datasource. The loaded form is kept in signupForm and read through getFormFieldList both for
 * display and for validation, so both use the same filtered field list.
 */
package com.jaldevan.balthazar.android.ui.login.signup;

import com.jaldevan.balthazar.android.core.datasources.ILoginDatasource;
import com.jaldevan.balthazar.android.core.datasources.LoginMethod;
import com.jaldevan.balthazar.android.core.datasources.analytics.AnalyticsPage;
import com.jaldevan.balthazar.android.core.datasources.analytics.AnalyticsUtils;
import com.jaldevan.balthazar.android.core.datasources.analytics.IAnalyticsManager;
import com.jaldevan.balthazar.android.core.datasources.events.GetSignupFormCompletedEvent;
import com.jaldevan.balthazar.android.core.datasources.events.RegisterUserCompletedEvent;
import com.jaldevan.balthazar.android.core.model.form.Form;
import com.jaldevan.balthazar.android.core.model.form.FormField;
import com.jaldevan.balthazar.android.core.model.form.FormStep;
import com.jaldevan.balthazar.android.core.model.form.values.FormFieldValue;
import com.jaldevan.balthazar.android.core.utils.FormUtils;
import com.jaldevan.balthazar.android.core.utils.SharedPreferencesUtils;
import com.jaldevan.balthazar.android.ui.core.mvp.BasePresenter;
import com.jaldevan.balthazar.android.utils.FlavorUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;

import timber.log.Timber;

/**
 * Presenter allowing user to sign up.
 */
public class SignupPresenter extends BasePresenter<SignupMvp.IView> implements SignupMvp.IPresenter {

    private final ILoginDatasource datasource;
    private final IAnalyticsManager analyticsManager;
    private final boolean firstTimeSignup;

    private Form signupForm;

    public SignupPresenter(ILoginDatasource datasource, IAnalyticsManager analyticsManager, SharedPreferencesUtils sharedPreferencesUtils) {
        this.datasource = datasource;
        this.analyticsManager = analyticsManager;
        // A page view is sent each time a presenter is built, before any view is attached.
        this.analyticsManager.sendPage(AnalyticsPage.SIGN_UP);
        // Decided once at construction: a count of 0 marks a first-time sign-up, which later
        // selects the first-signup analytics event.
        this.firstTimeSignup = sharedPreferencesUtils.getHomeDisplayedCount() < 1;
    }

    @Override
    public void attachView(SignupMvp.IView view) {
        super.attachView(view);
        // Registering with the datasource lets the @Subscribe handlers below receive form and
        // registration results; detachView undoes it.
        this.datasource.register(this);
    }

    @Override
    public void detachView() {
        super.detachView();
        this.datasource.unregister(this);
    }

    @Override
    public void loadData() {
        // Resets the screen to a loading state with the validate button hidden and disabled. The
        // result comes back through onGetSignupFormCompleted, also when this is called again from
        // the retry button.
        this.view.displayContentProgressBar();
        this.view.hideValidateButton();
        this.view.hideContentError();
        this.view.setValidateButtonEnabled(false);
        this.datasource.getSignupForm();
    }

    @Override
    public void onFormValidityChanged(boolean isValid) {
        this.view.setValidateButtonEnabled(isValid);
    }

    @Override
    public void onValidateButtonClicked(Map<String, FormFieldValue> formFieldValueMap) {
        // The user is registered only if the values pass validation against the first step's
        // fields; when they fail, nothing is shown or sent here.
        if (FormUtils.validateCurrentStep(getFormFieldList(), formFieldValueMap)) {
            this.view.displayRegisterProgressbar();
            this.datasource.registerNewUser(FormUtils.convertFormStepValuesForWs(getFormFieldList(), formFieldValueMap));
        }
    }

    @Override
    public void onContentErrorRetryButtonClicked() {
        loadData();
    }

    @Subscribe
    public void onGetSignupFormCompleted(GetSignupFormCompletedEvent event){
        // Progress is hidden and the validate button shown on both success and failure.
        this.view.hideContentProgressBar();
        this.view.displayValidateButton();
        if(event.isSuccessful()){
            this.signupForm = event.form();
            Timber.d("onGetSignupFormCompleted() called with: form = [" + this.signupForm + "]");
            this.view.createForm(getFormFieldList());
        }else{
            this.view.displayContentError(event.error());
        }
    }

    private List<FormField> getFormFieldList(){
        if(signupForm != null){
            List<FormStep> formStepList = signupForm.stepList();
            // Only the first step is used; with a null form or no steps the result is a new empty
            // list.
            if(formStepList != null && formStepList.size() > 0){
                // An empty allowed list means no filtering. Otherwise fields are removed in place
                // from the stored form: allowed {email, password} turns [email, name, password]
                // into [email, password], so later calls find nothing more to remove.
                if (!FlavorUtils.allowedSignupFields().isEmpty()) {
                    Iterator<FormField> it = formStepList.get(0).fieldList().iterator();
                    while (it.hasNext()) {
                        if (!FlavorUtils.allowedSignupFields().contains(it.next().name())) {
                            // Remove field not allowed for this app
                            it.remove();
                        }
                    }
                }
                return formStepList.get(0).fieldList();
            }
        }
        return new ArrayList<>();
    }

    @Subscribe
    public void onRegisterUserCompleted(RegisterUserCompletedEvent event){
        // Ends the register progress in both cases and passes the outcome along.
        this.view.hideRegisterProgressbar(event.isSuccessful());
        if(event.isSuccessful()){
            Timber.d("onRegisterUserCompleted with user = [" + event.user() + "]");
            // EMAIL is recorded as the login method in both branches; only the event type depends
            // on firstTimeSignup.
            if(firstTimeSignup){
                AnalyticsUtils.trackFirstSignupFinishEvent(analyticsManager, LoginMethod.EMAIL);
            }else{
                AnalyticsUtils.trackSignupEvent(analyticsManager, LoginMethod.EMAIL);
            }
            this.view.launchProfilingScreen();
        }else{
            this.view.displayRegisterError(event.error());
        }
    }

}
