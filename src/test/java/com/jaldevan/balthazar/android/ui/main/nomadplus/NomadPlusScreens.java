package com.jaldevan.balthazar.android.ui.main.nomadplus;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.jaldevan.balthazar.android.AppScreens;
import com.jaldevan.balthazar.android.R;
import com.jaldevan.balthazar.android.ui.main.MainActivity;

import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * The Nomad+ member of the stand-in data (the offer is enabled on their profile) and the way to
 * the library tab.
 */
final class NomadPlusScreens {

    static final String EMAIL = "nomad@bonsplans.test";
    static final String PASSWORD = "nomad1234";

    private NomadPlusScreens() {
    }

    /**
     * Signs the Nomad+ member in and opens the library tab once its boxes are shown, after the
     * main screen has settled (once the member's profile is read again it rebuilds its tabs and
     * the library).
     */
    static MainActivity openLibrary() {
        MainActivity main = AppScreens.signInAndOpenMainScreen(EMAIL, PASSWORD);
        AppScreens.clickOn(main.findViewById(R.id.main_bottombar), "Bibliothèque");
        long settled = System.currentTimeMillis() + 3000;
        AppScreens.waitFor("the library's boxes", () -> System.currentTimeMillis() > settled
                && AppScreens.texts(content(main)).contains("Culture générale"));
        return main;
    }

    /**
     * Taps the library's box of that title until the screen it opens shows: once the member's profile
     * is read again, the main screen rebuilds its tabs and the library (the box tapped just before is
     * lost then, and a user taps it again).
     */
    static void openBox(MainActivity main, String title, BooleanSupplier opened) {
        for (int attempt = 0; attempt < 5; attempt++) {
            tapBox(main, title);
            for (int i = 0; i < 20 && !opened.getAsBoolean(); i++) {
                ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            }
            if (opened.getAsBoolean()) {
                return;
            }
        }
        throw new AssertionError("tapping " + title + " opened nothing: " + AppScreens.texts(content(main)));
    }

    /** Taps the library's box of that title (the recommended books above show book titles too). */
    private static boolean tapBox(MainActivity main, String title) {
        for (int position = 0; ; position++) {
            RecyclerView list = main.findViewById(R.id.list_recyclerview);
            if (list == null || list.getAdapter() == null || position >= list.getAdapter().getItemCount()) {
                return false;
            }
            list.scrollToPosition(position);
            AppScreens.waitFor("the list scrolled", () -> !list.isLayoutRequested());
            for (int i = 0; i < list.getChildCount(); i++) {
                View item = list.getChildAt(i);
                if (item.isClickable() && AppScreens.texts(item).contains(title)) {
                    item.performClick();
                    return true;
                }
            }
        }
    }

    static View content(MainActivity main) {
        return main.findViewById(R.id.main_content_container);
    }
}
