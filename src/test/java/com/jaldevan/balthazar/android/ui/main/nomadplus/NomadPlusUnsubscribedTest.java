/*
 * Checks what a member without a subscription sees: the library's boxes, the subscription store
 * opening on its own, and a box offering a demo instead of the add button. Trying the demo of
 * "Culture générale" and confirming it makes the "Histoire" discipline reachable from the library,
 * and its free chapter opens its course. The steps run in order, because each screen is found as
 * the one started after the previous one.
 */
package com.jaldevan.balthazar.android.ui.main.nomadplus;

import android.view.View;

import androidx.fragment.app.DialogFragment;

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

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class NomadPlusUnsubscribedTest {

    @Rule
    public final StubServerRule server = new StubServerRule();

    @Test
    public void anUnsubscribedMemberSeesTheBoxesTheSubscriptionPagesAndLockedBooks() {
        MainActivity main = NomadPlusScreens.openLibrary();
        List<String> boxes = AppScreens.texts(NomadPlusScreens.content(main));
        // The list is passed as the failure message, so a failed check prints every box text that
        // was found.
        assertTrue(boxes.toString(), boxes.contains("Examens"));

        // No click comes before this: for an unsubscribed member, the store opens on its own after
        // the library.
        NomadPlusPurchaseActivity store = AppScreens.waitForNext(main, NomadPlusPurchaseActivity.class);
        AppScreens.waitFor("the first subscription page", () -> AppScreens.texts(store.findViewById(R.id.viewPager)).contains("La bibliothèque"));

        NomadPlusScreens.openBox(main, "Culture générale", () -> main.findViewById(R.id.btn_demo) != null && main.findViewById(R.id.btn_demo).isShown());
        // These two checks are the reverse of the subscribed case: subscribe is shown, and add
        // keeps its place but is hidden.
        assertEquals(View.VISIBLE, main.findViewById(R.id.btn_subscribe).getVisibility());
        assertEquals(View.INVISIBLE, main.findViewById(R.id.btn_add).getVisibility());

        // "Essayer": the book's demo is downloaded, and its free chapter opens
        main.findViewById(R.id.btn_demo).performClick();
        // The confirmation is a dialog fragment that appears after the click, so it is waited for
        // before its OK button is read.
        AppScreens.waitFor("the confirmation", () -> main.getSupportFragmentManager().findFragmentByTag("confirm-dialog") != null);
        ((DialogFragment) main.getSupportFragmentManager().findFragmentByTag("confirm-dialog")).getDialog().findViewById(R.id.btn_ok).performClick();
        // "Histoire" is clicked only after the demo has been confirmed.
        AppScreens.clickOn(NomadPlusScreens.content(main), "Histoire");
        DisciplineActivity history = AppScreens.waitForNext(main, DisciplineActivity.class);
        AppScreens.clickOn(history.getWindow().getDecorView(), "La Révolution française");
        CourseActivity course = AppScreens.waitForNext(history, CourseActivity.class);
        AppScreens.waitFor("the demo chapter's course", () -> AppScreens.html(course.getWindow().getDecorView()).contains("Le 5 mai 1789"));
    }
}
