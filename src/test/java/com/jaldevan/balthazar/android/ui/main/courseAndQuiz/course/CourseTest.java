/*
 * Tests the course screen and a discipline's chapter list. Opening a chapter shows its first post
 * in the web view of the resumed SingleCourseFragment, and its second tab shows the next post. In
 * a member's list that has an annals section, closing the section and opening it again must leave
 * the header arrow at its first open rotation. header finds a section header row by its title, and
 * shownPost reads the HTML last loaded into the resumed page's web view.
 */
package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.course;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.jaldevan.balthazar.android.AppScreens;
import com.jaldevan.balthazar.android.R;
import com.jaldevan.balthazar.android.StubServerRule;
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.disciplineDetail.DisciplineActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CourseTest {

    @Rule
    public final StubServerRule server = new StubServerRule();

    @Test
    public void aChapterOpensItsFirstCoursePostAndItsTabTheNextOne() {
        DisciplineActivity discipline = AppScreens.openDiscipline(AppScreens.signInAsDemoAndOpenMainScreen(), "Mathématiques");
        AppScreens.clickOn(discipline.getWindow().getDecorView(), "Les fractions");

        CourseActivity course = AppScreens.waitForNext(discipline, CourseActivity.class);
        AppScreens.waitFor("the first post", () -> shownPost(course).contains("Qu'est-ce qu'une fraction ?"));
        AppScreens.clickOn(course.findViewById(R.id.course_tablayout), "Partie 2");
        AppScreens.waitFor("the second post", () -> shownPost(course).contains("Même dénominateur"));
    }

    @Test
    public void anOpenSectionShowsItsHeaderOpenAsOnceClosedAndOpenedAgain() {
        // Annals come with Nomad+: this member's chapter list has an annals section, open
        DisciplineActivity discipline = AppScreens.openDiscipline(
                AppScreens.signInAndOpenMainScreen("nomad@bonsplans.test", "nomad1234"), "Mathématiques");
        View chapters = discipline.getWindow().getDecorView();
        AppScreens.waitForTexts(chapters, "Annales de mathématiques", "Brevet 2023 - Mathématiques");
        // The arrow's rotation while the section is open at first is the reference for the final
        // check.
        float openArrow = header(chapters, "Annales de mathématiques").findViewById(R.id.icon_arrow).getRotation();

        AppScreens.clickOn(chapters, "Annales de mathématiques");
        // The section counts as closed once the annal's title is no longer among the screen texts.
        AppScreens.waitFor("the section closed", () -> !AppScreens.texts(chapters).contains("Brevet 2023 - Mathématiques"));
        AppScreens.clickOn(chapters, "Annales de mathématiques");
        AppScreens.waitForTexts(chapters, "Brevet 2023 - Mathématiques");
        // Lets a second of posted work on the main looper run before the rotation is read, so a
        // rotation still changing has settled.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The header is looked up again, since the list may show the row through another view
        // after rebinding. A delta of 0.01 absorbs float rounding.
        assertEquals(header(chapters, "Annales de mathématiques").findViewById(R.id.icon_arrow).getRotation(), openArrow, 0.01f);
    }

    /** The section header row whose title is that text. */
    private static View header(View root, String title) {
        // A match needs text equal to the title and an arrow icon in the text's parent. This keeps
        // a plain row with the same text, such as a chapter, from being taken for a header.
        if (root instanceof TextView && title.contentEquals(((TextView) root).getText())
                && ((View) root.getParent()).findViewById(R.id.icon_arrow) != null) {
            return (View) root.getParent();
        }
        // The loop condition stops at once for a view that is not a group. The search is depth
        // first and returns the first match in child order, or null if there is none.
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = header(((ViewGroup) root).getChildAt(i), title);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The page the course shows in the post's web view (the resumed page of the pager). */
    private static String shownPost(CourseActivity course) {
        for (Fragment page : course.getSupportFragmentManager().getFragments()) {
            // Only the resumed page counts, because a pager keeps its neighbouring pages created.
            // Pages without a view are skipped.
            if (page instanceof SingleCourseFragment && page.isResumed() && page.getView() != null) {
                WebView webView = page.getView().findViewById(R.id.single_course_content_webview);
                // The WebView shadow returns null while nothing has been loaded. The search then
                // goes on, and the empty string is returned at the end so that the callers'
                // contains checks keep polling.
                if (shadowOf(webView).getLastLoadDataWithBaseURL() != null) {
                    return shadowOf(webView).getLastLoadDataWithBaseURL().data;
                }
            }
        }
        return "";
    }
}
