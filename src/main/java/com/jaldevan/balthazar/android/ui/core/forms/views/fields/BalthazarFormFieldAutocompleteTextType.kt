/*
 * A form field where the user types into an edit text and picks one value from a filtered list of
 * options shown beneath it. Each edit runs afterTextChanged, which drops the current selection,
 * shows the list and filters it through the adapter. When an option is chosen, onOptionSelected
 * writes its title into the text, hides the list, stores the option and reports its value. A
 * presenter is created and attached in initView and detached when the view leaves the window. The
 * field only has a value while an option is selected, so free text on its own yields null.
 */
package com.jaldevan.balthazar.android.ui.core.forms.views.fields

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ScrollView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.jaldevan.balthazar.android.R
import com.jaldevan.balthazar.android.core.model.form.FormFieldOption
import com.jaldevan.balthazar.android.core.model.form.values.FormFieldValue
import com.jaldevan.balthazar.android.core.model.form.values.FormFieldValueString
import com.jaldevan.balthazar.android.ui.core.forms.views.fields.autocomplete.BalthazarFormFieldAutocompletePresenter
import com.jaldevan.balthazar.android.ui.core.forms.views.fields.selectListPicker.BalthazarFormSelectListPickerAdapter
import com.jaldevan.balthazar.android.ui.core.forms.views.fields.selectListPicker.BalthazarFormSelectListPickerMvp
import com.jaldevan.balthazar.android.utils.AppThemeManager
import com.jaldevan.balthazar.android.utils.UIUtils

import timber.log.Timber

@SuppressLint("ViewConstructor")
class BalthazarFormFieldAutocompleteTextType : BalthazarFormFieldAbstractTextType, BalthazarFormSelectListPickerMvp.IView, TextView.OnEditorActionListener, TextWatcher {

    private var txtLabel: TextView? = null
    private var txtError: TextView? = null
    private var optionsRecyclerView: RecyclerView? = null
    private var dividerOptions: View? = null

    /**
     * Both are assigned in initView, so setting options or detaching before initView has run
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var adapter: BalthazarFormSelectListPickerAdapter
    private lateinit var presenter: BalthazarFormSelectListPickerMvp.IPresenter

    /**
     * Every assignment, including null, is forwarded to the presenter and the adapter through
     * onOptionsSet.
     */
    var options: List<FormFieldOption>? = null
        set(value) {
            field = value
            onOptionsSet()
        }

    /**
     * getValue reads only this, so typed text that was never picked from the list is not a value.
     */
    private var selectedOption: FormFieldOption? = null

    constructor(context: Context): super(context) {
    }

    constructor(context: Context, attrs: AttributeSet): super(context, attrs) {
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int): super(context, attrs, defStyleAttr) {
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        presenter.detachView()
    }

    override fun initView(context: Context) {
        this.presenter = BalthazarFormFieldAutocompletePresenter()
        presenter.attachView(this)
        // setRequired uses these two sizes as the edit text's right margin, depending on whether
        // the required drawable is shown.
        paddingRightWithDrawable = context.resources.getDimensionPixelSize(R.dimen.form_field_margin_end_required)
        paddinRightWithoutDrawable = context.resources.getDimensionPixelSize(R.dimen.form_field_margin_end_notrequired)

        LayoutInflater.from(context).inflate(R.layout.view_form_field_autocomplete, this, true)
        setBackgroundResource(R.drawable.border_card_pale_grey_radius_8dp)

        txtLabel = findViewById(R.id.form_field_text_label)
        txtError = findViewById(com.jaldevan.bonsplans.R.id.form_field_text_error)
        valueEditText = findViewById(R.id.form_field_text_edittext)
        optionsRecyclerView = findViewById(R.id.form_select_list_picker_recycler_view)
        dividerOptions = findViewById(R.id.divider)

        setupRecyclerView()

        // Clicking the container goes through the same focus handler as the edit text, so tapping
        // an empty field opens the full option list.
        setOnClickListener(object : OnClickListener { override fun onClick(p0: View?) {
            onFocusChange(this@BalthazarFormFieldAutocompleteTextType, true)
        }})
        valueEditText.onFocusChangeListener = object : View.OnFocusChangeListener {
            override fun onFocusChange(p0: View?, p1: Boolean) {
                this@BalthazarFormFieldAutocompleteTextType.onFocusChange(p0!!, p1)
            }
        }
        (valueEditText as EditText).setOnEditorActionListener(this)
    }


    private fun setupRecyclerView() {
        adapter = BalthazarFormSelectListPickerAdapter(presenter, 0, 0)
        optionsRecyclerView?.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        optionsRecyclerView?.adapter = adapter
    }

    private fun focusEditText() {
        valueEditText.requestFocus()
        val inputMethodManager = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        inputMethodManager.showSoftInput(valueEditText, InputMethodManager.SHOW_IMPLICIT)
    }

    private fun onFocusChange(v: View, hasFocus: Boolean) {
        onValueChangedListener?.onFocusChanged(this, hasFocus)

        // Show the full option list when the field gets focus while still empty
        if (hasFocus && selectedOption == null && valueEditText.text.isEmpty()) {
            afterTextChanged(null)
        }

        // Losing focus closes the picker and keyboard; onOptionSelected also calls this with false
        // to close everything after a choice.
        if (!hasFocus) {
            showOptions(false)
            valueEditText.clearFocus()
            UIUtils.closeKeyboard(valueEditText)
        }
    }


