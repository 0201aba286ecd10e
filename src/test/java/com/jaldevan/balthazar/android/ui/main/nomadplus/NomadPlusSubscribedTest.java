/*
 * Checks that a member holding a running subscription sees a box's content, its add button in
 * place of the subscribe button, and can open a locked chapter of their own year. The subscription
 * is granted on the stub server before the library is opened, and then each screen is reached
 * through the previous one: library, box, discipline, course.
 */
package com.jaldevan.balthazar.android.ui.main.nomadplus;

import android.view.View;
import android.widget.TextView;

import com.jaldevan.balthazar.android.AppScreens;
import com.jaldevan.balthazar.android.R;
import com.jaldevan.balthazar.android.StubServerRule;
import com.jaldevan.balthazar.android.ui.main.MainActivity;
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.course.CourseActivity;
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.disciplineDetail.DisciplineActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.time.Instant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class NomadPlusSubscribedTest {

    @Rule
    public final StubServerRule server = new StubServerRule();

    @Test
    public void aMemberGivenTheSubscriptionSeesTheBooksOpen() throws Exception {
        // The end date is 30 days after now, so the subscription is still running for the whole
        // test. It is granted before the library opens so that the screens load with it already in
        // place.
        StubServerRule.server().grantSubscription(NomadPlusScreens.EMAIL, Instant.now().plus(Duration.ofDays(30)));
        MainActivity main = NomadPlusScreens.openLibrary();

        // The null check comes before isShown because the add button may not be in the layout yet
        // while the box loads.
        NomadPlusScreens.openBox(main, "Culture générale", () -> main.findViewById(R.id.btn_add) != null && main.findViewById(R.id.btn_add).isShown());
        assertEquals("Ajouter à ma bibliothèque", AppScreens.texts(main.findViewById(R.id.btn_add)).get(0));
        // INVISIBLE, not GONE, is expected: the button keeps its place but is hidden, and a GONE
        // button would fail this check.
        assertEquals(View.INVISIBLE, main.findViewById(R.id.btn_subscribe).getVisibility());
        assertTrue(AppScreens.html(NomadPlusScreens.content(main)).contains("Un chapitre sur la Révolution française et son quiz."));

        // the member's year is a book of the subscription too: its locked chapter opens
        DisciplineActivity discipline = AppScreens.openDiscipline(main, "Mathématiques");
        AppScreens.clickOn(discipline.getWindow().getDecorView(), "Les pourcentages");
        CourseActivity course = AppScreens.waitForNext(discipline, CourseActivity.class);
        // The course text appears only if the locked chapter actually opened for the subscriber.
        AppScreens.waitFor("the chapter's course", () -> AppScreens.html(course.getWindow().getDecorView()).contains("20 % de 50 font 10"));
    }
}
