/*
 * Defines the contract between the profiling screen and its presenter. On the view side it covers
 * showing the form, moving to other screens, separate progress and error states for loading
 * content and for submitting the form, and dialogs for school contact consent and the logout
 * warning. On the presenter side it takes load and retry requests, form validity and submission,
 * summary field clicks, back presses, mode flags and the answers from the dialogs.
 */
package com.jaldevan.balthazar.android.ui.login.profiling;

import androidx.annotation.Nullable;
import androidx.core.util.Pair;

import com.jaldevan.balthazar.android.core.model.content.media.MediaWithFile;
import com.jaldevan.balthazar.android.core.model.form.Form;
import com.jaldevan.balthazar.android.core.model.form.FormStep;
import com.jaldevan.balthazar.android.core.model.user.User;
import com.jaldevan.balthazar.android.ui.core.forms.FormStepValues;
import com.jaldevan.balthazar.android.ui.core.mvp.Mvp;

import java.util.List;

interface ProfilingMvp {

    interface IView extends Mvp.IView {
        void setValidateButtonEnabled(boolean enable);
        void initializeForm(Form form, List<MediaWithFile> mediaWithFileList);
        void launchMainScreen();
        void launchWelcomeScreen();
        void finishScreen();

        void displayContentProgressBar();
        void hideContentProgressBar();
        void displayContentError(com.jaldevan.balthazar.android.core.model.error.Error error);
        void hideContentError();

        void displaySubmitProgressBar();
        void hideSubmitProgressBar(boolean finalHiding);
        void displaySubmitError(com.jaldevan.balthazar.android.core.model.error.Error error);
        void showRGPDDialog(boolean isForUserInformation);
        void setSchoolContactAccepted();
        void displayLogoutWarningDialog();
    }

    interface IPresenter extends Mvp.IPresenter<IView> {
        void loadData();
        void onContentErrorRetryButtonClicked();
        void onFormValidityChanged(boolean valid);
        void onFormSubmitted(Form form, List<FormStepValues> formStepValuesList);
        void onSummaryUserFieldClicked(String memberKey);
        void onSummaryMemberFieldClicked(FormStep profilingFormStep, Pair<String, String> memberKeyAndSubformStepKey);
        boolean handleBack();
        void setIsFirstTime(boolean isFirstTime);
        void setIsInEditMode(boolean isInEditMode);
        void setIsForceRefreshingAllSteps(boolean isForceRefreshingAllSteps);
        /**
         * isAccepted is a boxed Boolean, so callers may pass null as well as true or false.
         */
        void onSchoolContactAcceptanceChanged(Boolean isAccepted, boolean isForUserInformation);
        void onSchoolContactAcceptedOnDialog();
        void onSchoolContactRefusedOnDialog();
        void onCancelLogoutWarningDialog();
        void onConfirmLogoutWarningDialog();
        /**
         * Marked nullable, so callers must handle the case where no user is returned.
         */
        @Nullable
        User getUserInfomation();
    }
}
