/*
 * Walks from the bottom bar to the course tab, checks how a discipline row looks, then opens the
 * discipline and checks its chapters, using AppScreens helpers against the stub server. The two
 * private helpers search the view tree depth-first. title returns the first TextView whose text
 * matches. lockShown reports whether the lock icon is shown beside the first visible chapter title
 * that matches, or returns null when it finds none. A locked chapter's tap must open the
 * subscription purchase screen.
 */
package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.disciplineList;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jaldevan.balthazar.android.AppScreens;
import com.jaldevan.balthazar.android.R;
import com.jaldevan.balthazar.android.StubServerRule;
import com.jaldevan.balthazar.android.ui.main.MainActivity;
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.disciplineDetail.DisciplineActivity;
import com.jaldevan.balthazar.android.ui.main.nomadplus.NomadPlusPurchaseActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DisciplineListTest {

    @Rule
    public final StubServerRule server = new StubServerRule();

    @Test
    public void theCourseTabListsTheDisciplinesAndADisciplineItsChaptersLockedWithoutTheSubscription() {
        MainActivity main = AppScreens.signInAsDemoAndOpenMainScreen();
        AppScreens.clickOn(main.findViewById(R.id.main_bottombar), "Cours & Quiz");
        View content = main.findViewById(R.id.main_content_container);
        AppScreens.waitForTexts(content, "Mathématiques");
        // The name is written on the row's tinted background, not white on nothing
        TextView name = title(content, "Mathématiques");
        // The row is found by climbing parents from the title until the discipline layout id, so
        // the title must sit inside that layout; above the view tree, getParent stops returning a
        // View and the cast fails.
        View row = (View) name.getParent();
        while (row.getId() != R.id.item_course_discipline_layout) {
            row = (View) row.getParent();
        }
        assertNotNull(row.getBackground());
        // The tint's default colour stands for the row's background colour; equal colours would
        // leave the name unreadable.
        assertNotEquals(name.getCurrentTextColor(), row.getBackgroundTintList().getDefaultColor());
        AppScreens.clickOn(content, "Mathématiques");
        // Tapping a discipline leaves the list in place, so another discipline is still shown
        // right after the tap.
        assertTrue(AppScreens.texts(content).contains("Français"));

        DisciplineActivity discipline = AppScreens.waitForNext(main, DisciplineActivity.class);
        View chapters = discipline.getWindow().getDecorView();
        // Chapters arrive after the screen opens, so the first title is waited for before the
        // second is checked without waiting.
        AppScreens.waitFor("the chapters", () -> AppScreens.texts(chapters).contains("Les fractions"));
        assertTrue(AppScreens.texts(chapters).contains("Les pourcentages"));
        // A finger drags the chapter list down, past its top, and back up
        AppScreens.swipe(discipline.findViewById(R.id.viewPager), 0.5f, 0.2f, 0.5f, 0.8f);
        AppScreens.swipe(discipline.findViewById(R.id.viewPager), 0.5f, 0.8f, 0.5f, 0.2f);
        // After the drag down and back up, the first chapter must still be listed.
        assertTrue(AppScreens.texts(chapters).contains("Les fractions"));
        // Without the subscription only the free (demo) chapter is open
        assertEquals(false, lockShown(chapters, "Les fractions"));
        assertEquals(true, lockShown(chapters, "Les pourcentages"));
        // and a locked chapter's tap offers the subscription
        AppScreens.clickOn(chapters, "Les pourcentages");
        AppScreens.waitForNext(discipline, NomadPlusPurchaseActivity.class);
    }

    /**
     * A match at the root wins, then children are searched in index order; views that are not
     * ViewGroups end the search at themselves, and null means no TextView matched.
     */
    private static TextView title(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return (TextView) root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            TextView found = title(((ViewGroup) root).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Whether the first chapter row with this title shows its lock. */
    private static Boolean lockShown(View root, String chapter) {
        if (root instanceof TextView && root.isShown() && chapter.contentEquals(((TextView) root).getText())) {
            // The lock is looked up under the title's parent, so the icon must sit there; only
            // shown titles count, so hidden copies of a title are skipped.
            return ((View) root.getParent()).findViewById(R.id.icon_locked).isShown();
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                // A null from a child means the title was not found there, so the search goes on
                // to its siblings; the first non-null answer is returned as is.
                Boolean shown = lockShown(((ViewGroup) root).getChildAt(i), chapter);
                if (shown != null) {
                    return shown;
                }
            }
        }
        return null;
    }
}
