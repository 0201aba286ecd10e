/*
 * Defines the contract between the profile screen and its presenter. IPresenter receives user
 * actions and dialog answers, and IView exposes what the presenter can display, hide or launch.
 * The fragment implements IView and UserProfileFragmentPresenter implements IPresenter.
 */
package com.jaldevan.balthazar.android.ui.profile;

import androidx.core.util.Pair;

import com.jaldevan.balthazar.android.ui.core.mvp.Mvp;

import java.io.File;
import java.util.List;

import org.jetbrains.annotations.Nullable;

public interface UserProfileFragmentMvp {

	interface IPresenter extends Mvp.IPresenter<IView> {
		void onUserNameChanged(@Nullable String userName);
		void loadUser();
		void onEditUserProfileInfosButtonClicked();
		void onConfirmEditProfileWarningDialog();
		void onCancelEditProfileWarningDialog();
		void onLogoutButtonClicked();
		void onConfirmLogoutWarningDialog();
		void onCancelLogoutWarningDialog();
		void onEditUserClicked();
	}

	interface IView extends Mvp.IView {
		void setUserMainInfos(String userName, String userSecondaryInfo, int userImage);
		void displayUserInfosSection();
		void hideUserInfosSection();
		void setUserProfileFields(List<Pair<String, String>> userProfileFieldList);
		void displayEditProfileWarningDialog();
		void launchProfilingScreen();
		void launchEditUserScreen();
		void displayLogoutWarningDialog();
		void redirectToWelcomeScreen();
		void hideProfilingEditButton();
		/**
		 * The pair holds the rank label and the rank number.
		 */
		void displayRankingInfo(String schoolName, Pair<String, Integer> userRankingInSchool);
		void setUserAvatar(File avatar);
	}
}
