/*
 * Builds the profile screen's content from the logged-in user and handles its actions. loadUser
 * composes the display name and then pushes main infos, profile fields, edit-button visibility and
 * ranking to the view in one pass. Action methods either open a confirmation dialog or, once it is
 * confirmed, track analytics, log out or navigate. The methods that reach the view use the view
 * field inherited from BasePresenter, so a view must be attached before they run.
 */
package com.jaldevan.balthazar.android.ui.profile;

import androidx.annotation.NonNull;
import androidx.core.util.Pair;

import com.jaldevan.balthazar.android.core.datasources.ILoginDatasource;
import com.jaldevan.balthazar.android.core.datasources.analytics.AnalyticsPage;
import com.jaldevan.balthazar.android.core.datasources.analytics.AnalyticsUtils;
import com.jaldevan.balthazar.android.core.datasources.analytics.IAnalyticsManager;
import com.jaldevan.balthazar.android.core.datasources.stats.IStatsManager;
import com.jaldevan.balthazar.android.core.model.user.User;
import com.jaldevan.balthazar.android.core.model.user.UserProfile;
import com.jaldevan.balthazar.android.core.model.user.UserProfileField;
import com.jaldevan.balthazar.android.core.session.UserSessionManager;
import com.jaldevan.balthazar.android.core.utils.TextUtils;
import com.jaldevan.balthazar.android.core.utils.UserProfileUtils;
import com.jaldevan.balthazar.android.ui.core.mvp.BasePresenter;
import com.jaldevan.balthazar.android.utils.FlavorUtils;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.Nullable;

class UserProfileFragmentPresenter extends BasePresenter<UserProfileFragmentMvp.IView> implements UserProfileFragmentMvp.IPresenter {

	private final ILoginDatasource loginDatasource;
	private final IAnalyticsManager analyticsManager;
	private final IStatsManager statsManager;
	private final UserSessionManager userSessionManager;
	/**
	 * When true, a non-empty session display name replaces the composed name and the session
	 * avatar is pushed to the view.
	 */
	private final boolean withAvatar;

	UserProfileFragmentPresenter(ILoginDatasource loginDatasource, IAnalyticsManager analyticsManager, IStatsManager statsManager, UserSessionManager userSessionManager, boolean withAvatar) {
		this.loginDatasource = loginDatasource;
		this.statsManager = statsManager;
		this.analyticsManager = analyticsManager;
		this.userSessionManager = userSessionManager;
		this.withAvatar = withAvatar;

		// Sent once per presenter instance, not once per loadUser.
		analyticsManager.sendPage(AnalyticsPage.USER_PROFILE);
	}

	@Override
	public void onUserNameChanged(@Nullable String userName) {

	}

	@Override
	public void loadUser() {
		// With no logged user nothing is pushed, and the view keeps its current state.
		User user = loginDatasource.getLoggedUser();
		if (user != null) {
			// For example, "Ana" and "Ruiz" give "Ana Ruiz", a null first name with "Ruiz" gives "
			// Ruiz" with a leading space, and both null give "".
			String userName = (user.firstname() != null ? user.firstname() : "")
					+ (user.lastname() != null ? " " + user.lastname() : "");

			if(withAvatar) {
				if (!TextUtils.isEmpty(userSessionManager.getUserDisplayName())) {
					userName = userSessionManager.getUserDisplayName();
				}
				view.setUserAvatar(userSessionManager.getUserAvatar());
			}

			view.setUserMainInfos(userName, FlavorUtils.getUserSecondaryInfo(user), FlavorUtils.getUserIcon(user));

			if (FlavorUtils.isAppCahier()) {
				// in cahier de vacances, the info for profile is about the parent, not the child
				User parent = loginDatasource.getParentOfLoggedUser();
				user = (parent != null) ? parent : user;
			}

			UserProfile userProfile = user.userProfile();
			// The fields section is hidden in the Cahier flavor and whenever the user has no
			// profile.
			if (userProfile != null && !FlavorUtils.isAppCahier()) {
				List<UserProfileField> profileItemList = userProfile.profileItemList();
				if (profileItemList == null) {
					view.hideUserInfosSection();

				} else {
					// If no field survives filtering, the section is shown but
					// setUserProfileFields is not called, so the container keeps whatever rows it
					// already had.
					view.displayUserInfosSection();

					List<Pair<String, String>> profileItemsToDisplay = extractFieldsToDisplay(profileItemList);
					if (!profileItemsToDisplay.isEmpty()) {
						view.setUserProfileFields(profileItemsToDisplay);
					}
				}
			} else {
				view.hideUserInfosSection();
			}

			if(!FlavorUtils.canEditProfile()) {
				view.hideProfilingEditButton();
			}

			// Ranking is pushed only when the session has both a ranking and a school name. The
			// rank number is the second component from statsManager.
			if(userSessionManager.getRanking() != null && userSessionManager.getUserSchoolNameForRanking() != null) {
				view.displayRankingInfo(userSessionManager.getUserSchoolNameForRanking(), new Pair<>(userSessionManager.getRanking().labels.rank, statsManager.getUserRankingInSchool().second));
			}
		}
	}

	@Override
	public void onEditUserProfileInfosButtonClicked() {
		view.displayEditProfileWarningDialog();
	}

	@Override
	public void onConfirmEditProfileWarningDialog() {
		// Tracking happens only on confirmation, not when the warning opens.
		AnalyticsUtils.trackUpdateProfile(analyticsManager);
		view.launchProfilingScreen();
	}

	@Override
	public void onCancelEditProfileWarningDialog() {
		// Do nothing
	}

	@Override
	public void onLogoutButtonClicked() {
		view.displayLogoutWarningDialog();
	}

	@Override
	public void onConfirmLogoutWarningDialog() {
		// Logs out before redirecting, so the welcome screen starts with no logged user.
		loginDatasource.logout();
		view.redirectToWelcomeScreen();
	}

	@Override
	public void onCancelLogoutWarningDialog() {
		// Do nothing
	}

	@Override
	public void onEditUserClicked() {
		view.launchEditUserScreen();
	}

	@NonNull
	private static List<Pair<String, String>> extractFieldsToDisplay(List<UserProfileField> profileItemList) {
		List<Pair<String, String>> profileItemsToDisplay = new ArrayList<>();
		for (int i = 0, profileItemListSize = profileItemList.size(); i < profileItemListSize; i++) {
			UserProfileField profileItem = profileItemList.get(i);

			if (profileItem != null) {
				String value = null;

				Object profileItemValue = profileItem.value();
				if (profileItemValue instanceof String) {
					String profileItemValueString = (String) profileItemValue;
					if (!TextUtils.isEmpty(profileItemValueString)) {
						value = profileItemValueString;
					}

				} else if (profileItemValue instanceof List) {
					value = UserProfileUtils.getStringValueForList(profileItem.name(), (List) profileItemValue, "\n");
				}

				if (!TextUtils.isEmpty(value) && !TextUtils.isEmpty(profileItem.title())) {
					profileItemsToDisplay.add(new Pair<>(profileItem.title(), value));
				}
			}
		}

		return profileItemsToDisplay;
	}
}
