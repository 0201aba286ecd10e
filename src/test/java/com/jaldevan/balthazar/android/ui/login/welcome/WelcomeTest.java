package com.jaldevan.balthazar.android.ui.login.welcome;

import android.app.Application;
import android.content.Intent;

import androidx.viewpager.widget.ViewPager;

import com.jaldevan.balthazar.android.AppScreens;
import com.jaldevan.balthazar.android.R;
import com.jaldevan.balthazar.android.StubServerRule;
import com.jaldevan.balthazar.android.ui.login.LoginActivity;
import com.jaldevan.balthazar.android.ui.main.MainActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WelcomeTest {

    @Rule
    public final StubServerRule server = new StubServerRule();

    @Test
    public void theLauncherShowsALoggedOutUserTheWelcomePages() {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        MainActivity launcher = Robolectric.buildActivity(MainActivity.class, launch).setup().get();

        WelcomeActivity welcome = AppScreens.startNext(launcher, WelcomeActivity.class);
        assertTrue(launcher.isFinishing());
        ViewPager pager = welcome.findViewById(R.id.welcome_viewpager);
        assertEquals(7, pager.getAdapter().getCount());
        assertTrue(AppScreens.texts(pager).contains(app.getString(R.string.welcome_page03_title)));
        for (int i = 0; i < 6; i++) {
            AppScreens.swipe(pager, 0.9f, 0.5f, 0.1f, 0.5f);
        }
        assertEquals(6, pager.getCurrentItem());
        AppScreens.waitFor("the last page", () -> AppScreens.texts(pager).contains(app.getString(R.string.welcome_page09_title)));

        welcome.findViewById(R.id.welcome_signin_button).performClick();
        Intent next = shadowOf(welcome).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    }
}
