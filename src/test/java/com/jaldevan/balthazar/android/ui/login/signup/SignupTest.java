/*
 * Drives the email signup of LoginActivity under Robolectric against the server given by
 * StubServerRule. Each test opens the signup intent, taps the mail button, fills the four fields
 * that signupFields finds and validates. It then waits until the login container holds a
 * ProfilingFragment and checks that the session's logged user has the typed email. The second test
 * first detaches the form view and reattaches it, to check that validation still works after the
 * form has left its window and come back. signupFields polls with AppScreens.waitFor, and collect
 * walks the view tree depth first.
 */
package com.jaldevan.balthazar.android.ui.login.signup;

import android.app.Application;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.jaldevan.balthazar.android.AppScreens;
import com.jaldevan.balthazar.android.R;
import com.jaldevan.balthazar.android.StubServerRule;
import com.jaldevan.balthazar.android.core.datasources.DatasourceFactory;
import com.jaldevan.balthazar.android.ui.login.LoginActivity;
import com.jaldevan.balthazar.android.ui.login.profiling.ProfilingFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class SignupTest {

    /**
     * JUnit applies the rule around each test method, so each test runs against its own server
     * setup.
     */
    @Rule
    public final StubServerRule server = new StubServerRule();

    @Test
    public void theSignupFormCreatesTheAccountAndOpensTheFirstProfiling() {
        Application app = RuntimeEnvironment.getApplication();
        LoginActivity signup = Robolectric.buildActivity(LoginActivity.class, LoginActivity.getSignupStartingIntent(app)).setup().get();
        signup.findViewById(R.id.signup_mail_button).performClick();

        // The indices follow the order in which collect meets the EditTexts in the form's view
        // tree, so reordering the layout changes which field gets which text.
        List<EditText> fields = signupFields(signup);
        fields.get(0).setText("nina@bonsplans.test");
        fields.get(1).setText("nina-secret");
        fields.get(2).setText("Nina");
        fields.get(3).setText("Martin");
        signup.findViewById(R.id.btn_validate).performClick();

        // The wait ends only when both hold: the profiling fragment is in the container and the
        // app bar shows the first profiling question. Only then is the session read.
        AppScreens.waitFor("the profiling form", () -> signup.getSupportFragmentManager()
                .findFragmentById(R.id.login_fragment_container) instanceof ProfilingFragment
                && "En quelle classe es-tu ?".equals(((TextView) signup.findViewById(R.id.login_appbar_title_textview)).getText().toString()));
        // The session manager from DatasourceFactory must now hold a user with the email typed in
        // the form.
        assertEquals("nina@bonsplans.test", DatasourceFactory.getUserSessionManager(app).getLoggedUser().email());
    }

    @Test
    public void theSignupFormStillValidatesOnceItsViewIsDetachedAndAttachedAgain() {
        Application app = RuntimeEnvironment.getApplication();
        LoginActivity signup = Robolectric.buildActivity(LoginActivity.class, LoginActivity.getSignupStartingIntent(app)).setup().get();
        signup.findViewById(R.id.signup_mail_button).performClick();

        List<EditText> fields = signupFields(signup);
        // the form leaves its window and comes back, as a page of a pager or a row of a list does
        View form = signup.findViewById(R.id.signup_formview);
        ViewGroup parent = (ViewGroup) form.getParent();
        // The index is kept so that the form goes back into the same slot among its siblings after
        // removeView and addView detach and reattach it.
        int index = parent.indexOfChild(form);
        parent.removeView(form);
        parent.addView(form, index);

        fields.get(0).setText("lina@bonsplans.test");
        fields.get(1).setText("lina-secret");
        fields.get(2).setText("Lina");
        fields.get(3).setText("Martin");
        // Unlike the first test, this one waits for the button to turn enabled before clicking. A
        // form that stopped reacting to its fields after reattachment therefore fails on this
        // wait.
        AppScreens.waitFor("the validate button", () -> signup.findViewById(R.id.btn_validate).isEnabled());
        signup.findViewById(R.id.btn_validate).performClick();

        AppScreens.waitFor("the profiling form", () -> signup.getSupportFragmentManager()
                .findFragmentById(R.id.login_fragment_container) instanceof ProfilingFragment);
        assertEquals("lina@bonsplans.test", DatasourceFactory.getUserSessionManager(app).getLoggedUser().email());
    }

    /**
     * The four fields of the signup form, once it shows.
     */
    private static List<EditText> signupFields(LoginActivity signup) {
        // The list is filled inside the polling lambda, so it is cleared on each try. Without the
        // clear, an earlier partial pass would leave duplicates and spoil the count.
        List<EditText> fields = new ArrayList<>();
        AppScreens.waitFor("the signup form", () -> {
            fields.clear();
            collect(signup.findViewById(R.id.signup_formview), fields);
            // The form may still be building when first polled. The wait ends only when exactly
            // four EditTexts are found, and the same list object is then returned.
            return fields.size() == 4;
        });
        return fields;
    }

    /**
     * Walks the tree depth first in child order and adds each EditText without looking inside it.
     * Views that are neither EditText nor ViewGroup are skipped, and so is a null view, since
     * instanceof is false for null.
     */
    private static void collect(View view, List<EditText> fields) {
        if (view instanceof EditText) {
            fields.add((EditText) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), fields);
            }
        }
    }
}
