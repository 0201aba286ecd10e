/*
 * Runs the account flows of the app: email and Google login, registration, password reset,
 * fetching the signup and profiling forms, submitting and editing profiling answers, updating the
 * user and logging out. Each public method starts an asynchronous NetworkManager request and
 * returns nothing. Its callback updates UserSessionManager or local storage and then reports the
 * outcome as a completion event on the default EventBus. Login and registration clear cached
 * content before storing the new user and then fetch the profile. Profiling submissions are queued
 * in IDynamicContentManager before the request is sent. Logout waits for the progression
 * synchronization to finish before clearing any state.
 */
package com.jaldevan.balthazar.android.core.datasources;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.Nullable;
import androidx.collection.ArrayMap;

import com.jaldevan.balthazar.android.core.datasources.analytics.IAnalyticsManager;
import com.jaldevan.balthazar.android.core.datasources.bundle.BundleModeManager;
import com.jaldevan.balthazar.android.core.datasources.events.EditProfilingFormValuesCompletedEvent;
import com.jaldevan.balthazar.android.core.datasources.events.EditUserCompletedEvent;
import com.jaldevan.balthazar.android.core.datasources.events.GetProfilingFormCompletedEvent;
import com.jaldevan.balthazar.android.core.datasources.events.GetSignupFormCompletedEvent;
import com.jaldevan.balthazar.android.core.datasources.events.LoginCompletedEvent;
import com.jaldevan.balthazar.android.core.datasources.events.LogoutEvent;
import com.jaldevan.balthazar.android.core.datasources.events.PostForgotPasswordCompletedEvent;
import com.jaldevan.balthazar.android.core.datasources.events.RegisterUserCompletedEvent;
import com.jaldevan.balthazar.android.core.datasources.events.SubmitProfilingFormCompletedEvent;
import com.jaldevan.balthazar.android.core.datasources.events.SubmitSignupAndProfilingFormCompletedEvent;
import com.jaldevan.balthazar.android.core.datasources.network.NetworkCallback;
import com.jaldevan.balthazar.android.core.datasources.network.NetworkManager;
import com.jaldevan.balthazar.android.core.datasources.network.entities.user.ApiMember;
import com.jaldevan.balthazar.android.core.datasources.stats.IStatsManager;
import com.jaldevan.balthazar.android.core.datasources.storage.IDynamicContentManager;
import com.jaldevan.balthazar.android.core.datasources.storage.IStaticContentManager;
import com.jaldevan.balthazar.android.core.model.content.media.Media;
import com.jaldevan.balthazar.android.core.model.content.media.MediaWithFile;
import com.jaldevan.balthazar.android.core.model.content.progression.Progression;
import com.jaldevan.balthazar.android.core.model.error.Error;
import com.jaldevan.balthazar.android.core.model.form.Form;
import com.jaldevan.balthazar.android.core.model.form.FormDisplayCondition;
import com.jaldevan.balthazar.android.core.model.form.FormField;
import com.jaldevan.balthazar.android.core.model.form.FormFieldOption;
import com.jaldevan.balthazar.android.core.model.form.FormFieldType;
import com.jaldevan.balthazar.android.core.model.form.FormHiddenField;
import com.jaldevan.balthazar.android.core.model.form.FormStep;
import com.jaldevan.balthazar.android.core.model.form.FormToSynchronize;
import com.jaldevan.balthazar.android.core.model.form.FormType;
import com.jaldevan.balthazar.android.core.model.form.values.FormFieldValue;
import com.jaldevan.balthazar.android.core.model.form.values.FormFieldValueString;
import com.jaldevan.balthazar.android.core.model.others.AppConfigurations;
import com.jaldevan.balthazar.android.core.model.user.User;
import com.jaldevan.balthazar.android.core.model.user.UserProfile;
import com.jaldevan.balthazar.android.core.session.UserSessionManager;
import com.jaldevan.balthazar.android.core.utils.FormUtils;
import com.jaldevan.balthazar.android.core.utils.SharedPreferencesUtils;
import com.jaldevan.balthazar.android.core.utils.TextUtils;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;

import timber.log.Timber;

public class LoginDatasource extends BaseDatasource implements ILoginDatasource {

	/**
	 * Key under which getDeviceUuid keeps the generated per-installation identifier in the app's
	 * SharedPreferences.
	 */
	private static final String DEVICE_UUID_SHARED_PREFS_KEY = "com.jaldevan.balthazar.android.core.sharedPrefs.deviceUuid";


	/**
	 * Key that isSchoolContactAccepted reads from the submitted profiling values to set the flag
	 * carried by SubmitProfilingFormCompletedEvent.
	 */
	public static final String USER_PROFILE_FIELD_SCHOOL_CONTACT_ACCEPTANCE = "schoolContactAcceptance";

	/**
	 * Form value key that holds the email address; registerNewUser lower-cases the value stored
	 * under it before sending.
	 */
	private static final String FORM_FIELD_EMAIL = "identifier";

	private static final String REGISTER_APP_ANDROID_DEVICE_OS_CONSTANT = "Android";


	private final Context context;
	private final IContentDatasource contentDatasouce;
	private final NetworkManager networkManager;
	private final IStaticContentManager contentManager;
	private final IDynamicContentManager dynamicContentManager;
	private final UserSessionManager userSessionManager;
	private final IAnalyticsManager analyticsManager;
	private final SharedPreferencesUtils sharedPreferenceUtils;
	private final BundleModeManager bundleModeManager;
	private final IStatsManager statsManager;

	/**
	 * Holds the edit-mode argument of the latest getProfilingForm call.
	 */
	private boolean isProfilingInEditMode;
	/**
	 * Set to true by loginWithEmailWithoutProfiling; no code in this class sets it back to false.
	 */
	private boolean byPassProfiling;


