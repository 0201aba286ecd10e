/*
 * A form field view that collects a phone number as a country calling code plus a national number,
 * and reports it as an E.164 string when the pair parses. The country comes from a list that is
 * built on first use, sorted, and shown in a picker dialog; the picker's choice arrives back
 * through EventBus, so the view only receives it while attached. Text edits and focus changes go
 * to onValueChangedListener. setValue parses an incoming number in a coroutine and splits it back
 * into a country indicator and national digits. selectedCountryIndicator, countryList and
 * listDialog are the state shared between these paths.
 */
package com.jaldevan.balthazar.android.ui.core.forms.views.fields

import android.content.Context
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.fragment.app.FragmentActivity
import butterknife.OnClick
import butterknife.OnEditorAction
import com.google.i18n.phonenumbers.NumberParseException
import com.google.i18n.phonenumbers.PhoneNumberUtil
import com.google.i18n.phonenumbers.Phonenumber
import com.jaldevan.balthazar.android.BaseApplication
import com.jaldevan.balthazar.android.R
import com.jaldevan.balthazar.android.core.model.form.FormField
import com.jaldevan.balthazar.android.core.model.form.FormFieldOption
import com.jaldevan.balthazar.android.core.model.form.values.FormFieldValue
import com.jaldevan.balthazar.android.core.model.form.values.FormFieldValueString
import com.jaldevan.balthazar.android.core.utils.TextUtils
import com.jaldevan.balthazar.android.ui.core.forms.views.fields.selectListPicker.BalthazarFormSelectListPickerDialogFragment
import com.jaldevan.balthazar.android.ui.core.forms.views.fields.selectListPicker.OnSelectListOptionSelectedEvent
import com.jaldevan.balthazar.android.utils.AppThemeManager
import java.text.Collator
import java.util.Collections
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import timber.log.Timber

class BalthazarFormFieldPhoneType : ConstraintLayout, BalthazarFormFieldView {
    /**
     * Parent of every coroutine launched here; onDetachedFromWindow cancels its children, not the
     * job itself.
     */
    private val job = Job()
    /**
     * Coroutines start on the main dispatcher so their results can write to views directly;
     * library calls switch to IO inside them.
     */
    private val uiScope = CoroutineScope(Dispatchers.Main + job)
    /**
     * Stays empty until the picker is first opened; fillCountryList replaces it with a new list
     * rather than clearing it, and onOptionSelected accepts only options contained in it.
     */
    private var countryList : MutableList<FormFieldOption> = arrayListOf()
    /**
     * Kept so that a list filled after the dialog is shown can still be pushed into that dialog.
     */
    private var listDialog: BalthazarFormSelectListPickerDialogFragment? = null
    /**
     * Cached by getDefaultLocaleRegionCode; getValueForNationalPhoneNumber reads the field
     * directly, relying on initView having called the getter already.
     */
    private var defaultLocaleRegionCode: String? = null
    /**
     * Right margins applied to the phone input by setRequired, with and without the required
     * drawable.
     */
    private var paddingRightWithDrawable: Int = 0
    private var paddinRightWithoutDrawable: Int = 0

    private lateinit var countryIndicatorEditText: TextView
    private lateinit var phoneEditText: EditText
    private lateinit var phoneLabelTextView: TextView
    private lateinit var txtError: TextView

    private lateinit var textWatcher: TextWatcher
    /**
     * Its value is a "+<calling code>" prefix that is put in front of the national digits; while
     * it is null, getValue returns the typed text unchanged.
     */
    internal var selectedCountryIndicator: FormFieldOption? = null
    @ColorInt private var regularLabelTextColor: Int = 0
    var onValueChangedListener: OnValueChangedListener? = null

    /**
     * Checks only the national digits, not whether a country is selected.
     */
    val isPhoneNumberSet: Boolean
        get() = !TextUtils.isEmpty(phoneEditText.text)

    constructor(context: Context) : super(context) {
        initView(context)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initView(context)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        initView(context)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Registration lets onOptionSelected receive picker events; events posted while the view
        // is detached are not delivered to it.
        EventBus.getDefault().register(this)

    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        EventBus.getDefault().unregister(this)
        // Cancelling the job's children stops pending parsing or list filling from touching views
        // after detachment; the scope itself stays usable for work launched after reattachment.
        job.cancelChildren()
    }

