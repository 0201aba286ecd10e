/*
 * Opens the instructions page from the Plus tab, waits for its posts, checks that no quiz is
 * offered, and expects its start button to open the quiz screen.
 */
package com.jaldevan.balthazar.android.ui.main.instructions;

import android.view.View;

import com.jaldevan.balthazar.android.AppScreens;
import com.jaldevan.balthazar.android.R;
import com.jaldevan.balthazar.android.StubServerRule;
import com.jaldevan.balthazar.android.ui.main.MainActivity;
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.quiz.QuizActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertFalse;


@RunWith(RobolectricTestRunner.class)
public class InstructionsTest {

    @Rule
    public final StubServerRule server = new StubServerRule();

    @Test
    public void theInstructionsPagesShowTheirPostsAndStartTheTest() {
        MainActivity main = AppScreens.signInAsDemoAndOpenMainScreen();
        AppScreens.clickOn(main.findViewById(R.id.main_bottombar), "Plus");
        View screen = main.getWindow().getDecorView();
        AppScreens.clickOn(main.findViewById(R.id.main_content_container), "Consignes");
        // The posts are rendered as HTML, so the wait reads html rather than texts.
        AppScreens.waitFor("the instruction posts", () -> AppScreens.html(screen).contains("Un examen blanc est chronométré"));
        // An instruction has no quiz to go to
        assertFalse(AppScreens.texts(screen).contains("Quiz"));
        // The start button is looked up from the decor view, so it must belong to the page that is
        // shown.
        screen.findViewById(R.id.btn_start).performClick();
        AppScreens.waitForNext(main, QuizActivity.class);
    }
}