	public LoginDatasource(Context context, IContentDatasource contentDatasouce, NetworkManager networkManager, IStaticContentManager contentManager,
	                       IDynamicContentManager dynamicContentManager, UserSessionManager userSessionManager, IAnalyticsManager analyticsManager,
                           IStatsManager statsManager, BundleModeManager bundleModeManager) {
		// Stores the application context, so this long-lived datasource and the callbacks built
		// from it do not hold on to an Activity or another short-lived context.
		this.context = context.getApplicationContext();
		this.contentDatasouce = contentDatasouce;
		this.networkManager = networkManager;
		this.contentManager = contentManager;
		this.dynamicContentManager = dynamicContentManager;
		this.userSessionManager = userSessionManager;
		this.analyticsManager = analyticsManager;
        // The preferences helper is fetched once here; onAppAssociationFound,
        // onUserAppAssociationFound and logout write through it.
        this.sharedPreferenceUtils = SharedPreferencesUtils.getInstance(context);
        this.bundleModeManager = bundleModeManager;
        this.statsManager = statsManager;
	}

	/**
	 * Returns a stable per-installation id. On the first call, or whenever the stored value is
	 * empty, it creates a random UUID and stores it. apply() writes in the background, but the
	 * value returned is the one just stored.
	 */
	private static String getDeviceUuid(Context context) {
		SharedPreferences sharedPreferences = SharedPreferencesUtils.getSharedPreferences(context);
		String deviceUuid = sharedPreferences.getString(DEVICE_UUID_SHARED_PREFS_KEY, null);
		if (TextUtils.isEmpty(deviceUuid)) {
			deviceUuid = UUID.randomUUID().toString();
			sharedPreferences.edit().putString(DEVICE_UUID_SHARED_PREFS_KEY, deviceUuid).apply();
		}
		return deviceUuid;
	}

	/**
	 * Gives the base class the process-wide default bus. doLogout also posts to
	 * EventBus.getDefault() directly, so subscribers must register on that bus.
	 */
	@Override
	protected EventBus getEventBus() {
		return EventBus.getDefault();
	}

    /**
     * Marks registration as needed when it is forced or when no adamAppId is stored yet.
     * RegisterGcmTokenNetworkCallback clears that flag when the configuration request succeeds.
     */
    @Override
    public void registerApplication(boolean forceRegistration) {
        SharedPreferencesUtils sharedPreferencesUtils = SharedPreferencesUtils.getInstance(context);
        String adamAppId = sharedPreferencesUtils.getAdamAppId();
        if (forceRegistration || adamAppId == null) {
            sharedPreferencesUtils.setNeedApplicationRegistration(true);
        }
        if (forceRegistration || sharedPreferencesUtils.isRegistrationNeeded()) {
            // do nothing ...
        }
        // Runs on every call: forceRegistration and the stored flag only change the persisted
        // flag, not whether the request is made.
        registerApplicationInternal();
    }

    @Override
	public void loginWithEmailWithoutProfiling(String email, String password){
		// The flag is set before delegating, so it is already in place when the shared email login
		// path runs.
		byPassProfiling = true;
		loginWithEmail(email, password);
	}

	@Override
	public void loginWithEmail(String email, String password) {
		// Lower-cases with the default locale so addresses typed in different case reach the
		// server the same way. A null email is passed to the network layer unchanged.
		if (email != null) {
			email = email.toLowerCase(Locale.getDefault());
		}
		networkManager.loginWithEmail(email, password, new LoginNetworkCallback(this, LoginMethod.EMAIL));
	}

	@Override
	public void loginWithEmailForPasserelle(String email, String password) {
		if (email != null) {
			email = email.toLowerCase(Locale.getDefault());
		}
		// Uses the same callback and LoginMethod.EMAIL as plain email login, so success and
		// failure follow the handleLoginSuccess and handleLoginFailure path.
		networkManager.loginWithEmailForPasserelle(email, password, new LoginNetworkCallback(this, LoginMethod.EMAIL));
	}

	@Override
	public void loginWithGoogle(String authToken) {
		// The token is sent as given. The result is tagged LoginMethod.GOOGLE in the
		// LoginCompletedEvent.
		networkManager.loginWithGoogle(authToken, new LoginNetworkCallback(this, LoginMethod.GOOGLE));
	}

	@Override
	public void postForgotPassword(String email) {
		// The outcome is reported only as a PostForgotPasswordCompletedEvent, with an error on
		// failure; the session is not touched.
		networkManager.postForgotPassword(email, new ForgottenPasswordNetworkCallback(this));
	}

	@Override
	public void getSignupForm() {
        // The bundle mode manager supplies a flat field list. It is wrapped in a Form with one
        // step, empty ids and titles, and no media or hidden fields, so subscribers get the same
        // Form shape as for profiling.
        bundleModeManager.getSigupForm(new NetworkCallback<List<FormField>>() {
            @Override
            public void onSuccess(List<FormField> formFields) {
                List<FormStep> stepList = new ArrayList<>();
                stepList.add(FormStep.create("", "", formFields, false));
                Form signupForm = Form.create("", "", "", stepList, new ArrayList<Media>(), new ArrayList<FormHiddenField>());
                handleGetSignupFormSuccess(signupForm);
            }

            @Override
            public void onError(Error error) {
                handleGetSignupFormFailure(error);
            }
        });
	}

