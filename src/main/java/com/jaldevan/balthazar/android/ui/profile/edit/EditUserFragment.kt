/*
 * Shows a profile-editing form and forwards every user action to an EditUserMvp presenter, which
 * calls back into the view methods here to fill and update the screen. onActivityCreated asks the
 * presenter to load data, passing the profiling flag from the fragment arguments, and registers a
 * form listener. The presenter then drives createForm, setUserAvatar, the loader, error and
 * progress states, and finally closeScreenAfterSuccess. Tapping the avatar opens a picker for a
 * result, and the returned id goes back to the presenter. Views are looked up by id on the root
 * view each time, so these callbacks need the view to exist or view!! throws.
 */
package com.jaldevan.balthazar.android.ui.profile.edit

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.jaldevan.balthazar.android.R
import com.jaldevan.balthazar.android.core.datasources.DatasourceFactory
import com.jaldevan.balthazar.android.core.model.error.Error
import com.jaldevan.balthazar.android.core.model.form.FormField
import com.jaldevan.balthazar.android.core.model.form.values.FormFieldValue
import com.jaldevan.balthazar.android.core.model.form.values.FormFieldValueString
import com.jaldevan.balthazar.android.ui.SimpleFragmentActivity
import com.jaldevan.balthazar.android.ui.core.dialogs.BigDialogFragment
import com.jaldevan.balthazar.android.ui.core.dialogs.SimpleDialogFragment
import com.jaldevan.balthazar.android.ui.core.forms.views.BalthazarFormView
import com.jaldevan.balthazar.android.ui.core.forms.views.fields.BalthazarFormFieldImageType
import com.jaldevan.balthazar.android.ui.core.mvp.MvpFragment
import com.jaldevan.balthazar.android.ui.core.views.CustomCircularProgressButton
import com.jaldevan.balthazar.android.ui.core.views.LoaderView
import com.jaldevan.balthazar.android.ui.core.views.errors.ErrorView
import com.jaldevan.balthazar.android.ui.login.LoginFragment
import com.jaldevan.balthazar.android.utils.ErrorUtils
import java.lang.ref.WeakReference
import timber.log.Timber

class EditUserFragment: MvpFragment<EditUserMvp.IPresenter>(), EditUserMvp.IView, LoginFragment, ErrorView.ErrorButtonListener {


    private var clickableImageFormView: BalthazarFormFieldImageType? = null
    var iconUser: ImageView? = null

    companion object {
        /**
         * Matched in onActivityResult to recognise the avatar picker's result; results with any
         * other request code are ignored.
         */
        const val REQUEST_CODE_CHANGE_AVATAR = 303

        const val EXTRA_FROM_PROFILING = "EXTRA_FROM_PROFILING"

        /**
         * The flag is stored in the arguments bundle and read back in onActivityCreated, where
         * missing arguments count as false.
         */
        fun newInstance(isFromProfiling: Boolean): EditUserFragment {
            var extra = Bundle().apply {
                putBoolean(EXTRA_FROM_PROFILING, isFromProfiling)
            }
            var loginFragment = EditUserFragment()
            loginFragment.arguments = extra
            return loginFragment
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_edit_user, container, false)
        iconUser = view.findViewById(com.jaldevan.bonsplans.R.id.icon_user)
        return view
    }

    /**
     * Runs after onCreateView, so the root view exists for the listener lookup below.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        presenter.loadData(arguments?.getBoolean(EXTRA_FROM_PROFILING, false)?: false)

        // The listener keeps only a weak reference to the presenter and forwards form validity
        // changes to it.
        view!!.findViewById<BalthazarFormView>(R.id.formview)
            .setBalthazarFormListener(SignupBalthazarFormListener(this.presenter))

    }


    /**
     * Acts only when the avatar request returns RESULT_OK with a "RESULT_DATA_AVATAR_ID" extra; a
     * cancelled or empty result changes nothing.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (REQUEST_CODE_CHANGE_AVATAR == requestCode && Activity.RESULT_OK == resultCode && data != null && true == data.hasExtra(
                "RESULT_DATA_AVATAR_ID")) {

            presenter?.onAvatarSelected(data.getStringExtra("RESULT_DATA_AVATAR_ID"))
        }
    }


    /**
     * All four datasources are built from this fragment's context.
     */
    override fun createPresenter(): EditUserMvp.IPresenter {
        val context = this.context
        return EditUserPresenter(DatasourceFactory.loginDatasource(context),
            DatasourceFactory.analyticsManager(context),
            DatasourceFactory.getUserSessionManager(context),
            DatasourceFactory.contentDatasource(context))
    }