    private fun scrollForFocus() {
        try {
            // The scroll view is looked up in the hosting activity, so a context that is not an
            // Activity gives null and nothing scrolls.
            val scrollView = (context as? Activity)?.findViewById<ScrollView>(com.jaldevan.bonsplans.R.id.scroll_view)
            // The scroll is posted with a 100 ms delay and targets this view's top plus the
            // converted 50 offset.
            scrollView?.postDelayed({scrollView.smoothScrollTo(0, top + UIUtils.dpToPx(context, 50))}, 100)
        } catch (e: Exception) {
            Timber.e("Could not scroll to focus on this field")
        }

    }

    override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
        // Done and Next both close the keyboard, and returning false leaves the event unconsumed,
        // so the default editor action still runs.
        if (actionId == EditorInfo.IME_ACTION_DONE || EditorInfo.IME_ACTION_NEXT == actionId) {
            UIUtils.closeKeyboard(valueEditText)
        }
        return  false
    }

    private fun onOptionsSet() {
        presenter.setOptionsToDisplay(options, false)
        presenter.setAutocomplete(true)
        // The adapter gets the full list with no selection marked.
        adapter.setItemList(options)
    }

    override fun getValue(): FormFieldValue<*>? {
        return if (selectedOption != null) {
            FormFieldValueString.create(selectedOption?.value())
        } else {
            null
        }
    }

    override fun setValue(formFieldValue: FormFieldValue<*>?) {
        valueEditText.removeTextChangedListener(this)
        if (formFieldValue != null) {
            val selectedValue = formFieldValue.value()
            if (selectedValue is String) {
                // This is a linear scan where the first option whose value equals the string wins.
                // A null, non-string or unmatched value leaves selectedOption and the text as they
                // were.
                for (i in 0 until (options?.size ?: 0)) {
                    val option = options?.get(i)
                    if (option != null && selectedValue == option.value()) {
                        selectedOption = option
                        updateValueText(selectedOption)
                        setItemList(options)
                        break
                    }

                }
            }
        }
        // The text watcher is attached only after any initial selection is written, so restoring a
        // saved value does not run afterTextChanged and clear it again. Each call first removes the
        // watcher, so it stays attached once.
        valueEditText.addTextChangedListener(this)
    }

    fun setRequired(required: Boolean) {
        // The cast throws ClassCastException unless the edit text sits in a ConstraintLayout.
        val layoutParams = (valueEditText.layoutParams as ConstraintLayout.LayoutParams)

        if (required) {
            // The required drawable is tinted with the theme's lighter main colour and placed at
            // the end of the text.
            val chevron = ContextCompat.getDrawable(context, R.drawable.required)!!
            DrawableCompat.setTint(chevron, AppThemeManager.getLighterMainColor())
            valueEditText.setCompoundDrawablesWithIntrinsicBounds(null, null, chevron, null)
            layoutParams.rightMargin = paddingRightWithDrawable
        } else {
            valueEditText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
            layoutParams.rightMargin = paddinRightWithoutDrawable
        }
    }

    fun setLabel(label: String) {
        txtLabel?.text = label

    }

    override fun setErrorState(isInError: Boolean, errorMessage: String) {
        txtError?.let {
            if (isInError) {
                // The error view uses GONE rather than INVISIBLE, so a field without an error
                // takes no space for it.
                it.visibility = View.VISIBLE
                it.text = errorMessage
            } else {
                it.text = ""
                it.visibility = View.GONE
            }
        }
    }

    /**
     * Any edit drops the selection first. Non-empty text is filtered by the adapter, while empty
     * text restores the whole list, marked with the now-null selection.
     */
    override fun afterTextChanged(s: Editable?) {
        clearValue()
        showOptions(true)
        if (s?.isEmpty() == false) {
            adapter.filter?.filter(s)
        } else {
            setItemList(options)
        }

        scrollForFocus()
    }

    /**
     * The listener hears only the change from selected to none, so further keystrokes send no
     * repeated nulls.
     */
    private fun clearValue() {
        if (selectedOption != null) {
            selectedOption = null
            onValueChangedListener?.onValueChanged(this, null)
        }
    }

    override fun setItemList(optionsToDisplay: List<FormFieldOption>?) {
        adapter.setItemList(optionsToDisplay, selectedOption)
    }

    /**
     * If the text watcher is attached, writing the title runs afterTextChanged, which clears the
     * old selection and reopens the list. The list is hidden and selectedOption stored only
     * afterwards, so that pass cannot undo the new choice.
     */
    override fun onOptionSelected(optionSelected: FormFieldOption, position: Int, selected: Boolean) {
        updateValueText(optionSelected)

        adapter.setItemList(options, selectedOption)
        showOptions(false)

        selectedOption = optionSelected

        val value = FormFieldValueString.create(optionSelected.value())
        onValueChangedListener?.onValueChanged(this, value)

        onFocusChange(this, false)
    }

    /**
     * A null option leaves the text unchanged, and the cursor is moved to the end of the written
     * title.
     */
    private fun updateValueText(formFieldOption: FormFieldOption?) {
        if (formFieldOption != null) {
            valueEditText.text = formFieldOption.title()
            if (valueEditText is EditText) {
                (valueEditText as EditText).setSelection(valueEditText.text.length)
            }
        }
    }

    private fun showOptions(show: Boolean) {
        if (show) {
            optionsRecyclerView?.visibility = View.VISIBLE
            dividerOptions?.visibility = View.VISIBLE
        } else {
            optionsRecyclerView?.visibility = View.GONE
            dividerOptions?.visibility = View.GONE
        }
    }

    /**
     * These IView callbacks have no effect in this field.
     */
    override fun displayAutocompleteEditText() {}

    override fun hideAutocompleteEditText() {}

    override fun finishScreen() {}

    /**
     * Only afterTextChanged is used from TextWatcher.
     */
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

}