	@Override
	public void getUpdateUserProfilingForm() {
		// Wraps the result the same way as getSignupForm and reports it through the signup-form
		// success and failure handlers. A GetSignupFormCompletedEvent subscriber therefore
		// receives the results of both methods.
		networkManager.getUpdateUserProfilingForm(new NetworkCallback<List<FormField>>() {
			@Override
			public void onSuccess(List<FormField> formFields) {
				List<FormStep> stepList = new ArrayList<>();
				stepList.add(FormStep.create("", "", formFields, false));
				Form signupForm = Form.create("", "", "", stepList, new ArrayList<Media>(), new ArrayList<FormHiddenField>());
				handleGetSignupFormSuccess(signupForm);
			}

			@Override
			public void onError(Error error) {
				handleGetSignupFormFailure(error);
			}
		});
	}

	@Override
	public void registerNewUser(Map<String, Object> formValues) {
		// Don't forget to lower case the email
		Object emailFieldValue = formValues.get(FORM_FIELD_EMAIL);
		if (emailFieldValue instanceof String) {
			// Writes the lower-cased email back into the caller's own map. Only a String value is
			// changed; a missing key or a value of another type is sent as is.
			formValues.put(FORM_FIELD_EMAIL, ((String) emailFieldValue).toLowerCase(Locale.getDefault()));
		}
		networkManager.registerUser(formValues, new RegisterUserNetworkCallback(this));
	}

	@Override
	public void updateUser(Map<String, Object> formValues) {
		// With no logged user, no request is made and no event is posted.
		User user = userSessionManager.getLoggedUser();
		if (user != null) {
			networkManager.updateUser(user.id(), formValues, new NetworkCallback<User>() {
				@Override
				public void onSuccess(User user) {
					// A null user in a successful response leaves the session unchanged and posts
					// no event.
					if (user != null) {
						userSessionManager.updateUser(user);
						// The event carries the session's stored user after the update rather than
						// the raw response.
						postEvent(new EditUserCompletedEvent(userSessionManager.getLoggedUser()));
					}
				}

				@Override
				public void onError(Error error) {
					postEvent(new EditUserCompletedEvent(error));
				}
			});
		}
	}

	@Override
	public void updateUserProfiling(Map<String, Object> formValues) {
		// Two chained requests: the profiling update, then a profile fetch so the session holds
		// the server's profile. Exactly one EditUserCompletedEvent is posted, at the end of the
		// chain or at the first failure. A null user ends the chain without an event.
		networkManager.updateUserProfiling(formValues, new NetworkCallback<User>() {
			@Override
			public void onSuccess(User user) {
				if (user != null) {
					userSessionManager.updateUser(user);
					networkManager.getUserProfile(new NetworkCallback<UserProfile>() {
						@Override
						public void onSuccess(UserProfile userProfile) {
							userSessionManager.updatedUserProfile(userProfile);
							postEvent(new EditUserCompletedEvent(userSessionManager.getLoggedUser()));
						}

						@Override
						public void onError(Error error) {
							postEvent(new EditUserCompletedEvent(error));
						}
					});

				}
			}

			@Override
			public void onError(Error error) {
				postEvent(new EditUserCompletedEvent(error));
			}
		});
	}

	@Override
	public void updateMemberFields(final Map<String, Object> formValues) {
		// Requires a logged user, otherwise nothing happens. After the fields are updated, the
		// profile is fetched again, and only then are the sent values merged into the queued
		// profiling submission and the event posted.
		User user = userSessionManager.getLoggedUser();
		if (user != null) {
			networkManager.updateMemberFields(formValues, new NetworkCallback<ApiMember>() {
				@Override
				public void onSuccess(ApiMember apiResponse) {
					networkManager.getUserProfile(new NetworkCallback<UserProfile>() {
						@Override
						public void onSuccess(UserProfile userProfile) {
							userSessionManager.updatedUserProfile(userProfile);
							// Keeps the locally queued profiling values in line with what was just
							// sent, so a later synchronization of that queue carries the new
							// answers.
							updateStoredProfilingSentValues(formValues);
							postEvent(new EditUserCompletedEvent(userSessionManager.getLoggedUser()));
						}

						@Override
						public void onError(Error error) {
							postEvent(new EditUserCompletedEvent(error));
						}
					});
				}

				@Override
				public void onError(Error error) {
					postEvent(new EditUserCompletedEvent(error));
				}
			});
		}
	}

	/**
	 * Looks for the first queued PROFILING entry whose formId equals the logged member id,
	 * ignoring case. Nothing changes when there is no match, no member id or no stored values. Any
	 * exception is only logged, so the caller still reports success.
	 */
	private void updateStoredProfilingSentValues(Map<String, Object> formValues){
		try {
			List<FormToSynchronize> formToSynchronizeList = dynamicContentManager.getFormToSynchronizeList();
			FormToSynchronize toSynchronize = null;
			for(FormToSynchronize synchronize: formToSynchronizeList){
				if(FormType.PROFILING == synchronize.formType()
						&& userSessionManager.getLoggedMemberId() != null
						&& userSessionManager.getLoggedMemberId().equalsIgnoreCase(synchronize.formId())){
					toSynchronize = synchronize;
					break;
				}
			}

			if(toSynchronize != null) {
				Map<String, Object> currentValues = toSynchronize.formValues();
				if(currentValues != null){
					// Sent values overwrite stored ones with the same key. Example: stored {a:1,
					// b:2} plus sent {b:3} gives {a:1, b:3}.
					currentValues.putAll(formValues);
					// The same entry object, now holding the merged values, is passed back to the
					// manager to persist the change.
					dynamicContentManager.addFormToSynchronize(toSynchronize);
				}
			}

		} catch (Exception e){
			Timber.e("Could not update stored profiling for this member");
		}
	}

