/*
 * Dialog that lists a few form answers and lets the user jump from one of them to where it can be
 * edited. A factory method picks the mode through the EXTRA_IN_PROFILING argument and leaves its
 * data in the shared SharedBundle.tempData slot. onResume reads that slot back, casts it, and
 * passes it to the presenter. The presenter filters the data and calls one of the display methods,
 * which rebuild the rows. Tapping a row either sends the step back through the listener or opens
 * the edit-profiling login screen. Every dismissal path notifies the listener.
 */
package com.jaldevan.balthazar.android.ui.core.dialogs.schoolInstitut

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.core.util.Pair

import com.jaldevan.balthazar.android.R
import com.jaldevan.balthazar.android.SharedBundle
import com.jaldevan.balthazar.android.core.datasources.DatasourceFactory
import com.jaldevan.balthazar.android.core.model.form.FormField
import com.jaldevan.balthazar.android.core.model.form.FormStep
import com.jaldevan.balthazar.android.core.model.form.values.FormFieldValue
import com.jaldevan.balthazar.android.ui.core.mvp.MvpDialogFragment
import com.jaldevan.balthazar.android.ui.login.LoginActivity

import timber.log.Timber

class SchoolInstitutNotFoundDialogFragment() : MvpDialogFragment<SchoolInstitutNotFoundMvp.IPresenter>(),
    SchoolInstitutNotFoundMvp.IView {

    private lateinit var groupSummary: ViewGroup
    private var listener: SchoolInstitutNotFoundDialogFragmentListener? = null
    /**
     * Defaults to true, so a dialog created without arguments runs in profiling mode.
     */
    private var isEditingProfiling: Boolean = true

    override fun createPresenter(): SchoolInstitutNotFoundMvp.IPresenter {
        val context: Context? = this.context
        return SchoolInstitutNotFoundDialogPresenter(analyticsManager = DatasourceFactory.analyticsManager(context))
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val builder = AlertDialog.Builder(context!!)
        val v = activity!!.layoutInflater.inflate(R.layout.dialog_school_institute_not_found, null) as ViewGroup
        // The mode is read here, before onResume uses it to choose which cast and which presenter
        // call apply.
        arguments?.run {
            isEditingProfiling = getBoolean(EXTRA_IN_PROFILING, true)
        }
        groupSummary = v.findViewById(R.id.group_summary)
        v.findViewById<View>(com.jaldevan.bonsplans.R.id.btn_close).setOnClickListener {
            dismissDialog()
        }
        builder.setCancelable(false)
        builder.setView(v)
        val dialog = builder.create()
        dialog.setCancelable(false)
        dialog.setCanceledOnTouchOutside(true)
        return dialog
    }

    /**
     * Runs on every resume, so the summary is rebuilt each time from whatever tempData holds at
     * that moment.
     */
    override fun onResume() {
        super.onResume()
        try {
            if (isEditingProfiling) {
                val summaryProfiling = SharedBundle.tempData as MutableMap<FormStep, MutableList<Pair<String, String>>>
                presenter.loadData(summaryProfiling)
            } else {
                val currentFormValues = SharedBundle.tempData as Map<FormField, FormFieldValue<*>>
                presenter.loadDataStandAlone(currentFormValues = currentFormValues as Map<FormField, FormFieldValue<Any>>)
            }
        } catch (e: Exception) {
            Timber.e("Could not load member information")
        }
    }

    /**
     * Cancelling reports through the listener just as dismissDialog does, so the host hears about
     * either path.
     */
    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        listener?.onDialogDismissed()
    }

    override fun dismissDialog() {
        listener?.onDialogDismissed()
        // Allowing state loss lets the dismiss go through even after the host has saved its state.
        dismissAllowingStateLoss()
    }

    override fun displayFilteredSummaryWithReturn(
        summary: Map<FormStep, List<Pair<String, String>>>,
        allFormSteps: MutableSet<FormStep>
    ) {
        // Old rows are cleared first because onResume can call this again on the same view.
        groupSummary.removeAllViews()
        for ((key, value) in summary) {
            value.forEach {
                //Adding the view to the content
                val view = addSumaryFieldView(it)
                //Adding a Listener
                view.setOnClickListener {
                    // The listener receives every step from the unfiltered summary along with the
                    // step that owns the tapped row.
                    listener?.returnToStepFromSummary(allFormSteps, key)
                    dismissDialog()
                }
            }
        }
    }

    override fun displayFilteredSummary(summary: List<Pair<String, String>>) {
        groupSummary.removeAllViews()
        for (value in summary) {
            //Adding the view to the content
            val view = addSumaryFieldView(value)
            //Adding a Listener
            view.setOnClickListener {
                startActivity(LoginActivity.getEditProfilingStartingIntent(this.context))
                dismissDialog()
            }
        }
    }

    /**
     * The row layout must put the label at child 0 and the value at child 1. Values of "true" or
     * "false" in any case become the localized yes or no text, so "TRUE" displays as the yes
     * string. A null value throws.
     */
    private fun addSumaryFieldView(field: Pair<String, String>): ViewGroup {
        val inflater = LayoutInflater.from(context)
        val line = inflater.inflate(R.layout.view_profiling_recap_field, this.groupSummary, false) as ViewGroup
        val txtLabel = line.getChildAt(0) as TextView
        val txtValue = line.getChildAt(1) as TextView
        txtLabel.text = field.first
        var value = field.second!!
        val trueString = true.toString()
        when {
            trueString.equals(value, ignoreCase = true) -> {
                value = getString(R.string.common_alert_yesButton_text)
            }
            false.toString().equals(value, ignoreCase = true) -> {
                value = getString(R.string.common_alert_noButton_text)
            }
        }
        txtValue.text = value
        this.groupSummary.addView(line)
        return line
    }

    interface SchoolInstitutNotFoundDialogFragmentListener {
        fun returnToStepFromSummary(keys: Set<FormStep>, key: FormStep)
        fun onDialogDismissed()
    }

    /**
     * The listener lives only in this field and is not saved in arguments, so a recreated fragment
     * has none until this is called again.
     */
    fun setListener(listener: SchoolInstitutNotFoundDialogFragmentListener) {
        this.listener = listener
    }

    companion object {
        const val EXTRA_IN_PROFILING = "EXTRA_IN_PROFILING"

        fun newInstanceFromProfiling(
            context: Context,
            summary: Map<FormStep, List<Pair<String, String>>>
        ): SchoolInstitutNotFoundDialogFragment {
            val args = Bundle()
            args.putBoolean(EXTRA_IN_PROFILING, true)
            val dialog = SchoolInstitutNotFoundDialogFragment()
            dialog.arguments = args
            // Only one summary can wait in tempData, so creating another dialog before this one
            // resumes overwrites it.
            SharedBundle.tempData = summary
            return dialog
        }

        fun newInstanceStandAlone(
            context: Context,
            formFieldValues: MutableMap<String, FormFieldValue<Any>>,
            allFormFields: MutableList<FormField>
        ): SchoolInstitutNotFoundDialogFragment {
            val args = Bundle()
            args.putBoolean(EXTRA_IN_PROFILING, false)
            val dialog = SchoolInstitutNotFoundDialogFragment()
            dialog.arguments = args
            // This re-keys the name-keyed values by field and skips any field without a value. For
            // example, fields country and zip with values only for "zip" give a one-entry map.
            val formFieldMap: MutableMap<FormField, FormFieldValue<*>> = mutableMapOf()
            for (field in allFormFields) {
                formFieldValues.get(field.name())?.let { formFieldMap.put(field, it) }
            }
            SharedBundle.tempData = formFieldMap
            return dialog
        }
    }
}
