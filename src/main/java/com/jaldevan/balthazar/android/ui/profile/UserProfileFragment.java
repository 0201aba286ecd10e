/*
 * Shows the logged-in user's profile screen (name, subtitle, icon, a list of label/value fields
 * and a version label) and offers edit and logout actions. It is the passive view of an MVP pair.
 * Clicks and dialog answers are forwarded to the presenter, which decides what to show and calls
 * back into the IView methods here. ButterKnife binds the view fields in onCreateView and releases
 * them in onDestroyView, so the presenter's view calls only work between those two points. Both
 * confirmation dialogs target this fragment, and their answers are routed by request code.
 */
package com.jaldevan.balthazar.android.ui.profile;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.util.Pair;
import androidx.fragment.app.FragmentActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.jaldevan.balthazar.android.core.datasources.DatasourceFactory;
import com.jaldevan.balthazar.android.core.model.content.Category;
import com.jaldevan.balthazar.android.core.utils.TextUtils;
import com.jaldevan.balthazar.android.ui.core.dialogs.SimpleDialogFragment;
import com.jaldevan.balthazar.android.ui.core.dialogs.SimpleDialogFragmentListener;
import com.jaldevan.balthazar.android.ui.login.LoginActivity;
import com.jaldevan.balthazar.android.ui.login.welcome.WelcomeActivity;
import com.jaldevan.balthazar.android.ui.main.AbstractMainFragment;
import com.jaldevan.balthazar.android.ui.profile.edit.EditUserActivity;
import com.jaldevan.balthazar.android.utils.FlavorUtils;
import com.jaldevan.bonsplans.R;

import java.io.File;
import java.util.List;

