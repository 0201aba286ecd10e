/*
 * Runs the profiling form screen. loadData asks the login datasource for the form, and the answer
 * comes back through the @Subscribe handlers, which get events only between attachView and
 * detachView. A fetched form that has steps goes to the view; a form with no steps is submitted at
 * once. On submit, the step values are split into parallel lists and several analytics events are
 * built from chosen field values before the datasource submits. A successful submit deletes the
 * reminder notification, sets the displayed library book, invalidates first synchronization and
 * opens the main screen. The edit-mode, force-refresh and first-time flags must be set before
 * loadData or submit, because they change the request and the tracking.
 */
package com.jaldevan.balthazar.android.ui.login.profiling;

import androidx.annotation.Nullable;
import androidx.core.util.Pair;

import com.jaldevan.balthazar.android.core.analytics.FirebaseCrashlyticsTracker;
import com.jaldevan.balthazar.android.core.counter.CounterManager;
import com.jaldevan.balthazar.android.core.datasources.ILoginDatasource;
import com.jaldevan.balthazar.android.core.datasources.analytics.AnalyticsUtils;
import com.jaldevan.balthazar.android.core.datasources.analytics.IAnalyticsManager;
import com.jaldevan.balthazar.android.core.datasources.events.GetProfilingFormCompletedEvent;
import com.jaldevan.balthazar.android.core.datasources.events.SubmitProfilingFormCompletedEvent;
import com.jaldevan.balthazar.android.core.localNotifications.LocalNotificationsService;
import com.jaldevan.balthazar.android.core.model.form.Form;
import com.jaldevan.balthazar.android.core.model.form.FormField;
import com.jaldevan.balthazar.android.core.model.form.FormFieldOption;
import com.jaldevan.balthazar.android.core.model.form.FormStep;
import com.jaldevan.balthazar.android.core.model.form.values.FormFieldValue;
import com.jaldevan.balthazar.android.core.model.form.values.FormFieldValueString;
import com.jaldevan.balthazar.android.core.model.form.values.select.FormFieldValueSingleSelect;
import com.jaldevan.balthazar.android.core.model.user.User;
import com.jaldevan.balthazar.android.core.utils.SharedPreferencesUtils;
import com.jaldevan.balthazar.android.core.utils.TextUtils;
import com.jaldevan.balthazar.android.ui.core.forms.FormStepValues;
import com.jaldevan.balthazar.android.ui.core.mvp.BasePresenter;
import com.jaldevan.balthazar.android.utils.FlavorUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;

import timber.log.Timber;

public class ProfilingPresenter extends BasePresenter<ProfilingMvp.IView> implements ProfilingMvp.IPresenter {

    private final ILoginDatasource datasource;
    private final IAnalyticsManager analyticsManager;
    private final LocalNotificationsService localNotificationService;
    private final CounterManager counterManager;
    private final boolean isAppUnique;
    private final SharedPreferencesUtils sharedPreferencesManager;

    /**
     * False by default. In edit mode no reminder notification is scheduled, and back closes the
     * screen instead of asking to log out.
     */
    private boolean isInEditMode = false;

    /**
     * When true, loadData passes "all" as the second argument of getProfilingForm; otherwise it
     * passes null.
     */
    private boolean isForceRefreshingAllSteps;

    /**
     * Used only together with isAppUnique, to decide whether the education and degree labels are
     * tracked on submit.
     */
    private boolean isFirstTime;

    public ProfilingPresenter(ILoginDatasource datasource,
                              IAnalyticsManager analyticsManager,
                              LocalNotificationsService localNotificationService,
                              CounterManager counterManager,
                              boolean isAppUnique, SharedPreferencesUtils sharedPreferencesUtils) {
        this.datasource = datasource;
        this.analyticsManager = analyticsManager;
        this.localNotificationService = localNotificationService;
        this.counterManager = counterManager;
        this.isAppUnique = isAppUnique;
        this.sharedPreferencesManager = sharedPreferencesUtils;
    }

    @Override
    public void attachView(ProfilingMvp.IView view){
        super.attachView(view);

        // Registering lets the @Subscribe handlers below receive completion events. detachView
        // unregisters, so later events no longer reach a detached view.
        datasource.register(this);
    }

    @Override
    public void detachView(){
        super.detachView();

        datasource.unregister(this);
    }

    @Override
    public void setIsInEditMode(boolean isEditMode) {
        this.isInEditMode = isEditMode;
    }

