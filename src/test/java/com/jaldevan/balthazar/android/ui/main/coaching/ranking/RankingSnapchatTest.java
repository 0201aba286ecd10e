/*
 * Drives the ranking screens under Robolectric, with the demo member signed in and the stub server
 * rule applied around each test. The first test makes the package manager report an installed
 * Snapchat app that has a launcher activity. It then taps the share button and drains the
 * started-activity queue, looking for an intent aimed at that package. The second test opens the
 * full school ranking on top of the ranking, tears it down as soon as it has rows, then runs the
 * main looper one second. Any delayed main-thread work that screen posted therefore runs after it
 * is destroyed.
 */
package com.jaldevan.balthazar.android.ui.main.coaching.ranking;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.jaldevan.balthazar.android.AppScreens;
import com.jaldevan.balthazar.android.R;
import com.jaldevan.balthazar.android.StubServerRule;
import com.jaldevan.balthazar.android.ui.SimpleFragmentActivity;
import com.jaldevan.balthazar.android.ui.main.MainActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPackageManager;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The ranking page (opened from the coaching page) shares the member's rank as a Snapchat sticker through Snap Kit.
 */
@RunWith(RobolectricTestRunner.class)
public class RankingSnapchatTest {

    /**
     * JUnit requires rule fields to be public; it applies this rule around each test method.
     */
    @Rule
    public final StubServerRule server = new StubServerRule();

    @Test
    public void theRankIsSentToSnapchatAsASticker() {
        // The device has the Snapchat app
        ShadowPackageManager packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        // The package alone is installed first; a launcher activity is then registered for it, so
        // the app can also be opened, not only found.
        PackageInfo snapchat = new PackageInfo();
        snapchat.packageName = "com.snapchat.android";
        packages.installPackage(snapchat);
        ComponentName camera = new ComponentName("com.snapchat.android", "com.snapchat.android.LandingPageActivity");
        packages.addActivityIfNotPresent(camera);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        packages.addIntentFilterForActivity(camera, launcher);

        MainActivity main = AppScreens.signInAsDemoAndOpenMainScreen();
        // The title string is all that is passed to getStartingIntent, and a different title opens
        // the full ranking in the second test; setup() takes the activity through create, start
        // and resume.
        SimpleFragmentActivity ranking = Robolectric.buildActivity(SimpleFragmentActivity.class,
                SimpleFragmentActivity.getStartingIntent(main, main.getString(R.string.ranking_title_text))).setup().get();
        View share = ranking.findViewById(R.id.btn_snapchat_kit);
        // The share button being shown is the sign that the ranking has loaded, so its headers can
        // be read next.
        AppScreens.waitFor("the users ranking", share::isShown);
        String headers = AppScreens.html(ranking.getWindow().getDecorView());
        // The rendered headers are the assertion message, so a failure prints what was actually
        // shown.
        assertTrue(headers, headers.contains("élèves de ton lycée en temps de révision") && headers.contains("au classement des lycées"));

        share.performClick();
        // A one-element array lets the lambda store the intent it finds, since a lambda can only
        // capture effectively final locals.
        Intent[] sent = new Intent[1];
        AppScreens.waitFor("the sticker sent", () -> {
            Intent next;
            // Each poll consumes every queued started activity, so an intent started ahead of the
            // Snapchat one cannot hide it; if several match, the last one kept is the one
            // asserted.
            while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                if ("com.snapchat.android".equals(next.getPackage())) {
                    sent[0] = next;
                }
            }
            return sent[0] != null;
        });
        assertEquals(Intent.ACTION_SEND, sent[0].getAction());
    }

    @Test
    public void theFullRankingLeftAsSoonAsItShowsDoesNotCrash() {
        MainActivity main = AppScreens.signInAsDemoAndOpenMainScreen();
        SimpleFragmentActivity ranking = Robolectric.buildActivity(SimpleFragmentActivity.class,
                SimpleFragmentActivity.getStartingIntent(main, main.getString(R.string.ranking_title_text))).setup().get();
        RecyclerView users = ranking.findViewById(R.id.recycler_view_users);
        // The ranking must show rows before the full ranking is opened above it.
        AppScreens.waitFor("the users ranking", () -> users.getChildCount() > 0);

        // The full ranking of the school's members, closed before its delayed scroll to the member's row
        ActivityController<SimpleFragmentActivity> full = Robolectric.buildActivity(SimpleFragmentActivity.class,
                SimpleFragmentActivity.getStartingIntent(main, main.getString(R.string.schoolRankingScreen_full_users_title_text))).setup();
        // Keeping the controller, not only the activity, lets the test drive the later lifecycle
        // calls itself.
        RecyclerView list = full.get().findViewById(R.id.list_recyclerview);
        AppScreens.waitFor("the full ranking", () -> list.getChildCount() > 0);
        // The lifecycle is taken down in order as soon as rows appear, before the delayed scroll
        // can run.
        full.pause().stop().destroy();
        // One second of virtual time lets any callback the closed screen posted run now; with no
        // assertion, the test passes if nothing throws.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }
}
