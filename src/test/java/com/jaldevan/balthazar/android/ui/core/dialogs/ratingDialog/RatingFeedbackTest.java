package com.jaldevan.balthazar.android.ui.core.dialogs.ratingDialog;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.jaldevan.balthazar.android.AppScreens;
import com.jaldevan.balthazar.android.R;
import com.jaldevan.balthazar.android.StubServerRule;
import com.jaldevan.balthazar.android.ui.main.MainActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RatingFeedbackTest {

    @Rule
    public final StubServerRule server = new StubServerRule();

    @Test
    public void aMemberWhoDoesNotLikeTheAppIsOfferedAFeedbackEmail() {
        Application app = RuntimeEnvironment.getApplication();
        AppScreens.signInAsDemoAndOpenMainScreen();
        // The prompt comes on the third opening of the home screen
        MainActivity main = null;
        for (int i = 0; i < 2; i++) {
            main = Robolectric.buildActivity(MainActivity.class,
                    app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup().get();
            AppScreens.waitForFirstSynchronization(main);
        }
        FragmentActivity home = main;
        AppScreens.waitFor("the rating prompt", () -> home.getSupportFragmentManager().findFragmentByTag(RatingDialogFragment.TAG) != null);
        DialogFragment rating = (DialogFragment) home.getSupportFragmentManager().findFragmentByTag(RatingDialogFragment.TAG);
        rating.getDialog().findViewById(R.id.btn_cancel).performClick();

        AppScreens.waitFor("the feedback offer", () -> home.getSupportFragmentManager().findFragmentByTag(NegativeFeedbackDialogFragment.TAG) != null);
        DialogFragment feedback = (DialogFragment) home.getSupportFragmentManager().findFragmentByTag(NegativeFeedbackDialogFragment.TAG);
        AlertDialog dialog = (AlertDialog) feedback.getDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppScreens.waitFor("the e-mail", () -> shadowOf(home).peekNextStartedActivity() != null);

        Intent email = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, email.getAction());
        assertEquals("mailto:support@feedback.example", email.getDataString());
        assertEquals(app.getString(R.string.ratingPopup_negativeOpinion_email_subject, app.getString(R.string.app_name)),
                email.getStringExtra(Intent.EXTRA_SUBJECT));
    }
}
