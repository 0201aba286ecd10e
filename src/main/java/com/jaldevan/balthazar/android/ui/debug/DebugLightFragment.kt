/*
 * Builds a debug screen by wiring the controls of one layout to app services: a build label, a
 * resync prompt, an environment picker, mode toggles kept in a private preferences file, log
 * sending, subscription forcing, shortcuts that depend on the build flavor, stored-file viewers,
 * an installation ID share button and logout. onViewCreated hands off to initDebugOptions, which
 * reaches every control through requireView(), so it can only run once the view exists. Resync is
 * confirmed through a SimpleDialogFragment whose buttons call back into onPositiveButtonClicked
 * and onNegativeButtonClicked. The environment picker writes DEBUG_BASE_URL and reads it back to
 * preselect an entry the next time the screen is built.
 */
package com.jaldevan.balthazar.android.ui.debug

import android.annotation.SuppressLint
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Spinner
import android.widget.TextView

import androidx.fragment.app.Fragment

import com.batch.android.Batch
import com.jaldevan.balthazar.android.BaseApplication
import com.jaldevan.balthazar.android.BuildConfig
import com.jaldevan.balthazar.android.R
import com.jaldevan.balthazar.android.core.datasources.DatasourceFactory
import com.jaldevan.balthazar.android.core.datasources.storage.FileContentStorageModel
import com.jaldevan.balthazar.android.core.nomadplus.NomadPlusSubscriptionManager
import com.jaldevan.balthazar.android.ui.SimpleFragmentActivity
import com.jaldevan.balthazar.android.ui.core.dialogs.SimpleDialogFragment
import com.jaldevan.balthazar.android.ui.core.dialogs.SimpleDialogFragmentListener
import com.jaldevan.balthazar.android.ui.login.LoginActivity
import com.jaldevan.balthazar.android.ui.login.welcome.WelcomeActivity
import com.jaldevan.balthazar.android.ui.main.MainActivity
import com.jaldevan.balthazar.android.ui.main.partners.schoolBasket.SchoolBasketActivity
import com.jaldevan.balthazar.android.utils.FlavorUtils
import com.jaldevan.balthazar.android.utils.IntentUtils

import kotlinx.android.synthetic.main.fragment_debug_light.view.*

class DebugLightFragment : Fragment(), SimpleDialogFragmentListener {

