package com.jaldevan.balthazar.android.ui.main.partners.details;

import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.google.gson.JsonElement;
import com.jaldevan.balthazar.android.AppScreens;
import com.jaldevan.balthazar.android.R;
import com.jaldevan.balthazar.android.StubServerRule;
import com.jaldevan.balthazar.android.stubs.server.StubServer;
import com.jaldevan.balthazar.android.ui.main.MainActivity;
import com.jaldevan.balthazar.android.ui.main.jobs.JobContentActivity;
import com.jaldevan.balthazar.android.ui.main.partners.details.content.PartnersDetailsContentActivity;
import com.jaldevan.balthazar.android.ui.main.partners.details.contact.editInfo.EditPersonalInfoActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Asking a school for its brochure: the member first agrees to be contacted (saved in the
 * profile), then the request reaches the server and the contact details are shown to confirm,
 * with the member-fields form to edit them. The page's sections open on their own pages.
 */
@RunWith(RobolectricTestRunner.class)
public class PartnerContactTest {

    @Rule
    public StubServerRule server = new StubServerRule();

    @Test
    public void askingForTheBrochureSendsTheLeadOnceContactIsAccepted() throws Exception {
        StubServer stub = StubServerRule.server();
        MainActivity main = AppScreens.signInAsDemoAndOpenMainScreen();
        AppScreens.openTab(main, "Partenaires");
        View screen = main.getWindow().getDecorView();
        AppScreens.clickOn(screen, "Écoles post-bac");
        AppScreens.clickOn(screen, "commerce  post-bac  ");
        PartnersDetailsSingleActivity school = AppScreens.waitForNext(main, PartnersDetailsSingleActivity.class);
        Fragment page = school.getSupportFragmentManager().findFragmentById(R.id.fragment_container);

        AppScreens.clickOn(school.getWindow().getDecorView(), "Recevoir la brochure");
        dialogButton(page, "dialog_school_contact_acceptance", R.id.btn_ok).performClick();

        AppScreens.waitFor("the lead on the server", () -> stub.engagements(AppScreens.DEMO_EMAIL).size() > 0);
        assertEquals("school-atlantique", stub.engagements(AppScreens.DEMO_EMAIL).get(0)
                .getAsJsonObject().get("sponsor").getAsString());
        // the lead names the school's page it was asked from
        for (JsonElement progression : stub.progressions(AppScreens.DEMO_EMAIL)) {
            if ("sponsor".equals(progression.getAsJsonObject().get("contentModel").getAsString())) {
                assertEquals("sp-atlantique", progression.getAsJsonObject().get("contextId").getAsString());
            }
        }
        // the contact details shown to confirm, editable in the member-fields form
        dialogButton(page, "dialog_contact_confirmation", R.id.btn_ok).performClick();
        EditPersonalInfoActivity form = AppScreens.waitForNext(school, EditPersonalInfoActivity.class);
        AppScreens.waitForTexts(form.getWindow().getDecorView(), "Pays", "Code postal", "Téléphone", "Genre");

        // the sections of the school's page open on their own pages with their text
        AppScreens.clickOn(school.getWindow().getDecorView(), "Le bachelor");
        PartnersDetailsContentActivity section = AppScreens.waitForNext(school, PartnersDetailsContentActivity.class);
        assertTrue(AppScreens.html(section.getWindow().getDecorView()).contains("Trois ans pour apprendre le marketing"));
        AppScreens.clickOn(school.getWindow().getDecorView(), "Ton profil");
        JobContentActivity job = AppScreens.waitForNext(school, JobContentActivity.class);
        assertTrue(AppScreens.html(job.getWindow().getDecorView()).contains("Les métiers du commerce demandent le goût du contact"));
    }

    private static View dialogButton(Fragment page, String tag, int buttonId) {
        AppScreens.waitFor(tag, () -> page.getChildFragmentManager().findFragmentByTag(tag) != null
                && ((DialogFragment) page.getChildFragmentManager().findFragmentByTag(tag)).getDialog() != null);
        return ((DialogFragment) page.getChildFragmentManager().findFragmentByTag(tag)).getDialog().findViewById(buttonId);
    }
}
