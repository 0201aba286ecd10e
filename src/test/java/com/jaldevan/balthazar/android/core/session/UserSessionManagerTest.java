/*
 * Drives UserSessionManager through login, a simulated restart and logout, building each manager
 * afresh over the same FileContentStorage and SharedPreferencesUtils, so only persisted state
 * carries over. It checks that the stored user file holds the member token as given but not the
 * refresh token as given, while a new manager still reads the refresh token back. Logout must
 * delete the file and leave later managers logged out.
 */
package com.jaldevan.balthazar.android.core.session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.jaldevan.balthazar.android.core.datasources.analytics.AnalyticsAction;
import com.jaldevan.balthazar.android.core.datasources.analytics.AnalyticsPage;
import com.jaldevan.balthazar.android.core.datasources.analytics.IAnalyticsManager;
import com.jaldevan.balthazar.android.core.datasources.storage.FileContentStorage;
import com.jaldevan.balthazar.android.core.datasources.storage.FileContentStorageModel;
import com.jaldevan.balthazar.android.core.model.user.User;
import com.jaldevan.balthazar.android.core.utils.SharedPreferencesUtils;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UserSessionManagerTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set by the stub analytics' setUser, so the test can check that login passed the user on to
     * analytics.
     */
    private User userSetByLogin;

    /** A session manager as a new process builds it, over the same files and preferences. */
    private UserSessionManager freshSessionManager() {
        IAnalyticsManager analytics = new IAnalyticsManager() {
            @Override public void sendPage(AnalyticsPage page, String... params) { }
            @Override public void sendAction(AnalyticsAction action, Map<String, String> params) { }
            @Override public void setUser(User user) { userSetByLogin = user; }
        };
        // Each call builds a new manager, so no state held in memory by an earlier one is reused.
        return new UserSessionManager(new FileContentStorage(app), analytics, SharedPreferencesUtils.getInstance(app), null);
    }

    @Test
    public void theLoggedUserIsStoredWithAnEncryptedRefreshTokenAndReadBackUntilLogout() throws Exception {
        User user = User.create("u1", "ana@example.org", "Ana", "Martin", "ana@example.org", null,
                "member-token", "refresh-secret", "m1", null, null);
        freshSessionManager().login(user);
        assertEquals(user, userSetByLogin);

        File stored = FileContentStorage.getContentCacheFile(app, FileContentStorageModel.USER);
        String json = new String(Files.readAllBytes(stored.toPath()), StandardCharsets.UTF_8);
        // The raw file must contain the member token as given, while the string "refresh-secret"
        // must not occur anywhere in it.
        assertTrue(json.contains("member-token"));
        assertFalse(json.contains("refresh-secret"));

        UserSessionManager afterRestart = freshSessionManager();
        assertTrue(afterRestart.isLoggedIn());
        // The new manager must recover the original refresh token, so whatever form it takes in
        // the file is turned back on reading.
        assertEquals("refresh-secret", afterRestart.getLoggedUser().refreshToken());
        assertEquals("m1", afterRestart.getLoggedMemberId());

        afterRestart.logout();
        assertFalse(afterRestart.isLoggedIn());
        // Logout deletes the file itself, and a third manager built afterwards confirms that
        // nothing else keeps the session.
        assertFalse(stored.exists());
        assertFalse(freshSessionManager().isLoggedIn());
    }
}
