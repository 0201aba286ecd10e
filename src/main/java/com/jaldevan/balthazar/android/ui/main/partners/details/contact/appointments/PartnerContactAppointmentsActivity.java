/*
 * Lets the member ask a school for a callback on one chosen day and time slot, and lists the
 * requests already sent. The date picker and the radio group are read only on validation, which
 * hands the presenter a single-element appointment list. When the presenter needs the member's
 * consent first, the consent dialog is kept in schoolContactAcceptanceDialog. The EventBus
 * subscription, live only between onStart and onStop, passes the profile save result to
 * SchoolContactDialogs against that same dialog. finishScreen returns RESULT_OK to the sponsor's
 * page with the wished-domain flag.
 */
package com.jaldevan.balthazar.android.ui.main.partners.details.contact.appointments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.jaldevan.balthazar.android.R;
import com.jaldevan.balthazar.android.core.datasources.DatasourceFactory;
import com.jaldevan.balthazar.android.core.datasources.events.EditProfilingFormValuesCompletedEvent;
import com.jaldevan.balthazar.android.core.model.form.sponsors.SponsorLeadEngagmentType;
import com.jaldevan.balthazar.android.core.model.sponsors.SponsorAppointmentDate;
import com.jaldevan.balthazar.android.core.model.sponsors.SponsorId;
import com.jaldevan.balthazar.android.core.model.sponsors.SponsorWithMedias;
import com.jaldevan.balthazar.android.ui.core.baseActivity.BaseMvpActivity;
import com.jaldevan.balthazar.android.ui.core.dialogs.BigDialogFragment;
import com.jaldevan.balthazar.android.ui.core.forms.views.DatePickerView;
import com.jaldevan.balthazar.android.ui.main.partners.details.contact.SchoolContactDialogs;
import com.jaldevan.balthazar.android.ui.main.webview.WebviewDialogActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.Calendar;
import java.util.Collections;
import java.util.List;

/**
 * Asks a school to call the member back on a chosen day and time slot. The result tells the
 * sponsor's page that the request was sent.
 */