    /**
     * Inflation must come before the findViewById calls, and all lateinit views must be assigned
     * before the listeners attached below can fire.
     */
    private fun initView(context: Context) {
        paddingRightWithDrawable =
            context.resources.getDimensionPixelSize(R.dimen.form_field_margin_end_required)
        paddinRightWithoutDrawable =
            context.resources.getDimensionPixelSize(R.dimen.form_field_margin_end_notrequired)
        LayoutInflater.from(context).inflate(R.layout.view_form_field_phone, this, true)
        countryIndicatorEditText = findViewById(R.id.form_field_phone_country_indicator_edittext)
        phoneLabelTextView = findViewById(R.id.form_field_phone_label_textview)
        txtError = findViewById(R.id.form_field_text_error)
        phoneEditText = findViewById(R.id.form_field_phone_edittext)

        setBackgroundResource(R.drawable.border_card_pale_grey_radius_8dp)

        textWatcher = EditTextTextWatcher()
        phoneEditText.inputType = InputType.TYPE_CLASS_PHONE
        phoneEditText.addTextChangedListener(textWatcher)
        phoneEditText.onFocusChangeListener = TextFieldOnFocusChangeListener()

        // The indicator cannot take focus, so a tap opens the country picker instead of a
        // keyboard.
        countryIndicatorEditText.setOnClickListener { openListSelectPicker() }
        countryIndicatorEditText.isFocusableInTouchMode = false
        countryIndicatorEditText.isFocusable = false

        val defaultLocaleRegionCode = getDefaultLocaleRegionCode()
        // The default country is resolved asynchronously; the null check keeps a country that
        // setValue already set from being overwritten. Example: locale country "FR" gives calling
        // code 33 and value "+33".
        uiScope.launch {
            if (selectedCountryIndicator == null) {
                selectedCountryIndicator = createFormFieldOptionForCountry(defaultLocaleRegionCode)
                if (selectedCountryIndicator != null) {
                    updateCountryIndicatorText()
                }
            }
        }
    }

    /**
     * Reads the default locale only once; later changes to the default locale are not seen.
     */
    internal fun getDefaultLocaleRegionCode(): String? {
        if (defaultLocaleRegionCode == null) {
            val defaultLocale = Locale.getDefault()
            defaultLocaleRegionCode = defaultLocale.country
        }
        return defaultLocaleRegionCode
    }

    /**
     * libphonenumber returns 0 for a region it does not know, hence the check for a positive code.
     * The option's title combines the localized country name with the code, and its value is
     * "+code". Example: "DE" gives 49, so the value is "+49".
     */
    internal suspend fun createFormFieldOptionForCountry(regionCode: String?): FormFieldOption? {
        val callingCode = withContext(Dispatchers.IO) {
            PhoneNumberUtil.getInstance().getCountryCodeForRegion(regionCode)
        }
        if (callingCode > 0) {
            val locale = Locale("", regionCode)
            val countryName = locale.getDisplayCountry(BaseApplication.getApplicationLocale())
            return FormFieldOption.create(context.getString(R.string.profilingScreen_phone_field_country_indicator_value_text, countryName, callingCode), "+$callingCode", null, null, null)
        }
        return null
    }

    override fun getValue(): FormFieldValue<*> {
        return getValueForNationalPhoneNumber(phoneEditText.text.toString())
    }

    /**
     * A null value or a non-String value is ignored. A number without a leading "+" is parsed as
     * national for the default region; on a parse failure the error is logged and the field stays
     * unchanged.
     */
    override fun setValue(formFieldValue: FormFieldValue<*>?) {
        if (formFieldValue == null) {
            return
        }
        formFieldValue.value()?.let {value ->
            if (value is String) {
                uiScope.launch {
                    var phoneNumber: Phonenumber.PhoneNumber? = null
                    try {
                        phoneNumber = withContext(Dispatchers.IO) {
                            PhoneNumberUtil.getInstance().parse(
                                value,
                                getDefaultLocaleRegionCode()
                            )
                        }
                    } catch (ex: NumberParseException) {
                        Timber.e(ex,"Impossible to parse phone number : %s",value)
                        return@launch
                    }
                    phoneNumber?.let {
                        val countryCode = it.getCountryCode()
                        // Maps the calling code back to a region; for a code shared by several
                        // regions, such as 1, libphonenumber returns the main region. Example:
                        // "+33612345678" gives 33, then "FR", then the national number 612345678.
                        val regionCode = withContext(Dispatchers.IO) { PhoneNumberUtil.getInstance().getRegionCodeForCountryCode(countryCode) }
                        selectedCountryIndicator = createFormFieldOptionForCountry(regionCode)
                        if (selectedCountryIndicator != null) {
                            updateCountryIndicatorText()
                        }
                        val nationalNumber = it.getNationalNumber()
                        // The watcher is detached around setText so that filling the field from
                        // code does not report a value change.
                        phoneEditText.removeTextChangedListener(textWatcher)
                        phoneEditText.setText(nationalNumber.toString())
                        phoneEditText.addTextChangedListener(textWatcher)
                    }
                }
            }
        }
    }

