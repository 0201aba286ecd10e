/*
 * Signs in as the demo member, opens the "Cours & Quiz" entry of the bottom bar, and checks that
 * the toolbar menu has a search item but that the item is hidden. The menu is reached by searching
 * the window's decor view, depth first, for the first Toolbar.
 */
package com.jaldevan.balthazar.android.ui.search;

import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;

import com.jaldevan.balthazar.android.AppScreens;
import com.jaldevan.balthazar.android.R;
import com.jaldevan.balthazar.android.StubServerRule;
import com.jaldevan.balthazar.android.ui.main.MainActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    @Rule
    public final StubServerRule server = new StubServerRule();

    @Test
    public void thisFlavourOffersNoSearch() {
        MainActivity main = AppScreens.signInAsDemoAndOpenMainScreen();
        AppScreens.clickOn(main.findViewById(R.id.main_bottombar), "Cours & Quiz");
        // Waiting until the item exists separates a menu not yet built from a present but hidden
        // item. The assertion below is about visibility, not absence.
        AppScreens.waitFor("the toolbar's menu", () -> menu(main).findItem(R.id.action_search) != null);

        assertFalse(menu(main).findItem(R.id.action_search).isVisible());
    }

    private static Menu menu(MainActivity main) {
        return toolbar(main.getWindow().getDecorView()).getMenu();
    }

    /**
     * Returns the first Toolbar met depth first from view, or null. menu() would then throw, so
     * the test relies on a toolbar being in the decor view.
     */
    private static Toolbar toolbar(View view) {
        if (view instanceof Toolbar) {
            return (Toolbar) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                Toolbar found = toolbar(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
