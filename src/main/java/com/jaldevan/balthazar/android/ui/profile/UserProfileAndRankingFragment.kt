/*
 * Shows the signed-in user's profile (name, secondary info, avatar, profile fields and school
 * ranking) and offers edit, ranking and logout actions. It is the view half of an MVP pair: each
 * onResume asks the presenter to load the user, and the presenter answers through the IView
 * methods that fill or hide parts of the layout. Confirmations use SimpleDialogFragment with this
 * fragment as target, so button clicks come back through SimpleDialogFragmentListener with a
 * request code that picks the matching presenter confirm or cancel call. Returning from the edit
 * screen with RESULT_OK triggers another load so changes show at once.
 */
package com.jaldevan.balthazar.android.ui.profile

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.util.Pair
import androidx.core.widget.TextViewCompat

import com.jaldevan.balthazar.android.R
import com.jaldevan.balthazar.android.core.datasources.DatasourceFactory
import com.jaldevan.balthazar.android.core.model.content.Category
import com.jaldevan.balthazar.android.ui.SimpleFragmentActivity
import com.jaldevan.balthazar.android.ui.core.dialogs.SimpleDialogFragment
import com.jaldevan.balthazar.android.ui.core.dialogs.SimpleDialogFragmentListener
import com.jaldevan.balthazar.android.ui.login.LoginActivity
import com.jaldevan.balthazar.android.ui.login.welcome.WelcomeActivity
import com.jaldevan.balthazar.android.ui.main.AbstractMainFragment
import com.jaldevan.balthazar.android.ui.profile.edit.EditUserActivity
import com.jaldevan.balthazar.android.utils.AppThemeManager
import com.jaldevan.balthazar.android.utils.FlavorUtils
import com.squareup.picasso.Picasso
import kotlinx.android.synthetic.main.fragment_user_profile_and_ranking.*

import java.io.File

