/*
 * Plays the orientation test from the "Cours & Quiz" tab, picking choice 0, 1 and then 2 on its
 * three questions. It waits for each new question before answering it. The results screen then
 * lists the skills, each at 33%.
 */
package com.jaldevan.balthazar.android.ui.main.results.dimensionTest;

import com.jaldevan.balthazar.android.AppScreens;
import com.jaldevan.balthazar.android.R;
import com.jaldevan.balthazar.android.StubServerRule;
import com.jaldevan.balthazar.android.ui.main.MainActivity;
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.quiz.QuestionFragment;
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.quiz.QuizActivity;
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.quiz.QuizTest;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;


/** Each of the three answers of the orientation test counts for one skill: the results show a third for each. */
@RunWith(RobolectricTestRunner.class)
public class DimensionTestResultsTest {

    @Rule
    public final StubServerRule server = new StubServerRule();

    @Test
    public void theOrientationTestsResultsShowItsDimensions() {
        MainActivity main = AppScreens.signInAsDemoAndOpenMainScreen();
        AppScreens.clickOn(main.findViewById(R.id.main_bottombar), "Cours & Quiz");
        AppScreens.clickOn(main.findViewById(R.id.main_content_container), "Test d'orientation");
        QuizActivity test = AppScreens.waitForNext(main, QuizActivity.class);
        AppScreens.waitFor("the first question", () -> QuizTest.question(test) != null);
        // Each choice index is used once, so the three answers go to three different skills.
        for (int choice = 0; choice < 3; choice++) {
            // The current question is kept so the wait can tell when the next one has replaced it.
            QuestionFragment current = QuizTest.question(test);
            QuizTest.answer(test, choice);
            // There is no next question after the third answer; the results screen opens instead,
            // so no wait is done then.
            if (choice < 2) {
                AppScreens.waitFor("the next question", () -> QuizTest.question(test) != current);
            }
        }

        DimensionTestResultsActivity results = AppScreens.waitForNext(test, DimensionTestResultsActivity.class);
        // One answer out of three per skill gives 1/3, shown as 33%.
        AppScreens.waitForTexts(results.getWindow().getDecorView(), "Mes compétences", "Social", "33%", "Créatif", "Technique");
    }
}
