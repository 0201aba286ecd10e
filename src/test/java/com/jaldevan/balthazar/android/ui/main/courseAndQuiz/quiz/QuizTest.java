/*
 * Plays chapter quizzes through the quiz screen, then checks the results, the retry of mistakes
 * and the progression that reaches the stub server. A choice is answered by handing the
 * choice-click URL to the choices WebView's client, as the page's script would. Shown content is
 * read from the last HTML loaded into a WebView. question finds the resumed, user-visible question
 * fragment, and that fragment changes after each call to next. answer, next and question are
 * public static.
 */
package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.quiz;

import android.app.Instrumentation;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.webkit.WebView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.test.platform.app.InstrumentationRegistry;

import com.jaldevan.balthazar.android.AppScreens;
import com.jaldevan.balthazar.android.R;
import com.jaldevan.balthazar.android.StubServerRule;
import com.jaldevan.balthazar.android.ui.main.MainActivity;
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.chapterList.CourseChapterListSectionedFragment;
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.disciplineDetail.DisciplineActivity;
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.quiz.results.QuizResultsActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class QuizTest {

    @Rule
    public final StubServerRule server = new StubServerRule();

    @Test
    public void aChapterQuizPlayedToTheEndShowsItsScoreRetriesTheMistakesAndItsAnswersReachTheServer() throws Exception {
        MainActivity main = AppScreens.signInAsDemoAndOpenMainScreen();
        DisciplineActivity discipline = AppScreens.openDiscipline(main, "Mathématiques");
        AppScreens.clickOn(discipline.findViewById(R.id.tablayout), "Quiz");
        // The chapter list is a child fragment of the discipline's first fragment; resumed picks
        // the resumed CourseChapterListSectionedFragment and fails the test if there is none.
        AppScreens.clickOn(resumed(discipline.getSupportFragmentManager().getFragments().get(0).getChildFragmentManager().getFragments(),
                CourseChapterListSectionedFragment.class).getView(), "Les fractions");
        QuizActivity quiz = AppScreens.waitForNext(discipline, QuizActivity.class);

        // Not answered yet: the choices show, the right one not highlighted
        AppScreens.waitFor("the choices", () -> question(quiz) != null && question(quiz).getView() != null
                && shownHtml(question(quiz).getView().findViewById(R.id.question_choices_mathjaxwebview)).contains("2/4"));
        String choices = shownHtml(question(quiz).getView().findViewById(R.id.question_choices_mathjaxwebview));
        // Before any answer, the page must not contain the script call that highlights the right
        // answer.
        assertFalse(choices, choices.contains("highlightRightAnswer(["));

        answer(quiz, 0);  // 1/2 = 2/4: right
        next(quiz);
        answer(quiz, 0);  // 1/3 + 1/6 = 2/9: wrong
        next(quiz);
        answer(quiz, 1);  // 7 is the denominator: right
        // The third question is closed with the Terminer button rather than with next.
        AppScreens.clickOn(question(quiz).getView(), "Terminer");

        QuizResultsActivity results = AppScreens.waitForNext(quiz, QuizResultsActivity.class);
        List<String> texts = AppScreens.texts(results.getWindow().getDecorView());
        // Two right answers out of three is 66.7 %, shown rounded as 67 %.
        assertTrue(texts.toString(), texts.contains("67 %") && texts.contains("2 bonnes réponses sur 3"));

        // Retry mode: only the wrong answer is asked again
        AppScreens.clickOn(results.getWindow().getDecorView(), "Recommencer");
        // The retry modes are an AlertDialog list; items are matched by their text and clicked
        // with the index as both position and id.
        AppScreens.waitFor("the retry modes", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        ListView modes = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        for (int i = 0; i < modes.getCount(); i++) {
            if ("Seulement mes erreurs".equals(modes.getItemAtPosition(i).toString())) {
                modes.performItemClick(null, i, i);
            }
        }
        QuizActivity retry = AppScreens.waitForNext(results, QuizActivity.class);
        AppScreens.waitFor("the wrong question asked again", () -> question(retry) != null && question(retry).getView() != null
                && shownHtml(question(retry).getView().findViewById(R.id.question_wording_webview)).contains("1/3 + 1/6"));
        // A total of /1 shows that only the one wrong answer is asked again.
        assertEquals("/1", ((TextView) question(retry).getView().findViewById(R.id.question_quiz_progression_total_textview)).getText().toString());

        // Back on the main screen once the progression synchronisation interval (5 min) has passed
        Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
        // The clock moves while main is paused, so on resume more than the interval has elapsed.
        instrumentation.callActivityOnPause(main);
        ShadowSystemClock.advanceBy(Duration.ofMinutes(6));
        instrumentation.callActivityOnResume(main);
        // The demo member's progressions on the server are polled as text until they contain this
        // question id.
        AppScreens.waitFor("the answers on the server", () -> answersOnServer().contains("q-fractions-2"));
    }

    @Test
    public void theQuizOfTheDayAsksTheQuestionsItsChaptersHoldWhenTheCourseCountsMore() {
        MainActivity main = AppScreens.signInAsDemoAndOpenMainScreen();
        AppScreens.clickOn(main.findViewById(R.id.main_bottombar), "Cours & Quiz");
        AppScreens.clickOn(main.findViewById(R.id.main_content_container), "Quiz du jour");
        QuizActivity quiz = AppScreens.waitForNext(main, QuizActivity.class);

        // The course counts 12 questions (the orientation test's among them), its chapters hold 9
        AppScreens.waitFor("the first question", () -> question(quiz) != null && question(quiz).getView() != null);
        assertEquals("/9", ((TextView) question(quiz).getView().findViewById(R.id.question_quiz_progression_total_textview)).getText().toString());
    }

    /**
     * Reads the data of the last loadDataWithBaseURL call that Robolectric's WebView shadow
     * recorded, or an empty string if none was made yet, so callers can use contains before the
     * page has loaded.
     */
    private static String shownHtml(WebView webView) {
        return shadowOf(webView).getLastLoadDataWithBaseURL() == null ? "" : shadowOf(webView).getLastLoadDataWithBaseURL().data;
    }

    /**
     * Any exception from the server call becomes an AssertionError, so it fits in a lambda and a
     * failed read fails the test.
     */
    private static String answersOnServer() {
        try {
            return StubServerRule.server().progressions(AppScreens.DEMO_EMAIL).toString();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Taps a choice of the shown question, as the page's script reports it. */
    public static void answer(QuizActivity quiz, int choice) {
        // The question fragment may still be swapping in, so answer waits for a resumed one that
        // has a view.
        AppScreens.waitFor("the question", () -> question(quiz) != null && question(quiz).getView() != null);
        WebView choices = question(quiz).getView().findViewById(R.id.question_choices_mathjaxwebview);
        // The choice index is passed as the id parameter, and one node counts as selected.
        shadowOf(choices).getWebViewClient().shouldOverrideUrlLoading(choices, "jaldevan://question/choiceClicked?id=" + choice + "&nbSelectedNodes=1");
    }

    /** Taps the arrow to the next question once the answer is shown. */
    public static void next(QuizActivity quiz) {
        // The current fragment is kept so the wait below ends only when question returns a
        // different one.
        QuestionFragment current = question(quiz);
        View arrow = current.getView().findViewById(R.id.img_next);
        // The arrow shows only once an answer is displayed, so next must follow answer.
        AppScreens.waitFor("the next arrow", arrow::isShown);
        arrow.performClick();
        AppScreens.waitFor("the next question", () -> question(quiz) != current);
    }

    /**
     * Fragments that are resumed but not the user-visible one are skipped; while none qualifies
     * this returns null, which is why callers check for null.
     */
    public static QuestionFragment question(QuizActivity quiz) {
        for (Fragment f : quiz.getSupportFragmentManager().getFragments()) {
            if (f instanceof QuestionFragment && f.getUserVisibleHint() && f.isResumed()) {
                return (QuestionFragment) f;
            }
        }
        return null;
    }

    /**
     * Unlike question, this throws an AssertionError naming the type when none is resumed, rather
     * than returning null.
     */
    static <T extends Fragment> T resumed(List<Fragment> fragments, Class<T> type) {
        for (Fragment f : fragments) {
            if (type.isInstance(f) && f.isResumed()) {
                return type.cast(f);
            }
        }
        throw new AssertionError("no " + type.getSimpleName() + " shown");
    }
}
