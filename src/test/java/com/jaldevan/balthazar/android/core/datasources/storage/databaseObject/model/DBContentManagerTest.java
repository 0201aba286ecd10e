package com.jaldevan.balthazar.android.core.datasources.storage.databaseObject.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.jaldevan.balthazar.android.core.model.content.ContentChild;
import com.jaldevan.balthazar.android.core.model.content.ContentChildType;
import com.jaldevan.balthazar.android.core.model.events.Address;
import com.jaldevan.balthazar.android.core.model.events.Event;

import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DBContentManagerTest {

    @Test
    public void storedEventsComeBackAsGivenAndAStoreReplacesThePreviousSet() {
        Application app = RuntimeEnvironment.getApplication();
        DBContentManager contentManager = DBContentManager.INSTANCE;
        contentManager.init(app);

        Event salon = Event.create("e1", "Salon des études", "<p>Stands</p>", new Date(1_700_000_000_000L),
                new Date(1_700_003_600_000L), false, Address.create("1 rue de Paris", "75001", "Paris", "France", "FR"),
                "form-1", "https://example.org/salon", Collections.singletonList(ContentChild.create("m1", ContentChildType.MEDIA)), "s1");
        Event portes = Event.create("e2", "Portes ouvertes", null, new Date(1_700_100_000_000L), null, true,
                Address.create("2 place Bellecour", "69002", "Lyon", null, null), null, null, Collections.emptyList(), null);
        contentManager.storeEventList(Arrays.asList(salon, portes));

        Map<String, Event> stored = contentManager.getEventsMap();
        assertEquals(2, stored.size());
        assertEquals(salon, stored.get("e1"));
        assertEquals(portes, contentManager.getEvent("e2"));

        contentManager.storeEventList(Collections.singletonList(portes));
        assertEquals(Collections.singletonMap("e2", portes), contentManager.getEventsMap());
        assertTrue(contentManager.getEvent("e1") == null);
    }
}