    @Override
    public void loadData() {
        // Shows loading, clears any earlier error and disables validate. The button is enabled
        // again only through onFormValidityChanged.
        view.displayContentProgressBar();
        view.hideContentError();
        view.setValidateButtonEnabled(false);

        datasource.getProfilingForm(isInEditMode, isForceRefreshingAllSteps ? "all" : null);

        // Outside edit mode a reminder is scheduled on every load or retry.
        // onProfilingSubmittedSuccess deletes it only after a successful submit.
        if(!isInEditMode) {
            localNotificationService.scheduleLocalNotificationForProfilingNotFinished();
        }
    }

    @Nullable
    @Override
    public User getUserInfomation() {
        return datasource.getLoggedUser();
    }

    @Override
    public void onFormValidityChanged(boolean isFormValid) {
        view.setValidateButtonEnabled(isFormValid);
    }

    @Override
    public void onFormSubmitted(final Form formDefinition, List<FormStepValues> formStepValuesList) {
        // Fills two lists in step order, so index i of formValuesList belongs to index i of
        // formStepList. An empty input leaves both lists empty.
        int stepsNumber = formStepValuesList.size();
        List<Map<String, FormFieldValue>> formValuesList = new ArrayList<>(stepsNumber);
        List<FormStep> formStepList = new ArrayList<>(stepsNumber);

        for (int i = 0; i < stepsNumber; i++) {
            FormStepValues formValues = formStepValuesList.get(i);

            formValuesList.add(formValues.getValues());
            formStepList.add(formValues.getStep());
        }

        int countFormStep = (formDefinition != null && formDefinition.stepList() != null) ? formDefinition.stepList().size() : 0;

        // Submit Profiling
        if (sharedPreferencesManager.getHomeDisplayedCount() < 1) {
            AnalyticsUtils.trackSubmitFirstTimeProfiling(analyticsManager);
        }
        AnalyticsUtils.trackSubmitProfiling(analyticsManager);

        if (isFirstTime && isAppUnique) {
            // Submit Profiling with level of education and degree
            String levelOfEducationValue = getValueAsLabelForField("levelOfEducation", formStepValuesList);
            String degreeValue = getValueAsLabelForField("currentDegree", formStepValuesList);
            AnalyticsUtils.trackSubmitProfilingWithValues(analyticsManager, levelOfEducationValue, degreeValue);
        }

        // phone and gender
        String gender = getValueForField("gender", formStepValuesList);
        String phone = getValueForField("phone", formStepValuesList);
        AnalyticsUtils.trackSubmitProfilingWithPhoneAndGender(analyticsManager, !TextUtils.isEmpty(phone), !TextUtils.isEmpty(gender));

        // coaching objective
        String coachingObjective = getValueAsLabelForField("objective", formStepValuesList);
        if (coachingObjective != null) {
            AnalyticsUtils.trackCoachingObjective(analyticsManager, coachingObjective, true);
        }

        // onSubmitProfilingFormCompleted hides this bar and passes whether the submit succeeded.
        view.displaySubmitProgressBar();
        datasource.submitProfilingForm(formDefinition, formStepList, formValuesList, null);
    }

    @Override
    public void onContentErrorRetryButtonClicked() {
        // Retry repeats the whole load, including the reminder scheduling outside edit mode.
        loadData();
    }

    @Override
    public boolean handleBack() {
        // Returns true in both modes, so the back event is always consumed here.
        if (!isInEditMode) {
            view.displayLogoutWarningDialog();
        } else {
            view.finishScreen();
        }
        return true;
    }

    @Override
    public void onSchoolContactAcceptanceChanged(Boolean currentAcceptedValue, boolean isCurrentValueMandatory) {
        // A null currentAcceptedValue is not treated as a refusal. The dialog is shown only on
        // an explicit refusal, and never in the skills-assessment flavor.
        if (Boolean.FALSE.equals(currentAcceptedValue) && !FlavorUtils.isAppBilanCompetences()) {
            view.showRGPDDialog(isCurrentValueMandatory);
        }
    }

    @Override
    public void onSchoolContactAcceptedOnDialog() {
        view.setSchoolContactAccepted();

        AnalyticsUtils.trackProfilingRGPDConfirmDialog(analyticsManager, true);
    }

    @Override
    public void onSchoolContactRefusedOnDialog() {
        AnalyticsUtils.trackProfilingRGPDConfirmDialog(analyticsManager, false);
    }

    @Override
    public void onCancelLogoutWarningDialog() {
        // do nothing.
    }

    @Override
    public void onConfirmLogoutWarningDialog() {
        // Logs out through the datasource before opening the welcome screen.
        datasource.logout();
        view.launchWelcomeScreen();
    }

