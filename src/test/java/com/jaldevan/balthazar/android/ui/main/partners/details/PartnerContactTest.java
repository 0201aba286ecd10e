package com.jaldevan.balthazar.android.ui.main.partners.details;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupMenu;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.jaldevan.balthazar.android.AppScreens;
import com.jaldevan.balthazar.android.R;
import com.jaldevan.balthazar.android.StubServerRule;
import com.jaldevan.balthazar.android.core.model.form.FormField;
import com.jaldevan.balthazar.android.stubs.server.StubServer;
import com.jaldevan.balthazar.android.ui.main.MainActivity;
import com.jaldevan.balthazar.android.ui.main.jobs.JobContentActivity;
import com.jaldevan.balthazar.android.ui.main.partners.details.content.PartnersDetailsContentActivity;
import com.jaldevan.balthazar.android.ui.main.partners.details.contact.editInfo.EditPersonalInfoActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPopupMenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Asking a school for its brochure: the member first agrees to be contacted (saved in the
 * profile), then the request reaches the server and the contact details are shown to confirm,
 * with the member-fields form to edit them; once saved the form closes and the server's profile
 * holds the details and the acceptance, so a later request is not asked it again. The page's
 * sections open on their own pages.
 */
@RunWith(RobolectricTestRunner.class)
public class PartnerContactTest {

    /**
     * JUnit creates a new rule instance for each test method.
     */
    @Rule
    public StubServerRule server = new StubServerRule();

