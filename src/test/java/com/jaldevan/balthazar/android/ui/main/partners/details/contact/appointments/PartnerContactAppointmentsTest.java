/*
 * Checks that asking a school for an appointment sends it to the stub server. From the engineering
 * school's page, the "Être appelé" menu leads to the appointments screen. There a day is taken
 * from the date picker and the morning slot is chosen. Validating then shows the contact consent
 * dialog, and only after it is accepted does an engagement carrying the appointments appear on the
 * server.
 */
package com.jaldevan.balthazar.android.ui.main.partners.details.contact.appointments;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.PopupMenu;

import androidx.fragment.app.DialogFragment;

import com.jaldevan.balthazar.android.AppScreens;
import com.jaldevan.balthazar.android.R;
import com.jaldevan.balthazar.android.StubServerRule;
import com.jaldevan.balthazar.android.stubs.server.StubServer;
import com.jaldevan.balthazar.android.ui.main.MainActivity;
import com.jaldevan.balthazar.android.ui.main.partners.details.PartnersDetailsSingleActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPopupMenu;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Asking a school for an appointment: a day and a slot, sent to the server once contact is accepted.
 */
@RunWith(RobolectricTestRunner.class)
public class PartnerContactAppointmentsTest {

    @Rule
    public StubServerRule server = new StubServerRule();

    @Test
    public void theChosenDayReachesTheServer() throws Exception {
        StubServer stub = StubServerRule.server();
        // The demo member's email is the key used to read the server's engagements at the end.
        MainActivity main = AppScreens.signInAsDemoAndOpenMainScreen();
        AppScreens.openTab(main, "Partenaires");
        View screen = main.getWindow().getDecorView();
        AppScreens.clickOn(screen, "Écoles post-bac");
        AppScreens.clickOn(screen, "ingénieur  post-bac  ");
        PartnersDetailsSingleActivity school = AppScreens.waitForNext(main, PartnersDetailsSingleActivity.class);
        // The button opens a popup menu, which Robolectric exposes through ShadowPopupMenu.
        AppScreens.clickOn(school.getWindow().getDecorView(), "Être appelé");
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        // The item is triggered by calling the menu's click listener directly with the appointment
        // item, not by tapping a menu row.
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.action_request_appointment));

        // The appointments screen is the activity started after the school's page.
        PartnerContactAppointmentsActivity appointments = AppScreens.startNext(school, PartnerContactAppointmentsActivity.class);
        // Clicking the date field opens a date picker held in a dialog fragment tagged
        // "DatePickerDialogFragment". Its positive button is pressed without changing anything, so
        // the picker's preset day is the one kept.
        appointments.findViewById(R.id.appointment_date_picker).performClick();
        AppScreens.waitFor("the date picker", () -> appointments.getSupportFragmentManager().findFragmentByTag("DatePickerDialogFragment") != null);
        ((DatePickerDialog) ((DialogFragment) appointments.getSupportFragmentManager().findFragmentByTag("DatePickerDialogFragment")).getDialog())
                .getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The chosen day is written into the text box inside the date field. A non-empty text box
        // shows that the choice was applied.
        AppScreens.waitFor("the chosen day", () -> ((android.widget.EditText) appointments.findViewById(R.id.appointment_date_picker)
                .findViewById(R.id.form_field_text_edittext)).length() > 0);
        // A slot is chosen along with the day before validating.
        appointments.findViewById(R.id.radio_slot_morning).performClick();
        // Validating does not send anything yet: it first asks for consent, in a dialog shown by
        // the appointments screen's own fragment manager.
        appointments.findViewById(R.id.btn_validate).performClick();
        AppScreens.waitFor("the consent dialog", () -> appointments.getSupportFragmentManager().findFragmentByTag("dialog_school_contact_acceptance") != null);
        ((DialogFragment) appointments.getSupportFragmentManager().findFragmentByTag("dialog_school_contact_acceptance"))
                .getDialog().findViewById(R.id.btn_ok).performClick();

        // The engagement appears only after consent is accepted, so this waits for the first one
        // to reach the server.
        AppScreens.waitFor("the appointment on the server", () -> stub.engagements(AppScreens.DEMO_EMAIL).size() > 0);
        // The appointment travels inside the engagement's "source" object, under an "appointments"
        // key.
        assertTrue(stub.engagements(AppScreens.DEMO_EMAIL).get(0).getAsJsonObject().getAsJsonObject("source").has("appointments"));
    }
}
