package com.jaldevan.balthazar.android.ui.login.profiling;

import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.jaldevan.balthazar.android.AppScreens;
import com.jaldevan.balthazar.android.R;
import com.jaldevan.balthazar.android.StubServerRule;
import com.jaldevan.balthazar.android.ui.login.LoginActivity;
import com.jaldevan.balthazar.android.ui.main.MainActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ProfilingTest {

    @Rule
    public final StubServerRule server = new StubServerRule();

    @Test
    public void aMemberWithoutProfileAnswersTheProfilingFormAfterSigningIn() throws Exception {
        LoginActivity profiling = AppScreens.waitForNext(AppScreens.signIn("zoe@bonsplans.test", "zoe-secret"), LoginActivity.class);

        answer(profiling, "En quelle classe es-tu ?", "Terminale");
        answer(profiling, "Dans quel lycée ?", "Lycée Marie Curie");
        answer(profiling, "Quel est ton objectif ?", "Découvrir");
        // the contact details may be left for later
        AppScreens.waitFor("the contact step", () -> "Comment te joindre ?".equals(((TextView) profiling.findViewById(R.id.login_appbar_title_textview)).getText().toString())
                && profiling.findViewById(R.id.btn_validate).isEnabled());
        profiling.findViewById(R.id.btn_validate).performClick();
        // the school contact question is always asked (an rgpd field)
        AppScreens.clickOn(profiling.findViewById(R.id.profiling_formview), "Oui");
        AppScreens.waitFor("the validate button", () -> profiling.findViewById(R.id.btn_validate).isEnabled());
        profiling.findViewById(R.id.btn_validate).performClick();
        AppScreens.waitFor("the summary", () -> AppScreens.texts(profiling.findViewById(R.id.group_summary)).contains("Lycée Marie Curie"));
        profiling.findViewById(R.id.btn_validate).performClick();

        AppScreens.waitForNext(profiling, MainActivity.class);
        JsonObject profile = StubServerRule.server().memberProfile("zoe@bonsplans.test");
        assertEquals("terminale", profile.get("levelOfEducation").getAsString());
        assertEquals("lycee-curie", profile.get("schoolInstitut").getAsString());
        assertTrue(profile.get("schoolContactAcceptance").getAsBoolean());
    }

    /** On the step of that title: opens its list, picks the option, validates. */
    private static void answer(LoginActivity profiling, String step, String option) {
        AppScreens.waitFor(step, () -> step.equals(((TextView) profiling.findViewById(R.id.login_appbar_title_textview)).getText().toString())
                && profiling.findViewById(R.id.form_field_text_edittext) != null);
        ((View) profiling.findViewById(R.id.form_field_text_edittext).getParent()).performClick();
        AppScreens.pickFromDialog("the options of " + step, option);
        AppScreens.waitFor("the validate button", () -> profiling.findViewById(R.id.btn_validate).isEnabled());
        profiling.findViewById(R.id.btn_validate).performClick();
    }
}
