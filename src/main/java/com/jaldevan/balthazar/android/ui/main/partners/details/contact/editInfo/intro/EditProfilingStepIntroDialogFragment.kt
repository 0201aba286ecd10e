/*
 * Shows a non-cancelable dialog whose HTML text and dismiss behaviour come from the presenter,
 * then hands off to a profiling screen when the user validates. In onCreateDialog the layout is
 * inflated and the web view and close button are kept. onResume asks the presenter to load
 * content. The presenter answers through displayContent and setDismissable, and later through
 * launchProfiling or launchProfilingStep, which start the next activity and dismiss the dialog.
 */
package com.jaldevan.balthazar.android.ui.main.partners.details.contact.editInfo.intro

import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.app.AlertDialog

import com.jaldevan.balthazar.android.R
import com.jaldevan.balthazar.android.core.datasources.DatasourceFactory
import com.jaldevan.balthazar.android.ui.core.mvp.MvpDialogFragment
import com.jaldevan.balthazar.android.ui.core.webview.BalthazarWebView
import com.jaldevan.balthazar.android.ui.core.webview.BalthazarWebViewTemplate
import com.jaldevan.balthazar.android.ui.core.webview.SimpleMustacheData
import com.jaldevan.balthazar.android.ui.login.LoginActivity
import com.jaldevan.balthazar.android.ui.main.partners.details.contact.editInfo.EditProfilingStepActivity

class EditProfilingStepIntroDialogFragment
    : MvpDialogFragment<EditProfilingStepIntroMvp.IPresenter>(), EditProfilingStepIntroMvp.IView {

    // Both views are set in onCreateDialog; the safe calls mean presenter callbacks that arrive
    // before then do nothing.
    private var webview: BalthazarWebView? = null
    private var btnClose: View? = null

    override fun createPresenter(): EditProfilingStepIntroMvp.IPresenter {
        val loginDatasource = DatasourceFactory.loginDatasource(context)
        return EditProfilingStepIntroPresenter(loginDatasource)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val builder = AlertDialog.Builder(requireContext())
        val inflater = requireActivity().layoutInflater
        val dialogView = inflater.inflate(R.layout.dialog_refresh_profiling_intro, null) as ViewGroup
        this.btnClose = dialogView.findViewById(com.jaldevan.bonsplans.R.id.btn_close)

        val btnContinue = dialogView.findViewById<View>(com.jaldevan.bonsplans.R.id.btn_validate)
        btnContinue.setOnClickListener {
            presenter?.onValidateButtonClicked()
        }

        webview = dialogView.findViewById<View>(com.jaldevan.bonsplans.R.id.content_web_view) as BalthazarWebView
        // The dialog starts out non-cancelable, so it cannot be dismissed until setDismissable
        // says whether the step is optional.
        builder.setCancelable(false)
        builder.setView(dialogView)
        return builder.create()
    }

    override fun onResume() {
        super.onResume()
        // Content is reloaded on every resume, so the text and dismiss state follow the profile
        // value current at that moment.
        presenter?.loadContent()
    }

    override fun displayContent(htmlContent: SimpleMustacheData) {
        webview?.loadMustacheTemplate(BalthazarWebViewTemplate.MATHJAX_DEFAULT, htmlContent)
    }

    // Opens the login activity's forced profiling refresh flow. When the step is mandatory, the
    // hosting activity is also finished, so back navigation does not return to it.
    override fun launchProfiling(dismissable: Boolean) {
        val iniIntent = LoginActivity.getForceRefreshProfilingStartingIntent(requireContext())
        startActivity(iniIntent)
        // The allowing-state-loss variant avoids an exception if the host's state has already been
        // saved once the new activity starts.
        dismissAllowingStateLoss()
        if (!dismissable) {
            activity?.finish()
        }
    }

    override fun launchProfilingStep(profilingStep: String, dismissable: Boolean) {
        // Unlike launchProfiling, the host activity stays open; the dismissable flag is passed on
        // to EditProfilingStepActivity instead.
        val iniIntent = EditProfilingStepActivity.getStartingIntent(requireContext(), profilingStep, dismissable)
        startActivity(iniIntent)
        dismissAllowingStateLoss()
    }

    // For example, with mandatory = true the presenter passes false: the close button is hidden
    // but keeps its space, and both back-press and outside-touch cancel are disabled.
    override fun setDismissable(isDismissable: Boolean) {
        if (isDismissable) {
            btnClose?.visibility = View.VISIBLE
            btnClose?.setOnClickListener {
                dismissAllowingStateLoss()
            }
        } else {
            btnClose?.visibility = View.INVISIBLE
        }
        dialog?.setCancelable(isDismissable)
        dialog?.setCanceledOnTouchOutside(isDismissable)
    }

    companion object {

        fun newInstance(): EditProfilingStepIntroDialogFragment {
            val args = Bundle()
            val fragment = EditProfilingStepIntroDialogFragment()
            // The arguments bundle is empty; the presenter gets everything it needs from the login
            // datasource.
            fragment.arguments = args
            return fragment
        }
    }

}
