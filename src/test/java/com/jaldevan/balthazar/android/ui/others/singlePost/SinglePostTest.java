/*
 * Opens a single post screen straight from its starting intent with a post identifier, with no
 * sign-in first. It then checks that the toolbar shows the post's title and that the screen's
 * content holds the post's text.
 */
package com.jaldevan.balthazar.android.ui.others.singlePost;

import android.view.View;
import android.widget.TextView;

import com.jaldevan.balthazar.android.AppScreens;
import com.jaldevan.balthazar.android.R;
import com.jaldevan.balthazar.android.StubServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SinglePostTest {

    @Rule
    public final StubServerRule server = new StubServerRule();

    @Test
    public void aPostLinkedFromAFormOpensOnItsOwnPageBeforeSignIn() {
        SinglePostActivity page = Robolectric.buildActivity(SinglePostActivity.class,
                SinglePostActivity.getSinglePostStartingIntent(RuntimeEnvironment.getApplication(), "post-fractions")).setup().get();

        TextView title = page.findViewById(R.id.activity_toolbar_title);
        // The title and the content are read only after the condition sees the list progress bar
        // GONE, so the checks run against the loaded post rather than the empty screen.
        AppScreens.waitFor("the post", () -> page.findViewById(R.id.list_progressbar).getVisibility() == View.GONE);
        assertEquals("Comprendre les fractions", title.getText().toString());
        assertTrue(AppScreens.html(page.getWindow().getDecorView()).contains("Qu'est-ce qu'une fraction ?"));
    }
}
