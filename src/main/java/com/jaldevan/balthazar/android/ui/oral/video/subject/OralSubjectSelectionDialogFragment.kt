/*
 * Shows a dialog where the user picks a subject group by radio button and gets a random subject
 * from it. Each radio change sends three string-array resources to the presenter, which calls back
 * displaySubject to set the text and run the animations. The validate button reports onValidated,
 * while the close button and cancellation report onDialogDismissed, through an optional listener.
 */
package com.jaldevan.balthazar.android.ui.oral.video.subject

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.RadioGroup
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment

import com.jaldevan.balthazar.android.R
import com.jaldevan.balthazar.android.core.datasources.DatasourceFactory
import com.jaldevan.balthazar.android.ui.core.mvp.MvpDialogFragment
import com.jaldevan.balthazar.android.utils.AnimateUtils
import com.jaldevan.balthazar.android.utils.UIUtils

class OralSubjectSelectionDialogFragment : MvpDialogFragment<OralSubjectChoiceMvp.IPresenter>(), OralSubjectChoiceMvp.IView {


    interface OralSubjectSelectionDialogFragmentListener {
        fun onValidated()
        fun onDialogDismissed()
    }

    companion object {

        /**
         * Passed to AnimateUtils as durations: the longer one reveals the subject group, the
         * shorter one hides the placeholder.
         */
        const val REVEAL_ANIMATION_DURATION = 1000
        const val DISAPPEAR_ANIMATION_DURATION = 300

        /**
         * Creates the fragment with an empty argument bundle, which this class never reads.
         */
        fun newInstance(): OralSubjectSelectionDialogFragment {
            val args = Bundle()
            val fragment = OralSubjectSelectionDialogFragment()
            fragment.arguments = args
            return fragment
        }
    }

    override fun createPresenter(): OralSubjectChoiceMvp.IPresenter {
        val analyticsManager = DatasourceFactory.analyticsManager(context)
        return OralSubjectChoicePresenter(analyticsManager)
    }

    /**
     * A single nullable listener; events fired before setListener is called are dropped, because
     * every call goes through a safe call.
     */
    private var listener: OralSubjectSelectionDialogFragmentListener? = null
    /**
     * Filled in onCreateDialog; displaySubject uses safe calls, so these views are left alone
     * while they are still null.
     */
    private var groupSubject: ViewGroup? = null
    private var txtSubject: TextView? = null
    private var placeholder: View? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(DialogFragment.STYLE_NORMAL, R.style.AppTheme_Dialog_Width80)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Throws if the fragment has no context or activity, so the fragment must be attached when
        // the dialog is built.
        val safeContext = context!!
        val builder = AlertDialog.Builder(safeContext, R.style.AppTheme_Dialog_Width80)

        val inflater = activity!!.layoutInflater
        val v = inflater.inflate(R.layout.dialog_oral_subject, null) as ViewGroup
        v.findViewById<View>(com.jaldevan.bonsplans.R.id.btn_close).setOnClickListener {
            dismissDialog()
        }

        val groupChoices = v.findViewById<RadioGroup>(com.jaldevan.bonsplans.R.id.group_choices)
        // Each change re-reads the three string arrays from resources and asks the presenter for a
        // new random subject from the checked group.
        groupChoices.setOnCheckedChangeListener { _, checkedId ->
                presenter.onSubjectGroupSelected(
                        checkedId,
                        resources.getStringArray(R.array.nomadplus_oralTraining_videoRecorder_reflexion),
                        resources.getStringArray(R.array.nomadplus_oralTraining_videoRecorder_fond),
                        resources.getStringArray(R.array.nomadplus_oralTraining_videoRecorder_random))
            }

        v.findViewById<View>(com.jaldevan.bonsplans.R.id.btn_validate).setOnClickListener {
            listener?.onValidated()
            // Notifies validation before dismissing; dismissAllowingStateLoss lets this run even
            // after the host's state has been saved.
            dismissAllowingStateLoss()
        }
        groupSubject = v.findViewById<ViewGroup>(R.id.group_subject)
        txtSubject = v.findViewById<TextView>(R.id.txt_subject)
        placeholder = v.findViewById<View>(R.id.txt_placeholder)

        val txtIntro = v.findViewById<View>(R.id.txt_intro) as TextView
        txtIntro.text = UIUtils.getLabelWithSmiley(safeContext, R.string.nomadplus_oralTraining_videoRecorder_subjectPopin_intro_text, R.string.nomadplus_oralTraining_videoRecorder_subjectPopin_intro_text_no_smiley)
        (placeholder as TextView).text = UIUtils.getLabelWithSmiley(safeContext, R.string.nomadplus_oralTraining_videoRecorder_subjectPopin_intro_text_placeholder_smiley, R.string.nomadplus_oralTraining_videoRecorder_subjectPopin_intro_text_placeholder_no_smiley)

        builder.setCancelable(false)
        builder.setView(v)

        val dialog = builder.create()
        dialog.setCancelable(false)
        // Cancelling by a touch outside goes through onCancel, which reports onDialogDismissed to
        // the listener.
        dialog.setCanceledOnTouchOutside(true)

        return dialog
    }


    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        // Covers cancellation only; the close button does not cancel, so dismissDialog reports the
        // same event itself.
        listener?.onDialogDismissed()
    }

    fun dismissDialog() {
        listener?.onDialogDismissed()
        dismissAllowingStateLoss()
    }


    fun setListener(listener: OralSubjectSelectionDialogFragmentListener) {
        this.listener = listener
    }


    override fun displaySubject(text: String) {
        txtSubject?.text = text
        // The placeholder exit animation runs only while it is visible, and the subject group
        // reveal runs on every call.
        placeholder?.let {
            if(it.visibility == View.VISIBLE) {
                AnimateUtils.exitRevealAnimation(placeholder, DISAPPEAR_ANIMATION_DURATION, 0)
            }
        }
        AnimateUtils.enterRevealAnimate(groupSubject, REVEAL_ANIMATION_DURATION, 0, true)
    }
}
