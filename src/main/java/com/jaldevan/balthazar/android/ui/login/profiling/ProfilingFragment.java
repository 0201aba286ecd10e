/*
 * Drives a multi-step profiling form shown inside the login flow, as the view half of an MVP pair
 * with ProfilingPresenter. On first creation the fragment passes its mode flags to the presenter
 * and calls loadData; the presenter then calls initializeForm, which builds a FormStepPresenter
 * that walks the steps and calls back into displayFormStep, notifyCurrentStep and
 * submitEntireForm. After the last step a summary screen is built from the user's account data and
 * the per-step answers, and tapping a row jumps back to edit it. The validate button, its progress
 * state and the title live in the host activity, reached through LoginFragmentActivityInterface,
 * which is set in onAttach and cleared in onDetach.
 */
package com.jaldevan.balthazar.android.ui.login.profiling;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.util.Pair;
import androidx.fragment.app.FragmentActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.google.android.gms.auth.api.credentials.Credential;
import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;
import com.jaldevan.balthazar.android.R;
import com.jaldevan.balthazar.android.core.counter.CounterManager;
import com.jaldevan.balthazar.android.core.datasources.DatasourceFactory;
import com.jaldevan.balthazar.android.core.datasources.ILoginDatasource;
import com.jaldevan.balthazar.android.core.datasources.analytics.IAnalyticsManager;
import com.jaldevan.balthazar.android.core.localNotifications.LocalNotificationsService;
import com.jaldevan.balthazar.android.core.model.content.media.MediaWithFile;
import com.jaldevan.balthazar.android.core.model.error.Error;
import com.jaldevan.balthazar.android.core.model.form.Form;
import com.jaldevan.balthazar.android.core.model.form.FormField;
import com.jaldevan.balthazar.android.core.model.form.FormStep;
import com.jaldevan.balthazar.android.core.model.form.values.FormFieldValue;
import com.jaldevan.balthazar.android.core.model.user.User;
import com.jaldevan.balthazar.android.core.utils.SharedPreferencesUtils;
import com.jaldevan.balthazar.android.ui.core.dialogs.BigDialogFragment;
import com.jaldevan.balthazar.android.ui.core.dialogs.SimpleDialogFragment;
import com.jaldevan.balthazar.android.ui.core.dialogs.SimpleDialogFragmentListener;
import com.jaldevan.balthazar.android.ui.core.dialogs.schoolInstitut.SchoolInstitutNotFoundDialogFragment;
import com.jaldevan.balthazar.android.ui.core.forms.FormStepMvp;
import com.jaldevan.balthazar.android.ui.core.forms.FormStepPresenter;
import com.jaldevan.balthazar.android.ui.core.forms.FormStepValues;
import com.jaldevan.balthazar.android.ui.core.forms.views.BalthazarFormView;
import com.jaldevan.balthazar.android.ui.core.forms.views.fields.BalthazarFormFieldPhoneType;
import com.jaldevan.balthazar.android.ui.core.mvp.MvpFragment;
import com.jaldevan.balthazar.android.ui.core.views.LinearProgressBar;
import com.jaldevan.balthazar.android.ui.core.views.errors.ErrorView;
import com.jaldevan.balthazar.android.ui.login.LoginActivity;
import com.jaldevan.balthazar.android.ui.login.LoginFragment;
import com.jaldevan.balthazar.android.ui.login.LoginFragmentActivityInterface;
import com.jaldevan.balthazar.android.ui.login.welcome.WelcomeActivity;
import com.jaldevan.balthazar.android.ui.main.MainActivity;
import com.jaldevan.balthazar.android.ui.profile.edit.EditUserActivity;
import com.jaldevan.balthazar.android.utils.ErrorUtils;
import com.jaldevan.balthazar.android.utils.MultiAppUtils;
import com.jaldevan.balthazar.android.utils.UIUtils;

import java.lang.ref.WeakReference;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

import timber.log.Timber;

/**
 * Implements ProfilingMvp.IView for the profiling presenter, FormStepMvp.IFormStepView for the
 * step presenter, ErrorView.ErrorButtonListener for the retry button and
 * SimpleDialogFragmentListener for the logout warning dialog.
 */
