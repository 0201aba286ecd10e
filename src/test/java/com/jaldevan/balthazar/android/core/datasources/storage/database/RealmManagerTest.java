/*
 * Round-trips model values through the stores that DatasourceFactory hands out and compares them
 * by equals. Favorites and progressions go through the dynamic content manager after a login, and
 * events go through the database content manager. Because whole values and lists are compared, any
 * field a store drops or alters fails the test. The events test stores twice to check that a
 * second store replaces the earlier set instead of adding to it.
 */
package com.jaldevan.balthazar.android.core.datasources.storage.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import com.jaldevan.balthazar.android.core.datasources.DatasourceFactory;
import com.jaldevan.balthazar.android.core.datasources.storage.IDynamicContentManager;
import com.jaldevan.balthazar.android.core.datasources.storage.IStaticContentManager;
import com.jaldevan.balthazar.android.core.model.content.ContentChild;
import com.jaldevan.balthazar.android.core.model.content.ContentChildType;
import com.jaldevan.balthazar.android.core.model.content.favorite.Favorite;
import com.jaldevan.balthazar.android.core.model.events.Address;
import com.jaldevan.balthazar.android.core.model.events.Event;
import com.jaldevan.balthazar.android.core.model.content.progression.Progression;
import com.jaldevan.balthazar.android.core.model.content.progression.QuestionProgression;
import com.jaldevan.balthazar.android.core.model.content.progression.QuestionProgressionStatus;
import com.jaldevan.balthazar.android.core.model.user.User;

import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RealmManagerTest {

    @Test
    public void favoritesAndProgressionsComeBackFromRealmAndObjectBoxAsGiven() {
        Application app = RuntimeEnvironment.getApplication();
        // The login comes before getDynamicContentManager, so the store is fetched with a session
        // already in place.
        DatasourceFactory.getUserSessionManager(app).login(
                User.create("u1", "ana@example.org", "Ana", "Martin", "ana@example.org", null, "t", "r", "m1", null, null));
        IDynamicContentManager store = DatasourceFactory.getDynamicContentManager(app);

        List<Favorite> favorites = Arrays.asList(Favorite.create("f1", "post-1", "post"), Favorite.create("f2", "quiz-1", "quiz"));
        store.storeFavorite(favorites);
        assertEquals(favorites, store.getFavoriteList());
        // The same list must also come back through getDynamicDatabaseContentManager, so both
        // managers read the same stored favorites.
        assertEquals(favorites, DatasourceFactory.getDynamicDatabaseContentManager(app).getFavorites());

        ContentChild chapter = ContentChild.create("c1", ContentChildType.CATEGORY);
        // Two progression value ids keyed by field name; equality after the round trip covers this
        // map too.
        Map<String, String> valueIds = new HashMap<>();
        valueIds.put("state", "pv1");
        valueIds.put("questionAnswersIndexes", "pv2");
        Progression answered = QuestionProgression.create("app-1", ContentChild.create("q1", ContentChildType.QUESTION), chapter,
                valueIds, QuestionProgressionStatus.CORRECT, Arrays.asList(0, 2), null);
        store.storeProgression(Collections.singletonList(answered));
        // The lookup goes by the chapter given as the progression's parent, not by the question q1
        // itself.
        assertEquals(Collections.singletonList(answered), store.getProgressionForContext(chapter));
    }

    @Test
    public void eventsComeBackFromObjectBoxAsGivenAndAStoreReplacesThePreviousSet() {
        IStaticContentManager store = DatasourceFactory.getDatabaseContentManager(RuntimeEnvironment.getApplication());
        // The dates are fixed epoch milliseconds; 1_700_003_600_000 minus 1_700_000_000_000 is
        // 3,600,000 ms, so this event lasts one hour.
        Event salon = Event.create("e1", "Salon des études", "<p>Stands</p>", new Date(1_700_000_000_000L),
                new Date(1_700_003_600_000L), false, Address.create("1 rue de Paris", "75001", "Paris", "France", "FR"),
                "form-1", "https://example.org/salon", Collections.singletonList(ContentChild.create("m1", ContentChildType.MEDIA)), "s1");
        // This event leaves its optional fields null and its media list empty, so the round trip
        // is also checked for nulls and empty lists.
        Event portes = Event.create("e2", "Portes ouvertes", null, new Date(1_700_100_000_000L), null, true,
                Address.create("2 place Bellecour", "69002", "Lyon", null, null), null, null, Collections.emptyList(), null);
        store.storeEventList(Arrays.asList(salon, portes));
        assertEquals(salon, store.getEventsMap().get("e1"));
        assertEquals(portes, store.getEvent("e2"));

        // After storing only the second event, e1 must be gone from both the map and getEvent.
        store.storeEventList(Collections.singletonList(portes));
        assertEquals(Collections.singletonMap("e2", portes), store.getEventsMap());
        assertNull(store.getEvent("e1"));
    }
}