	@Override
	public void getProfilingForm(boolean profilingInEditMode, @Nullable String parentUserId) {
		// Stores the edit-mode argument in the field before the request starts.
		isProfilingInEditMode = profilingInEditMode;
		networkManager.getProfilingForm(new NetworkCallback<List<Form>>() {
			@Override
			public void onSuccess(List<Form> formList) {
				Form profilingForm = null;
				// Only the first form of the list is used. A null or empty list is reported as a
				// failure whose error is null.
				if(formList != null && formList.size() > 0){
					profilingForm = formList.get(0);
				}
				if(profilingForm == null) {
					handleGetProfilingFormFailure(null);
				} else {
					boolean isFormDownloadingMedia = false;
					List<Media> formMediaList = profilingForm.mediaList();
					if (formMediaList != null) {
						int mediaListSize = formMediaList.size();
						// Example: with 3 media the shared callback starts at 3. Each finished
						// download lowers it by one, and the third brings it to 0 and posts the
						// form. With 0 media no download callback would ever fire, so success is
						// posted directly below.
						isFormDownloadingMedia = (mediaListSize > 0);
						// One callback instance is shared by all downloads, so the remaining count
						// lives in a single place.
						NetworkCallback<Void> mediaListNetworkCallback = new ProfilingFormMediaListNetworkCallback(LoginDatasource.this, profilingForm, mediaListSize);
						for (int i = 0; i < mediaListSize; i++) {
							Media media = formMediaList.get(i);
							// Each medium is written to the file the content manager assigns to
							// it; handleGetProfilingFormSuccess later pairs media with these
							// files.
							File destinationFile = contentManager.getMediumFile(media);
							networkManager.downloadFile(media.downloadUrl(), destinationFile, mediaListNetworkCallback);
						}
					}
					if (!isFormDownloadingMedia) {
						handleGetProfilingFormSuccess(profilingForm);
					}
				}
			}

			@Override
			public void onError(Error error) {
				handleGetProfilingFormFailure(error);
			}
		}, parentUserId);
	}

	@Override
	public void submitSignupAndProfilingForm(List<FormField> formFieldList, Map<String, FormFieldValue> formFieldValues) {
		// FormUtils turns the UI field values into the web-service map. Only a
		// SubmitSignupAndProfilingFormCompletedEvent results; the session and the local queue are
		// left as they are.
		Map<String, Object> wsValues = FormUtils.convertFormStepValuesForWs(formFieldList, formFieldValues);
		networkManager.submitSignupAndProfilingForm(wsValues, new NetworkCallback<Void>() {
			@Override
			public void onSuccess(Void data) {
                postEvent(new SubmitSignupAndProfilingFormCompletedEvent());
			}

			@Override
			public void onError(Error error) {
                postEvent(new SubmitSignupAndProfilingFormCompletedEvent(error));
			}
		});
	}

    @Override
    public void editProfilingForValuesForAnotherAccount(Map<String, FormFieldValue> newFormValues) {
        // Fetches the profiling form (with no parent user id) only to get its id. It then submits
        // the string-typed values plus "profilingId" directly, without the local queue and without
        // a session update.
        networkManager.getProfilingForm(new NetworkCallback<List<Form>>() {
            @Override
            public void onSuccess(List<Form> data) {
                // With a null or empty list, or a null first form, no submission is made and no
                // event is posted.
                if(data != null && !data.isEmpty()){
                    Form profilingForm = data.get(0);
                    if(profilingForm != null) {
                        Map<String, Object> values = new HashMap<>();
                        for (Map.Entry<String, FormFieldValue> entry : newFormValues.entrySet()) {
                            // Values of any other FormFieldValue type are left out of the
                            // submission.
                            if (entry.getValue() instanceof FormFieldValueString) {
                                values.put(entry.getKey(), entry.getValue().value());
                            }
                        }
                        values.put("profilingId", profilingForm.id());
                        networkManager.submitProfilingForm(values, new NetworkCallback<ApiMember>(){
                            @Override
                            public void onSuccess(ApiMember apiMember) {
                                postEvent(new EditProfilingFormValuesCompletedEvent());
                            }

                            @Override
                            public void onError(Error error) {
                                // Only the NETWORK_ERROR code is kept distinct, so subscribers can
                                // tell a connectivity failure from any other failure.
                                if (error != null && "NETWORK_ERROR".equalsIgnoreCase(error.error())) {
                                    postEvent(new EditProfilingFormValuesCompletedEvent(Error.create("NETWORK_ERROR", "Could not retrieve profiling form because of a network error.")));
                                } else {
                                    postEvent(new EditProfilingFormValuesCompletedEvent(Error.create("GET_PROFILING_ERROR", "Could not retrieve profiling form")));
                                }
                            }
                        });
                    }
                }
            }

            @Override
            public void onError(Error error) {
                if (error != null && "NETWORK_ERROR".equalsIgnoreCase(error.error())) {
                    postEvent(new EditProfilingFormValuesCompletedEvent(Error.create("NETWORK_ERROR", "Could not retrieve profiling form because of a network error.")));
                } else {
                    postEvent(new EditProfilingFormValuesCompletedEvent(Error.create("GET_PROFILING_ERROR", "Could not retrieve profiling form")));
                }
            }
        }, null);
    }

