package com.jaldevan.balthazar.android.ui.main.nomadplus;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.jaldevan.balthazar.android.AppScreens;
import com.jaldevan.balthazar.android.R;
import com.jaldevan.balthazar.android.ui.main.MainActivity;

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
     * Signs the Nomad+ member in and opens the library tab once its boxes and, above them, its
     * presentation are shown.
     */
    static MainActivity openLibrary() {
        MainActivity main = AppScreens.signInAndOpenMainScreen(EMAIL, PASSWORD);
        AppScreens.clickOn(main.findViewById(R.id.main_bottombar), "Bibliothèque");
        // Both conditions are needed. With the boxes shown but the HTML still empty, a test could
        // read the presentation too early.
        AppScreens.waitFor("the library's boxes and presentation", () -> AppScreens.texts(content(main)).contains("Culture générale")
                && !AppScreens.html(content(main)).isEmpty());
        return main;
    }

    /**
     * Taps the library's box of that title and waits until the screen it opens shows.
     */
    static void openBox(MainActivity main, String title, BooleanSupplier opened) {
        // The failure lists the texts on screen, so the boxes that were there can be seen.
        if (!tapBox(main, title)) {
            throw new AssertionError("no box " + title + " to tap: " + AppScreens.texts(content(main)));
        }
        AppScreens.waitFor("what tapping " + title + " opens", opened);
    }

    /** Taps the library's box of that title (the recommended books above show book titles too). */
    private static boolean tapBox(MainActivity main, String title) {
        // Scrolls one position at a time. The loop ends only by a match or by passing the
        // adapter's item count.
        for (int position = 0; ; position++) {
            RecyclerView list = main.findViewById(R.id.list_recyclerview);
            // A missing list or adapter also returns false, which openBox turns into an
            // AssertionError.
            if (list == null || list.getAdapter() == null || position >= list.getAdapter().getItemCount()) {
                return false;
            }
            list.scrollToPosition(position);
            // Children are read only after the layout requested by scrollToPosition has run.
            AppScreens.waitFor("the list scrolled", () -> !list.isLayoutRequested());
            for (int i = 0; i < list.getChildCount(); i++) {
                View item = list.getChildAt(i);
                // Only clickable rows count, and the first match wins.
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