    // Stays false until the spinner's first onItemSelected call, so that call does not overwrite
    // the stored URL; initEnvironmentSpinner resets it each time the spinner is set up.
    private var spinnerUrlInitialized: Boolean = false

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_debug_light, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // This runs here rather than in onCreateView because initDebugOptions uses requireView(),
        // which throws until onCreateView has returned a view.
        initDebugOptions(view)
    }

    @SuppressLint("SetTextI18n")
    private fun initDebugOptions(v: View) {
        // Fetched once here and captured by the apps-events checkbox listener further down.
        val debugModeManager = DebugModeManager.getInstance(requireContext())

        requireView().txt_build.text = "Version ${BuildConfig.VERSION_NAME} (${BuildConfig.VERSION_CODE})"

        // The button only opens a confirmation dialog; the resync itself happens in
        // onPositiveButtonClicked.
        requireView().btn_sync.setOnClickListener { displayConnectionNeededWarningDialog() }

        initEnvironmentSpinner(v)

        // The profiling shortcut is shown only when the flavor provides no auto-login credentials.
        if(FlavorUtils.getAutoLoginCredentials() == null) {
            requireView().btn_profiling.visibility = View.VISIBLE
            requireView().btn_profiling.setOnClickListener {
                startActivity(LoginActivity.getForceRefreshProfilingStartingIntent(context))
            }
        } else{
            requireView().btn_profiling.visibility = View.GONE
        }

        requireView().checkbox_cheat_mode.visibility = View.VISIBLE
        // The listener is registered before isChecked is set, so assigning the initial state below
        // also fires it and writes that same value back to DEBUG_PREFS.
        requireView().checkbox_cheat_mode.setOnCheckedChangeListener { _, isChecked ->
            getSharedPreferencesDebug(context).edit()
                .putBoolean("PREF_CHEAT_MODE_ENABLED", isChecked).apply()
        }
        requireView().checkbox_cheat_mode.isChecked = BaseApplication.isCheatMode(context)

        requireView().checkbox_screenshot_mode.setOnCheckedChangeListener { _, isChecked ->
            getSharedPreferencesDebug(context).edit()
                .putBoolean("PREF_SCREENSHOT_MODE_ENABLED", isChecked).apply()
        }
        requireView().checkbox_screenshot_mode.isChecked = BaseApplication.isScreenshotMode(requireContext())

        // Any exception from building or sending the logs is printed and swallowed, so a failed
        // send leaves the debug screen open.
        requireView().btn_logs.setOnClickListener {
            try {
                DebugLogInfoService(
                    getString(R.string.app_name),
                    emptyList()
                ).sendLogs(requireContext())
            } catch (e: Exception){
                e.printStackTrace()
            }
        }

        // The cast throws ClassCastException if the factory returns another kind of manager.
        val nomadPlusManager = DatasourceFactory.nomadPlusManager(context) as NomadPlusSubscriptionManager
        if (nomadPlusManager.isNomadPlusPurchasable()) {
            requireView().group_nomadplus.visibility = View.VISIBLE
            requireView().switch_nomad_plus.isChecked = nomadPlusManager.isUserSubscribed()
            requireView().switch_nomad_plus.setOnCheckedChangeListener{ _, isChecked ->
                nomadPlusManager.testForceSubscription(isChecked)
            }
            // After the forced state is cleared, the switch is set again from the manager so that
            // it matches the real subscription status.
            requireView().btn_reset_force_nomad_plus.setOnClickListener {
                nomadPlusManager.resetForceSubcription()
                requireView().switch_nomad_plus.isChecked = nomadPlusManager.isUserSubscribed()
            }
        } else {
            requireView().group_nomadplus.visibility = View.GONE
        }

        // The button stays visible with its layout default in flavors that have the basket;
        // otherwise it is hidden and gets no listener.
        if(FlavorUtils.hasSchoolBasket()) {
            requireView().btn_school_basket.setOnClickListener {
                startActivity(SchoolBasketActivity.getStartingIntent(requireContext()))
            }
        } else{
            requireView().btn_school_basket.visibility = View.GONE
        }

        // The listener writes straight into the debug mode manager; as with the checkboxes above,
        // it is registered before the initial state is set.
        if(FlavorUtils.sendAppsEvents()){
            requireView().checkbox_sync_apps_events.setOnCheckedChangeListener { _, isChecked ->
                debugModeManager.isDebugSendAppsEventEnabled = isChecked
            }
            requireView().checkbox_sync_apps_events.isChecked = debugModeManager.isDebugSendAppsEventEnabled
        } else{
            requireView().checkbox_sync_apps_events.visibility = View.GONE
        }

        initPrintFilesOptions()

        // Visibility is only changed when the condition holds; in other flavors the button keeps
        // whatever visibility the layout gives it.
        if(FlavorUtils.isAppConcoursAvenir() || FlavorUtils.isAppPuissanceAlpha()) {
            requireView().btn_mixed_form.visibility = View.VISIBLE
            requireView().btn_mixed_form.setOnClickListener {
                val fragmentTitle = getString(R.string.lateSignUpScreen_navbar_title)
                startActivity(SimpleFragmentActivity.getStartingIntent(requireContext(), fragmentTitle))
            }
        }

        // The ID is read once, when the screen is built, and the same value is shown on the button
        // and shared on tap.
        val batchInstallationId = Batch.User.getInstallationID()
        requireView().btn_batch.text = "Batch Installation ID : $batchInstallationId"
        requireView().btn_batch.setOnClickListener {
            val intent: Intent? = IntentUtils.createShareIntent(batchInstallationId)
            startActivity(intent)
        }

        // The host activity is finished after the welcome screen starts, so Back does not lead to
        // the debug screen of the logged-out session.
        requireView().btn_logout.setOnClickListener {
            DatasourceFactory.loginDatasource(requireContext()).logout()
            startActivity(WelcomeActivity.getStartingIntent(requireContext()))
            activity?.finish()
        }

    }

    // Each call appends one button to group_files, so the buttons appear in this order.
    private fun initPrintFilesOptions(){
        addPrintFileContentButton(FileContentStorageModel.APP_CONFIGURATION)
        addPrintFileContentButton(FileContentStorageModel.USER)
        addPrintFileContentButton(FileContentStorageModel.MEDIA)
        addPrintFileContentButton(FileContentStorageModel.RANKING)
        addPrintFileContentButton(FileContentStorageModel.MY_FUTURE)
        addPrintFileContentButton(FileContentStorageModel.EVENT)
        addPrintFileContentButton(FileContentStorageModel.CATEGORY)
        addPrintFileContentButton(FileContentStorageModel.QUIZ)
        addPrintFileContentButton(FileContentStorageModel.QUESTION)
        addPrintFileContentButton(FileContentStorageModel.POST)
        addPrintFileContentButton(FileContentStorageModel.LIBRARY)
        addPrintFileContentButton(FileContentStorageModel.LIBRARY_BOOKS_BY_SCORE)
    }

    private fun addPrintFileContentButton(fileContentStorageModel: FileContentStorageModel){
        val buttonView = TextView(requireContext())
        val padding = resources.getDimensionPixelSize(R.dimen.spacing_small)
        buttonView.setPadding(padding, padding, padding, padding)
        // Only the ".json" text is removed, and a slash is added in front, so a storage name such
        // as "user.json" is shown as "/user".
        buttonView.text = "/" + fileContentStorageModel.storageFileName().replace(".json", "")
        buttonView.setOnClickListener {
            DebugFileContentActivity.start(requireContext(), fileContentStorageModel)
        }
        requireView().group_files.addView(buttonView)
    }

    private fun displayConnectionNeededWarningDialog(){
        val dialogFragment = SimpleDialogFragment.newInstance(
            getString(R.string.profileUserScreen_profiling_infos_edit_warning_popup_title),
            getString(R.string.profileUserScreen_profiling_infos_edit_warning_popup_message),
            getString(R.string.profileUserScreen_profiling_infos_edit_warning_popup_validate_button),
            getString(R.string.profileUserScreen_profiling_infos_edit_warning_popup_cancel_button),
            WARNING_REQUEST_CODE
        )
        // The dialog gets the same request code twice, once at creation and once as its target
        // link to this fragment; neither callback below checks requestCode.
        dialogFragment.setTargetFragment(this, WARNING_REQUEST_CODE)
        dialogFragment.show(requireFragmentManager(), "SimpleDialogFragment")
    }

    override fun onPositiveButtonClicked(dialog: DialogInterface, requestCode: Int) {
        dialog.dismiss()

        // This marks the first synchronization as not done and then starts the main screen as a
        // new navigation.
        DatasourceFactory.loginDatasource(context).invalidateFirstSynchronization()
        startActivity(MainActivity.getHomeStartingIntentAsNewNavigation(context))
    }

    override fun onNegativeButtonClicked(dialog: DialogInterface, requestCode: Int) {
        dialog.dismiss()
    }

    companion object {

        /**
         * The request code for the resync warning dialog.
         */
        const val WARNING_REQUEST_CODE = 10

        /**
         * The arguments bundle is empty; it is attached so the fragment always has non-null
         * arguments.
         */
        fun newInstance(): DebugLightFragment {
            val args = Bundle()
            val fragment = DebugLightFragment()
            fragment.arguments = args
            return fragment
        }
    }

    // Spinner positions index DebugActivity.ENV_URLS directly, so the labels below must keep the
    // same order and count as that array; picking PROD at position 1 stores ENV_URLS[1].
    private fun initEnvironmentSpinner(v: View) {
        val spinner = v.findViewById<Spinner>(R.id.spinner_url)
        spinner.visibility = View.VISIBLE

        val listEnv = ArrayList<String>()
        listEnv.add("STAGING")
        listEnv.add("PROD")

        val dataAdapter = ArrayAdapter(requireContext(), android.R.layout.simple_spinner_item, listEnv)
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        spinner.adapter = dataAdapter

        spinnerUrlInitialized = false

        // When nothing has been stored yet, the build's own base URL string is used. If no
        // ENV_URLS entry matches, no selection is set here and the spinner keeps its first item,
        // STAGING.
        val forcedUrl = getSharedPreferencesDebug(context).getString("DEBUG_BASE_URL", getString(R.string.adam_base_url))

        for ((i, s) in DebugActivity.ENV_URLS.withIndex()) {
            // The match ignores case, so a stored URL that differs from an ENV_URLS entry only in
            // letter case still preselects that entry.
            if(s.equals(forcedUrl, ignoreCase = true)){
                spinner.setSelection(i)
                break
            }
        }

        // The listener is attached after setSelection, but Android still reports the initial
        // selection to it once the spinner is laid out; the flag absorbs that first call.
        spinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {

            override
            fun onItemSelected(
                parent: AdapterView<*>?,
                view: View,
                position: Int,
                id: Long
            ) {
                // The first selection event comes from the initial setup, not from the user
                if(spinnerUrlInitialized) {
                    // commit() writes synchronously, so the new URL is on disk before the warning
                    // dialog appears.
                    getSharedPreferencesDebug(context).edit()
                        .putString("DEBUG_BASE_URL", DebugActivity.ENV_URLS[position]).commit()

                    SimpleDialogFragment.newInstance(
                        "ATTENTION",
                        "Killer et relancer l'application pour que le changement soit pris en compte."
                    )
                        .show(
                            childFragmentManager,
                            "SimpleDialogFragment"
                        )
                } else {
                    // Only the first callback lands here. Every later one, including re-selecting
                    // the current item after a real change, writes the preference and shows the
                    // warning.
                    spinnerUrlInitialized = true
                }
            }

            override
            fun onNothingSelected(parentView: AdapterView<*>?) {

            }
        }
    }

    // The context argument is not used; the preferences are always opened from requireContext(),
    // which throws if the fragment is not attached. DEBUG_PREFS holds the cheat mode, screenshot
    // mode and base URL values written on this screen.
    private fun getSharedPreferencesDebug(context: Context?): SharedPreferences {
        return requireContext().getSharedPreferences("DEBUG_PREFS", Context.MODE_PRIVATE)
    }

}
