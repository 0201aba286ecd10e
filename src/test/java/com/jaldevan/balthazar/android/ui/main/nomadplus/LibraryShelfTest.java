/*
 * Opens the library as the Nomad+ member, then the exams shelf and its oral box, and checks the
 * box's details page, both its text and its HTML description.
 */
package com.jaldevan.balthazar.android.ui.main.nomadplus;

import com.jaldevan.balthazar.android.AppScreens;
import com.jaldevan.balthazar.android.StubServerRule;
import com.jaldevan.balthazar.android.ui.main.MainActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LibraryShelfTest {

    @Rule
    public final StubServerRule server = new StubServerRule();

    @Test
    public void aShelfShowsItsBoxesAndABoxItsDetails() {
        MainActivity main = NomadPlusScreens.openLibrary();

        NomadPlusScreens.openBox(main, "Examens", () -> AppScreens.texts(NomadPlusScreens.content(main)).contains("Grand oral"));
        AppScreens.clickOn(NomadPlusScreens.content(main), "Grand oral");
        // The details text is waited for first; the HTML description is then checked without
        // waiting.
        AppScreens.waitFor("the box's details", () -> AppScreens.texts(NomadPlusScreens.content(main)).contains("Prépare tes épreuves orales"));
        assertTrue(AppScreens.html(NomadPlusScreens.content(main)).contains("Un sujet tiré au sort, deux minutes pour le préparer"));
    }
}