    @Override
    public void onSummaryMemberFieldClicked(FormStep step, Pair<String, String> fieldLabelPair) {
        // Finds the clicked row by comparing the pair's first element, ignoring case, with each
        // field's label. Only the first matching field's name is tracked. A null step or no match
        // tracks nothing.
        if (step != null) {
            for (FormField field : step.fieldList()) {
                if (fieldLabelPair.first != null && fieldLabelPair.first.equalsIgnoreCase(field.label())) {
                    AnalyticsUtils.trackProfilingSummaryEditField(analyticsManager, field.name());
                    break;
                }
            }
        }
    }

    @Override
    public void onSummaryUserFieldClicked(String fieldName) {
        AnalyticsUtils.trackProfilingSummaryEditField(analyticsManager, fieldName);
    }

    @Override
    public void setIsForceRefreshingAllSteps(boolean isForceRefreshingAllSteps) {
        this.isForceRefreshingAllSteps = isForceRefreshingAllSteps;
    }

    @Override
    public void setIsFirstTime(boolean isFirstTime) {
        this.isFirstTime = isFirstTime;
    }

    @Subscribe
    public void onGetProfilingFormCompleted(GetProfilingFormCompletedEvent event){
        view.hideContentProgressBar();

        if (event.isSuccessful()) {
            // Start is tracked on every successful fetch, including one with no steps.
            AnalyticsUtils.trackStartProfiling(analyticsManager);
            if (event.form().stepList() != null && !event.form().stepList().isEmpty()) {
                view.initializeForm(event.form(), event.mediaList());
            } else {
                // A form with no steps has nothing to fill in, so it is submitted straight away
                // with empty value lists. It follows the same analytics and submit path as a user
                // submit, and field lookups yield "".
                onFormSubmitted(event.form(), new ArrayList<FormStepValues>());
            }
        } else {
            view.displayContentError(event.error());
        }
    }

    @Subscribe
    public void onSubmitProfilingFormCompleted(SubmitProfilingFormCompletedEvent event){
        // The success flag goes to the view together with hiding the bar; only a success moves on
        // to the main screen.
        view.hideSubmitProgressBar(event.isSuccessful());

        if(event.isSuccessful()) {
            onProfilingSubmittedSuccess();
        } else {
            view.displaySubmitError(event.error());
        }
    }

    private void onProfilingSubmittedSuccess(){
        localNotificationService.deleteLocalNotificationForProfilingNotFinished();
        // forcing display of free book
        sharedPreferencesManager.setCurrentLibraryBookDisplayed(sharedPreferencesManager.getUserFreeAdamAppId());
        //synchronize first
        datasource.invalidateFirstSynchronization();

        FirebaseCrashlyticsTracker.log("Profiling submitted, launching main screen...");
        view.launchMainScreen();
    }

    /**
     * Walks the steps in order. For a step whose value under fieldName is a single select, it
     * scans that step's fields with the same name (ignoring case) and returns the title of the
     * option whose value matches the selection, ignoring case. If that step has no match, later
     * steps are still searched. Returns "" when nothing matches, and also when any exception is
     * thrown, after logging it.
     */
    private String getValueAsLabelForField(String fieldName, List<FormStepValues> stepsValues) {
        try {
            for (FormStepValues stepValues : stepsValues) {
                FormFieldValue value = stepValues.getValue(fieldName);
                if (value instanceof FormFieldValueSingleSelect) {
                    for (FormField field : stepValues.getStep().fieldList()) {
                        if (fieldName.equalsIgnoreCase(field.name()) && field.options() != null) {
                            for (FormFieldOption option : field.options()) {
                                if (option.value().equalsIgnoreCase(((FormFieldValueSingleSelect)value).value())) {
                                    return option.title();
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            Timber.e("Cannot extract display value for field " + fieldName);
        }

        return "";
    }

    /**
     * Returns the first FormFieldValueString found for fieldName across the steps. Non-string
     * values are skipped. Returns "" when none is found or when an exception is logged.
     */
    private String getValueForField(String fieldName, List<FormStepValues> stepsValues) {
        try {
            for (FormStepValues stepValues : stepsValues) {
                FormFieldValue value = stepValues.getValue(fieldName);
                if (value instanceof FormFieldValueString) {
                    return ((FormFieldValueString)value).value();
                }
            }
        } catch (Exception e) {
            Timber.e("Cannot extract  value for field " + fieldName);
        }

        return "";
    }
}
