package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.course;

import android.webkit.WebView;

import androidx.fragment.app.Fragment;

import com.jaldevan.balthazar.android.AppScreens;
import com.jaldevan.balthazar.android.R;
import com.jaldevan.balthazar.android.StubServerRule;
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.disciplineDetail.DisciplineActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A chapter opens on its first course post, and the "Partie 2" tab switches to the next one.
 */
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

    /** The page the course shows in the post's web view (the resumed page of the pager). */
    private static String shownPost(CourseActivity course) {
        // The pager can hold several SingleCourseFragments at once, so only the resumed one counts
        // as the page on screen.
        for (Fragment page : course.getSupportFragmentManager().getFragments()) {
            if (page instanceof SingleCourseFragment && page.isResumed() && page.getView() != null) {
                WebView webView = page.getView().findViewById(R.id.single_course_content_webview);
                // This stays null until the web view has been filled with loadDataWithBaseURL.
                if (shadowOf(webView).getLastLoadDataWithBaseURL() != null) {
                    return shadowOf(webView).getLastLoadDataWithBaseURL().data;
                }
            }
        }
        // An empty string rather than null keeps the caller's contains check polling until a post
        // loads.
        return "";
    }
}
