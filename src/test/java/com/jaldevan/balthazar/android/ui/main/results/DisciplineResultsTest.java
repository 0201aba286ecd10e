/*
 * Plays the fractions quiz of Mathématiques and then checks the home tab's results. It answers 0,
 * 0 and 1 to the three questions and ends the quiz. It then closes the results, quiz and
 * discipline screens so the main screen is in front again. The results page should show
 * Mathématiques at 25% and Français at 0%, and its details should list "Les fractions". The
 * training tab, with no exam taken, should show only its empty state.
 */
package com.jaldevan.balthazar.android.ui.main.results;

import android.view.View;

import androidx.fragment.app.Fragment;

import com.jaldevan.balthazar.android.AppScreens;
import com.jaldevan.balthazar.android.R;
import com.jaldevan.balthazar.android.StubServerRule;
import com.jaldevan.balthazar.android.ui.main.MainActivity;
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.chapterList.CourseChapterListSectionedFragment;
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.disciplineDetail.DisciplineActivity;
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.quiz.QuizActivity;
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.quiz.QuizTest;
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.quiz.results.QuizResultsActivity;
import com.jaldevan.balthazar.android.ui.main.results.details.DisciplineResultsDetailsActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertFalse;

/**
 * After the fractions quiz is played (2 right answers out of 3), the results page of the home tab shows the
 * completion per discipline, and the discipline's details show the chapter played.
 */
@RunWith(RobolectricTestRunner.class)
public class DisciplineResultsTest {

    @Rule
    public final StubServerRule server = new StubServerRule();

    @Test
    public void afterAQuizTheResultsShowTheDisciplinesCompletionAndItsDetails() {
        MainActivity main = AppScreens.signInAsDemoAndOpenMainScreen();
        DisciplineActivity discipline = AppScreens.openDiscipline(main, "Mathématiques");
        // Switching to the Quiz tab makes its chapter list the resumed one.
        AppScreens.clickOn(discipline.findViewById(R.id.tablayout), "Quiz");
        // Several chapter list fragments can be children of the first fragment. Only the resumed
        // one is the list on screen, so the loop keeps that one. If none is resumed, chapters
        // stays null and the next click fails on it.
        Fragment chapters = null;
        for (Fragment f : discipline.getSupportFragmentManager().getFragments().get(0).getChildFragmentManager().getFragments()) {
            if (f instanceof CourseChapterListSectionedFragment && f.isResumed()) {
                chapters = f;
            }
        }
        AppScreens.clickOn(chapters.getView(), "Les fractions");
        QuizActivity quiz = AppScreens.waitForNext(discipline, QuizActivity.class);
        // These answers are what set the percentages checked later.
        QuizTest.answer(quiz, 0);
        QuizTest.next(quiz);
        QuizTest.answer(quiz, 0);
        QuizTest.next(quiz);
        QuizTest.answer(quiz, 1);
        // The last question has no next step; "Terminer" ends the quiz and opens its results.
        AppScreens.clickOn(QuizTest.question(quiz).getView(), "Terminer");
        // The results, quiz and discipline screens are finished from the top down, so the main
        // screen is back in front for the tabs.
        AppScreens.waitForNext(quiz, QuizResultsActivity.class).finish();
        quiz.finish();
        discipline.finish();

        View screen = main.getWindow().getDecorView();
        AppScreens.openTab(main, "Accueil");
        AppScreens.clickOn(screen, "Résultats");
        // Français was not played, so it stays at 0%. Mathématiques shows the completion from the
        // one quiz.
        AppScreens.waitForTexts(screen, "Mathématiques", "25%", "Français", "0%");
        AppScreens.clickOn(screen, "Mathématiques");
        DisciplineResultsDetailsActivity details = AppScreens.waitForNext(main, DisciplineResultsDetailsActivity.class);
        AppScreens.waitForTexts(details.getWindow().getDecorView(), "Les fractions");
        details.finish();

        // No exam taken yet: the training results show their empty state alone
        AppScreens.clickOn((View) main.findViewById(R.id.results_viewpager).getParent(), "Entraînement");
        // "Pas encore d'examen" is the empty state of the training results.
        AppScreens.waitForTexts(screen, "Pas encore d'examen");
        // No exam entry should be listed next to the empty state.
        assertFalse(AppScreens.texts(screen).contains("Examen blanc de mathématiques"));
    }
}
