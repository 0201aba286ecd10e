package com.jaldevan.balthazar.android.ui.core.dialogs.ratingDialog;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.jaldevan.balthazar.android.AppScreens;
import com.jaldevan.balthazar.android.R;
import com.jaldevan.balthazar.android.StubServerRule;
import com.jaldevan.balthazar.android.core.datasources.DatasourceFactory;
import com.jaldevan.balthazar.android.core.datasources.IStaticContentSynchronizationDatasource;
import com.jaldevan.balthazar.android.core.utils.SharedPreferencesUtils;
import com.jaldevan.balthazar.android.ui.login.LoginActivity;
import com.jaldevan.balthazar.android.ui.main.MainActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RatingFeedbackTest {

    private static final String HOME_OPENED_KEY = "com.jaldevan.balthazar.android.core.ratingDialog.numberOfHomeOpened";

    @Rule
    public final StubServerRule server = new StubServerRule();

    @Test
    public void aMemberWhoDoesNotLikeTheAppIsOfferedAFeedbackEmail() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Each start of the app comes after the content's synchronisation interval, so each one
        // refreshes the profile: that is a home opening RatingDialogManager counts
        StubServerRule.server().setContentSynchroFrequencyDay(0.00001);
        LoginActivity login = AppScreens.signIn(AppScreens.DEMO_EMAIL, AppScreens.DEMO_PASSWORD);
        AppScreens.waitFor("the sign-in", () -> shadowOf(login).peekNextStartedActivity() != null);
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class, shadowOf(login).getNextStartedActivity()).setup();
        AppScreens.waitForFirstSynchronization(home.get());
        SharedPreferences counters = SharedPreferencesUtils.getSharedPreferences(app);
        IStaticContentSynchronizationDatasource synchronization = DatasourceFactory.staticContentSynchronizationDatasource(app);
        while (counters.getInt(HOME_OPENED_KEY, 0) < 3) {
            int counted = counters.getInt(HOME_OPENED_KEY, 0);
            home.pause().stop().destroy();
            // the next start comes once the last synchronisation (a background one may still end) is older than the interval
            AppScreens.waitFor("the synchronisation interval", synchronization::isStaticContentSynchronizationRequired);
            home = Robolectric.buildActivity(MainActivity.class, app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup();
            AppScreens.waitFor("home opening " + (counted + 1), () -> counters.getInt(HOME_OPENED_KEY, 0) > counted);
        }
        // The third counted opening asks for a rating
        MainActivity main = home.get();
        AppScreens.waitFor("the rating prompt", () -> main.getSupportFragmentManager().findFragmentByTag(RatingDialogFragment.TAG) != null);
        DialogFragment rating = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag(RatingDialogFragment.TAG);
        rating.getDialog().findViewById(R.id.btn_cancel).performClick();

        AppScreens.waitFor("the feedback offer", () -> main.getSupportFragmentManager().findFragmentByTag(NegativeFeedbackDialogFragment.TAG) != null);
        DialogFragment feedback = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag(NegativeFeedbackDialogFragment.TAG);
        ((AlertDialog) feedback.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppScreens.waitFor("the e-mail", () -> shadowOf(main).peekNextStartedActivity() != null);

        Intent email = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, email.getAction());
        assertEquals("mailto:support@feedback.example", email.getDataString());
        assertEquals(app.getString(R.string.ratingPopup_negativeOpinion_email_subject, app.getString(R.string.app_name)),
                email.getStringExtra(Intent.EXTRA_SUBJECT));
    }
}
