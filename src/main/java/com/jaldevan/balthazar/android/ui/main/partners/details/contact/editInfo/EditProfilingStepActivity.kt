/*
 * Hosts EditMemberFieldsFragment for the single profiling step named in the intent, with the
 * dismissable flag passed through. Success closes with RESULT_OK, and a server error closes with
 * the default cancelled result.
 */
package com.jaldevan.balthazar.android.ui.main.partners.details.contact.editInfo

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.jaldevan.balthazar.android.R
import com.jaldevan.balthazar.android.ui.core.baseActivity.BaseFragmentActivity

/**
 * Edits one step of the member's profiling (a profiling refresh, or a member field still unset);
 * only a dismissable step shows a close button.
 */
class EditProfilingStepActivity : BaseFragmentActivity(), EditMemberFieldsFragment.EditMemberFieldsFragmentListener {

    companion object {
        private const val EXTRA_STEP = "com.jaldevan.balthazar.android.ui.main.partners.details.contact.editInfo.EditProfilingStepActivity.step"
        private const val EXTRA_DISMISSABLE = "com.jaldevan.balthazar.android.ui.main.partners.details.contact.editInfo.EditProfilingStepActivity.dismissable"

        /**
         * Both extras are needed by onCreate. The step name selects which step of the profiling
         * form the fragment edits.
         */
        fun getStartingIntent(context: Context, profilingStep: String, dismissable: Boolean): Intent {
            return Intent(context, EditProfilingStepActivity::class.java)
                .putExtra(EXTRA_STEP, profilingStep)
                .putExtra(EXTRA_DISMISSABLE, dismissable)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (isFinishing) {
            return
        }
        setContentView(R.layout.activity_edit_member_fields)
        // The fragment is only created on first launch. After recreation the fragment manager
        // restores the existing one.
        if (savedInstanceState == null) {
            // A missing dismissable extra defaults to false, so the step is not dismissable. A
            // missing step extra is passed on as null.
            val fragment = EditMemberFieldsFragment.newInstanceForStep(intent.getStringExtra(EXTRA_STEP),
                intent.getBooleanExtra(EXTRA_DISMISSABLE, false))
            supportFragmentManager.beginTransaction().replace(R.id.fragment_container, fragment).commit()
        }
    }

    override fun onServerError() {
        finish()
    }

    override fun onSuccess() {
        setResult(RESULT_OK)
        finish()
    }
}
