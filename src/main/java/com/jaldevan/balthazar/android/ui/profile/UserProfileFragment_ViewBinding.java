/*
 * Connects the fragment's bound fields and click handlers to views in the inflated layout, and
 * undoes this on unbind. The constructor finds each required view by id, assigns the fields and
 * attaches listeners that call the fragment's @OnClick methods. It keeps the three clickable views
 * so unbind can detach their listeners. A binding can be unbound once; a second unbind throws.
 */
package com.jaldevan.balthazar.android.ui.profile;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jaldevan.bonsplans.R;

public class UserProfileFragment_ViewBinding implements Unbinder {
	/**
	 * Set to null by unbind, which also marks this binding as already cleared.
	 */
	private UserProfileFragment target;

	private View nameContainerView;
	private View btnEditProfilingView;
	private View logoutButtonView;

	@UiThread
	public UserProfileFragment_ViewBinding(UserProfileFragment target, View source) {
		this.target = target;

		// A required view that is missing from the layout makes binding fail with an error naming
		// the field or method in the description.
		target.infosSectionContainer = Utils.findRequiredView(source, R.id.user_profile_infos_section_container, "field 'infosSectionContainer'");
		target.infosFieldsContainer = Utils.findRequiredViewAsType(source, R.id.user_profile_infos_fields_container, "field 'infosFieldsContainer'", ViewGroup.class);
		target.txtUserName = Utils.findRequiredViewAsType(source, R.id.txt_name, "field 'txtUserName'", TextView.class);
		target.txtSubtitle = Utils.findRequiredViewAsType(source, R.id.txt_subtitle, "field 'txtSubtitle'", TextView.class);
		target.iconUser = Utils.findRequiredViewAsType(source, R.id.icon_user, "field 'iconUser'", ImageView.class);
		View view;
		// The edit button is both a field and a click target, so it is also stored here for
		// unbind.
		view = Utils.findRequiredView(source, R.id.user_profile_infos_edit_button, "field 'btnEditProfiling' and method 'onEditUserProfileInfosButtonClicked'");
		target.btnEditProfiling = view;
		btnEditProfilingView = view;
		// The debouncing listener drops extra clicks in quick succession, so a double tap does not
		// open two dialogs.
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View clickedView) {
				target.onEditUserProfileInfosButtonClicked();
			}
		});
		target.txtVersion = Utils.findRequiredViewAsType(source, R.id.txt_version, "field 'txtVersion'", TextView.class);
		// The name container is bound only for its click and has no field on the fragment.
		view = Utils.findRequiredView(source, R.id.user_profile_infos_name_container, "method 'onEditUserClicked'");
		nameContainerView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View clickedView) {
				target.onEditUserClicked();
			}
		});
		view = Utils.findRequiredView(source, R.id.user_profile_logout_button, "method 'onLogoutButtonClicked'");
		logoutButtonView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View clickedView) {
				target.onLogoutButtonClicked();
			}
		});
	}

	@Override
	@CallSuper
	public void unbind() {
		UserProfileFragment target = this.target;
		// Throws on a second call, so every onCreateView binding must be matched by exactly one
		// unbind.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.infosSectionContainer = null;
		target.infosFieldsContainer = null;
		target.txtUserName = null;
		target.txtSubtitle = null;
		target.iconUser = null;
		target.btnEditProfiling = null;
		target.txtVersion = null;

		// Each listener captures the fragment, so clearing it stops the views from keeping the
		// fragment reachable.
		btnEditProfilingView.setOnClickListener(null);
		btnEditProfilingView = null;
		nameContainerView.setOnClickListener(null);
		nameContainerView = null;
		logoutButtonView.setOnClickListener(null);
		logoutButtonView = null;
	}
}