public class ProfilingFragment extends MvpFragment<ProfilingMvp.IPresenter> implements ProfilingMvp.IView
        , FormStepMvp.IFormStepView, LoginFragment, ErrorView.ErrorButtonListener, SimpleDialogFragmentListener {
  // Bundle keys
  private static final String FORM_STEP_PRESENTER_BUNDLE_KEY = "com.jaldevan.balthazar.android.ui.login.profiling.ProfilingFragment.formStepPresenter";
  private static final String IS_IN_EDIT_MODE_BUNDLE_KEY = "com.jaldevan.balthazar.android.ui.login.profiling.ProfilingFragment.isInEditMode";
  private static final String IS_FIRST_TIME = "com.jaldevan.balthazar.android.ui.login.profiling.ProfilingFragment.isFirstTime";
  private static final String IS_FORCE_REFRESH_ALL_STEPS_BUNDLE_KEY = "com.jaldevan.balthazar.android.ui.login.profiling.ProfilingFragment.isForceRefreshAllSteps";
  private static final int REQUEST_CODE_USER_PHONE_NUMBER = 102;
  /**
   * Passed to the logout warning dialog both as its request code and as the target request code;
   * onPositiveButtonClicked and onNegativeButtonClicked switch on it.
   */
  private static final int REQUEST_CODE_LOGOUT_WARNING_DIALOG = 105;

  // Public request code
  public static final int REQUEST_CODE_EDIT_USER = 104;

  // Views
  @BindView(R.id.login_appbar_title_textview)
  TextView appBarTitleTextView;
  @BindView(R.id.profiling_formview)
  BalthazarFormView formView;
  @BindView(R.id.profiling_errorview)
  ErrorView errorView;
  /**
   * Step progress bar whose max is the step count plus one, so the summary takes the last
   * position; it is separate from progressBar, the loading indicator used while content loads.
   */
  @BindView(R.id.profiling_progress_bar)
  LinearProgressBar mProfilingProgressBar;
  /**
   * Loading indicator faded in and out by displayContentProgressBar and hideContentProgressBar.
   */
  @BindView(R.id.profiling_progressbar)
  View progressBar;
  @BindView(R.id.btn_underline_bottom)
  TextView btnSchoolInstitutNotFound;
  @BindView(com.jaldevan.bonsplans.R.id.scroll_view)
  ScrollView scrollView;
  /**
   * Container for the summary rows; it is emptied and refilled on each displaySummary call.
   */
  @BindView(R.id.group_summary)
  ViewGroup groupSummary;

  /**
   * Host activity callbacks; null before onAttach and after onDetach, so the methods that forward
   * to it rely on the fragment being attached.
   */
  private LoginFragmentActivityInterface activityInterface;
  private Unbinder unbinder;
  /**
   * Phone number received with the last submitEntireForm call.
   */
  private String phoneFieldNumber;
  /**
   * Phone field last reported by the form view's focus listener, or found by
   * findPhoneNumberFieldView; onUserPhoneNumberRetrieved writes into it.
   */
  private BalthazarFormFieldPhoneType phoneNumberFieldView;
  /**
   * Long date format of the default locale, used for the birthdate row of the summary.
   */
  private DateFormat dateFormat = SimpleDateFormat.getDateInstance(DateFormat.LONG);
  /**
   * Step navigator, either restored in onCreate or built in initializeForm; it stays null until
   * one of these runs, which is why several methods check it first.
   */
  private FormStepMvp.IFormStepPresenter formStepPresenter;
  /**
   * Last state sent to the activity's validate button; displayFormStep reads it to decide whether
   * a locked multi-field step can be validated automatically.
   */
  private boolean validateButtonEnabled;
  private boolean isInEditMode = false;
  private boolean isFirstTime;
  private boolean isForceRefreshAllSteps = false;
  /**
   * Summary data from the last displaySummary call, kept with isSchoolContactAccepted so
   * onActivityResult can rebuild the summary after the user edits their account.
   */
  private Map<FormStep, List<Pair<String, String>>> summaryInfo;
  private boolean isSchoolContactAccepted;

  /**
   * Title and name of the last displayed step, used by hideSummaryView to restore the title and
   * the school institute button when leaving the summary.
   */
  private String lastStepTitle;
  private String lastStepName;

  public ProfilingFragment() {
  }

  /**
   * Plain instance: not in edit mode and without the first-time flag.
   */
  public static ProfilingFragment newInstance() {
    return newInstance(false);
  }

  /**
   * Instance for the first profiling pass: not in edit mode, with the first-time flag set.
   */
  public static ProfilingFragment newInstanceFirstTime() {
    Bundle bundle = new Bundle();
    bundle.putBoolean(IS_IN_EDIT_MODE_BUNDLE_KEY, false);
    bundle.putBoolean(IS_FIRST_TIME, true);

    ProfilingFragment fragment = new ProfilingFragment();
    fragment.setArguments(bundle);
    return fragment;
  }

  public static ProfilingFragment newInstance(boolean isInEditMode) {
    Bundle bundle = new Bundle();
    bundle.putBoolean(IS_IN_EDIT_MODE_BUNDLE_KEY, isInEditMode);

    ProfilingFragment fragment = new ProfilingFragment();
    fragment.setArguments(bundle);
    return fragment;
  }

  /**
   * Edit-mode instance that also asks the presenter to refresh every step.
   */
  public static ProfilingFragment newInstanceForRefreshAll() {
    Bundle bundle = new Bundle();
    bundle.putBoolean(IS_IN_EDIT_MODE_BUNDLE_KEY, true);
    bundle.putBoolean(IS_FORCE_REFRESH_ALL_STEPS_BUNDLE_KEY, true);

    ProfilingFragment fragment = new ProfilingFragment();
    fragment.setArguments(bundle);
    return fragment;
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // Reuses the parcelled step presenter when the saved state holds one, so step navigation
    // survives recreation.
    if (savedInstanceState != null
        && savedInstanceState.containsKey(FORM_STEP_PRESENTER_BUNDLE_KEY)) {
      formStepPresenter = savedInstanceState.getParcelable(FORM_STEP_PRESENTER_BUNDLE_KEY);
    }

    // Keys that are absent read as false, and without arguments the field defaults stay, which are
    // also false.
    Bundle args = getArguments();
    if (args != null) {
      isInEditMode = args.getBoolean(IS_IN_EDIT_MODE_BUNDLE_KEY, false);
      isFirstTime = args.getBoolean(IS_FIRST_TIME, false);
      isForceRefreshAllSteps = args.getBoolean(IS_FORCE_REFRESH_ALL_STEPS_BUNDLE_KEY, false);
    }
  }

  @Override
  public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    // The presenter is configured and asked to load only on first creation, not when restoring
    // from saved state; the three flags are passed before loadData is called.
    if (savedInstanceState == null) {
      presenter.setIsForceRefreshingAllSteps(isForceRefreshAllSteps);
      presenter.setIsInEditMode(isInEditMode);
      presenter.setIsFirstTime(isFirstTime);
      presenter.loadData();
    }
  }

  /**
   * Releases the ButterKnife bindings and detaches the step presenter so it stops calling back
   * into views that no longer exist.
   */
  @Override
  public void onDestroyView() {
    super.onDestroyView();
    unbinder.unbind();
    unbinder = null;

    if (formStepPresenter != null) {
      formStepPresenter.detachView();
    }
  }

  @Override
  protected ProfilingMvp.IPresenter createPresenter() {
    Context context = getContext();
    ILoginDatasource loginDataSource = DatasourceFactory.loginDatasource(context);
    IAnalyticsManager analyticsManager = DatasourceFactory.analyticsManager(context);
    final LocalNotificationsService localNotificationsService = new LocalNotificationsService(context);
    // Wires the profiling presenter to the login and analytics datasources, local notifications,
    // the counter manager, preferences and the single-app flag.
    return new ProfilingPresenter(loginDataSource, analyticsManager,
        localNotificationsService, CounterManager.getInstance(context), MultiAppUtils.isAppUnique(context),
        SharedPreferencesUtils.getInstance(context)
    );
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);

    // The host must implement LoginFragmentActivityInterface; any other context fails fast with a
    // ClassCastException.
    if (context instanceof LoginFragmentActivityInterface) {
      activityInterface = (LoginFragmentActivityInterface) context;
    } else {
      throw new ClassCastException(context.toString() + " must implement LoginFragmentActivityInterface");
    }
  }

  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    View v = inflater.inflate(R.layout.fragment_profiling, container, false);
    // Binds the @BindView fields; they stay null until this runs and are released in
    // onDestroyView.
    unbinder = ButterKnife.bind(this, v);
    return v;
  }

  @Override
  public void onActivityCreated(@Nullable Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    // Passing null to setActivityTitle leaves the title to appBarTitleTextView, which setStepTitle
    // drives.
    activityInterface.setActivityTitle(null);
    if (formStepPresenter != null) {
      formStepPresenter.attachView(this);
    }
    // Listener built with the current presenters; when no step presenter exists yet it holds an
    // empty reference until initializeForm installs a new listener.
    formView.setBalthazarFormListener(new ProfilingBalthazarFormListener(presenter, formStepPresenter));
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
  }

  @Override
  public void onDetach() {
    super.onDetach();
    activityInterface = null;
  }

  /**
   * Sets the progress max to steps plus one; for example 4 steps give a max of 5, and
   * displaySummary later sets progress to 5 - 1 = 4.
   */
  @Override
  public void initializeForm(Form form, List<MediaWithFile> mediaWithFileList) {
    if (form != null && form.stepList() != null) {
      setProfilingProgressMax(form.stepList().size() + 1); // +1 for summary step
    }
    // The new step presenter replaces any restored one, so the form listener is rebuilt to point
    // at it.
    formStepPresenter = new FormStepPresenter(form, mediaWithFileList);
    formStepPresenter.attachView(this);
    formView.setBalthazarFormListener(new ProfilingBalthazarFormListener(presenter, formStepPresenter));
    formView.setPhoneFieldFocusListener(this::onPhoneFieldFocused);
  }

  private void onPhoneFieldFocused(BalthazarFormFieldPhoneType field) {
    this.phoneNumberFieldView = field;
  }

  /**
   * A null title hides the title view; otherwise the title is shown with smileys stripped.
   */
  private void setStepTitle(String stepTitle) {
    if (stepTitle == null) {
      appBarTitleTextView.setVisibility(View.GONE);
    } else {
      appBarTitleTextView.setText(UIUtils.removeSmileyFromString(stepTitle));
      appBarTitleTextView.setVisibility(View.VISIBLE);
    }
  }

  private void setProfilingProgress(int progress) {
    mProfilingProgressBar.setProgressAnimated(progress);
  }

  private void setProfilingProgressMax(int progressMax) {
    mProfilingProgressBar.setMax(progressMax);
  }

  @Override
  public void setValidateButtonEnabled(boolean enabled) {
    // The activity owns the button; the local copy lets displayFormStep read the current state.
    activityInterface.setValidateButtonEnabled(enabled);
    validateButtonEnabled = enabled;
  }

  @Override
  public void displayContentProgressBar() {
    // Alpha is used instead of visibility so the views keep their layout; the form hides at once
    // while the step bar fades out and the spinner shows.
    formView.setAlpha(0);
    mProfilingProgressBar.animate().alpha(0f);
    progressBar.setAlpha(1);
  }

  @Override
  public void hideContentProgressBar() {
    // Reverses displayContentProgressBar with fades: form and step bar in, spinner out.
    formView.animate().alpha(1f);
    mProfilingProgressBar.animate().alpha(1f);
    progressBar.animate().alpha(0f);
  }

  @Override
  public void displayContentError(Error error) {
    // Shows the error text and registers this fragment so a retry tap reaches
    // onErrorButtonClicked.
    errorView.animate().alpha(1f);
    errorView.setErrorText(ErrorUtils.getErrorMessage(getContext(), error));
    errorView.setErrorButtonListener(this);
  }

  @Override
  public void hideContentError() {
    // Hides the error view and unregisters the listener so a hidden error view cannot trigger a
    // retry.
    errorView.setAlpha(0);
    errorView.setErrorButtonListener(null);
  }

  @Override
  public void displaySubmitProgressBar() {
    activityInterface.showValidateProgress();
  }

  @Override
  public void hideSubmitProgressBar(boolean success) {
    activityInterface.hideValidateProgress(success);
  }

  @Override
  public void displaySubmitError(Error error) {
    // Submit errors appear in a dialog, unlike load errors, which use the inline error view.
    SimpleDialogFragment.newInstance(ErrorUtils.getErrorMessage(getContext(), error))
        .show(getFragmentManager(), "SimpleDialogFragment");
  }

  @Override
  public void launchMainScreen() {
    Intent intent = MainActivity.getHomeStartingIntentAsNewNavigation(getContext());
    startActivity(intent);
  }

  @Override
  public void launchWelcomeScreen() {
    WelcomeActivity.start(getActivity());
  }

  @Override
  public void finishScreen() {
    FragmentActivity activity = getActivity();
    // Guard for a fragment that is no longer attached to an activity.
    if (activity != null) {
      activity.finish();
    }
  }

  /**
   * Picks the college or default title and message, then routes the dialog buttons to the
   * presenter's accept and refuse handlers; the checkbox state is not used. Any exception while
   * building or showing the dialog is logged and the dialog is not shown.
   */
  @Override
  public void showRGPDDialog(boolean isCurrentDegreeCollege) {
    try {
      String title = isCurrentDegreeCollege ? getString(R.string.rgpdProfilingDialog_title_text_college) :
          getString(R.string.rgpdProfilingDialog_title_text);

      String message = isCurrentDegreeCollege ? getString(R.string.rgpdProfilingDialog_message_text_college) :
          getString(R.string.rgpdProfilingDialog_message_text);

      BigDialogFragment rgpdDialog = BigDialogFragment.newInstance(
          title,
          message,
          getString(R.string.rgpdProfilingDialog_ok_button_text),
          getString(R.string.rgpdProfilingDialog_cancel_button_text)
      );
      rgpdDialog.setListener(new BigDialogFragment.BigDialogFragmentListener() {
        @Override
        public void onPositiveButtonClicked(boolean isCheckBoxChecked) {
          presenter.onSchoolContactAcceptedOnDialog();
        }

        @Override
        public void onNegativeButtonClicked(boolean isCheckBoxChecked) {
          presenter.onSchoolContactRefusedOnDialog();
        }
      });
      rgpdDialog.show(getChildFragmentManager(), "dialog_rgpd");
    } catch (Exception ex) {
      Timber.e("Could not show RGPD Dialog");
    }
  }

  @Override
  public void setSchoolContactAccepted() {
    // formView is null once views are unbound, so the call is skipped then.
    if (formView != null) {
      formView.setSchoolContactAccepted();
    }
  }

  @Override
  public void skipFormStepLocked(FormStep formStep) {
    // Hands the locked step's fields to the form view.
    formView.setLockedStepFormFieldList(formStep.fieldList());
  }

  /**
   * Shows one step: scrolls to top, sets the title, toggles the school institute button, fills the
   * form and records the step. If the step is locked, it tries to skip it without user input,
   * through the stored single choice or the validate path, and unlocks it when that is not
   * possible.
   */
  @Override
  public void displayFormStep(String stepName, String stepLabel, FormStep formStep, List<FormField> formFieldList,
                              @NonNull Map<String, FormFieldValue> formFieldValuesMap, boolean singleSelectView,
                              List<MediaWithFile> mediaWithFileList, Map<FormStep, List<Pair<String, String>>> summaryInfo) {
    // clear scroll view
    scrollView.scrollTo(0, 0);
    setStepTitle(stepLabel);
    // display dedicated school institut button
    if ("schoolInstitutStep".equalsIgnoreCase(stepName)) {
      btnSchoolInstitutNotFound.setVisibility(View.VISIBLE);
      btnSchoolInstitutNotFound.setOnClickListener(view -> displaySchoolInstitutStepNotFoundDialog(summaryInfo));
    } else {
      btnSchoolInstitutNotFound.setVisibility(View.GONE);
    }
    // display current step fields
    formView.setFormFieldList(formFieldList, formFieldValuesMap, mediaWithFileList);

    // Phone validation is requested only when the current step holds an account-kit phone field.
    formStepPresenter.setNeedPhoneValidation(formView.containsAccountKitPhoneField());

    // Store current step
    if (appBarTitleTextView.getText() != null) {
      lastStepTitle = appBarTitleTextView.getText().toString();
    }
    lastStepName = stepName;

    // Locked step: for a single-choice step with a stored value, that value is replayed as a click
    // to move on; otherwise the step is unlocked and stays on screen. For example, a locked radio
    // step with nothing selected is displayed normally.
    if (formStep.isReallyLocked()) {
      if (singleSelectView) { // single select
        // Single-select steps have exactly one field, so index 0 is the radio group.
        FormField singleSelectField = formFieldList.get(0); // only 1 field in radio group step
        FormFieldValue formFieldValue = formView.getValues().get(singleSelectField.name());
        if (formFieldValue != null) { // selected value exists, so we can skip this step
          formStepPresenter.onSingleChoiceSelectClicked(singleSelectField, formFieldValue); // go to next step.
          Timber.i("Skipping locked step with single select %s", stepName);
        } else {
          formStep.setReallyLocked(false); // do not lock step, because nothing is selected and user will have to select something
          Timber.w("No valid member value to skip locked step %s with single select. Display step instead", stepName);
        }
      } else {
        // Multi-field step: validateButtonEnabled reflects the last validity reported, so it is
        // used as the sign that the stored values can be submitted as they are.
        if (validateButtonEnabled) {
          Timber.i("Skipping locked step with validate button %s", stepName);
          onValidateButtonClicked();
        } else {
          formStep.setReallyLocked(false); // do not lock step, because the step cannot be validated as is
          Timber.w("No valid member value to skip locked step %s with validate button. Display step instead", stepName);
        }
      }
    }
  }

  /**
   * Opens the school-not-found dialog; its return-to-step callback sends the user to the chosen
   * step, with the set cast to the raw Set type the step presenter takes.
   */
  private void displaySchoolInstitutStepNotFoundDialog(Map<FormStep, List<Pair<String, String>>> summaryInfo) {
    SchoolInstitutNotFoundDialogFragment dialogFragment =
        SchoolInstitutNotFoundDialogFragment.Companion.newInstanceFromProfiling(getContext(), summaryInfo);
    dialogFragment.setListener(new SchoolInstitutNotFoundDialogFragment.SchoolInstitutNotFoundDialogFragmentListener() {
      @Override
      public void onDialogDismissed() {
        // do nothing
      }

      @Override
      public void returnToStepFromSummary(@NotNull Set<? extends FormStep> set, @NotNull FormStep formStep) {
        formStepPresenter.returnToStepFromSummary((Set) set, formStep);
      }
    });
    dialogFragment.show(getFragmentManager(), "school-institut");
  }

  @Override
  public void submitEntireForm(Form form, List<FormStepValues> formStepsValues, String phoneNumber) {
    phoneFieldNumber = phoneNumber;
    presenter.onFormSubmitted(form, formStepsValues);
  }

  @Override
  public void displayValidateButton() {
    activityInterface.displayValidateButton();
  }

  @Override
  public void hideValidateButton() {
    activityInterface.hideValidateButton();
  }

  @Override
  public void notifyCurrentStep(int currentPosition) {
    // Progress equals the step presenter's current position, within the max set in initializeForm.
    setProfilingProgress(currentPosition);
  }

  @Override
  public IAnalyticsManager getAnalyticsManager() {
    // Returns a fresh analytics manager from the factory on each call.
    return DatasourceFactory.analyticsManager(getContext());
  }

  @Override
  public void onValidateButtonClicked() {
    // Closes the keyboard first, then submits the form view's current values; nothing happens
    // before initializeForm creates the step presenter.
    UIUtils.closeKeyboard(formView);
    if (formStepPresenter != null) {
      formStepPresenter.onValidateStepButtonClicked(formView.getValues());
    }
  }


    /**
     * The step presenter gets the first chance to go back one step; only when it does not handle
     * the event is the profiling presenter asked. After a step change the form validity is
     * recomputed so the validate button matches the restored step.
     */
    @Override
    public boolean handleBackEvent() {
        boolean handledOnPresenterSide = false;
        if (formStepPresenter != null) {
            handledOnPresenterSide = formStepPresenter.handleBackToPreviousStep();
        }
        if (!handledOnPresenterSide) {
            handledOnPresenterSide = presenter.handleBack();
        } else {
            formView.refreshValidity();
        }
        return handledOnPresenterSide;
    }

  @Override
  public void onErrorButtonClicked() {
    // Retry from the inline error view is handled by the profiling presenter.
    presenter.onContentErrorRetryButtonClicked();
  }

  /**
   * Parses the account phone number with the device country as default region and keeps only the
   * national number; for example "+33 6 12 34 56 78" gives 612345678. Nothing changes without
   * data, credential or a known phone field, and a parse failure is only logged.
   */
  private void onUserPhoneNumberRetrieved(Intent data) {
    if (data != null) {
      Credential cred = data.getParcelableExtra("com.google.android.gms.credentials.Credential");
      if (cred != null) {
        String unformattedPhone = cred.getId();
        if (phoneNumberFieldView != null) {
          try {
            PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
            Phonenumber.PhoneNumber numberProto = phoneUtil.parse(unformattedPhone, Locale.getDefault().getCountry());
            phoneNumberFieldView.setPhoneNumber(String.valueOf(numberProto.getNationalNumber()));
          } catch (NumberParseException e) {
            Timber.e(e, "Error reading user phone number from Google account.");
          }
        }
      }
    }
  }

  /**
   * Scans only direct children of the form view; the first phone field found is cached in
   * phoneNumberFieldView and returned, otherwise null.
   */
  private BalthazarFormFieldPhoneType findPhoneNumberFieldView() {
    for (int i = 0; i < formView.getChildCount(); i++) {
      View child = formView.getChildAt(i);
      if (child instanceof BalthazarFormFieldPhoneType) {
        phoneNumberFieldView = (BalthazarFormFieldPhoneType) child;
        return phoneNumberFieldView;
      }
    }
    return null;
  }

  /**
   * Replaces the form with the summary: sets the title, which depends on school-contact
   * acceptance, moves progress to the last slot, rebuilds the rows, stores the inputs for later
   * rebuilds and shows the validate button.
   */
  @Override
  public void displaySummary(Map<FormStep, List<Pair<String, String>>> summaryInfo, boolean isSchoolContactAccepted) {
    // clear scroll view
    scrollView.scrollTo(0, 0);
    // display summary
    if (isSchoolContactAccepted) {
      setStepTitle(getString(R.string.profilingScreen_summary_schoolacceptance_title_text));
    } else {
      setStepTitle(getString(R.string.profilingScreen_summary_title_text));
    }
    mProfilingProgressBar.setProgressAnimated(mProfilingProgressBar.getMax() - 1);
    formView.setVisibility(View.GONE);
    btnSchoolInstitutNotFound.setVisibility(View.GONE);
    groupSummary.setVisibility(View.VISIBLE);
    // Rows are cleared first so repeated calls, such as after editing the user, don't duplicate
    // them.
    groupSummary.removeAllViews();
    doFillSummaryForUserInfo();
    doFillSummaryForMemberInfo(summaryInfo);
    this.summaryInfo = summaryInfo;
    this.isSchoolContactAccepted = isSchoolContactAccepted;
    displayValidateButton();
  }

  /**
   * Adds rows for first name, last name, birthdate and email in that order; a missing birthdate
   * shows as an empty string, and no rows are added when the presenter has no user.
   */
  private void doFillSummaryForUserInfo() {
    User user = presenter.getUserInfomation();
    if (user != null) {
      List<Pair<String, Pair<String, String>>> summaryFields = new ArrayList<>();
      summaryFields.add(new Pair<>("firstname", new Pair<>(getString(R.string.form_firstname), user.firstname())));
      summaryFields.add(new Pair<>("lastname", new Pair<>(getString(R.string.form_lastname), user.lastname())));
      summaryFields.add(new Pair<>("birthdate", new Pair<>(getString(R.string.form_birthdate), user.birthdate() != null ? dateFormat.format(user.birthdate()) : "")));
      summaryFields.add(new Pair<>("email", new Pair<>(getString(R.string.form_email), user.email())));

      for (Pair<String, Pair<String, String>> pair : summaryFields) {
        ViewGroup view = addSumaryFieldView(pair.second);
        // Each row opens the user editor for result; a launch failure is logged, and the presenter
        // is told which field key was tapped in either case.
        view.setOnClickListener(view1 -> {
          try {
            startActivityForResult(EditUserActivity.getStartingIntentFromProfiling(getContext()), REQUEST_CODE_EDIT_USER);
          } catch (Exception ex) {
            Timber.e("Could not open Edit User Information page");
          }
          presenter.onSummaryUserFieldClicked(pair.first);
        });
      }
    }
  }

  /**
   * Adds one row per answer pair, step by step in the map's iteration order; a tap sends the step
   * presenter back to that row's step with all summary steps, reports it, then hides the summary
   * without restoring the saved title.
   */
  private void doFillSummaryForMemberInfo(Map<FormStep, List<Pair<String, String>>> summaryInfo) {
    if (summaryInfo != null) {
      for (Map.Entry<FormStep, List<Pair<String, String>>> entry : summaryInfo.entrySet()) {
        for (Pair<String, String> pair : entry.getValue()) {
          ViewGroup view = addSumaryFieldView(pair);
          view.setOnClickListener(view1 -> {
            formStepPresenter.returnToStepFromSummary(summaryInfo.keySet(), entry.getKey());
            presenter.onSummaryMemberFieldClicked(entry.getKey(), pair);
            hideSummaryView(false);
          });
        }
      }
    }
  }

  /**
   * Only a successful return from the user editor rebuilds the summary from the stored data; other
   * request codes and results are ignored.
   */
  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);

    switch (requestCode) {
      case REQUEST_CODE_EDIT_USER:
        if (Activity.RESULT_OK == resultCode) {
          displaySummary(summaryInfo, isSchoolContactAccepted);
        }
        break;
    }
  }

  /**
   * Shows the form again; with shouldDisplayStepTitle the last step title, when one is saved, and
   * the school institute button for that step are restored.
   */
  @Override
  public void hideSummaryView(boolean shouldDisplayStepTitle) {
    formView.setVisibility(View.VISIBLE);
    groupSummary.setVisibility(View.GONE);
    if (shouldDisplayStepTitle) {
      if (lastStepTitle != null) {
        setStepTitle(lastStepTitle);
      }
      btnSchoolInstitutNotFound.setVisibility(
          "schoolInstitutStep".equalsIgnoreCase(lastStepName) ? View.VISIBLE : View.GONE
      );
    }
  }

  @Override
  public void displayAsFirstStep() {
    // Shows the first-step navigation icon only in a LoginActivity and only outside edit mode.
    if (getActivity() instanceof LoginActivity && !isInEditMode) {
      ((LoginActivity) getActivity()).refreshNavigationIcon(true);
    }
  }

  @Override
  public void displayAsOtherSteps() {
    // Any later step resets the navigation icon in a LoginActivity, in edit mode too.
    if (getActivity() instanceof LoginActivity) {
      ((LoginActivity) getActivity()).refreshNavigationIcon(false);
    }
  }

  /**
   * The row layout is expected to hold the label at child 0 and the value at child 1; values
   * "true" or "false" in any case are replaced with the localized yes or no text, for example
   * "TRUE" shows as yes.
   */
  private ViewGroup addSumaryFieldView(Pair<String, String> fieldView) {
    ViewGroup view = (ViewGroup) LayoutInflater.from(getContext()).inflate(R.layout.view_profiling_recap_field, groupSummary, false);
    TextView txtLabel = (TextView) view.getChildAt(0);
    TextView txtValue = (TextView) view.getChildAt(1);
    txtLabel.setText(fieldView.first);
    String value = fieldView.second;
    if (Boolean.TRUE.toString().equalsIgnoreCase(value)) {
      value = getString(R.string.common_alert_yesButton_text);
    } else if (Boolean.FALSE.toString().equalsIgnoreCase(value)) {
      value = getString(R.string.common_alert_noButton_text);
    }
    txtValue.setText(value);
    groupSummary.addView(view);
    return view;
  }

  @Override
  public void displayLogoutWarningDialog() {
    SimpleDialogFragment dialogFragment =
        SimpleDialogFragment.newInstance(null,
            getString(R.string.profileUserScreen_logout_warning_popup_message),
            getString(R.string.common_alert_yesButton_text),
            getString(R.string.common_alert_cancelButton_text),
            REQUEST_CODE_LOGOUT_WARNING_DIALOG);
    // Setting this fragment as target is what routes the dialog buttons back to
    // onPositiveButtonClicked and onNegativeButtonClicked.
    dialogFragment.setTargetFragment(this, REQUEST_CODE_LOGOUT_WARNING_DIALOG);
    dialogFragment.show(getFragmentManager(), "SimpleDialogFragment");
  }

  @Override
  public void onPositiveButtonClicked(DialogInterface dialogInterface, Integer requestCode) {
    // The dialog is dismissed first; the presenter is called only for the logout request code,
    // other codes are ignored.
    dialogInterface.dismiss();

    switch (requestCode) {
      case REQUEST_CODE_LOGOUT_WARNING_DIALOG:
        presenter.onConfirmLogoutWarningDialog();
        break;
    }
  }

  @Override
  public void onNegativeButtonClicked(DialogInterface dialogInterface, Integer requestCode) {
    // Same routing as the positive button, for the cancel choice.
    dialogInterface.dismiss();

    switch (requestCode) {
      case REQUEST_CODE_LOGOUT_WARNING_DIALOG:
        presenter.onCancelLogoutWarningDialog();
        break;
    }
  }

  /**
   * Holds both presenters through weak references, so the listener does not keep them reachable;
   * each callback is dropped when its presenter is gone.
   */
  private static class ProfilingBalthazarFormListener implements BalthazarFormView.BalthazarFormListener {
    private final WeakReference<ProfilingMvp.IPresenter> presenterWeak;
    private final WeakReference<FormStepMvp.IFormStepPresenter> formStepPresenterWeak;

    private ProfilingBalthazarFormListener(ProfilingMvp.IPresenter presenter, FormStepMvp.IFormStepPresenter formStepPresenter) {
      presenterWeak = new WeakReference<>(presenter);
      formStepPresenterWeak = new WeakReference<>(formStepPresenter);
    }

    /**
     * Validity changes go to the profiling presenter, which drives the validate button through
     * setValidateButtonEnabled.
     */
    @Override
    public void onFormValidityChanged(boolean validForm) {
      ProfilingMvp.IPresenter presenter = presenterWeak.get();
      if (presenter != null) {
        presenter.onFormValidityChanged(validForm);
      }
    }

    /**
     * Single-choice taps go to the step presenter, which moves to the next step.
     */
    @Override
    public void onSingleChoiceSelectClicked(FormField clickedFormField, FormFieldValue currentFormFieldValue) {
      FormStepMvp.IFormStepPresenter presenter = formStepPresenterWeak.get();
      if (presenter != null) {
        presenter.onSingleChoiceSelectClicked(clickedFormField, currentFormFieldValue);
      }
    }

    @Override
    public void onSchoolContactAcceptanceChanged(Boolean newValue, boolean isFromOnClick) {
      ProfilingMvp.IPresenter presenter = presenterWeak.get();
      if (presenter != null) {
        presenter.onSchoolContactAcceptanceChanged(newValue, isFromOnClick);
      }
    }

    @Override
    public void returnToPreviousStepAfterFetchError(FormField currentSingleChoiceFormField) {
      FormStepMvp.IFormStepPresenter presenter = formStepPresenterWeak.get();
      if (presenter != null) {
        presenter.returnToPreviousStepAfterFetchError(currentSingleChoiceFormField);
      }
    }
  }
}
