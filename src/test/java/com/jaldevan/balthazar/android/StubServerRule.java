package com.jaldevan.balthazar.android;

import android.content.Context;

import com.jaldevan.balthazar.android.stubs.server.StubServer;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;

/**
 * Points the app at the backend stand-in (stubs/server) through its own setting, the DEBUG_BASE_URL value of the
 * DEBUG_PREFS preferences that DebugActivity.getForcedBaseUrl reads. One server per test JVM (surefire gives each
 * test class its own JVM), started on a free port of 127.0.0.1.
 */
public class StubServerRule extends ExternalResource {

    /**
     * Static, so tests in the same JVM and StubServerApplication, which runs before any rule,
     * share it.
     */
    private static StubServer server;

    /**
     * Synchronized, so two callers can never start two servers.
     */
    public static synchronized StubServer server() throws Exception {
        if (server == null) {
            server = new StubServer();
            // Port 0 lets the system pick a free port; getBaseUrl carries the port actually bound.
            server.start(0);
        }
        return server;
    }

    @Override
    protected void before() throws Throwable {
        // Written again before each test; it is the same server's URL each time.
        pointAtServer(RuntimeEnvironment.getApplication());
    }

    /**
     * Writes the server's address as the app's DEBUG_BASE_URL (StubServerApplication does it before the app starts).
     */
    public static void pointAtServer(Context context) {
        try {
            // commit() finishes the write before it returns, unlike apply().
            context.getSharedPreferences("DEBUG_PREFS", Context.MODE_PRIVATE).edit()
                    .putString("DEBUG_BASE_URL", server().getBaseUrl()).commit();
        } catch (Exception e) {
            throw new IllegalStateException("the backend stand-in did not start", e);
        }
    }
}
