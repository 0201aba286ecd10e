package com.jaldevan.balthazar.android.ui.main.coaching;

import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.jaldevan.balthazar.android.AppScreens;
import com.jaldevan.balthazar.android.R;
import com.jaldevan.balthazar.android.StubServerRule;
import com.jaldevan.balthazar.android.ui.main.MainActivity;
import com.jaldevan.balthazar.android.ui.main.coaching.goal.CoachingGoalSheetFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

/**
 * The coaching page of the home tab shows the member's goal; choosing another one in the goal sheet sends it to the server.
 */
@RunWith(RobolectricTestRunner.class)
public class CoachingGoalTest {

    @Rule
    public final StubServerRule server = new StubServerRule();

    @Test
    public void aNewGoalChosenInTheSheetReachesTheServer() throws Exception {
        MainActivity main = AppScreens.signInAsDemoAndOpenMainScreen();
        // A one-element array lets the lambda hand back the view it found, since a lambda can only
        // capture effectively final locals.
        TextView[] goal = new TextView[1];
        AppScreens.waitFor("the coaching page", () -> {
            Fragment coaching = AppScreens.findFragment(main.getSupportFragmentManager(), CoachingStatsFragment.class);
            // The fragment's view stays null until it is created, and requireView would throw
            // before then.
            goal[0] = coaching == null || coaching.getView() == null ? null : coaching.requireView().findViewById(R.id.txt_title_objective);
            return goal[0] != null && goal[0].getText().toString().equals("Mon objectif : Réviser régulièrement");
        });

        goal[0].performClick();
        CoachingGoalSheetFragment[] sheet = new CoachingGoalSheetFragment[1];
        AppScreens.waitFor("the goal sheet", () -> {
            sheet[0] = (CoachingGoalSheetFragment) AppScreens.findFragment(main.getSupportFragmentManager(), CoachingGoalSheetFragment.class);
            // The wait lasts until all three choices exist, because the third one is read right
            // after.
            return sheet[0] != null && sheet[0].getView() != null
                    && ((RadioGroup) sheet[0].requireView().findViewById(R.id.radio_group)).getChildCount() == 3;
        });
        RadioGroup choices = sheet[0].requireView().findViewById(R.id.radio_group);
        // Index 2 is the third choice, the intensive goal.
        RadioButton intensive = (RadioButton) choices.getChildAt(2);
        assertEquals("Préparer le bac à fond", intensive.getText().toString().trim());
        intensive.performClick();
        sheet[0].requireView().findViewById(R.id.btn_validate).performClick();

        // The profile is read only once the sheet has closed, so the validation has had time to
        // reach the server.
        AppScreens.waitFor("the sheet closed", () -> AppScreens.findFragment(main.getSupportFragmentManager(), CoachingGoalSheetFragment.class) == null);
        // The label "Préparer le bac à fond" must be saved as the objective "obj-intensif".
        assertEquals("obj-intensif", StubServerRule.server().memberProfile(AppScreens.DEMO_EMAIL).get("objective").getAsString());
    }
}