    /**
     * The image click listener can only be attached once the form has built its clickable image
     * view, so avatar taps work only after this runs; a second call replaces the stored reference.
     */
    override fun createForm(formFieldList: List<FormField>) {
        view!!.findViewById<BalthazarFormView>(R.id.formview)
            .setFormFieldList(formFieldList, arrayListOf())

        clickableImageFormView = view!!.findViewById<BalthazarFormView>(R.id.formview).clickableImageView
        clickableImageFormView?.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                onImageClicked()
            }
        })
    }

    /**
     * The chosen avatar comes back through onActivityResult under REQUEST_CODE_CHANGE_AVATAR.
     */
    private fun onImageClicked() {
        var intent = SimpleFragmentActivity.getStartingIntent(requireContext(),
            getString(R.string.editUserProfileAvatarScreen_title_text))

        startActivityForResult(intent, REQUEST_CODE_CHANGE_AVATAR)
    }

    /**
     * A null avatar leaves the current image value untouched. If createForm has not run yet, the
     * field is null and nothing happens.
     */
    override fun setUserAvatar(userAvatar: String?) {
        if (userAvatar != null) {
            clickableImageFormView?.value = FormFieldValueString.create(userAvatar)
        }
    }

    /**
     * Each call also reinstalls the click listener, so the button does nothing until the presenter
     * has called this at least once.
     */
    override fun setValidateButtonEnabled(enabled: Boolean) {
        view!!.findViewById<CustomCircularProgressButton>(R.id.btn_validate).isEnabled = enabled

        view!!.findViewById<CustomCircularProgressButton>(R.id.btn_validate)
            .setOnClickListener(object : View.OnClickListener{
                override fun onClick(v: View?) {
                    onValidateButtonClicked()
                }
            })
    }

    override fun displayRegisterProgressbar() {
        var button = view!!.findViewById<CustomCircularProgressButton>(R.id.btn_validate)
        button.startProgress();
    }

    override fun onDestroyView() {
        super.onDestroyView()
        if (view!!.findViewById<CustomCircularProgressButton>(R.id.btn_validate) is CustomCircularProgressButton) {
            var button = view!!.findViewById<CustomCircularProgressButton>(R.id.btn_validate) as CustomCircularProgressButton
            button.release();
        }

    }

    /**
     * The successful flag chooses how the button's progress ends.
     */
    override fun hideRegisterProgressbar(successful: Boolean) {
        var button = view!!.findViewById<CustomCircularProgressButton>(R.id.btn_validate)
        button.stopProgressAsChecked(successful);
    }

    /**
     * The error is turned into a localised message and shown in a simple dialog.
     */
    override fun displayRegisterError(error: Error) {
        val messageRegisterError = ErrorUtils.getErrorMessage(requireContext(), error)
        val errorDialog = SimpleDialogFragment.newInstance(messageRegisterError)
        errorDialog.show(requireFragmentManager(), "SimpleDialogFragment")
    }

    /**
     * The form and loader are swapped instantly here; hideContentProgressBar reverses the swap
     * with animations.
     */
    override fun displayContentProgressBar() {
        view!!.findViewById<BalthazarFormView>(R.id.formview).alpha = 0f

        view!!.findViewById<LoaderView>(R.id.signup_progressbar).alpha = 1f
    }

    override fun hideContentProgressBar() {
        view!!.findViewById<BalthazarFormView>(R.id.formview).animate().alpha(1f)

        view!!.findViewById<LoaderView>(R.id.signup_progressbar).animate().alpha(0f)
    }

    /**
     * The retry button is routed to onErrorButtonClicked, which asks the presenter to retry.
     */
    override fun displayContentError(error: Error) {
        view!!.findViewById<ErrorView>(R.id.signup_errorview).animate().alpha(1f)

        view!!.findViewById<ErrorView>(R.id.signup_errorview)
            .setErrorText(ErrorUtils.getErrorMessage(requireContext(), error));

        view!!.findViewById<ErrorView>(R.id.signup_errorview).setErrorButtonListener(this);
    }

    /**
     * Detaching the listener stops the hidden error view from triggering retries.
     */
    override fun hideContentError() {

        view!!.findViewById<ErrorView>(R.id.signup_errorview).alpha = 0f
        view!!.findViewById<ErrorView>(R.id.signup_errorview).setErrorButtonListener(null);
    }

    /**
     * Waits one second on a main-thread Handler. The activity check covers the fragment being
     * detached by then; if it is still attached, the activity returns RESULT_OK with no data and
     * finishes.
     */
    override fun closeScreenAfterSuccess() {


        Handler().postDelayed(Runnable {
            if (activity != null) {
                requireActivity().setResult(Activity.RESULT_OK, null)
                requireActivity().supportFinishAfterTransition()
            }
        }, 1000)

    }

    /**
     * Sends the form's current values, a map keyed by string, to the presenter.
     */
    override fun onValidateButtonClicked() {
        presenter.onValidateButtonClicked(view!!.findViewById<BalthazarFormView>(R.id.formview).values)
    }

    /**
     * Returns false for every back event.
     */
    override fun handleBackEvent(): Boolean {
        return false
    }
    /**
     * Forwards only validity changes; the other callbacks are empty. Once the presenter has been
     * garbage collected, events are dropped silently.
     */
    class SignupBalthazarFormListener(presenter:EditUserMvp.IPresenter): BalthazarFormView.BalthazarFormListener {

        private val presenterWeak: WeakReference<EditUserMvp.IPresenter> = WeakReference(presenter)


        override fun onFormValidityChanged(isFormValid: Boolean) {
            val presenter = presenterWeak.get() ?: return

            presenter.onFormValidityChanged(isFormValid)
        }

        override fun returnToPreviousStepAfterFetchError(formField: FormField) {
            //Nothing to do
        }

        override fun onSingleChoiceSelectClicked(formField: FormField, value: FormFieldValue<*>) {
            //Nothing to do
        }


        override fun onSchoolContactAcceptanceChanged(value: Boolean?,
            isCurrentDegreeCollege: Boolean) {
            //Nothing to do
        }

    }

    /**
     * Reached only while displayContentError has this fragment registered as the error view's
     * listener.
     */
    override fun onErrorButtonClicked() {
        presenter.onContentErrorRetryButtonClicked()
    }


    /**
     * The positive button confirms the email change and the negative one cancels it. If show
     * throws, the failure is only logged and neither presenter callback fires.
     */
    override fun showWarningEmailChanged(){
        val dialog = BigDialogFragment.newInstance(
            getString(R.string.profileUserScreen_profiling_infos_edit_warning_popup_title),
            getString(R.string.form_confirm_email_message_text),
            getString(R.string.common_validate),
            getString(R.string.common_alert_cancelButton_text),
            R.layout.dialog_simple
        )
        dialog.setListener(object : BigDialogFragment.BigDialogFragmentListener{
            override fun onPositiveButtonClicked(checkboxDontAskAgainChecked: Boolean) {
                presenter.onWarningEmailChangedConfirmed()
            }

            override fun onNegativeButtonClicked(checkboxDontAskAgainChecked: Boolean) {
                presenter.onWarningEmailChangedCanceled()
            }
        })

        try {
            dialog.show(childFragmentManager, "dialog_warning")
        } catch (e: Exception) {
            Timber.e("Could not display warning dialog")
        }
    }

}
