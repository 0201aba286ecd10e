/*
 * Tests the training tab of the main screen. The first test covers the instructions dialog and its
 * post, then a mock exam's wording page whose start button opens QuizActivity. The second test
 * feeds the tab's presenter a category list that also holds an annals category and checks that it
 * gets its own pager page. instructions finds the dialog by its fragment tag, and html reads what
 * a web view loaded through Robolectric's shadow.
 */
package com.jaldevan.balthazar.android.ui.main.training;

import android.app.Dialog;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.jaldevan.balthazar.android.AppScreens;
import com.jaldevan.balthazar.android.R;
import com.jaldevan.balthazar.android.StubServerRule;
import com.jaldevan.balthazar.android.core.model.content.Category;
import com.jaldevan.balthazar.android.core.model.content.ContentType;
import com.jaldevan.balthazar.android.ui.main.MainActivity;
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.quiz.QuizActivity;
import com.jaldevan.balthazar.android.ui.main.training.testing.disciplineList.TrainingTestingDisciplineListFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TrainingExamTest {

    @Rule
    public final StubServerRule server = new StubServerRule();

    @Test
    public void theTrainingTabShowsTheExamInstructionsThenAnExamWordingThatStartsTheExam() {
        MainActivity main = AppScreens.signInAsDemoAndOpenMainScreen();
        AppScreens.clickOn(main.findViewById(R.id.main_bottombar), "Entraînement");

        // instructions is called twice because the dialog fragment may not be added yet, or its
        // dialog may not exist yet. Both must be present and showing.
        AppScreens.waitFor("the instructions", () -> instructions(main) != null && instructions(main).isShowing());
        Dialog instructions = instructions(main);
        // Waits for the post's title, which arrives after the dialog first shows.
        AppScreens.waitFor("the instructions post", () -> "Le test d'orientation".contentEquals(
                ((TextView) instructions.findViewById(R.id.txt_title)).getText()));
        assertTrue(html(instructions.findViewById(R.id.content_web_view)).contains("Réponds spontanément"));
        // Dismisses the instructions before the exam list under them is used.
        instructions.findViewById(R.id.btn_ok).performClick();

        View content = main.findViewById(R.id.main_content_container);
        AppScreens.clickOn(content, "Examen blanc de mathématiques");
        // The wording web view exists only once the exam page shows, so it is checked for null
        // before its HTML is read.
        AppScreens.waitFor("the exam wording", () -> content.findViewById(R.id.training_exam_wording_webview) != null
                && html(content.findViewById(R.id.training_exam_wording_webview)).contains("Cet examen blanc dure 20 minutes"));
        assertEquals("1", ((TextView) content.findViewById(R.id.training_exam_wording_coefficient_value_textview)).getText().toString());
        AppScreens.clickOn(content, "Commencer");
        AppScreens.waitForNext(main, QuizActivity.class);
    }

    @Test
    public void anAnnalsTrainingCategoryGetsItsOwnPage() {
        MainActivity main = AppScreens.signInAsDemoAndOpenMainScreen();
        AppScreens.clickOn(main.findViewById(R.id.main_bottombar), "Entraînement");
        AppScreens.waitForTexts(main.findViewById(R.id.main_content_container), "Examen blanc de mathématiques");
        TrainingFragment training = (TrainingFragment) AppScreens.findFragment(main.getSupportFragmentManager(), TrainingFragment.class);
        // Page 0 holds the exams category already shown. Reusing it keeps the exams page in the
        // new list next to the annals category.
        Category exams = ((TrainingPagerAdapter) training.trainingViewPager.getAdapter()).getItemObject(0);

        // the training category also holds annals, next to the exams
        Category annals = Category.create("cat-entrainement-annales", "Annales", ContentType.ANNALS, null, false,
                null, null, Collections.emptyList(), Collections.emptyList(), null);
        // The private presenter field is read by reflection. Its completion callback is then
        // called directly with the two categories, as the result of loading the category's
        // children.
        TrainingPresenter presenter = ReflectionHelpers.getField(training, "presenter");
        // Arrays.asList gives a fixed-size list, so it is wrapped in a new ArrayList to pass a
        // modifiable one.
        presenter.onGetCategoryChildrenCompleted(new ArrayList<>(Arrays.asList(exams, annals)));

        // Two discipline-list pages mean the annals category got its own page next to the exams.
        // The title of page 1 must then be the annals category's name.
        AppScreens.waitFor("the annals page", () -> training.getChildFragmentManager().getFragments().stream()
                .filter(page -> page instanceof TrainingTestingDisciplineListFragment).count() == 2);
        assertEquals("Annales", training.trainingViewPager.getAdapter().getPageTitle(1).toString());
    }

    private static Dialog instructions(MainActivity main) {
        // Returns null until a fragment with that tag is added. getDialog can also return null
        // before the dialog is created.
        DialogFragment dialog = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("InstructionsDialogFragment");
        return dialog == null ? null : dialog.getDialog();
    }

    private static String html(WebView webView) {
        // Returns the empty string when nothing has been loaded, so a caller's contains check
        // fails and the wait keeps polling.
        return shadowOf(webView).getLastLoadDataWithBaseURL() == null ? "" : shadowOf(webView).getLastLoadDataWithBaseURL().data;
    }
}