class UserProfileAndRankingFragment : AbstractMainFragment<UserProfileFragmentMvp.IPresenter>(),
        UserProfileFragmentMvp.IView,
        SimpleDialogFragmentListener {

    /**
     * The layout is inflated but not attached to the container. A toolbar title is set only when
     * the arguments hold EXTRA_TITLE, which only newInstance(category) writes, and only for a
     * non-null category.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val v = inflater.inflate(R.layout.fragment_user_profile_and_ranking, container, false)
        if (arguments != null) {
            arguments?.getString(EXTRA_TITLE, null)?.let { title ->
                setupToolbar(title, false, null)
            }
        }
        return v
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Name taps go through onEditUserClicked rather than straight to the presenter, so the
        // flavor check there also applies to this entry point.
        txt_user_name.setOnClickListener({ onEditUserClicked() })
        TextViewCompat.setCompoundDrawableTintList(txt_user_name, AppThemeManager.getMainColorStateList())

        user_profile_infos_edit_button.setOnClickListener { this.onEditUserProfileInfosButtonClicked() }
        user_profile_ranking_container.setOnClickListener { this.onButtonMoreRankingCliked() }
        user_profile_logout_button.setOnClickListener { this.onLogoutButtonClicked() }

        // Themed default icon; setUserAvatar replaces it only when the presenter supplies an
        // existing file.
        icon_user.setImageDrawable(AppThemeManager.getThemeTintedDrawable(requireContext(), R.drawable.ic_user))
    }

    override fun onResume() {
        super.onResume()

        // Runs on every resume, so data changed on other screens is shown on return; with a null
        // presenter nothing loads.
        presenter?.loadUser()

        txt_version.text = "(v4.4.1)"
    }

    /**
     * Each collaborator comes from DatasourceFactory for the current context; the trailing true is
     * passed through to the presenter unchanged.
     */
    override fun createPresenter(): UserProfileFragmentMvp.IPresenter {
        return UserProfileFragmentPresenter(
                DatasourceFactory.loginDatasource(context),
                DatasourceFactory.analyticsManager(context),
                DatasourceFactory.statsManager(context),
                DatasourceFactory.getUserSessionManager(context),
                true)
    }

    /**
     * Only the name and secondary info are written to the two text views.
     */
    override fun setUserMainInfos(userName: String, userSecondaryInfo: String, userIcon: Int) {
        txt_user_name.text = userName
        txt_email.text = userSecondaryInfo
    }

    override fun displayUserInfosSection() {
        user_profile_infos_section_container.visibility = View.VISIBLE
    }

    override fun hideUserInfosSection() {
        user_profile_infos_section_container.visibility = View.GONE
    }

    override fun setUserProfileFields(userProfileFieldList: List<Pair<String, String>>) {
        // Cleared first because loadUser runs on every resume and after edits; without this, each
        // reload would append a duplicate set of rows.
        user_profile_infos_fields_container.removeAllViews()
        for (i in 0 until userProfileFieldList.size) {
            val userProfileField = userProfileFieldList[i]
            val userProfileFieldView = UserProfileFieldView(context)
            var label = userProfileField.first
            // Keys are matched case-insensitively, so "FirstName" or "LASTNAME" get the localized
            // form labels, while any other key is shown exactly as received.
            if ("firstname".equals(label, true)) {
                label = getString(R.string.form_firstname)
            } else if ("lastname".equals(label, true)) {
                label = getString(R.string.form_lastname)
            }
            userProfileFieldView.setLabel(label)
            userProfileFieldView.setValue(userProfileField.second)
            user_profile_infos_fields_container.addView(userProfileFieldView)
        }
    }

    override fun displayEditProfileWarningDialog() {
        val dialogFragment = SimpleDialogFragment.newInstance(
                getString(R.string.profileUserScreen_profiling_infos_edit_warning_popup_title),
                getString(R.string.profileUserScreen_profiling_infos_edit_warning_popup_message),
                getString(R.string.profileUserScreen_profiling_infos_edit_warning_popup_validate_button),
                getString(R.string.profileUserScreen_profiling_infos_edit_warning_popup_cancel_button),
                EDIT_PROFILE_WARNING_REQUEST_CODE
        )
        // The target fragment lets the dialog call back onPositiveButtonClicked or
        // onNegativeButtonClicked here; the same request code is given to newInstance so the
        // callbacks can tell this dialog from the logout one.
        dialogFragment.setTargetFragment(this, EDIT_PROFILE_WARNING_REQUEST_CODE)
        dialogFragment.show(parentFragmentManager, "SimpleDialogFragment")
    }

    override fun launchProfilingScreen() {
        startActivity(LoginActivity.getEditProfilingStartingIntent(context))
    }

    override fun launchEditUserScreen() {
        // Started for a result so that onActivityResult can reload the user once the edit screen
        // returns RESULT_OK.
        startActivityForResult(
                EditUserActivity.getStartingIntent(requireActivity(), true),
                REQUEST_CODE_EDIT)
    }

    override fun setUserAvatar(userAvatar: File?) {
        // With a null file the themed default icon from onViewCreated stays in place.
        if (userAvatar != null) {
            Picasso.get()
                    .load(userAvatar)
                    .into(icon_user)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any request code with RESULT_OK reloads the user, not only REQUEST_CODE_EDIT; the
        // non-null assertion throws if no presenter is attached.
        if (Activity.RESULT_OK == resultCode) {
            presenter!!.loadUser()
        }
    }

    override fun displayLogoutWarningDialog() {
        // The title is null here, so the logout dialog shows only the message and the two buttons.
        val dialogFragment = SimpleDialogFragment.newInstance(
                null,
                getString(R.string.profileUserScreen_logout_warning_popup_message),
                getString(R.string.common_alert_yesButton_text),
                getString(R.string.common_alert_cancelButton_text),
                LOGOUT_WARNING_DIALOG_REQUEST_CODE
        )
        dialogFragment.setTargetFragment(this, LOGOUT_WARNING_DIALOG_REQUEST_CODE)
        dialogFragment.show(parentFragmentManager, "SimpleDialogFragment")
    }

    override fun redirectToWelcomeScreen() {
        // The hosting activity is finished after starting the welcome screen, so Back does not
        // return to the profile of a logged-out user.
        WelcomeActivity.start(activity)
        activity?.finish()
    }

    override fun hideProfilingEditButton() {
        user_profile_infos_edit_button.visibility = View.GONE
    }

    override fun displayRankingInfo(schoolName: String, userRankingInSchool: Pair<String, Int>) {
        // The ranking container is made visible here, and nothing in this class hides it again.
        user_profile_ranking_container.visibility = View.VISIBLE
        txt_schoolname.text = schoolName
        // The string resource receives the pair's String first and its Int second as format
        // arguments.
        txt_ranking.text = getString(
                R.string.profileUserScreen_ranking_text,
                userRankingInSchool.first,
                userRankingInSchool.second)
    }

    fun onLogoutButtonClicked() {
        presenter?.onLogoutButtonClicked()
    }

    fun onEditUserClicked() {
        if (!FlavorUtils.isAppNomadSchool()) { // user editing is disabled in the Nomad School flavor
            presenter?.onEditUserClicked()
        }
    }

    fun onEditUserProfileInfosButtonClicked() {
        presenter?.onEditUserProfileInfosButtonClicked()
    }

    fun onButtonMoreRankingCliked() {
        // Opens the generic fragment host with the ranking title text as its argument.
        startActivity(SimpleFragmentActivity.getStartingIntent(requireContext(), getString(R.string.ranking_title_text)))
    }

    override fun onPositiveButtonClicked(dialog: DialogInterface, requestCode: Int) {
        // The dialog is dismissed before dispatch, so a request code matching no branch still
        // closes it and does nothing else.
        dialog.dismiss()
        when (requestCode) {
            EDIT_PROFILE_WARNING_REQUEST_CODE -> {
                presenter!!.onConfirmEditProfileWarningDialog()
            }
            LOGOUT_WARNING_DIALOG_REQUEST_CODE -> {
                presenter!!.onConfirmLogoutWarningDialog()
            }
            else -> {
            }
        }
    }

    override fun onNegativeButtonClicked(dialog: DialogInterface, requestCode: Int) {
        // Same routing as the positive button, but to the presenter's cancel callbacks.
        dialog.dismiss()
        when (requestCode) {
            EDIT_PROFILE_WARNING_REQUEST_CODE -> {
                presenter!!.onCancelEditProfileWarningDialog()
            }
            LOGOUT_WARNING_DIALOG_REQUEST_CODE -> {
                presenter!!.onCancelLogoutWarningDialog()
            }
            else -> {
            }
        }
    }

    companion object {

        /**
         * Bundle key for the optional toolbar title read in onCreateView.
         */
        private const val EXTRA_TITLE = "EXTRA_TITLE"

        /**
         * The three request codes must stay distinct: 105 comes back through onActivityResult,
         * while 71 and 53 are routed by the dialog button callbacks.
         */
        const val REQUEST_CODE_EDIT = 105
        const val LOGOUT_WARNING_DIALOG_REQUEST_CODE = 71
        const val EDIT_PROFILE_WARNING_REQUEST_CODE = 53

        /**
         * An empty bundle means onCreateView finds arguments but no title, so setupToolbar is
         * skipped.
         */
        fun newInstance(): UserProfileAndRankingFragment {
            val args = Bundle()
            val fragment = UserProfileAndRankingFragment()
            fragment.arguments = args
            return fragment
        }

        fun newInstance(category: Category?): UserProfileAndRankingFragment {
            val args = Bundle()
            // A null category leaves the bundle empty, giving the same result as newInstance()
            // without arguments.
            category?.let {
                args.putString(EXTRA_TITLE, category.title())
            }
            val fragment = UserProfileAndRankingFragment()
            fragment.arguments = args
            return fragment
        }
    }

}
