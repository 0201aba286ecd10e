/*
 * Checks the coaching page that the demo member's main screen holds. The page shows the goal
 * title, the minutes studied and the minutes remaining this week, and a three-values stats card
 * whose negative variation must carry one minus sign. The first test computes the expected minutes
 * from today's weekday. The second test drives the stats layout directly.
 */
package com.jaldevan.balthazar.android.ui.main.coaching;

import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.jaldevan.balthazar.android.AppScreens;
import com.jaldevan.balthazar.android.R;
import com.jaldevan.balthazar.android.StubServerRule;
import com.jaldevan.balthazar.android.ui.core.views.stats.ThreeValuesStatsLayout;
import com.jaldevan.balthazar.android.ui.main.MainActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.ZoneId;

import static org.junit.Assert.assertEquals;

/**
 * The coaching page of the home tab: the member's goal and this week's study time, from the study sessions the server
 * stand-in holds for the demo member (20 min two days ago, 40 min yesterday) and the goal of its profile (120 min a week).
 */
@RunWith(RobolectricTestRunner.class)
public class CoachingStatsTest {

    @Rule
    public final StubServerRule server = new StubServerRule();

    @Test
    public void theCoachingPageShowsTheGoalAndThisWeeksStudyTime() {
        MainActivity main = AppScreens.signInAsDemoAndOpenMainScreen();
        // A one-slot array lets the polling lambda hand out the fragment it found for the asserts
        // after the wait.
        Fragment[] coaching = new Fragment[1];
        AppScreens.waitFor("the coaching page", () -> {
            coaching[0] = AppScreens.findFragment(main.getSupportFragmentManager(), CoachingStatsFragment.class);
            // The check guards against both a fragment not yet added and one whose view is not
            // created yet, since requireView throws while the view is null.
            TextView goal = coaching[0] == null || coaching[0].getView() == null ? null : coaching[0].requireView().findViewById(R.id.txt_title_objective);
            return goal != null && goal.getText().toString().equals("Mon objectif : Réviser régulièrement");
        });

        // The sessions of this week (weeks start on Monday)
        DayOfWeek today = LocalDate.now(ZoneId.systemDefault()).getDayOfWeek();
        // Monday has the value 1. Yesterday's 40 minutes count unless today is Monday, and the 20
        // minutes of two days ago count from Wednesday on. On Monday this gives 0, on Tuesday 40,
        // and from Wednesday 60.
        int studied = (today.getValue() > 1 ? 40 : 0) + (today.getValue() > 2 ? 20 : 0);
        assertEquals(studied + " min", ((TextView) coaching[0].requireView().findViewById(R.id.txt_objective_reached)).getText().toString());
        // Remaining is the weekly goal of 120 minus the studied minutes. For example, 60 studied
        // from Wednesday on gives "60 min", and the result is never below 60.
        assertEquals((120 - studied) + " min", ((TextView) coaching[0].requireView().findViewById(R.id.txt_objective_remaining)).getText().toString());
    }

    @Test
    public void aDropOfTheStatsVariationShowsOneMinusSign() {
        MainActivity main = AppScreens.signInAsDemoAndOpenMainScreen();
        Fragment[] coaching = new Fragment[1];
        AppScreens.waitFor("the coaching page's stats", () -> {
            coaching[0] = AppScreens.findFragment(main.getSupportFragmentManager(), CoachingStatsFragment.class);
            return coaching[0] != null && coaching[0].getView() != null && coaching[0].requireView().findViewById(R.id.card_stats_values) != null;
        });
        ThreeValuesStatsLayout stats = coaching[0].requireView().findViewById(R.id.card_stats_values);
        TextView value = stats.findViewById(R.id.txt_value3);

        // Sets a variation from 0 to -5. The wait covers a text that does not show its end value
        // at once. The exact match then rejects a doubled sign such as "--5%".
        stats.setValue3PercentVariation(0, -5);
        AppScreens.waitFor("the variation's end value", () -> value.getText().toString().endsWith("5%"));
        assertEquals("-5%", value.getText().toString());
    }
}
