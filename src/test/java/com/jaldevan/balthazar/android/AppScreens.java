package com.jaldevan.balthazar.android;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.Message;
import android.os.MessageQueue;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.jaldevan.balthazar.android.core.datasources.DatasourceFactory;
import com.jaldevan.balthazar.android.core.datasources.StaticContentSynchronizationDatasource;
import com.jaldevan.balthazar.android.core.datasources.events.LibraryBookBeforeSwitchEvent;
import com.jaldevan.balthazar.android.core.datasources.events.LibraryBookSwitchedEvent;
import com.jaldevan.balthazar.android.core.synchronization.ISynchronizationManager;
import com.jaldevan.balthazar.android.ui.core.views.bottombar.BottomBar;
import com.jaldevan.balthazar.android.ui.login.LoginActivity;
import com.jaldevan.balthazar.android.ui.main.MainActivity;
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.disciplineDetail.DisciplineActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/**
 * Shared test steps: run the app as a user would (the main looper with its clock, the network on
 * OkHttp's threads), sign in through the app's own sign-in screen and open the main screen once
 * its first synchronisation against StubServerRule's server has completed.
 */
public final class AppScreens {

    public static final String DEMO_EMAIL = "demo@bonsplans.test";
    public static final String DEMO_PASSWORD = "demo1234";

    private static final long TIMEOUT_MS = 60_000;

    private AppScreens() {
    }

    /**
     * Runs the main looper, advancing its clock, until the condition holds; fails after a minute.
     */
    public static void waitFor(String what, BooleanSupplier condition) {
        // The timeout follows wall-clock time. The looper's clock moves 100 ms per turn without
        // waiting, so it would reach a minute far sooner.
        long end = System.currentTimeMillis() + TIMEOUT_MS;
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        while (true) {
            // Moves the main looper's clock forward and runs whatever falls due, so delays posted
            // by the app pass without real waiting.
            looper.idleFor(Duration.ofMillis(100));
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            try {
                // A short real pause lets OkHttp's threads post their responses, which the next
                // idle then runs on the main thread.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // Restores the interrupt flag before failing, so the test runner still sees the
                // interruption.
                Thread.currentThread().interrupt();
                throw new AssertionError(e);
            }
        }
    }

