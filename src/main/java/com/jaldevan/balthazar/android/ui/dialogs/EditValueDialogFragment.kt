/*
 * Shows a dialog that asks for one text value, with a title and subtitle read from the arguments
 * set by newInstance. The validate button stays disabled until the field holds at least one
 * character. Tapping it passes the text to the listener, if one is set, and dismisses the dialog.
 * Cancel, the back key or a touch outside close the dialog without calling the listener. The
 * listener is kept in a plain field set through setListener, not in the arguments.
 */
package com.jaldevan.balthazar.android.ui.dialogs

import android.annotation.SuppressLint
import android.app.Dialog
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.jaldevan.balthazar.android.R

class EditValueDialogFragment : DialogFragment() {

    companion object {
        const val EXTRA_TITLE = "EXTRA_TITLE"
        const val EXTRA_SUBTITLE = "EXTRA_SUBTITLE"

        /**
         * A null title or subtitle is stored as null, and onCreateDialog's getString with an empty
         * default then shows it as empty text.
         */
        fun newInstance(title: String?, subtitle: String?): EditValueDialogFragment {
            val bundle = Bundle()
            bundle.putString(EXTRA_TITLE, title)
            bundle.putString(EXTRA_SUBTITLE, subtitle)
            val f = EditValueDialogFragment()
            f.arguments = bundle
            return f
        }
    }

    interface EditValueDialogFragmentListener {
        fun onValueValided(value: String?)
    }
    private var listener: EditValueDialogFragmentListener? = null

    fun setListener(listener: EditValueDialogFragmentListener?) {
        this.listener = listener
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val builder: AlertDialog.Builder =
            AlertDialog.Builder(requireContext(), R.style.Theme_AppCompat_Light_Dialog_MinWidth)
        val inflater = requireActivity().layoutInflater
        @SuppressLint("InflateParams")
        val dialogView = inflater.inflate(R.layout.dialog_edit_value, null) as ViewGroup
        arguments?.let {
            dialogView.findViewById<TextView>(R.id.txt_title).text = it.getString(EXTRA_TITLE, "")
            dialogView.findViewById<TextView>(R.id.txt_subtitle).text = it.getString(EXTRA_SUBTITLE, "")
        }
        val btnValidate = dialogView.findViewById<TextView>(R.id.btn_validate)
        val editText = dialogView.findViewById<EditText>(R.id.form_field_text_edittext)
        dialogView.findViewById<View>(R.id.btn_cancel).setOnClickListener { dismissAllowingStateLoss() }
        // Only onTextChanged enables the button again, once the text is non-empty.
        btnValidate.isEnabled = false
        btnValidate.setOnClickListener {
            listener?.onValueValided(editText.text.toString())
            // Dismissing with state loss allowed lets the click finish even after the host has
            // saved its state.
            dismissAllowingStateLoss()
        }
        editText.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                btnValidate.isEnabled = s != null && s.isNotEmpty()
            }
        })
        builder.setCancelable(true)
        builder.setView(dialogView)
        val dialog = builder.create()
        // Cancelable is set on both the builder and the created dialog.
        dialog.setCancelable(true)
        dialog.setCanceledOnTouchOutside(true)
        return dialog
    }
}