	@Override
	public void editProfilingForValues(Map<String, FormFieldValue> newFormValues) {
		// Fetches the current profiling form and passes it to doEditProfilingFormValues with
		// overrideLocalProfile set to true. A null or empty result posts no event.
		networkManager.getProfilingForm(new NetworkCallback<List<Form>>() {
			@Override
			public void onSuccess(List<Form> formList) {
				if(formList != null && !formList.isEmpty()){
					Form profilingForm = formList.get(0);
					if(profilingForm != null) {
						doEditProfilingFormValues(profilingForm, newFormValues, true);
					}
				}
			}

			@Override
			public void onError(Error error) {
				if (error != null && "NETWORK_ERROR".equalsIgnoreCase(error.error())) {
					postEvent(new EditProfilingFormValuesCompletedEvent(Error.create("NETWORK_ERROR", "Could not retrieve profiling form because of a network error.")));
				} else {
					postEvent(new EditProfilingFormValuesCompletedEvent(Error.create("GET_PROFILING_ERROR", "Could not retrieve profiling form")));
				}
			}
		}, null);
	}

    @Override
    public void editProfilingForValues(Map<String, FormFieldValue> newFormValues, Form profilingForm) {
        // Lets a caller that already holds the form skip the fetch; a null form falls back to
        // fetching it.
        if (profilingForm == null) {
            editProfilingForValues(newFormValues);
        } else {
            doEditProfilingFormValues(profilingForm, newFormValues, true);
        }
    }

    /**
     * Builds one value map per step. Fields named in newFormValues are replaced by a copy carrying
     * the new value, and all other fields keep their memberValue. For SELECT fields it also
     * collects the title of the matching option. It then submits through submitProfilingForm,
     * which also queues the values locally, and on success may update the session profile with the
     * new values and labels.
     */
    private void doEditProfilingFormValues(Form profilingForm, final Map<String, FormFieldValue> newFormValues, final boolean overrideLocalProfile) {
        // Update stepList field values
        List<Map<String, FormFieldValue>> stepValuesList = new ArrayList<>();
        final Map<String, String> updatedFieldLabelValues = new HashMap<>();
        List<FormStep> formSteps = profilingForm.stepList();
        for (FormStep formStep : formSteps) {
            Map<String, FormFieldValue> stepValues = new HashMap<>();
            List<FormField> fieldList = formStep.fieldList();
            for (int i = 0, fieldListSize = fieldList.size(); i < fieldListSize; i++) {
                FormField formField = fieldList.get(i);
                if (newFormValues.containsKey(formField.name())) {
                    FormFieldValue newFieldValue = newFormValues.get(formField.name());
                    if (newFieldValue != null) {
                        formField = FormField.create(formField.type(), formField.label(), formField.name(), formField.required(), formField.requiredErrorMessage(),
                                formField.multiple(), formField.validationList(), formField.options(),
                                formField.displayCondition(), formField.template(),
                                formField.autocomplete(), formField.randomOrder(), formField.labelLinks(), newFieldValue.toString(), newFieldValue,
                                formField.iconTemplate(), formField.nbDisplayMax(), formField.fetchOptionsURI(), formField.autocompleteMinCharacters(), formField.placeholder());
                        // Writes the copy back into the step's own field list, so the Form passed
                        // in holds the new values after this call.
                        fieldList.set(i, formField);
                        if (formField.type() == FormFieldType.SELECT && formField.options()!=null) {
                            for (FormFieldOption option: formField.options()) {
                                if (option != null && option.value() != null) {
                                    // Matches the option value to the string form of the new
                                    // value, ignoring case. Example: new value "fr" matches an
                                    // option "FR" and records that option's title under the field
                                    // name. If several options match, the last one wins.
                                    if (option.value().equalsIgnoreCase(newFieldValue.value().toString())) {
                                        updatedFieldLabelValues.put(formField.name(), option.title());
                                    }
                                }
                            }
                        }
                    }
                }
                // A field absent from newFormValues, or whose new value is null, keeps its
                // existing memberValue. The submission therefore carries the full set of answers,
                // not only the changed ones.
                FormFieldValue value = formField.memberValue();
                stepValues.put(formField.name(), value);
            }
            stepValuesList.add(stepValues);
        }

        // Submit updated profiling form
        submitProfilingForm(profilingForm, profilingForm.stepList(), stepValuesList, new SubmitProfilingCallback() {
            @Override
            public void onError(String errorMessageId) {
                // The message id is the error code passed on by submitProfiling, or "" when the
                // error was null, which falls into the generic branch.
                if (errorMessageId != null && "NETWORK_ERROR".equalsIgnoreCase(errorMessageId)) {
                    postEvent(new EditProfilingFormValuesCompletedEvent(Error.create("NETWORK_ERROR", "Could not POST to /updateMemberProfiling because of a network error.")));
                } else {
                    postEvent(new EditProfilingFormValuesCompletedEvent(Error.create("UPDATE_PROFILING_ERROR", "Could not POST to /updateMemberProfiling")));
                }
            }
            @Override
            public void onSuccess(ApiMember data) {
                // The session profile receives both the raw new values and the option titles
                // collected above for SELECT fields.
                if (overrideLocalProfile) { // update user profiling field values
                    userSessionManager.updateUserProfileWithFormValues(newFormValues, updatedFieldLabelValues);
                }
                postEvent(new EditProfilingFormValuesCompletedEvent());
            }
        });
    }

	@Override
	public void invalidateFirstSynchronization() {
		StaticContentSynchronizationDatasource.clearLastSynchronizationDate(context);
	}

	@Override
	public void getProfilingFormOptions(FormField formField, List<FormField> stepFormFields, Map<String, FormFieldValue> stepFormFieldValues, NetworkCallback<List<FormFieldOption>> callback) {
		// Sends the current step's values to the field's fetchOptionsURI, so the returned options
		// can depend on answers already given. The caller's callback gets the result directly and
		// no event is posted.
		Map<String, Object> wsValues = FormUtils.convertFormStepValuesForWs(stepFormFields, stepFormFieldValues);
		networkManager.getProfilingFormFieldOptions(formField.fetchOptionsURI(), wsValues, callback);
	}