    /**
     * The activity the given one started last, started in its turn (created, started, resumed).
     */
    public static <T extends Activity> T startNext(Activity from, Class<T> expected) {
        // getNextStartedActivity consumes the intent, so each started activity can be taken only
        // once.
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null || next.getComponent() == null || !expected.getName().equals(next.getComponent().getClassName())) {
            throw new AssertionError("expected " + expected.getSimpleName() + " to be started, got " + next);
        }
        // setup() creates, starts and resumes the activity with the intent the app built, so it
        // reads the same extras.
        return Robolectric.buildActivity(expected, next).setup().get();
    }

    /**
     * Waits until the given activity has started another activity of the given kind, then starts it.
     */
    public static <T extends Activity> T waitForNext(Activity from, Class<T> expected) {
        // Kept across polls, because every intent drained in one poll is gone from the shadow
        // afterwards.
        List<Intent> started = new ArrayList<>();
        waitFor(expected.getSimpleName() + " started", () -> {
            Intent next;
            // Drains everything started so far, as other activities may have been started before
            // the expected one.
            while ((next = shadowOf(from).getNextStartedActivity()) != null) {
                started.add(next);
            }
            return started.stream().anyMatch(i -> i.getComponent() != null && expected.getName().equals(i.getComponent().getClassName()));
        });
        Intent intent = started.stream().filter(i -> expected.getName().equals(i.getComponent().getClassName())).findFirst().get();
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    /**
     * Drags a finger across the view, from (fromX, fromY) to (toX, toY), fractions of its size: down,
     * moves a frame apart, up, through its window; then a second of frames (the window drawn every
     * 16 ms, as the screen would) lets what the finger set moving settle.
     */
    public static void swipe(View view, float fromX, float fromY, float toX, float toY) {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        View window = view.getRootView();
        // Drawing into an off-screen bitmap the size of the window runs the draw pass. Views that
        // advance while drawn, such as scrolls and flings, then keep moving.
        Canvas screen = new Canvas(Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888));
        int[] at = new int[2];
        // Events go to the root view, so the view's fractions are offset by its place in the
        // window.
        view.getLocationInWindow(at);
        long down = SystemClock.uptimeMillis();
        // 71 frames: frame 0 puts the finger down, 1 to 9 move it, 10 lifts it. Frames 11 to 70
        // only advance 16 ms and draw, about a second in all.
        for (int i = 0; i <= 70; i++) {
            if (i <= 10) {
                int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 10 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
                // f runs 0, 1/9, …, 1 over frames 0 to 9 and stays 1 for the up, so the finger
                // lifts where it last moved.
                float f = Math.min(i, 9) / 9f;
                // The shared down time makes all these events one gesture; each event time is the
                // clock as idleFor has moved it.
                MotionEvent event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action,
                        at[0] + view.getWidth() * (fromX + (toX - fromX) * f), at[1] + view.getHeight() * (fromY + (toY - fromY) * f), 0);
                window.dispatchTouchEvent(event);
                event.recycle();
            }
            looper.idleFor(Duration.ofMillis(16));
            window.draw(screen);
        }
    }

    /**
     * Types into the first text field inside the view, as the keyboard would.
     */
    public static void type(View field, String text) {
        EditText editText = findFirst(field, EditText.class);
        if (editText == null) {
            throw new AssertionError("no text field in " + field);
        }
        // setText bypasses the keyboard's input connection, though the field's text watchers still
        // run.
        editText.setText(text);
    }

    /**
     * Taps the shown text of the view tree, as a finger would: on the nearest clickable view
     * holding it.
     */
    public static void click(View root, String text) {
        View view = findText(root, text);
        // Climbs from the text to its first clickable ancestor, as a tap on a row's label reaches
        // the row.
        while (view != null && !view.isClickable()) {
            view = view.getParent() instanceof View ? (View) view.getParent() : null;
        }
        if (view == null) {
            throw new AssertionError("nothing to tap shows \"" + text + "\" in " + texts(root));
        }
        view.performClick();
    }

    private static View findText(View view, String text) {
        // isShown also needs every ancestor visible, so texts inside hidden parents are never
        // matched.
        if (!view.isShown()) {
            return null;
        }
        // The whole text must match exactly. contentEquals also takes styled CharSequences.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * The visible texts of the view tree, in order.
     */
    public static List<String> texts(View root) {
        List<String> texts = new ArrayList<>();
        collectTexts(root, texts);
        return texts;
    }

    /**
     * Waits for the shown dialog to list the option, then taps it.
     */
    public static void pickFromDialog(String what, String option) {
        // Only the newest dialog is checked. Its options may fill in after it shows, so the wait
        // covers them too.
        waitFor(what, () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(option));
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), option);
    }

    /**
     * Signs in on the sign-in screen and returns the screen the app opened next, unstarted.
     */
    public static LoginActivity signIn(String email, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class,
                LoginActivity.getSigninStartingIntent(RuntimeEnvironment.getApplication())).setup().get();
        // The form may appear only after the screen's own loading, so the fields are waited for
        // rather than read at once.
        waitFor("sign-in screen", () -> login.findViewById(R.id.signin_email_edittext) != null);
        type(login.findViewById(R.id.signin_email_edittext), email);
        type(login.findViewById(R.id.signin_password_edittext), password);
        // Returns without waiting; callers wait for the screen the sign-in starts.
        login.findViewById(R.id.btn_validate).performClick();
        return login;
    }

    /**
     * Signs in through the sign-in screen and returns the main screen once its first
     * synchronisation is over and the screen has settled (see waitForFirstSynchronization).
     */
    public static MainActivity signInAndOpenMainScreen(String email, String password) {
        MainActivity main = waitForNext(signIn(email, password), MainActivity.class);
        // A tap made before the screen settles can be lost when the screen rebuilds.
        waitForFirstSynchronization(main);
        return main;
    }

    public static MainActivity signInAsDemoAndOpenMainScreen() {
        return signInAndOpenMainScreen(DEMO_EMAIL, DEMO_PASSWORD);
    }

    /**
     * Waits until the main screen shows its tabs with no synchronisation dialog over them and has
     * settled, so that a tap made then is not lost. The tabs show once the foreground
     * synchronisation has ended, but the screen rebuilds its menu, tabs and page once more after
     * that: a second after the foreground synchronisation ends, the datasource starts the one of
     * the medias left to download, and when that one ends the presenter, handling it as a
     * background one, reloads the content on another thread and rebuilds the screen. So it waits
     * too until the presenter (MainPresenter2) has handled the profile refresh that starts the
     * first synchronisation and runs no foreground synchronisation, no synchronisation of the
     * content runs nor is scheduled, and no reload of the content is under way.
     */
    public static void waitForFirstSynchronization(MainActivity main) {
        ContentReloads reloads = new ContentReloads();
        // Registered before the wait so no reload starting meanwhile is missed. The finally
        // unregisters it even on timeout, so later tests do not feed it.
        EventBus.getDefault().register(reloads);
        try {
            waitFor("the first synchronisation", () -> {
                BottomBar bottomBar = main.findViewById(R.id.main_bottombar);
                // All of these must hold in the same pass: tabs shown, no synchronisation dialog,
                // nothing running or queued, no reload under way.
                return bottomBar != null && bottomBar.getChildCount() > 0
                        && ((FragmentActivity) main).getSupportFragmentManager().findFragmentByTag("SynchronizationDialog") == null
                        && synchronizationsOver(main) && reloads.underway == 0;
            });
        } finally {
            EventBus.getDefault().unregister(reloads);
        }
    }

    /**
     * Whether the main screen's presenter has handled its profile refresh and runs no foreground
     * synchronisation, and no synchronisation of the content runs or is scheduled.
     */
    private static boolean synchronizationsOver(MainActivity main) {
        // Reads private fields by name. Renaming presenter, isProfileRefreshed,
        // foregroundSyncInProgress or synchronizationManager makes this check throw.
        Object presenter = ReflectionHelpers.getField(main, "presenter");
        ISynchronizationManager synchronizations = ReflectionHelpers.getField(
                DatasourceFactory.staticContentSynchronizationDatasource(main), "synchronizationManager");
        return ReflectionHelpers.<Boolean>getField(presenter, "isProfileRefreshed") && !ReflectionHelpers.<Boolean>getField(presenter, "foregroundSyncInProgress")
                && !synchronizations.isSynchronizationInProgress() && !synchronizationScheduled();
    }

    /**
     * Counts the reloads of the content under way, as the app's event bus tells them: each starts
     * with a LibraryBookBeforeSwitchEvent and ends with the LibraryBookSwitchedEvent the main
     * screens rebuild on.
     */
    public static final class ContentReloads {
        int underway;

        @Subscribe
        public void onReloadStarted(LibraryBookBeforeSwitchEvent event) {
            underway++;
        }

        @Subscribe
        public void onReloaded(LibraryBookSwitchedEvent event) {
            // Floored at zero. Otherwise a switch that began before registration would leave -1,
            // and the next reload would then read as 0 while under way.
            underway = Math.max(0, underway - 1);
        }
    }

    /**
     * Whether the main thread's queue holds a synchronisation the datasource has scheduled (those
     * it starts once another has ended: the medias', the other books').
     */
    private static boolean synchronizationScheduled() {
        MessageQueue queue = Looper.getMainLooper().getQueue();
        // The datasource's runnables are its nested, anonymous or lambda classes, all named with
        // this prefix and "$". The class itself does not match.
        String datasource = StaticContentSynchronizationDatasource.class.getName() + "$";
        // MessageQueue guards its message list with its own lock. Holding it keeps the list from
        // changing during the walk.
        synchronized (queue) {
            // Walks the private list of pending messages, delayed ones included, so a
            // synchronisation posted to run later still counts.
            for (Message message = ReflectionHelpers.getField(queue, "mMessages"); message != null;
                 message = ReflectionHelpers.getField(message, "next")) {
                if (message.getCallback() != null && message.getCallback().getClass().getName().startsWith(datasource)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Waits until all the texts are shown under the root; the failure tells what was shown instead.
     */
    public static void waitForTexts(View root, String... expected) {
        try {
            // containsAll ignores order and repeats; each expected text needs to appear at least
            // once.
            waitFor(java.util.Arrays.toString(expected), () -> texts(root).containsAll(java.util.Arrays.asList(expected)));
        } catch (AssertionError e) {
            throw new AssertionError(e.getMessage() + ", shown: " + texts(root));
        }
    }

    /**
     * Clicks the main screen's bottom tab with the given title.
     */
    public static void openTab(MainActivity main, String title) {
        BottomBar bottomBar = main.findViewById(R.id.main_bottombar);
        // Clicks the tab holding the title anywhere in its texts, not the label itself.
        for (int i = 0; i < bottomBar.getChildCount(); i++) {
            if (texts(bottomBar.getChildAt(i)).contains(title)) {
                bottomBar.getChildAt(i).performClick();
                return;
            }
        }
        throw new AssertionError("no tab " + title + " in " + texts(bottomBar));
    }

    /**
     * Waits until the text is shown under the root, then clicks it (the nearest view that takes the click).
     */
    public static void clickOn(View root, String text) {
        waitFor("\"" + text + "\" on screen", () -> findText(root, text) != null);
        View clickable = null;
        for (View view = findText(root, text); view != null; view = view.getParent() instanceof View ? (View) view.getParent() : null) {
            // The nearest view with a listener wins over one that is merely clickable, since
            // performClick on a view without a listener does nothing.
            if (view.hasOnClickListeners()) {
                view.performClick();
                return;
            }
            // The nearest clickable view is kept as a fallback when no view on the path has a
            // listener.
            if (clickable == null && view.isClickable()) {
                clickable = view;
            }
        }
        if (clickable == null) {
            throw new AssertionError("nothing takes a click on \"" + text + "\"");
        }
        clickable.performClick();
    }

    private static <T extends View> T findFirst(View view, Class<T> type) {
        // Checks the view itself first, so a text field passed directly is returned.
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = findFirst(group.getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void collectTexts(View view, List<String> texts) {
        if (!view.isShown()) {
            return;
        }
        // Empty texts are left out, like hidden subtrees, so the list holds only texts a user can
        // read.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTexts(group.getChildAt(i), texts);
            }
        }
    }

    /**
     * Opens the "Cours & Quiz" tab of the main screen and, from it, the given discipline.
     */
    public static DisciplineActivity openDiscipline(MainActivity main, String discipline) {
        // Both are exact displayed texts; a renamed tab or discipline makes the wait time out.
        clickOn(main.findViewById(R.id.main_bottombar), "Cours & Quiz");
        clickOn(main.findViewById(R.id.main_content_container), discipline);
        return waitForNext(main, DisciplineActivity.class);
    }

    /** What the web views of the tree show. */
    public static String html(View view) {
        // Only data loaded with a base URL is seen; a page loaded another way gives nothing here.
        if (view instanceof WebView && shadowOf((WebView) view).getLastLoadDataWithBaseURL() != null) {
            return shadowOf((WebView) view).getLastLoadDataWithBaseURL().data;
        }
        StringBuilder html = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                html.append(html(((ViewGroup) view).getChildAt(i)));
            }
        }
        return html.toString();
    }

    /** The added fragment of the given kind, wherever it sits among the screen's fragments. */
    public static Fragment findFragment(FragmentManager fragments, Class<? extends Fragment> kind) {
        for (Fragment child : fragments.getFragments()) {
            // Only added fragments count, and children of fragments not added are not searched, so
            // a removed fragment is ignored.
            if (kind.isInstance(child) && child.isAdded()) {
                return child;
            }
            Fragment inner = child.isAdded() ? findFragment(child.getChildFragmentManager(), kind) : null;
            if (inner != null) {
                return inner;
            }
        }
        return null;
    }
}
