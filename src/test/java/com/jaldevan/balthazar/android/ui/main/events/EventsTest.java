/*
 * Opens the partners tab and its events page, taps today's event, checks its screen, then checks
 * the calendar intent its button starts. The intent is read from the event activity's shadow with
 * no wait, so the click must start it at once.
 */
package com.jaldevan.balthazar.android.ui.main.events;

import android.content.Intent;
import android.provider.CalendarContract;
import android.view.View;

import com.jaldevan.balthazar.android.AppScreens;
import com.jaldevan.balthazar.android.R;
import com.jaldevan.balthazar.android.StubServerRule;
import com.jaldevan.balthazar.android.ui.main.MainActivity;
import com.jaldevan.balthazar.android.ui.main.events.details.EventActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The events tab shows the month with today's events under it; an event's page adds it to the
 * device calendar.
 */
@RunWith(RobolectricTestRunner.class)
public class EventsTest {

    @Rule
    public StubServerRule server = new StubServerRule();

    @Test
    public void todaysEventIsAddedToTheCalendar() {
        MainActivity main = AppScreens.signInAsDemoAndOpenMainScreen();
        AppScreens.openTab(main, "Partenaires");
        View screen = main.getWindow().getDecorView();
        AppScreens.clickOn(screen, "Événements");

        AppScreens.clickOn(screen, "Atelier : construire son projet d'orientation");
        EventActivity event = AppScreens.waitForNext(main, EventActivity.class);
        AppScreens.waitForTexts(event.getWindow().getDecorView(), "Atelier : construire son projet d'orientation");
        // The event's description is checked in the rendered HTML, not in the plain texts.
        assertTrue(AppScreens.html(event.getWindow().getDecorView()).contains("Une heure pour faire le point sur tes envies"));
        event.findViewById(R.id.btn_add_to_calendar).performClick();

        // getNextStartedActivity returns null if nothing was started, so the action check right
        // after relies on the click having started the insert.
        Intent insert = shadowOf(event).getNextStartedActivity();
        assertEquals(Intent.ACTION_INSERT, insert.getAction());
        assertEquals(CalendarContract.Events.CONTENT_URI, insert.getData());
        assertEquals("Atelier : construire son projet d'orientation", insert.getStringExtra(CalendarContract.Events.TITLE));
    }
}
