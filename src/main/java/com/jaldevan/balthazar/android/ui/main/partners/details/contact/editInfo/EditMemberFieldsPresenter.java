/*
 * Edits member fields in one of two modes, selected by stepName. In contact mode (loadData,
 * stepName null), only the fields named in CONTACT_FIELDS are gathered from every step. In step
 * mode (loadDataForStep), all fields of the named step are shown. Both modes use the profiling
 * form, either passed in or fetched with the result arriving in onGetProfilingFormCompleted, and
 * prefill it from each field's memberValue. A save goes through updateMemberFields in contact
 * mode, answered by EditUserCompletedEvent, or through editProfilingForValues in step mode,
 * answered by EditProfilingFormValuesCompletedEvent. Two flags tell which request that shared
 * event answers. The @Subscribe handlers are registered with loginDatasource only while a view is
 * attached.
 */
package com.jaldevan.balthazar.android.ui.main.partners.details.contact.editInfo;

import androidx.annotation.Nullable;

import com.google.gson.internal.LinkedTreeMap;
import com.jaldevan.balthazar.android.core.datasources.IContentDatasource;
import com.jaldevan.balthazar.android.core.datasources.ILoginDatasource;
import com.jaldevan.balthazar.android.core.datasources.analytics.AnalyticsPage;
import com.jaldevan.balthazar.android.core.datasources.analytics.IAnalyticsManager;
import com.jaldevan.balthazar.android.core.datasources.events.EditProfilingFormValuesCompletedEvent;
import com.jaldevan.balthazar.android.core.datasources.events.EditUserCompletedEvent;
import com.jaldevan.balthazar.android.core.datasources.events.GetProfilingFormCompletedEvent;
import com.jaldevan.balthazar.android.core.model.content.media.MediaWithFile;
import com.jaldevan.balthazar.android.core.model.form.Form;
import com.jaldevan.balthazar.android.core.model.form.FormField;
import com.jaldevan.balthazar.android.core.model.form.FormStep;
import com.jaldevan.balthazar.android.core.model.form.values.FormFieldValue;
import com.jaldevan.balthazar.android.core.session.UserSessionManager;
import com.jaldevan.balthazar.android.core.utils.FormUtils;
import com.jaldevan.balthazar.android.core.utils.UserProfileUtils;
import com.jaldevan.balthazar.android.ui.core.mvp.BasePresenter;
import com.jaldevan.balthazar.android.utils.SponsorUtils;

import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Edits member fields with the profiling form's own field definitions: either the contact details
 * read by the contact confirmation (saved through /memberProfile) or one step of the profiling
 * (saved with the whole profiling).
 */
public class EditMemberFieldsPresenter extends BasePresenter<EditMemberFieldsMvp.IView> implements EditMemberFieldsMvp.IPresenter {

    /**
     * The contact details shown by the contact confirmation dialog.
     */
    private static final List<String> CONTACT_FIELDS = Arrays.asList(FormUtils.PROFLING_FORM_FIELD_COUNTRY,
            FormUtils.PROFLING_FORM_FIELD_ZIP_CODE, FormUtils.PROFLING_FORM_FIELD_PHONE, FormUtils.PROFLING_FORM_FIELD_GENDER);

    private final ILoginDatasource loginDatasource;
    private final IContentDatasource contentDatasource;
    private final IAnalyticsManager analyticsManager;
    private final UserSessionManager userSessionManager;

    /**
     * Null in contact details mode.
     */
    @Nullable
    private String stepName;
    /**
     * Kept from the last load because a step save sends the values together with the whole form.
     */
    private Form profilingForm;
    /**
     * The fields currently shown, which are validated and converted on save. It stays empty until
     * a form has loaded.
     */
    private List<FormField> formFieldList = new ArrayList<>();
    /**
     * Set by acceptSchoolContact and cleared by the next profile save result. It is checked before
     * isSavingStep, so a consent save is never taken for a step save.
     */
    private boolean isAcceptingSchoolContact;
    /**
     * Set just before a step save and cleared by its result event. A result that arrives with
     * neither flag set is ignored.
     */
    private boolean isSavingStep;

