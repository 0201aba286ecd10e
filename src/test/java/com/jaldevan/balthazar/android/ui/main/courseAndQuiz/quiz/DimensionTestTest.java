package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.quiz;

import com.jaldevan.balthazar.android.AppScreens;
import com.jaldevan.balthazar.android.R;
import com.jaldevan.balthazar.android.StubServerRule;
import com.jaldevan.balthazar.android.ui.main.MainActivity;
import com.jaldevan.balthazar.android.ui.main.results.dimensionTest.DimensionTestResultsActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DimensionTestTest {

    @Rule
    public final StubServerRule server = new StubServerRule();

    @Test
    public void theOrientationTestAnsweredToTheEndOpensItsResults() {
        MainActivity main = AppScreens.signInAsDemoAndOpenMainScreen();
        AppScreens.clickOn(main.findViewById(R.id.main_bottombar), "Cours & Quiz");
        AppScreens.clickOn(main.findViewById(R.id.main_content_container), "Test d'orientation");
        QuizActivity test = AppScreens.waitForNext(main, QuizActivity.class);

        // A test shows no right answer: each answer moves on by itself
        AppScreens.waitFor("the first question", () -> QuizTest.question(test) != null);
        for (int choice = 0; choice < 3; choice++) {
            QuestionFragment current = QuizTest.question(test);
            QuizTest.answer(test, choice);
            if (choice < 2) {
                AppScreens.waitFor("the next question", () -> QuizTest.question(test) != current);
            }
        }

        AppScreens.waitForNext(test, DimensionTestResultsActivity.class);
    }
}
