/*
 * Signs the demo member in and waits until the career is stored, then opens its detail screen,
 * plays its three-question test and reads the result. Each question is answered by handing the
 * choice-click URL to the question page's WebViewClient, as the page's script would. The pager
 * moving to the next item shows that the answer was taken. Picking the first choice every time
 * must give 100 % compatibility.
 */
package com.jaldevan.balthazar.android.ui.main.jobs;

import android.view.View;
import android.webkit.WebView;
import android.widget.Button;

import androidx.viewpager.widget.ViewPager;

import com.jaldevan.balthazar.android.AppScreens;
import com.jaldevan.balthazar.android.R;
import com.jaldevan.balthazar.android.StubServerRule;
import com.jaldevan.balthazar.android.core.datasources.DatasourceFactory;
import com.jaldevan.balthazar.android.ui.main.MainActivity;
import com.jaldevan.balthazar.android.ui.main.jobs.list.details.JobDetailActivity;
import com.jaldevan.balthazar.android.ui.main.jobs.tests.details.JobTestDetailActivity;
import com.jaldevan.balthazar.android.ui.main.jobs.tests.results.JobTestResultActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A career's detail, its test answered as the page reports clicks, and the test's result.
 */
@RunWith(RobolectricTestRunner.class)
public class JobTestTest {

    @Rule
    public final StubServerRule server = new StubServerRule();

    @Test
    public void aCareersTestAnsweredShowsItsResult() {
        MainActivity main = AppScreens.waitForNext(AppScreens.signIn(AppScreens.DEMO_EMAIL, AppScreens.DEMO_PASSWORD), MainActivity.class);
        // The detail screen is started only once the content data source returns this career.
        AppScreens.waitFor("the careers stored", () -> DatasourceFactory.contentDatasource(main).getJob("job-developpeur-web") != null);
        JobDetailActivity.start(main, "job-developpeur-web");
        JobDetailActivity detail = AppScreens.startNext(main, JobDetailActivity.class);
        Button start = detail.findViewById(R.id.btn_quiz);
        AppScreens.waitFor("the career's detail", start::isShown);
        assertTrue(AppScreens.texts(detail.getWindow().getDecorView()).contains("Compétences : Logique, Curiosité technique"));
        assertTrue(AppScreens.html(detail.getWindow().getDecorView()).contains("Le développeur web conçoit et programme des sites"));

        start.performClick();
        JobTestDetailActivity test = AppScreens.startNext(detail, JobTestDetailActivity.class);
        ViewPager pager = test.findViewById(R.id.viewpager);
        Button bottom = test.findViewById(R.id.btn_bottom);
        // Each row holds a question's wording and the text of its first choice, in pager order.
        String[][] shown = {{"Ton programme ne marche pas. Que fais-tu ?", "Je cherche l'erreur ligne par ligne"},
                {"Aimes-tu les casse-têtes ?", "Beaucoup"}, {"Un nouvel outil sort. Tu l'essaies ?", "Tout de suite"}};
        for (int question = 0; question < 3; question++) {
            // current copies the loop index because the lambda needs an effectively final value.
            int current = question;
            AppScreens.waitFor("question " + (question + 1), () -> pager.getCurrentItem() == current);
            // The first choice (the highest weight) clicked in the question's page
            WebView page = pager.findViewWithTag(current).findViewById(R.id.question_web_view);
            String html = AppScreens.html(page);
            assertTrue(html, html.contains(shown[current][0]) && html.contains(shown[current][1]));
            // id=0 picks the first choice; no next button is tapped, so the answer alone must move
            // the pager on.
            shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "jaldevan://question/choiceClicked?id=0&nbSelectedNodes=1");
        }
        // After the third answer, the bottom button ends the test once it is shown.
        AppScreens.waitFor("the end button", bottom::isShown);
        bottom.performClick();

        JobTestResultActivity result = AppScreens.startNext(test, JobTestResultActivity.class);
        AppScreens.waitFor("the result", () -> result.findViewById(R.id.content_container).isShown());
        List<String> texts = AppScreens.texts(result.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("Compatibilité avec ce métier : 100 %"));
        int strengths = texts.indexOf("Tes points forts");
        // The first strength is the text right after its heading in the flattened list, so this
        // depends on the order of texts.
        assertTrue(texts.toString(), strengths >= 0 && texts.get(strengths + 1).startsWith("Tu aimes résoudre des problèmes pas à pas."));
    }
}