	@Override
	public void submitProfilingForm(Form form, List<FormStep> stepList, List<Map<String, FormFieldValue>> formFieldList, final SubmitProfilingCallback submitProfilingCallback) {
		// A null form does nothing, and the callback is never called.
		if (form != null) {
			Map<String, Object> wsValues = FormUtils.convertFormValuesForWs(stepList, formFieldList);
			// Values from all steps are merged to evaluate hidden-field conditions. putAll runs in
			// step order, so a later step wins when two steps share a key.
			Map<String, FormFieldValue> conditionValues = new ArrayMap<>();
			if (formFieldList != null) {
				for (int i = 0; i < formFieldList.size(); i++) {
					conditionValues.putAll(formFieldList.get(i));
				}
			}
			List<FormHiddenField> hiddenFieldList = form.hiddenFieldList();
			if (hiddenFieldList != null) {
				Map<String, FormFieldValue> displayedHiddenFieldValues = new HashMap<>();
				for (int i = 0, size = hiddenFieldList.size(); i < size; i++) {
					FormHiddenField formHiddenField = hiddenFieldList.get(i);
					FormDisplayCondition formHiddenFieldCondition = formHiddenField.displayCondition();
					// Example: a hidden field "source"="app" with no condition is always sent,
					// while a conditional one is sent only when FormUtils.validateCondition
					// accepts the merged answers.
					if (formHiddenFieldCondition == null || FormUtils.validateCondition(conditionValues, formHiddenFieldCondition)) {
						wsValues.put(formHiddenField.name(), formHiddenField.value());
						displayedHiddenFieldValues.put(formHiddenField.name(), FormFieldValueString.create(formHiddenField.value()));
					}
				}
				// if there are hidden fields to display, add it to the formValue
				if (formFieldList != null && !displayedHiddenFieldValues.isEmpty()) {
					// Appends the shown hidden values as one extra map, so the caller's list ends
					// up one entry longer. Nothing is appended for a null list or when no hidden
					// field was shown.
					formFieldList.add(displayedHiddenFieldValues);
				}
			}
			// Log values sent to webservice
			Timber.d(" profilingFormValues entered by the user = [" + wsValues + "]");

			final String currentFormId = form.id();

			// Set after the hidden fields, so the form id always wins over any hidden field with
			// the same name.
			wsValues.put("profilingId", currentFormId);

			Timber.d("submitProfilingForm() called with: values = [" + wsValues + "]");
			// we want to persist this entity locally before trying to synchronize it
			dynamicContentManager.addFormToSynchronize(FormToSynchronize.create(userSessionManager.getLoggedMemberId(), FormType.PROFILING, wsValues));
			// Runs only after the values were queued locally under the logged member id. A failed
			// request therefore still leaves them stored, and updateStoredProfilingSentValues
			// finds them by that id.
			submitProfiling(formFieldList, wsValues, currentFormId, submitProfilingCallback);
		}
	}


	private void submitProfiling(List<Map<String, FormFieldValue>> formFieldList, final Map<String, Object> profilingFormValues, final String currentFormId, final SubmitProfilingCallback submitProfilingCallback) {
		// On success, the session is marked as having submitted profiling and the event is posted
		// before the optional callback runs. On error, the error event is posted first, then the
		// callback receives the error code, or "" when the error is null.
		networkManager.submitProfilingForm(profilingFormValues, new NetworkCallback<ApiMember>() {
			@Override
			public void onSuccess(ApiMember data) {
				boolean isSchoolContactAccepted = isSchoolContactAccepted(profilingFormValues);
				handleSubmitProfilingFormSuccess(isSchoolContactAccepted);
				if(submitProfilingCallback != null){
					submitProfilingCallback.onSuccess(data);
				}
			}

			@Override
			public void onError(Error error) {
				handleSubmitProfilingFormError(currentFormId, profilingFormValues, error);
				if(submitProfilingCallback != null){
					String message = "";
					if(error != null){
						message = error.error();
					}
					submitProfilingCallback.onError(message);
				}
			}
		});
	}

	@Override
	public void onAppAssociationFound(String adamAppId, String adamApiKey) {
		sharedPreferenceUtils.setAdamAppId(adamAppId);
		sharedPreferenceUtils.setAdamApiKey(adamApiKey);
		contentDatasouce.setAdamApiKey(adamApiKey);
        // reset freemium adamAppId
        sharedPreferenceUtils.setUserFreeAdamAppId(null);
	}

    @Override
    public void onUserAppAssociationFound(String adamAppId, String adamApiKey) {
        sharedPreferenceUtils.setAdamAppId(adamAppId);
        sharedPreferenceUtils.setAdamApiKey(adamApiKey);
        contentDatasouce.setAdamApiKey(adamApiKey);
    }

	/**
	 * True only for Boolean true or a String equal to "true" ignoring case. Example: "TRUE" gives
	 * true, while "yes", 1, a missing key or a null map give false.
	 */
	private boolean isSchoolContactAccepted(Map<String, Object> values) {
		boolean isSchoolContactFieldOk = false;
		if(values != null){
			Object value = values.get(USER_PROFILE_FIELD_SCHOOL_CONTACT_ACCEPTANCE);
			if(value != null){
				if(value instanceof String){
					isSchoolContactFieldOk = "true".equalsIgnoreCase(value.toString());
				} else if(value instanceof Boolean){
					isSchoolContactFieldOk = (boolean) value;
				}
			}
		}

		return isSchoolContactFieldOk;
	}