    EditMemberFieldsPresenter(ILoginDatasource loginDatasource, IContentDatasource contentDatasource,
                              IAnalyticsManager analyticsManager, UserSessionManager userSessionManager) {
        this.loginDatasource = loginDatasource;
        this.contentDatasource = contentDatasource;
        this.analyticsManager = analyticsManager;
        this.userSessionManager = userSessionManager;
    }

    @Override
    public void attachView(EditMemberFieldsMvp.IView view) {
        super.attachView(view);
        // Registration follows super.attachView, so the view is already set when an event handler
        // runs.
        loginDatasource.register(this);
    }

    @Override
    public void detachView() {
        super.detachView();
        loginDatasource.unregister(this);
    }

    @Override
    public void loadData() {
        // Resetting stepName switches the presenter back to contact mode, even after an earlier
        // step mode load.
        stepName = null;
        analyticsManager.sendPage(AnalyticsPage.PARTNER_CONTACT_CONFIRMATION);
        fetchProfilingForm();
    }

    @Override
    public void loadDataForStep(String stepName, @Nullable Form form) {
        this.stepName = stepName;
        // Only the school institute step sends a page view. Other steps send none.
        if (FormUtils.PROFLING_FORM_STEP_SCHOOL_INSTITUT.equals(stepName)) {
            analyticsManager.sendPage(AnalyticsPage.EDIT_SCHOOL_INSTITUTE);
        }
        // A form that is passed in is used without a request. The validate button stays off until
        // the form reports that it is valid.
        if (form != null) {
            view.setValidateButtonEnabled(false);
            onProfilingFormLoaded(form, form.mediaWithFileList);
        } else {
            fetchProfilingForm();
        }
    }

    private void fetchProfilingForm() {
        view.displayContentProgressBar();
        view.hideContentError();
        view.setValidateButtonEnabled(false);
        // The result comes back as GetProfilingFormCompletedEvent. Retrying the content error
        // calls this again.
        loginDatasource.getProfilingForm(true, null);
    }

    @Subscribe
    public void onGetProfilingFormCompleted(GetProfilingFormCompletedEvent event) {
        view.hideContentProgressBar();
        // A successful event without a form is shown as a content error, like a failure.
        if (event.isSuccessful() && event.form() != null) {
            onProfilingFormLoaded(event.form(), event.mediaList());
        } else {
            view.displayContentError(event.error());
        }
    }

    /**
     * Every step's fields go into referenceFields, while fields collects the shown ones in step
     * order. In contact mode, with country and phone in the first step and zip code in the second,
     * fields becomes country, phone, zip code. A step name matching no step leaves fields empty
     * and sets no title. A name used by two steps adds both steps and keeps the last title.
     */
    private void onProfilingFormLoaded(Form form, @Nullable List<MediaWithFile> mediaList) {
        profilingForm = form;
        List<FormField> referenceFields = new ArrayList<>();
        List<FormField> fields = new ArrayList<>();
        for (FormStep step : form.stepList()) {
            referenceFields.addAll(step.fieldList());
            if (stepName != null) {
                if (stepName.equals(step.name())) {
                    fields.addAll(step.fieldList());
                    view.setStepTitle(step.title());
                }
            } else {
                for (FormField field : step.fieldList()) {
                    if (CONTACT_FIELDS.contains(field.name())) {
                        fields.add(field);
                    }
                }
            }
        }
        formFieldList = fields;

        // The fields come with the member's current values
        Map<String, FormFieldValue> initialValues = new HashMap<>();
        // Initial values come from all the reference fields, not only the shown ones, so display
        // conditions on fields of other steps see the member's current answers. Fields without a
        // memberValue are left out.
        for (FormField field : referenceFields) {
            if (field.memberValue() != null) {
                initialValues.put(field.name(), field.memberValue());
            }
        }
        // A missing media list is replaced with an empty one.
        view.createForm(fields, initialValues, referenceFields, mediaList != null ? mediaList : new ArrayList<>());
    }

    @Override
    public void onFormValidityChanged(boolean isValid) {
        view.setValidateButtonEnabled(isValid);
    }

