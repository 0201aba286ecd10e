/*
 * Wraps a read-only text field in a card-styled vertical layout that shows a
 * DatePickerDialogFragment when the layout or the field is tapped, then displays the picked date
 * in the short date format of the default locale. The picked Calendar is kept in dateSelected and
 * handed back to the dialog each time it reopens, so the dialog starts from the previous choice.
 * The same Calendar is forwarded to an optional DatePickerViewListener. checkMissingValue and
 * setError drive the error line of the TextInputLayout, and every new pick clears that error.
 */
package com.jaldevan.balthazar.android.ui.core.forms.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.material.textfield.TextInputLayout;
import com.jaldevan.balthazar.android.R;
import com.jaldevan.balthazar.android.ui.core.forms.DatePickerDialogFragment;
import com.jaldevan.balthazar.android.utils.AppThemeManager;
import com.jaldevan.balthazar.android.utils.UIUtils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class DatePickerView extends LinearLayout implements DatePickerDialogFragment.DatePickerDialogListener {

    @BindView(R.id.form_field_text_input_layout)
    TextInputLayout textInputLayout;
    @BindView(R.id.form_field_text_edittext)
    EditText valueEditText;

    /**
     * The style and locale are fixed when the view is built, so a later change of the default
     * locale does not change how this view formats dates.
     */
    private DateFormat dateFormat = SimpleDateFormat.getDateInstance(SimpleDateFormat.SHORT);
    /**
     * Read only when the dialog is created, so changing it affects the next opening and not a
     * dialog already showing.
     */
    private boolean startFromNextWeek;

    /**
     * Null until the user picks a date; checkMissingValue treats null as a missing value.
     */
    private Calendar dateSelected;

    private DatePickerViewListener listener;

    public DatePickerView(Context context) {
        super(context);
        initView();
    }

    public DatePickerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public DatePickerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    @TargetApi(21)
    public DatePickerView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    /**
     * Every constructor calls this. The layout must be inflated with attachToRoot set to true
     * before ButterKnife.bind, otherwise the bound ids would not be found under this view.
     */
    protected void initView() {
        setOrientation(LinearLayout.VERTICAL);
        setBackgroundResource(R.drawable.border_card_pale_grey_radius_8dp);

        LayoutInflater.from(getContext()).inflate(R.layout.view_datepicker, this, true);
        ButterKnife.bind(this, this);

        // Taps on the card area around the field also open the picker, not only taps on the field
        // itself.
        setOnClickListener(v -> openDatePicker());

        // The field cannot take focus, so a tap never brings up the keyboard or a cursor and the
        // date can only come from the dialog; the click binding on the field still fires.
        valueEditText.setFocusableInTouchMode(false);
        valueEditText.setFocusable(false);
        // Puts a calendar icon at the start of the field, tinted with the app theme, with 12dp
        // between icon and text, converted to pixels for the screen density.
        valueEditText.setCompoundDrawablesWithIntrinsicBounds(AppThemeManager.INSTANCE.getThemeTintedDrawable(getContext(), R.drawable.ic_calendar), null, null, null);
        valueEditText.setCompoundDrawablePadding(UIUtils.dpToPx(getContext(), 12));
    }

    @OnClick(R.id.form_field_text_edittext)
    public void onFieldClick() {
        openDatePicker();
    }

    private void openDatePicker() {
        Context context = getContext();
        // The dialog needs the support fragment manager of a FragmentActivity; with any other kind
        // of context, such as a wrapping context, a tap does nothing.
        if (context instanceof FragmentActivity) {
            // The current selection, which may be null, seeds the dialog.
            DatePickerDialogFragment datePickerDialogFragment = DatePickerDialogFragment.newInstance(dateSelected, startFromNextWeek);
            // The dialog reports back through onDateSet on this view.
            datePickerDialogFragment.setListener(this);
            datePickerDialogFragment.show(((FragmentActivity) context).getSupportFragmentManager(), "DatePickerDialogFragment");
        }
    }

    public void setHint(String hint) {
        valueEditText.setHint(hint);

    }

    @Override
    public void onDateSet(Calendar newDate) {
        textInputLayout.setError(null);
        this.dateSelected = newDate;
        if (listener!=null) listener.onDateSet(newDate);
        valueEditText.setText(dateFormat.format(dateSelected.getTime()));
    }

    /**
     * Returns the formatted text shown in the field, not the stored Calendar.
     */
    public String getDisplayedValue() {
        return valueEditText.getText().toString();
    }

    public void setStartFromNextWeek(boolean startFromNextWeek) {
        this.startFromNextWeek = startFromNextWeek;
    }

    public void setListener(DatePickerViewListener listener) {
        this.listener = listener;
    }

    /**
     * For form validation. With no date picked it sets the missing-date message; otherwise it
     * clears any error, including one set through setError.
     */
    public void checkMissingValue() {
        if (dateSelected == null) {
            Context context = getContext();
            textInputLayout.setError(context.getString(R.string.sponsorContactScreen_appointment_error_missing_date_text));
        } else {
            textInputLayout.setError(null);
        }
    }

    /**
     * Receives the same Calendar instance that this view stores in dateSelected.
     */
    public interface DatePickerViewListener {
        void onDateSet(Calendar newDate);
    }

    public void setError(String errorText) {
        textInputLayout.setError(errorText);
    }
}