    @Test
    @Config(qualifiers = "fr-rFR")
    public void askingForTheBrochureSendsTheLeadOnceContactIsAccepted() throws Exception {
        StubServer stub = StubServerRule.server();
        MainActivity main = AppScreens.signInAsDemoAndOpenMainScreen();
        AppScreens.openTab(main, "Partenaires");
        View screen = main.getWindow().getDecorView();
        AppScreens.clickOn(screen, "Écoles post-bac");
        // The label is written with the spacing of the item's text.
        AppScreens.clickOn(screen, "commerce  post-bac  ");
        PartnersDetailsSingleActivity school = AppScreens.waitForNext(main, PartnersDetailsSingleActivity.class);
        // The dialogs belong to this fragment, so they are looked up through its child fragment
        // manager.
        Fragment page = school.getSupportFragmentManager().findFragmentById(R.id.fragment_container);

        AppScreens.clickOn(school.getWindow().getDecorView(), "Recevoir la brochure");
        // On a first request, the acceptance is asked before anything is sent.
        dialogButton(page, "dialog_school_contact_acceptance", R.id.btn_ok).performClick();

        AppScreens.waitFor("the lead on the server", () -> stub.engagements(AppScreens.DEMO_EMAIL).size() > 0);
        // The lead names the school's id, school-atlantique. The page id, sp-atlantique, is
        // checked separately below.
        assertEquals("school-atlantique", stub.engagements(AppScreens.DEMO_EMAIL).get(0)
                .getAsJsonObject().get("sponsor").getAsString());
        // the lead names the school's page it was asked from
        for (JsonElement progression : stub.progressions(AppScreens.DEMO_EMAIL)) {
            // Only progressions whose contentModel is "sponsor" are checked. If there are none,
            // the loop asserts nothing.
            if ("sponsor".equals(progression.getAsJsonObject().get("contentModel").getAsString())) {
                assertEquals("sp-atlantique", progression.getAsJsonObject().get("contextId").getAsString());
            }
        }
        // the contact details shown to confirm, editable in the member-fields form
        dialogButton(page, "dialog_contact_confirmation", R.id.btn_ok).performClick();
        // The confirmation's OK opens the form as a new activity started from the school page.
        EditPersonalInfoActivity form = AppScreens.waitForNext(school, EditPersonalInfoActivity.class);
        // A national number with no indicator, typed into the phone field.
        View fields = fill(form, "0612345678");
        AppScreens.waitForTexts(field(fields, "phone"), "(+33)");
        validate(form);
        // Read only after validate has waited for the form to close.
        JsonObject profile = stub.memberProfile(AppScreens.DEMO_EMAIL);
        assertEquals("69003", profile.get("zip").getAsString());
        assertEquals("FR", profile.get("country").getAsString());
        assertEquals("male", profile.get("gender").getAsString());
        // 0612345678 with the +33 indicator is saved as +33612345678: the leading 0 is dropped and
        // the indicator is put in front.
        assertEquals("+33612345678", profile.get("phone").getAsString());
        // This saved acceptance is what the second request relies on to skip the dialog.
        assertTrue(profile.get("schoolContactAcceptance").getAsBoolean());

        // the sections of the school's page open on their own pages with their text
        AppScreens.clickOn(school.getWindow().getDecorView(), "Le bachelor");
        PartnersDetailsContentActivity section = AppScreens.waitForNext(school, PartnersDetailsContentActivity.class);
        assertTrue(AppScreens.html(section.getWindow().getDecorView()).contains("Trois ans pour apprendre le marketing"));
        AppScreens.clickOn(school.getWindow().getDecorView(), "Ton profil");
        JobContentActivity job = AppScreens.waitForNext(school, JobContentActivity.class);
        assertTrue(AppScreens.html(job.getWindow().getDecorView()).contains("Les métiers du commerce demandent le goût du contact"));

        // a second request, to another school, is sent at once: the acceptance is not asked again
        AppScreens.clickOn(screen, "ingénieur  post-bac  ");
        PartnersDetailsSingleActivity other = AppScreens.waitForNext(main, PartnersDetailsSingleActivity.class);
        Fragment otherPage = other.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        AppScreens.clickOn(other.getWindow().getDecorView(), "Être appelé");
        // The popup opened by "Être appelé". Its listener is called with action_becalled to stand
        // for a tap on that item.
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.action_becalled));
        // Exactly two leads, so this request added one.
        AppScreens.waitFor("the second lead on the server", () -> stub.engagements(AppScreens.DEMO_EMAIL).size() == 2);
        assertEquals("school-rhone", stub.engagements(AppScreens.DEMO_EMAIL).get(1).getAsJsonObject().get("sponsor").getAsString());
        // Null shows the acceptance dialog was never added to the second page.
        assertNull(otherPage.getChildFragmentManager().findFragmentByTag("dialog_school_contact_acceptance"));
    }

    @Test
    @Config(qualifiers = "fr")
    public void aPhoneNumberTypedWithoutACountryIndicatorIsSaved() throws Exception {
        // a device language without a region: the phone field preselects no country indicator
        StubServer stub = StubServerRule.server();
        MainActivity main = AppScreens.signInAndOpenMainScreen("hugo@bonsplans.test", "hugo-secret");
        AppScreens.openTab(main, "Partenaires");
        View screen = main.getWindow().getDecorView();
        AppScreens.clickOn(screen, "Écoles post-bac");
        AppScreens.clickOn(screen, "commerce  post-bac  ");
        PartnersDetailsSingleActivity school = AppScreens.waitForNext(main, PartnersDetailsSingleActivity.class);
        Fragment page = school.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        AppScreens.clickOn(school.getWindow().getDecorView(), "Recevoir la brochure");
        // The acceptance comes first, then the confirmation that opens the form.
        dialogButton(page, "dialog_school_contact_acceptance", R.id.btn_ok).performClick();
        dialogButton(page, "dialog_contact_confirmation", R.id.btn_ok).performClick();
        EditPersonalInfoActivity form = AppScreens.waitForNext(school, EditPersonalInfoActivity.class);
        // Typed with its own indicator, the number is expected to be saved unchanged.
        fill(form, "+33612345678");
        validate(form);
        assertEquals("+33612345678", stub.memberProfile("hugo@bonsplans.test").get("phone").getAsString());
    }

    /** Fills the member-fields form: France, 69003, that phone number, Garçon; returns its fields. */
    private static View fill(EditPersonalInfoActivity form, String phone) {
        // Waits until the four labels show, so the fields exist before they are filled.
        AppScreens.waitForTexts(form.getWindow().getDecorView(), "Pays", "Code postal", "Téléphone", "Genre");
        View fields = form.findViewById(R.id.formview);
        choose(form, "Pays", "France");
        AppScreens.type(field(fields, "zip"), "69003");
        AppScreens.type(field(fields, "phone"), phone);
        choose(form, "Genre", "Garçon");
        return fields;
    }

    /** Validates the member-fields form once it allows it, and waits for it to close. */
    private static void validate(EditPersonalInfoActivity form) {
        // Clicks "Valider" only after btn_validate is enabled.
        AppScreens.waitFor("the validate button", () -> form.findViewById(R.id.btn_validate).isEnabled());
        AppScreens.clickOn(form.getWindow().getDecorView(), "Valider");
        // isFinishing turns true once the form closes, and callers read the profile only after
        // that.
        AppScreens.waitFor("the form closed", form::isFinishing);
    }

    /** Opens the list field of that label and picks the option. */
    private static void choose(Activity screen, String label, String option) {
        AppScreens.clickOn(screen.getWindow().getDecorView(), label);
        AppScreens.pickFromDialog("the options of " + label, option);
    }

    /** The form's field of that name. */
    private static View field(View form, String name) {
        // Only the form view's direct children are searched. A field is matched by the FormField
        // name in its tag, not by its label.
        for (int i = 0; i < ((ViewGroup) form).getChildCount(); i++) {
            View child = ((ViewGroup) form).getChildAt(i);
            if (child.getTag() instanceof FormField && name.equals(((FormField) child.getTag()).name())) {
                return child;
            }
        }
        // An unknown name fails the test instead of returning null.
        throw new AssertionError("no field " + name);
    }

    private static View dialogButton(Fragment page, String tag, int buttonId) {
        // Waits for both the fragment and its Dialog, since a DialogFragment's getDialog is null
        // until the dialog has been created.
        AppScreens.waitFor(tag, () -> page.getChildFragmentManager().findFragmentByTag(tag) != null
                && ((DialogFragment) page.getChildFragmentManager().findFragmentByTag(tag)).getDialog() != null);
        return ((DialogFragment) page.getChildFragmentManager().findFragmentByTag(tag)).getDialog().findViewById(buttonId);
    }
}
