package com.jaldevan.balthazar.android.ui.main.coaching;

import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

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
        TextView[] goal = new TextView[1];
        AppScreens.waitFor("the coaching page", () -> {
            Fragment coaching = find(main.getSupportFragmentManager(), CoachingStatsFragment.class);
            goal[0] = coaching == null || coaching.getView() == null ? null : coaching.requireView().findViewById(R.id.txt_title_objective);
            return goal[0] != null && goal[0].getText().toString().equals("Mon objectif : Réviser régulièrement");
        });

        // The main screen shows its home page again once its first synchronisation is over: tap the goal once it stays
        long[] since = {System.currentTimeMillis()};
        AppScreens.waitFor("the home page settled", () -> System.currentTimeMillis() - since[0] > 3000);
        TextView title = find(main.getSupportFragmentManager(), CoachingStatsFragment.class).requireView().findViewById(R.id.txt_title_objective);
        title.performClick();
        CoachingGoalSheetFragment[] sheet = new CoachingGoalSheetFragment[1];
        AppScreens.waitFor("the goal sheet", () -> {
            sheet[0] = (CoachingGoalSheetFragment) find(main.getSupportFragmentManager(), CoachingGoalSheetFragment.class);
            return sheet[0] != null && sheet[0].getView() != null
                    && ((RadioGroup) sheet[0].requireView().findViewById(R.id.radio_group)).getChildCount() == 3;
        });
        RadioGroup choices = sheet[0].requireView().findViewById(R.id.radio_group);
        RadioButton intensive = (RadioButton) choices.getChildAt(2);
        assertEquals("Préparer le bac à fond", intensive.getText().toString().trim());
        intensive.performClick();
        sheet[0].requireView().findViewById(R.id.btn_validate).performClick();

        AppScreens.waitFor("the sheet closed", () -> find(main.getSupportFragmentManager(), CoachingGoalSheetFragment.class) == null);
        assertEquals("obj-intensif", StubServerRule.server().memberProfile(AppScreens.DEMO_EMAIL).get("objective").getAsString());
    }

    /** The added fragment of the given kind, wherever it sits among the main screen's pages. */
    private static Fragment find(FragmentManager fragments, Class<? extends Fragment> kind) {
        for (Fragment child : fragments.getFragments()) {
            if (kind.isInstance(child) && child.isAdded()) {
                return child;
            }
            Fragment inner = child.isAdded() ? find(child.getChildFragmentManager(), kind) : null;
            if (inner != null) {
                return inner;
            }
        }
        return null;
    }
}