	private void handleSubmitProfilingFormError(String currentFormId, Map<String, Object> profilingFormValues, Error error) {
		// Every submission failure is reported as a SubmitProfilingFormCompletedEvent carrying the
		// error.
		postEvent(new SubmitProfilingFormCompletedEvent(error));
	}

	@Override
	public User getLoggedUser() {
		return userSessionManager.getLoggedUser();
	}

	@Nullable
	@Override
	public User getParentOfLoggedUser() {
		return userSessionManager.getParentUser();
	}

	@Override
	public void logout() {
		// The current user's email is saved as the last one used before any session state is
		// cleared.
		User user = getLoggedUser();
		if( user != null && user.email()!=null){
			sharedPreferenceUtils.setLastUserEmailUsed(user.email());
		}
		// Teardown waits for the progression synchronization. Only onAllProgressionsProcessed
		// continues the logout; per-batch success and error results are ignored.
		FormUtils.tryToSynchronizeProgressions(dynamicContentManager, networkManager, new MultiProgressionCallback() {
			@Override
			public void onAllProgressionsProcessed() {
				doLogout();
			}

			@Override
			public void onProgressionBatchError(List<Progression> progressionList, Error error) {

			}

			@Override
			public void onProgressionBatchSuccess(List<Progression> progressionList) {

			}
		});
	}

	/**
	 * Stops analytics and stats, deletes local content, and clears the network and user sessions.
	 * LogoutEvent is posted last, so subscribers only see an already cleared state.
	 */
	private void doLogout(){
		analyticsManager.setUser(null);
        statsManager.stopTracking(false);
        statsManager.clear();
        deleteLoggedContent();
		networkManager.logout();
		userSessionManager.logout();
        EventBus.getDefault().post(new LogoutEvent());
	}

	/**
	 * Stored content is wiped before the new user is stored, so content cached for a previous
	 * account is not kept. A successful profile fetch, even one with a null profile, leads to a
	 * profile-ready event and app registration. A failed fetch posts a plain LoginCompletedEvent
	 * and skips registration.
	 */
	private void handleLoginSuccess(final User user, final LoginMethod loginMethod) {
		deleteLoggedContent();
		userSessionManager.login(user);
		networkManager.getUserProfile(new NetworkCallback<UserProfile>() {
			@Override
			public void onSuccess(UserProfile userProfile) {
				if (userProfile != null) {
					userSessionManager.updatedUserProfile(userProfile);
				}
				handleGetProfileSuccessAfterLogin(user, loginMethod, userProfile);
			}

			@Override
			public void onError(Error error) {
				// A 409 response is only logged; the login is still reported as completed, without
				// the profile-ready mark.
				if(error != null && 409 == error.getResponseCode()){
					Timber.w("Error 409 profiling mismatch");
				}
				postEvent(new LoginCompletedEvent(user, loginMethod));
			}
		});
	}

	private void handleGetProfileSuccessAfterLogin(User user, LoginMethod loginMethod, UserProfile userProfile) {
		// Profiling is marked as submitted on the user whenever the profile fetch succeeds,
		// whatever the profile contains.
		user.setProfilingSubmitted(true);
		LoginCompletedEvent loginCompletedEvent = new LoginCompletedEvent(user, loginMethod);
		loginCompletedEvent.setProfileReady(true);
		postEvent(loginCompletedEvent);
		// The app configuration request starts only after the login event has been posted.
		registerApplicationInternal();
	}

	private void handleLoginFailure(Error error) {
		postEvent(new LoginCompletedEvent(error));
	}

	private void handleGetSignupFormSuccess(Form form) {
		postEvent(new GetSignupFormCompletedEvent(form));
	}

	private void handleGetSignupFormFailure(Error error) {
		postEvent(new GetSignupFormCompletedEvent(error));
	}

	/**
	 * Uses the same wipe-then-login sequence as login. The RegisterUserCompletedEvent carries the
	 * user whether the profile fetch succeeds or fails.
	 */
	private void handleRegisterUserSuccess(final User user) {
		deleteLoggedContent();
		userSessionManager.login(user);
		networkManager.getUserProfile(new NetworkCallback<UserProfile>() {
			@Override
			public void onSuccess(UserProfile userProfile) {
				if (userProfile != null) {
					userSessionManager.updatedUserProfile(userProfile);
				}
				postEvent(new RegisterUserCompletedEvent(user));
			}

			@Override
			public void onError(Error error) {
				postEvent(new RegisterUserCompletedEvent(user));
			}
		});
	}

	private void handleRegisterUserFailure(Error error) {
		postEvent(new RegisterUserCompletedEvent(error));
	}

	private void handleGetProfilingFormSuccess(Form profilingForm) {
		List<MediaWithFile> mediaList;
		// A null form yields an empty media list. Otherwise the content manager pairs each form
		// medium with its local file.
		if (profilingForm == null) {
			mediaList = new ArrayList<>();
		} else {
			mediaList = contentManager.getMediaWithFileList(profilingForm.mediaList());
		}
		postEvent(new GetProfilingFormCompletedEvent(profilingForm, mediaList));
	}

	private void handleGetProfilingFormFailure(Error error) {
		postEvent(new GetProfilingFormCompletedEvent(error));
	}

	private void handleSubmitProfilingFormSuccess(boolean isSchoolContactAccepted) {
		// The session's submitted flag is set before the event goes out, so subscribers already
		// see the updated state.
		userSessionManager.setProfilingSubmitted();
		postEvent(new SubmitProfilingFormCompletedEvent(isSchoolContactAccepted));
	}

	private void handleForgottenPasswordSuccess() {
		postEvent(new PostForgotPasswordCompletedEvent());
	}