    override fun setErrorState(isInError: Boolean, errorMessage: String) {
        if (isInError) {
            txtError.visibility = VISIBLE
            // An empty message is shown as "." rather than as blank text.
            txtError.text = if (TextUtils.isEmpty(errorMessage)) "." else errorMessage
        } else {
            txtError.visibility = GONE
            txtError.text = null
        }
    }

    /**
     * Empty input yields an empty string value. Otherwise the indicator is put in front and the
     * result is reformatted as E.164. Example: "+33" + "0612345678" parses to national number
     * 612345678 and yields "+33612345678".
     */
    private fun getValueForNationalPhoneNumber(nationalPhoneNumber: String): FormFieldValue<*> {
        if (TextUtils.isEmpty(nationalPhoneNumber)) {
            return FormFieldValueString.create("")
        } else {
            val phoneNumberString = selectedCountryIndicator?.let {
                // Options built by createFormFieldOptionForCountry always have a non-null "+code"
                // value, which the !! relies on.
                val phoneNumberString = it.value()!! + nationalPhoneNumber
                try {
                    val phoneNumberUtil = PhoneNumberUtil.getInstance()
                    val phoneNumber = phoneNumberUtil.parse(phoneNumberString, defaultLocaleRegionCode)
                    return@let phoneNumberUtil.format(phoneNumber, PhoneNumberUtil.PhoneNumberFormat.E164)
                } catch (ex: Exception) {
                    Timber.e(ex,"Impossible to parse phone number : %s",phoneNumberString)
                }
                // Reached only when parsing failed; the raw concatenation is returned so the typed
                // digits are not lost.
                return@let phoneNumberString
            } ?: kotlin.run {
                nationalPhoneNumber
            }
            return FormFieldValueString.create(phoneNumberString)
        }
    }


    fun setLabel(label: String) {
        phoneLabelTextView.text = label
    }

    private fun onValueChanged(newNationalPhoneNumber: String) {
        // The listener receives the fully computed value, not the raw text.
        onValueChangedListener?.onValueChanged(this, getValueForNationalPhoneNumber(newNationalPhoneNumber))
    }

    private fun onFocusChange(v: View, hasFocus: Boolean) {
        onValueChangedListener?.onFocusChanged(this, hasFocus)
    }

