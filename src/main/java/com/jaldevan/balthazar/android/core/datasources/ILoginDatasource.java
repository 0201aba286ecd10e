/*
 * Declares the account side of the app: registration, login by email or Google, logout, password
 * reset, user updates, profiling and signup forms, and access to the logged user. Apart from the
 * two User getters, every method returns void, and only submitProfilingForm and
 * getProfilingFormOptions take a callback, so other outcomes are not handed back through these
 * calls.
 */
package com.jaldevan.balthazar.android.core.datasources;

import androidx.annotation.Nullable;

import com.jaldevan.balthazar.android.core.datasources.network.NetworkCallback;
import com.jaldevan.balthazar.android.core.datasources.network.entities.user.ApiMember;
import com.jaldevan.balthazar.android.core.model.form.Form;
import com.jaldevan.balthazar.android.core.model.form.FormField;
import com.jaldevan.balthazar.android.core.model.form.FormFieldOption;
import com.jaldevan.balthazar.android.core.model.form.FormStep;
import com.jaldevan.balthazar.android.core.model.form.values.FormFieldValue;
import com.jaldevan.balthazar.android.core.model.user.User;

import java.util.List;
import java.util.Map;

/**
 * Extends IBusDatasource rather than IDatasource directly.
 */
public interface ILoginDatasource extends IBusDatasource {

    /**
     * Reports the result of submitProfilingForm: onSuccess receives the resulting ApiMember, and
     * onError receives a message string.
     */
    interface SubmitProfilingCallback {

        void onSuccess(ApiMember signupMember);

        void onError(String errorMessage);

    }

    /**
     * User Specific
     */

    // Register
    void registerApplication(boolean loginWithToken);

    void loginWithEmailForPasserelle(String email, String password);

    /**
     * Same arguments as the two variants around it; the three differ only by method name.
     */
    void loginWithEmail(String email, String password);

    void loginWithEmailWithoutProfiling(String email, String password);

    // Login with google
    void loginWithGoogle(String idToken);

    // Logout
    void logout();

    void registerNewUser(Map<String, Object> fields);

    void postForgotPassword(String email);

    void updateUser(Map<String, Object> fields);

    /**
     * Takes the same Map<String, Object> field shape as updateUser.
     */
    void updateMemberFields(Map<String, Object> fields);

    /**
     * Profiling Forms
     */

    void getProfilingForm(boolean isLoggedForm, @Nullable String accountId);

    void getUpdateUserProfilingForm();

    /**
     * filteredFormValue holds one Map per entry, parallel to the form steps.
     */
    void submitProfilingForm(Form form, List<FormStep> formSteps, List<Map<String, FormFieldValue>> filteredFormValue, SubmitProfilingCallback callback);

    /**
     * Uses NetworkCallback with a list of FormFieldOption, computed from the field, all fields and
     * the current selected values.
     */
    void getProfilingFormOptions(FormField formField, List<FormField> formFields, Map<String, FormFieldValue> selectedValues, NetworkCallback<List<FormFieldOption>> fetchCallback);

    // Submit form during signup
    void submitSignupAndProfilingForm(List<FormField> formFields, Map<String, FormFieldValue> selectedValues);

    // Update user sign-up fields
    void editProfilingForValues(Map<String, FormFieldValue> formValues);

    // Update user from my account
    void editProfilingForValues(Map<String, FormFieldValue> formValues, Form form);

    // Update another account
    void editProfilingForValuesForAnotherAccount(Map<String, FormFieldValue> formValues);

    void updateUserProfiling(Map<String, Object> userUpdateValues);

    void getSignupForm();

    void invalidateFirstSynchronization();

    User getLoggedUser();

    /**
     * Unlike getLoggedUser, this is annotated nullable, so callers must handle a missing parent.
     */
    @Nullable
    User getParentOfLoggedUser();

    void onAppAssociationFound(String association, String appId);

    void onUserAppAssociationFound(String association, String appId);

    void deleteLoggedContent();
}
