package com.jaldevan.balthazar.android.ui.oral.video.record

import android.app.Dialog
import android.os.Bundle

import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment

import com.jaldevan.balthazar.android.R

/**
 * Says why the recorder needs the camera and the microphone, before asking for them again: OK asks
 * (for the recorder fragment that shows this dialog), Cancel closes the recorder.
 */
class CameraPermissionsConfirmationDialog : DialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // The dialog must be shown by the recorder fragment as a child; with no parent fragment
        // both buttons only close the dialog.
        val parent = parentFragment
        return AlertDialog.Builder(requireContext())
                .setMessage(R.string.nomadplus_oralTraining_authorization_request_text)
                .setPositiveButton(R.string.common_alert_OkButton_text) { _, _ ->
                    parent?.requestPermissions(Camera2SetupHelper.VIDEO_PERMISSIONS, 1)
                }
                .setNegativeButton(R.string.common_alert_cancelButton_text) { _, _ ->
                    parent?.activity?.finish()
                }
                .create()
    }
}