public class PartnerContactAppointmentsActivity extends BaseMvpActivity<PartnerContactAppointmentsMvp.IPresenter>
        implements PartnerContactAppointmentsMvp.IView {

    /**
     * Extra keys are prefixed with the full class name so they cannot collide with other extras in
     * the same intent.
     */
    private static final String EXTRA_SPONSOR = "com.jaldevan.balthazar.android.ui.main.partners.details.contact.appointments.PartnerContactAppointmentsActivity.sponsor";
    private static final String EXTRA_SPONSOR_ID = "com.jaldevan.balthazar.android.ui.main.partners.details.contact.appointments.PartnerContactAppointmentsActivity.sponsorId";
    /**
     * Read back by PartnersDetailsFragment.onActivityResult.
     */
    private static final String RESULT_SPONSOR_IN_USER_WISHED_DOMAIN = "sponsorInUserWishedDomain";

    private DatePickerView datePickerView;
    private RadioGroup groupSlots;
    private TextView txtAppointments;
    /**
     * Set only by the date picker listener and null until a date is picked, which blocks
     * validation.
     */
    private Calendar selectedDate;
    /**
     * The consent dialog currently shown, or null. It is cleared once the save succeeds, so later
     * profile save events from other screens find no dialog and are ignored.
     */
    private BigDialogFragment schoolContactAcceptanceDialog;

    /**
     * sponsor is required, because onCreate reads its title without a null check. sponsorId may be
     * null and reaches presenter.loadData unchanged.
     */
    public static Intent getStartingIntent(Context context, SponsorWithMedias sponsor, @Nullable SponsorId sponsorId) {
        Intent intent = new Intent(context, PartnerContactAppointmentsActivity.class);
        intent.putExtra(EXTRA_SPONSOR, sponsor);
        intent.putExtra(EXTRA_SPONSOR_ID, sponsorId);
        return intent;
    }

    @Override
    protected PartnerContactAppointmentsMvp.IPresenter createPresenter() {
        return new PartnerContactAppointmentsPresenter(DatasourceFactory.contentDatasource(this),
                DatasourceFactory.loginDatasource(this), DatasourceFactory.analyticsManager(this));
    }

    @Override
    protected boolean isConnectedActivity() {
        return true;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If the base class finished the activity during super.onCreate, the layout and extras are
        // never touched.
        if (isFinishing()) {
            return;
        }
        setContentView(R.layout.activity_partner_contact_appointments);
        SponsorWithMedias sponsor = getIntent().getParcelableExtra(EXTRA_SPONSOR);

        // The built-in title is hidden because the sponsor's title goes into the toolbar's own
        // text view below.
        setSupportActionBar(findViewById(R.id.activity_toolbar));
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        ((TextView) findViewById(R.id.activity_toolbar_title)).setText(sponsor.sponsor().title());

        txtAppointments = findViewById(R.id.txt_appointments);
        groupSlots = findViewById(R.id.group_slots);
        datePickerView = findViewById(R.id.appointment_date_picker);
        datePickerView.setStartFromNextWeek(true);
        datePickerView.setHint(getString(R.string.sponsorContactScreen_appointment_date_hint));
        // Only the last picked date is kept; nothing is sent until the validate button is clicked.
        datePickerView.setListener(newDate -> selectedDate = newDate);
        findViewById(R.id.btn_validate).setOnClickListener(v -> onValidateClicked());

        // The presenter answers through showWithAppointments or showWithNoAppointments, and may
        // ask for the consent dialog later.
        presenter.loadData(sponsor, getIntent().getParcelableExtra(EXTRA_SPONSOR_ID));
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The guard is needed because greenrobot EventBus throws when an already registered
        // subscriber registers again.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // While the activity is stopped, no profile save result reaches the consent dialog.
        EventBus.getDefault().unregister(this);
    }

    private void onValidateClicked() {
        // The picker's missing value check runs first. With no date picked, the click stops here
        // and the presenter is never called.
        datePickerView.checkMissingValue();
        if (selectedDate == null) {
            return;
        }
        SponsorAppointmentDate.AppointmentSlot slot;
        // Morning maps to AM and afternoon to PM. Any other id, including -1 when no radio button
        // is checked, falls back to DAY.
        int checkedSlot = groupSlots.getCheckedRadioButtonId();
        if (checkedSlot == R.id.radio_slot_morning) {
            slot = SponsorAppointmentDate.AppointmentSlot.AM;
        } else if (checkedSlot == R.id.radio_slot_afternoon) {
            slot = SponsorAppointmentDate.AppointmentSlot.PM;
        } else {
            slot = SponsorAppointmentDate.AppointmentSlot.DAY;
        }
        // The presenter's boolean result (sent now, or waiting for consent) is not needed here,
        // because consent and confirmation come back through the view callbacks.
        presenter.onButtonValidateAppointmentClicked(Collections.singletonList(new SponsorAppointmentDate(selectedDate, slot)));
    }

    @Override
    public void showWithAppointments(List<SponsorAppointmentDate> appointmentDates) {
        // Builds the "already sent" text followed by one line per appointment: weekday, date and
        // year, then the slot label in parentheses when a slot is set. For example, an AM
        // appointment adds "\n<weekday, date, year> (<morning label>)".
        StringBuilder text = new StringBuilder(getString(R.string.sponsorContactScreen_appointment_already_sent_text));
        for (SponsorAppointmentDate appointment : appointmentDates) {
            text.append("\n").append(DateUtils.formatDateTime(this, appointment.getSelectedDate().getTimeInMillis(),
                    DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_WEEKDAY | DateUtils.FORMAT_SHOW_YEAR));
            if (appointment.getSlot() != null) {
                text.append(" (").append(getSlotLabel(appointment.getSlot())).append(")");
            }
        }
        txtAppointments.setText(text);
        txtAppointments.setVisibility(View.VISIBLE);
    }

    /**
     * Only called with a non-null slot, since showWithAppointments checks it. DAY and any other
     * value get the whole-day label.
     */
    private String getSlotLabel(SponsorAppointmentDate.AppointmentSlot slot) {
        switch (slot) {
            case AM:
                return getString(R.string.sponsorContactScreen_appointment_slot_morning);
            case PM:
                return getString(R.string.sponsorContactScreen_appointment_slot_afternoon);
            default:
                return getString(R.string.sponsorContactScreen_appointment_slot_day);
        }
    }

    @Override
    public void showWithNoAppointments() {
        txtAppointments.setVisibility(View.GONE);
    }

    @Override
    public void finishScreen(boolean isSchoolContactAccepted, boolean sponsorInUserWishedDomain) {
        // Only the wished-domain flag goes back, under the key that the sponsor's page reads.
        // RESULT_OK is set on every call.
        setResult(RESULT_OK, new Intent().putExtra(RESULT_SPONSOR_IN_USER_WISHED_DOMAIN, sponsorInUserWishedDomain));
        finish();
    }

    @Override
    public void launchUrlIntent(String url) {
        WebviewDialogActivity.Companion.start(this, url);
    }

    @Override
    public void showMustAcceptSchoolContactDialog(SponsorLeadEngagmentType sourceType) {
        // The returned dialog is kept so that showProgressSchoolContactAcceptance and the save
        // result act on this very dialog.
        schoolContactAcceptanceDialog = SchoolContactDialogs.showSchoolContactAcceptance(this, getSupportFragmentManager(), presenter);
    }

    @Override
    public void showProgressSchoolContactAcceptance() {
        // Does nothing when no consent dialog is held.
        SchoolContactDialogs.showProgress(schoolContactAcceptanceDialog);
    }

    @Override
    public void showLeadSentConfirmationDialog() {
        SchoolContactDialogs.showLeadSentConfirmation(getSupportFragmentManager(), presenter);
    }

    /**
     * Delivered on the main thread because it touches dialogs and fragments.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEditProfilingFormValuesCompleted(EditProfilingFormValuesCompletedEvent event) {
        // Returns true only when the save succeeded and the dialog was closed. The reference is
        // then dropped, while a failed save keeps the dialog open for another try.
        if (presenter != null && SchoolContactDialogs.onSchoolContactAcceptanceCompleted(this, getSupportFragmentManager(),
                schoolContactAcceptanceDialog, event, presenter)) {
            schoolContactAcceptanceDialog = null;
        }
    }
}