    @OnEditorAction(R.id.form_field_phone_edittext)
    fun onEditorAction(v: TextView, actionId: Int, event: KeyEvent): Boolean {
        // Pressing DONE reports that focus was lost, while returning false lets the default
        // editor-action handling still run.
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            onFocusChange(v, false)
            return false
        } else {
            return false
        }
    }

    @OnClick(R.id.form_field_phone_country_indicator_edittext)
    fun onCountryIndicatorClicked() {
        openListSelectPicker()
    }

    /**
     * Open the country select list picker, filling the country list first if it is empty
     */
    private fun openListSelectPicker() {
        (context as? FragmentActivity)?.let { activity ->
            try {
                // The dialog title is the placeholder of a FormField stored in the view's tag, and
                // an empty string otherwise.
                var requestTitle: String? = ""
                (tag as? FormField)?.let { formField ->
                    requestTitle = formField.placeholder()
                }
                // On the first open, countryList is still empty, so the dialog opens with no
                // options and receives them once the fill below finishes.
                listDialog = BalthazarFormSelectListPickerDialogFragment.newInstance(countryList, true, 0, requestTitle, false, 1, null) as BalthazarFormSelectListPickerDialogFragment
                listDialog?.show(activity.supportFragmentManager, "BalthazarFormSelectListPickerDialogFragment")
            } catch (ex: Exception) {
                Timber.e(ex,"Cannot open countries list")
            }
            // Once the list has been filled, later opens reuse it without rebuilding.
            if (countryList.isNotEmpty()) {
                return
            } else {
                uiScope.launch {
                    fillCountryList()
                    listDialog?.setOptionsList(countryList)
                }
            }
        }
    }

    /**
     * Builds one option per region libphonenumber supports, skipping regions without a calling
     * code, and then sorts the options by title.
     */
    internal suspend fun fillCountryList() {
        countryList = arrayListOf()
        val supportedRegionList = withContext(Dispatchers.IO) { PhoneNumberUtil.getInstance().supportedRegions }
        for (regionCode in supportedRegionList) {
            if (regionCode != null) {
                val formFieldOption = createFormFieldOptionForCountry(regionCode)
                if (formFieldOption != null)  {
                    countryList.add(formFieldOption)
                }
            }
        }
        // A collator for the application locale orders localized country names by that language's
        // rules rather than by raw character codes.
        val collator = Collator.getInstance(BaseApplication.getApplicationLocale())
        Collections.sort(countryList, object : Comparator<FormFieldOption> {
            override fun compare(option1: FormFieldOption?, option2: FormFieldOption?): Int {
                // Null options sort before all others.
                if (option1 == null) {
                    return -1
                } else if (option2 == null) {
                    return 1
                } else {
                    return collator.compare(option1.title(), option2.title())
                }
            }
        })
    }

    /**
     * Handles every selection event on the default bus. An option that is not in countryList, or
     * that equals the current one, is ignored and no change is reported.
     */
    @Subscribe
    fun onOptionSelected(event: OnSelectListOptionSelectedEvent) {
        val selectedOption = event.formFieldOption()
        if (countryList.contains(selectedOption) && selectedOption != selectedCountryIndicator) {
            selectedCountryIndicator = selectedOption
            updateCountryIndicatorText()
            // The country changed, so the value is recomputed with the new prefix and the same
            // national digits.
            onValueChanged(phoneEditText.text.toString())
        }
    }

    /**
     * Unlike setValue, this keeps the watcher attached, so the listener is notified of the change.
     */
    fun setPhoneNumber(nationalPhoneNumber: String) {
        phoneEditText.setText(nationalPhoneNumber)
    }

    /**
     * Shows the prefix in parentheses, for example "(+33)", and "()" when no country is selected.
     * A null option value makes the !! throw; that is caught and logged, and the old text is kept.
     */
    internal fun updateCountryIndicatorText() {
        var countryIndicatorString: String? = ""
        selectedCountryIndicator?.let {
            countryIndicatorString = it.value()
        }
        try {
            val countryIndicatorText = String.format("(%s)", countryIndicatorString!!)
            countryIndicatorEditText.text = countryIndicatorText
        } catch (ex: Exception) {
            Timber.e("Could not update Country Indicator Text")
        }
    }

    /**
     * A required field shows a tinted marker drawable at the end of the phone input and uses the
     * wider right margin; the layout params object is changed in place.
     */
    fun setRequired(required: Boolean) {
        val layoutParams = (phoneEditText.layoutParams as ConstraintLayout.LayoutParams)

        if (required) {
            val requiredImg = ContextCompat.getDrawable(context, R.drawable.required)
            DrawableCompat.setTint(requiredImg!!, AppThemeManager.getLighterMainColor())
            phoneEditText.setCompoundDrawablesWithIntrinsicBounds(null, null, requiredImg, null)
            layoutParams.rightMargin = paddingRightWithDrawable

        } else {
            phoneEditText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
            layoutParams.rightMargin = paddinRightWithoutDrawable
        }
    }

    /**
     * Only afterTextChanged reports, once per edit, with the final text.
     */
    private inner class EditTextTextWatcher : TextWatcher {
        override fun beforeTextChanged(charSequence: CharSequence, start: Int, count: Int, after: Int) {
            //do nothing
        }

        override fun onTextChanged(charSequence: CharSequence, start: Int, before: Int, count: Int) {
            //do nothing
        }

        override fun afterTextChanged(editable: Editable) {
            onValueChanged(editable.toString())
        }
    }

    /**
     * Forwards focus changes of the phone input to the outer view's handler, which notifies the
     * listener.
     */
    private inner class TextFieldOnFocusChangeListener : View.OnFocusChangeListener {
        override fun onFocusChange(v: View, hasFocus: Boolean) {
            this@BalthazarFormFieldPhoneType.onFocusChange(v, hasFocus)
        }
    }
}
