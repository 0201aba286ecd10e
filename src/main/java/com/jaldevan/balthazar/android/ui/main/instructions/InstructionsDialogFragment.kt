/*
 * Shows the instructions post in a dialog. onCreateDialog inflates the layout and keeps the title
 * and web views. Each onResume asks the presenter to load data, and the presenter calls back into
 * setContent, which fills the title and renders the content in the web view with the MathJax
 * default template. The OK button dismisses the dialog.
 */
package com.jaldevan.balthazar.android.ui.main.instructions

import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.jaldevan.balthazar.android.R
import com.jaldevan.balthazar.android.core.datasources.DatasourceFactory
import com.jaldevan.balthazar.android.core.utils.SharedPreferencesUtils
import com.jaldevan.balthazar.android.ui.core.mvp.MvpDialogFragment
import com.jaldevan.balthazar.android.ui.core.webview.BalthazarWebView
import com.jaldevan.balthazar.android.ui.core.webview.BalthazarWebViewTemplate
import com.jaldevan.balthazar.android.ui.core.webview.SimpleMustacheData

class InstructionsDialogFragment : MvpDialogFragment<InstructionsMvp.IPresenter>(), InstructionsMvp.IView {

    /**
     * Set in onCreateDialog. Until then both views are null, and the safe calls in setContent skip
     * them.
     */
    private var webview: BalthazarWebView? = null
    private var txtTitle: TextView? = null

    override fun createPresenter(): InstructionsMvp.IPresenter {
        return InstructionsDialogPresenter(
            DatasourceFactory.contentDatasource(context),
            SharedPreferencesUtils.getInstance(requireContext())
        )
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val builder = AlertDialog.Builder(requireContext())
        val mainView = requireActivity().layoutInflater.inflate(R.layout.dialog_post, null) as ViewGroup

        mainView.findViewById<View>(R.id.btn_ok).setOnClickListener {
            // Dismisses even if the host's state has already been saved, instead of throwing.
            dismissAllowingStateLoss()
        }

        webview = mainView.findViewById(R.id.content_web_view)
        txtTitle = mainView.findViewById(R.id.txt_title)

        builder.setCancelable(false)
        builder.setView(mainView)

        // The created dialog can be cancelled by back press and by touching outside it, because
        // these flags are set on the dialog after the builder's.
        return builder.create().apply {
            setCancelable(true)
            setCanceledOnTouchOutside(true)
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so the content is reloaded and the displayed flag is set again
        // each time the dialog returns to the foreground.
        presenter?.loadData()
    }

    /**
     * IView methods
     */
    override fun setContent(title: String?, mustacheItem: SimpleMustacheData) {
        txtTitle?.text = title

        webview?.loadMustacheTemplate(BalthazarWebViewTemplate.MATHJAX_DEFAULT, mustacheItem)
    }

    /**
     * Companion
     */
    companion object {

        fun newInstance(): InstructionsDialogFragment {

            val bundle = Bundle()

            val fragment = InstructionsDialogFragment()
            // The bundle is empty; this fragment reads no arguments.
            fragment.arguments = bundle

            return fragment
        }
    }

}
