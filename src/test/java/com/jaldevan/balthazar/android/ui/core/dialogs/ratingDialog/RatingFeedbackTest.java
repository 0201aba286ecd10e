package com.jaldevan.balthazar.android.ui.core.dialogs.ratingDialog;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.jaldevan.balthazar.android.AppScreens;
import com.jaldevan.balthazar.android.R;
import com.jaldevan.balthazar.android.StubServerRule;
import com.jaldevan.balthazar.android.ui.main.MainActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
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
        MainActivity main = AppScreens.signInAsDemoAndOpenMainScreen();
        // What MainPresenter2 asks the home screen for on every third opening
        main.displayRatingDialog();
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