public class UserProfileFragment extends AbstractMainFragment<UserProfileFragmentMvp.IPresenter>
		implements UserProfileFragmentMvp.IView, SimpleDialogFragmentListener {

	/**
	 * Argument key for an optional toolbar title; when it is absent, onCreateView sets up no
	 * toolbar.
	 */
	private static final String EXTRA_TITLE = "EXTRA_TITLE";
	/**
	 * Both dialog request codes go to the dialog and to setTargetFragment, and the button
	 * callbacks switch on them to tell which dialog answered, so the two values must stay
	 * distinct.
	 */
	public static final int EDIT_PROFILE_WARNING_REQUEST_CODE = 53;
	public static final int LOGOUT_WARNING_DIALOG_REQUEST_CODE = 71;
	/**
	 * onActivityResult does not check this code; any RESULT_OK triggers a reload.
	 */
	public static final int REQUEST_CODE_EDIT = 105;

	@BindView(R.id.user_profile_infos_section_container)
	View infosSectionContainer;
	@BindView(R.id.user_profile_infos_fields_container)
	ViewGroup infosFieldsContainer;
	@BindView(R.id.txt_name)
	TextView txtUserName;
	@BindView(R.id.txt_subtitle)
	TextView txtSubtitle;
	@BindView(R.id.icon_user)
	ImageView iconUser;
	@BindView(R.id.user_profile_infos_edit_button)
	View btnEditProfiling;
	@BindView(R.id.txt_version)
	TextView txtVersion;

	/**
	 * Holds the binding returned by ButterKnife.bind. onDestroyView unbinds it and drops it so the
	 * views of a destroyed layout are not kept.
	 */
	private Unbinder unbinder;

	/**
	 * Empty arguments, so no toolbar title is set up.
	 */
	public static UserProfileFragment newInstance() {
		Bundle args = new Bundle();
		UserProfileFragment fragment = new UserProfileFragment();
		fragment.setArguments(args);
		return fragment;
	}

	/**
	 * A null category gives the same result as the no-argument factory.
	 */
	public static UserProfileFragment newInstance(Category category) {
		Bundle args = new Bundle();
		if(category != null) {
			args.putString(EXTRA_TITLE, category.title());
		}

		UserProfileFragment fragment = new UserProfileFragment();
		fragment.setArguments(args);
		return fragment;
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_user_profile, container, false);

		if(getArguments() != null) {
			String title = getArguments().getString(EXTRA_TITLE, null);
			if (title != null) {
				setupToolbar(title, false, null);
			}
		}

		// The edit icon is not a bound field, so it is looked up directly. The conditions that
		// hide it (sign-up disabled, NomadSchool or Passerelle flavor) match the ones under which
		// onEditUserClicked does nothing.
		if(!getResources().getBoolean(R.bool.isSignUpEnabled) || FlavorUtils.isAppNomadSchool() || FlavorUtils.isAppPasserelle()) view.findViewById(R.id.icon_edit).setVisibility(View.GONE);

		// Bound fields are null until this line, and nothing before it may touch them.
		unbinder = ButterKnife.bind(this, view);

		return view;
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		
		// Runs after binding because loadUser calls back into view methods that write to the bound
		// fields. It runs again after a successful edit.
		presenter.loadUser();

		// The version label is a fixed string and is not read from the installed package.
		txtVersion.setText("(v4.4.1)");
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();

		// Clears every bound field and detaches the click listeners; unbinding the same binding
		// twice throws.
		unbinder.unbind();
		unbinder = null;
	}

	@Override
	protected UserProfileFragmentMvp.IPresenter createPresenter() {
		// The presenter is built with withAvatar false, so it never uses the session display name
		// or calls setUserAvatar.
		Context context = getContext();
		return new UserProfileFragmentPresenter(DatasourceFactory.loginDatasource(context),
		                                        DatasourceFactory.analyticsManager(context),
		                                        DatasourceFactory.statsManager(context),
		                                        DatasourceFactory.getUserSessionManager(context),
		                                        false);
	}

	@Override
	public void setUserMainInfos(String userName, String userSecondaryInfo, int userImage) {
		// When the name is empty, NomadSchool hides the name view and other flavors blank its
		// text.
		txtSubtitle.setText(userSecondaryInfo);

		if (!TextUtils.isEmpty(userName)) {
			txtUserName.setText(userName);

		} else {
			if(FlavorUtils.isAppNomadSchool()) {
				txtUserName.setVisibility(View.GONE);
			} else {
				txtUserName.setText("");
			}
		}
		
		// Only the Cahier flavor, with an attached context, gets an extra click listener on the
		// name from FlavorUtils.
		if (!FlavorUtils.isAppNomadSchool() && getContext() != null && FlavorUtils.isAppCahier()) {
			FlavorUtils.setUserEditClickListener(this, txtUserName);
		}

		iconUser.setImageResource(userImage);
	}

	@Override
	public void displayUserInfosSection() {
		infosSectionContainer.setVisibility(View.VISIBLE);
	}

	@Override
	public void hideUserInfosSection() {
		infosSectionContainer.setVisibility(View.GONE);
	}

	@Override
	public void setUserProfileFields(List<Pair<String, String>> userProfileFieldList) {
		// Old rows are removed first so a reload after editing does not duplicate them. A null
		// list leaves the container empty.
		infosFieldsContainer.removeAllViews();

		if (userProfileFieldList != null) {
			for (int i = 0, userProfileFieldListSize = userProfileFieldList.size(); i < userProfileFieldListSize; i++) {
				Pair<String, String> userProfileField = userProfileFieldList.get(i);
				// Each pair becomes one row, with first as the label and second as the value.
				UserProfileFieldView userProfileFieldView = new UserProfileFieldView(getContext());
				userProfileFieldView.setLabel(userProfileField.first);
				userProfileFieldView.setValue(userProfileField.second);
				infosFieldsContainer.addView(userProfileFieldView);
			}
		}
	}

	@Override
	public void displayEditProfileWarningDialog() {
		SimpleDialogFragment dialogFragment =
				SimpleDialogFragment.newInstance(
						getString(R.string.profileUserScreen_profiling_infos_edit_warning_popup_title),
						getString(R.string.profileUserScreen_profiling_infos_edit_warning_popup_message),
						getString(R.string.profileUserScreen_profiling_infos_edit_warning_popup_validate_button),
						getString(R.string.profileUserScreen_profiling_infos_edit_warning_popup_cancel_button),
						EDIT_PROFILE_WARNING_REQUEST_CODE);
		// Setting the target lets the dialog report its answer to this fragment as a
		// SimpleDialogFragmentListener. Both dialogs share the same tag.
		dialogFragment.setTargetFragment(this, EDIT_PROFILE_WARNING_REQUEST_CODE);
		dialogFragment.show(getFragmentManager(), "SimpleDialogFragment");
	}

	@Override public void launchProfilingScreen() {
		startActivity(LoginActivity.getEditProfilingStartingIntent(getContext()));
	}

	@Override
	public void launchEditUserScreen() {
		// Started for a result so that onActivityResult can reload the user when the edit screen
		// returns RESULT_OK.
		startActivityForResult(EditUserActivity.getStartingIntent(getActivity(), true), REQUEST_CODE_EDIT);
	}

	@Override
	public void setUserAvatar(File avatar) {}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any request code with RESULT_OK reloads the user and refreshes every section.
		if(Activity.RESULT_OK == resultCode) {
			presenter.loadUser();
		}
	}

	@Override
	public void displayLogoutWarningDialog() {
		SimpleDialogFragment dialogFragment =
				SimpleDialogFragment.newInstance(
						null,
						getString(R.string.profileUserScreen_logout_warning_popup_message),
						getString(R.string.common_alert_yesButton_text),
						getString(R.string.common_alert_cancelButton_text),
						LOGOUT_WARNING_DIALOG_REQUEST_CODE);
		dialogFragment.setTargetFragment(this, LOGOUT_WARNING_DIALOG_REQUEST_CODE);
		dialogFragment.show(getFragmentManager(), "SimpleDialogFragment");
	}

	@Override public void redirectToWelcomeScreen() {
		// The host activity is finished after the welcome screen starts, so Back does not return
		// to the profile of a logged-out user. The null check guards only the finish call.
		WelcomeActivity.start(getActivity());
		FragmentActivity activity = getActivity();
		if (activity != null) {
			activity.finish();
		}
	}

	@Override
	public void hideProfilingEditButton() {
		btnEditProfiling.setVisibility(View.GONE);
	}

	@Override
	public void displayRankingInfo(String schoolName, Pair<String, Integer> userRankingInSchool) {}

	@OnClick(R.id.user_profile_infos_name_container)
	public void onEditUserClicked() {
		// Uses the same flags that hide the edit icon in onCreateView, so a tap on the name does
		// nothing wherever the icon is hidden.
		if(!FlavorUtils.isAppNomadSchool() && !FlavorUtils.isAppPasserelle() && getResources().getBoolean(R.bool.isSignUpEnabled)) presenter.onEditUserClicked();
	}

	@OnClick(R.id.user_profile_infos_edit_button)
	public void onEditUserProfileInfosButtonClicked() {
		presenter.onEditUserProfileInfosButtonClicked();
	}

	@OnClick(R.id.user_profile_logout_button)
	public void onLogoutButtonClicked() {
		presenter.onLogoutButtonClicked();
	}

	@Override
	public void onPositiveButtonClicked(DialogInterface dialog, Integer requestCode) {
		// The dialog is dismissed before dispatch. A request code that matches neither constant is
		// only dismissed.
		dialog.dismiss();

		switch (requestCode) {
			case EDIT_PROFILE_WARNING_REQUEST_CODE:
				presenter.onConfirmEditProfileWarningDialog();
				break;
			case LOGOUT_WARNING_DIALOG_REQUEST_CODE:
				presenter.onConfirmLogoutWarningDialog();
				break;
		}
	}

	@Override
	public void onNegativeButtonClicked(DialogInterface dialog, Integer requestCode) {
		dialog.dismiss();

		switch (requestCode) {
			case EDIT_PROFILE_WARNING_REQUEST_CODE:
				presenter.onCancelEditProfileWarningDialog();
				break;
			case LOGOUT_WARNING_DIALOG_REQUEST_CODE:
				presenter.onCancelLogoutWarningDialog();
				break;
		}
	}
}