    @Override
    public void onValidateButtonClicked(Map<String, FormFieldValue> values) {
        // Validation runs against the shown fields only. On failure it returns without a progress
        // bar or any message from the presenter.
        if (!FormUtils.validateCurrentStep(formFieldList, values)) {
            return;
        }
        view.displayRegisterProgressbar();
        if (stepName != null) {
            isSavingStep = true;
            // In step mode the whole profiling form is sent with the values, and the result
            // arrives as EditProfilingFormValuesCompletedEvent.
            loginDatasource.editProfilingForValues(values, profilingForm);
        } else {
            // In contact mode only the shown fields are converted for the web service, and the
            // result arrives as EditUserCompletedEvent.
            loginDatasource.updateMemberFields(FormUtils.convertFormStepValuesForWs(formFieldList, values));
        }
    }

    @Subscribe
    public void onEditUserCompleted(EditUserCompletedEvent event) {
        // After a successful contact save, a member who has not yet accepted school contact is
        // offered that too. Otherwise the screen closes.
        view.hideRegisterProgressbar(event.isSuccessful());
        if (!event.isSuccessful()) {
            view.displayRegisterError(event.error());
        } else if (!SponsorUtils.isSchoolContactAccepted(loginDatasource)) {
            view.displayAcceptSchoolAcceptanceAlso();
        } else {
            view.closeScreenAfterSuccess();
        }
    }

    @Subscribe
    public void onEditProfilingFormValuesCompleted(EditProfilingFormValuesCompletedEvent event) {
        // A consent save has already hidden nothing, so it only closes the screen or shows the
        // error.
        if (isAcceptingSchoolContact) {
            isAcceptingSchoolContact = false;
            if (event.isSuccessful()) {
                view.closeScreenAfterSuccess();
            } else {
                view.displayRegisterError(event.error());
            }
        } else if (isSavingStep) {
            isSavingStep = false;
            view.hideRegisterProgressbar(event.isSuccessful());
            if (event.isSuccessful()) {
                onProfilingStepSaved();
            } else {
                view.displayRegisterErrorWithRetryAndCloseOptions(event.error());
            }
        }
    }

    /**
     * A profiling refresh may ask for another step; otherwise the content is synchronised again for
     * the new profiling.
     */
    private void onProfilingStepSaved() {
        // The refresh entry is read as a Gson map. A further step is shown only when it is a
        // String, is not the all-steps marker and is not the step just saved. It is dismissable
        // unless mandatory is exactly true, so a missing mandatory flag gives a dismissable step.
        Object refreshProfiling = UserProfileUtils.getValueForField(loginDatasource, FormUtils.PROFILE_REFRESH_PROFILING_NAME);
        if (refreshProfiling instanceof LinkedTreeMap) {
            Object nextStep = ((LinkedTreeMap) refreshProfiling).get(FormUtils.PROFILE_REFRESH_PROFILING_STEP);
            Object mandatory = ((LinkedTreeMap) refreshProfiling).get(FormUtils.PROFILE_REFRESH_PROFILING_MANDATORY);
            if (nextStep instanceof String && !FormUtils.PROFILE_REFRESH_PROFILING_ALL_STEPS.equals(nextStep)
                    && !nextStep.equals(stepName)) {
                view.displayNextRefreshProfilingStep((String) nextStep, !Boolean.TRUE.equals(mandatory));
                return;
            }
        }
        // With no further step, the first synchronization is marked invalid and the main screen is
        // relaunched to sync again for the new profiling.
        loginDatasource.invalidateFirstSynchronization();
        view.launchMainScreenForSynchronization();
    }

    @Override
    public void acceptSchoolContact() {
        // The flag is set before the request so that the result event, even if it arrives at once,
        // is routed to the consent branch.
        isAcceptingSchoolContact = true;
        SponsorUtils.acceptSchoolContact(loginDatasource);
    }

    @Override
    public void onContentErrorRetryButtonClicked() {
        // Keeps the current stepName, so a retry still filters for the same mode.
        fetchProfilingForm();
    }
}
