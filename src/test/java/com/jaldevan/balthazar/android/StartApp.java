package com.jaldevan.balthazar.android;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * The README's start command: starts the backend stand-in (StubServerRule, which points the app at it through
 * DEBUG_PREFS), then the manifest's launcher activity in its host (Robolectric, with the real Application) and
 * writes what the screen shows under target/start/: screen.txt (the visible texts) and screen.png (the window,
 * rendered by Robolectric's native graphics). With the system properties start.email and start.password it signs
 * in with them on the app's sign-in screen and shows the main screen after the first synchronisation instead.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Rule
    public final StubServerRule server = new StubServerRule();

    @Test
    public void start() throws Exception {
        String email = property("start.email");
        String password = property("start.password");
        // Both properties are needed; with only one of them set, the plain launch below runs.
        if (email != null && password != null) {
            Activity main = AppScreens.signInAndOpenMainScreen(email, password);
            settle();
            write(main);
            return;
        }
        // Null when the manifest has no activity with the launcher category.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        if (launch == null) {
            throw new IllegalStateException("the manifest declares no launcher activity");
        }
        // asSubclass throws a ClassCastException when the manifest's launcher class is not an
        // Activity.
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        settle();
        Activity shown = activity;
        // Only the first activity the launcher started is followed, one hop; an intent without a
        // component is not followed.
        Intent next = org.robolectric.Shadows.shadowOf(activity).getNextStartedActivity();
        if (next != null && next.getComponent() != null) {
            // the launcher routed elsewhere (welcome screen, main screen, timebomb): show where it went
            shown = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
                    .setup().get();
            settle();
        }
        write(shown);
    }

    /**
     * Lets the screen's animations and pending work run for two seconds of the main looper's clock.
     */
    private static void settle() {
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
    }

    /**
     * A system property, or null when unset (or passed on unresolved by Maven as ${name}).
     */
    private static String property(String name) {
        String value = System.getProperty(name);
        // An empty value also counts as unset.
        return value == null || value.isEmpty() || value.startsWith("${") ? null : value;
    }

    private static void write(Activity activity) throws Exception {
        File dir = new File("target/start");
        // Relative to the working directory the tests run in.
        dir.mkdirs();
        View root = activity.getWindow().getDecorView();
        List<String> texts = new ArrayList<>();
        texts.add("# " + activity.getClass().getName());
        collectTexts(root, texts);
        Files.write(new File(dir, "screen.txt").toPath(), String.join("\n", texts).concat("\n").getBytes(StandardCharsets.UTF_8));
        // createBitmap rejects a zero width or height, so a window that was never laid out still
        // gives a 1×1 image instead of an exception.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(new File(dir, "screen.png"))) {
            // PNG is lossless, so the quality value 100 has no effect here.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println(String.join("\n", texts));
        System.out.println("written: target/start/screen.txt, target/start/screen.png");
    }

    private static void collectTexts(View view, List<String> texts) {
        // isShown is false when this view or any ancestor is not visible, so a hidden subtree is
        // skipped whole.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            // An empty field stands for its hint, as on screen, so empty inputs still appear in
            // screen.txt.
            CharSequence text = textView.getText().length() > 0 ? textView.getText() : textView.getHint();
            if (text != null && text.length() > 0) {
                texts.add(text.toString());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTexts(group.getChildAt(i), texts);
            }
        }
    }
}