	private void handleForgottenPasswordFailure(Error error) {
		postEvent(new PostForgotPasswordCompletedEvent(error));
	}

	@Override
	public void deleteLoggedContent() {
		StaticContentSynchronizationDatasource.clearLastSynchronizationDate(context);
		DynamicContentSynchronizationDatasource.clearLastSynchronizationDate(context);
		contentDatasouce.invalidateStudyContentInProgressCache();
		contentManager.deleteStoredContent();
		dynamicContentManager.deleteStoredContent();
		networkManager.discardContentCache();
	}

	private void registerApplicationInternal() {
        // The result is handled by a static callback holding only the application context and the
        // two content collaborators.
        networkManager.appConfigurations(new RegisterGcmTokenNetworkCallback(context, contentManager, contentDatasouce));
	}
	/**
	 * Saves the fetched app configuration and applies its mode switches. Errors are ignored, so
	 * the registration-needed flag stays set.
	 */
	private static class RegisterGcmTokenNetworkCallback implements NetworkCallback<AppConfigurations> {
		private final Context context;
		private final IStaticContentManager contentManager;
		private final IContentDatasource contentDatasource;

		private RegisterGcmTokenNetworkCallback(Context context, IStaticContentManager contentManager, IContentDatasource contentDatasource) {
			this.context = context.getApplicationContext();
			this.contentManager = contentManager;
			this.contentDatasource = contentDatasource;
		}

		@Override
		public void onSuccess(AppConfigurations data) {
            // The flag and the stored configuration are written even when data is null; only the
            // degraded and bundle mode switches need a non-null configuration.
            SharedPreferencesUtils.getInstance(context).setNeedApplicationRegistration(false);
            SharedPreferencesUtils.getInstance(context).saveAppConfiguration(data);
            contentManager.storeAppConfigurations(data);
            if (data != null) {
                contentDatasource.setDegradedModeEnabled(data.isDegradedModeEnabled());
                contentDatasource.setBundleModeEnabled(data.isBundleModeEnabled(), data.bundleBaseUrl());
            }
		}

		@Override
		public void onError(Error error) {

		}
	}

	/**
	 * Counts down the pending profiling media downloads and posts the form once all have finished.
	 * The datasource is held weakly, so pending downloads do not keep it alive; if it has been
	 * collected, no event is posted.
	 */
	private static class ProfilingFormMediaListNetworkCallback implements NetworkCallback<Void> {

		private final WeakReference<LoginDatasource> loginDatasourceWeak;
		private final Form profilingForm;
		private int numberOfRemainingMediaToDownload;

		public ProfilingFormMediaListNetworkCallback(LoginDatasource loginDatasource, Form profilingForm, int numberOfRemainingMediaToDownload) {
			this.loginDatasourceWeak = new WeakReference<>(loginDatasource);
			this.profilingForm = profilingForm;
			this.numberOfRemainingMediaToDownload = numberOfRemainingMediaToDownload;
		}

		private void checkDownloadEnd() {
			// Fires only at exactly zero, so the form is posted once when the last pending
			// download finishes.
			if (numberOfRemainingMediaToDownload == 0) {
				LoginDatasource loginDatasource = loginDatasourceWeak.get();
				if (loginDatasource != null) {
					loginDatasource.handleGetProfilingFormSuccess(profilingForm);
				}
			}
		}

		@Override
		public void onSuccess(Void data) {
			// A successful download and a failed one count the same, so the form is delivered even
			// when some media could not be downloaded.
			numberOfRemainingMediaToDownload--;
			checkDownloadEnd();
		}

		@Override
		public void onError(Error error) {
			numberOfRemainingMediaToDownload--;
			checkDownloadEnd();
		}
	}

	/**
	 * Forwards the password reset result to the datasource's handlers, which post a
	 * PostForgotPasswordCompletedEvent.
	 */
	private static class ForgottenPasswordNetworkCallback implements NetworkCallback<Void> {

		private final LoginDatasource loginDatasource;

		private ForgottenPasswordNetworkCallback(LoginDatasource loginDatasource) {
			this.loginDatasource = loginDatasource;
		}

		@Override
		public void onSuccess(Void data) {
			loginDatasource.handleForgottenPasswordSuccess();
		}

		@Override
		public void onError(Error error) {
			loginDatasource.handleForgottenPasswordFailure(error);
		}
	}

	/**
	 * Forwards the registration result. Success goes through handleRegisterUserSuccess, which
	 * wipes content, logs the user in and fetches the profile.
	 */
	private static class RegisterUserNetworkCallback implements NetworkCallback<User> {

		private final LoginDatasource loginDatasource;

		private RegisterUserNetworkCallback(LoginDatasource loginDatasource) {
			this.loginDatasource = loginDatasource;
		}

		@Override
		public void onSuccess(User data) {
			loginDatasource.handleRegisterUserSuccess(data);
		}

		@Override
		public void onError(Error error) {
			loginDatasource.handleRegisterUserFailure(error);
		}
	}

	/**
	 * Carries the login method so that email and Google logins share one success path while the
	 * event still reports which method was used.
	 */
	private static class LoginNetworkCallback implements NetworkCallback<User> {

		private final LoginDatasource loginDatasource;
		private final LoginMethod loginMethod;

		private LoginNetworkCallback(LoginDatasource loginDatasource, LoginMethod loginMethod) {
			this.loginDatasource = loginDatasource;
			this.loginMethod = loginMethod;
		}

		@Override
		public void onSuccess(User data) {
			loginDatasource.handleLoginSuccess(data, loginMethod);
		}

		@Override
		public void onError(Error error) {
			loginDatasource.handleLoginFailure(error);
		}
	}
}
