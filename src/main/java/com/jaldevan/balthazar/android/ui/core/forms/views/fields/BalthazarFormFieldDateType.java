/*
 * Shows a read-only date in a form and lets the user pick it from a spinner-style date picker
 * dialog. Tapping the card or its text box opens the dialog and stores this view's tag in a static
 * that all instances share. The picked date comes back as an OnDateSetEvent on the default
 * EventBus, and only the attached instance whose tag matches applies it. The chosen date is kept
 * as a Calendar, shown in long locale format, and reported to the listener as a date value.
 */
package com.jaldevan.balthazar.android.ui.core.forms.views.fields;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.fragment.app.FragmentActivity;

import butterknife.BindView;
import butterknife.OnClick;

import com.jaldevan.balthazar.android.core.model.form.values.FormFieldValue;
import com.jaldevan.balthazar.android.core.model.form.values.FormFieldValueDate;
import com.jaldevan.balthazar.android.core.model.form.values.FormFieldValueString;
import com.jaldevan.balthazar.android.core.utils.ISO8601DateFormatter;
import com.jaldevan.balthazar.android.ui.core.forms.DatePickerDialogFragment;
import com.jaldevan.balthazar.android.ui.core.forms.OnDateSetEvent;
import com.jaldevan.balthazar.android.utils.AppThemeManager;
import com.jaldevan.balthazar.android.utils.UIUtils;
import com.jaldevan.bonsplans.R;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class BalthazarFormFieldDateType extends BalthazarFormFieldAbstractTextType {

    @BindView(com.jaldevan.balthazar.android.R.id.form_field_text_label)
    TextView txtLabel;

    @BindView(R.id.form_field_text_error)
    TextView txtError;


    /**
     * Long date style for the default locale, fixed when the view is created; updateDateText
     * formats with it.
     */
    private DateFormat dateFormat = SimpleDateFormat.getDateInstance(DateFormat.LONG);
    /**
     * Null until a date is picked or set. While null, getValue returns null and the dialog is
     * handed null as its starting date.
     */
    private Calendar dateSelected = null;
    /**
     * FormField tag of the field whose date picker was opened last; only that field applies the
     * picked date, also once the screen is recreated.
     */
    private static Object pendingPicker = null;

    public BalthazarFormFieldDateType(Context context) {
        super(context);
    }

    public BalthazarFormFieldDateType(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BalthazarFormFieldDateType(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registered only while attached, so events reaching a detached view are ignored. Every
        // attached instance receives each OnDateSetEvent; only the one that opened the dialog applies it.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Pairs with the register in onAttachedToWindow; EventBus keeps a reference to each
        // subscriber until it is unregistered.
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void initView(Context context) {
        super.initView(context);
        setBackgroundResource(com.jaldevan.balthazar.android.R.drawable.border_card_pale_grey_radius_8dp);
        setOnClickListener(v -> openDatePicker());
        // With focus turned off the soft keyboard never opens, so the box is only a tap target.
        // Its text changes only through the picker or setValue.
        valueEditText.setFocusableInTouchMode(false);
        valueEditText.setFocusable(false);
        // The calendar icon sits at the end of the text box, tinted with the theme's lighter main
        // colour, with 5 dp between the text and the icon.
        Drawable img = ContextCompat.getDrawable(getContext(),
                com.jaldevan.balthazar.android.R.drawable.ic_calendar);
        DrawableCompat.setTint(img, AppThemeManager.INSTANCE.getLighterMainColor());
        valueEditText.setCompoundDrawablePadding(UIUtils.dpToPx(context, 5));
        valueEditText.setCompoundDrawablesWithIntrinsicBounds(null, null, img, null);
    }

    @OnClick(com.jaldevan.balthazar.android.R.id.form_field_text_edittext)
    public void onFieldClick(){
        openDatePicker();
    }

    private void openDatePicker() {
        final Context context = getContext();
        // The dialog needs the support fragment manager of a FragmentActivity. From any other
        // context the tap does nothing, not even the focus callback.
        if (context instanceof FragmentActivity) {
            if (onValueChangedListener != null) {
                // Reports the field as focused while the dialog is open; onDateSet reports it
                // unfocused once a date is picked.
                onValueChangedListener.onFocusChanged(this, true);
            }
            // Stored before the dialog is shown, so the event handler can tell which field asked.
            pendingPicker = getTag();
            final DatePickerDialogFragment dialogFragment = DatePickerDialogFragment.newInstanceSpinner(dateSelected);
            dialogFragment.show(((FragmentActivity) context).getSupportFragmentManager(), "DatePickerDialogFragment");
        }
    }

    @Subscribe
    public void onDateSet(OnDateSetEvent dateSetEvent){
        // Skips events when no picker is pending and events meant for another field; a field whose
        // tag is null never matches.
        if (pendingPicker == null || !pendingPicker.equals(getTag())) {
            return;
        }
        // Cleared before anything else, so a later event, or another instance with the same tag,
        // does not apply the date again.
        pendingPicker = null;
        // Starts from the current moment, so only year, month and day come from the event and the
        // time of day is when the date was picked. Calendar.MONTH counts from 0, and the event's
        // month goes in unchanged: 0 gives January.
        dateSelected = Calendar.getInstance();
        dateSelected.set(Calendar.YEAR, dateSetEvent.year());
        dateSelected.set(Calendar.MONTH, dateSetEvent.monthOfYear());
        dateSelected.set(Calendar.DAY_OF_MONTH, dateSetEvent.dayOfMonth());
        // The text is refreshed before the listener is told, so what it reads matches getValue.
        updateDateText();
        if (onValueChangedListener != null) {
            onValueChangedListener.onValueChanged(this, getValue());
            onValueChangedListener.onFocusChanged(this, false);
        }
    }

    @Override
    public FormFieldValue getValue() {
        // A new value is built from the Calendar on every call.
        return dateSelected == null ? null : FormFieldValueDate.create(dateSelected.getTime());
    }

    @Override
    public void setValue(FormFieldValue value) {
        // Only date values and ISO 8601 strings are applied. Null, other types and strings that
        // parse to null leave the current date and text as they are. No listener is notified here.
        if (value instanceof FormFieldValueDate) {
            final Date date = ((FormFieldValueDate) value).value();
            dateSelected = Calendar.getInstance();
            dateSelected.setTime(date);
            updateDateText();
        } else if (value instanceof FormFieldValueString) {
            final Date date = ISO8601DateFormatter.parseISOString(((FormFieldValueString)value).value());
            if (date != null) {
                dateSelected = Calendar.getInstance();
                dateSelected.setTime(date);
                updateDateText();
            }
        }
    }

    /**
     * Needs dateSelected to be non-null; each caller sets it first.
     */
    private void updateDateText(){
        valueEditText.setText(dateFormat.format(dateSelected.getTime()));
    }

    public void setLabel(String label){
        txtLabel.setText(label);
    }

    @Override
    public void setErrorState(boolean isError, String errorMessage) {
        if(isError){
            txtError.setVisibility(VISIBLE);
            txtError.setText(errorMessage);
        } else {
            // The message is emptied as well as hidden.
            txtError.setText("");
            txtError.setVisibility(GONE);
        }
    }
}
