package com.jaldevan.balthazar.android.ui.debug;

import android.app.Application;
import android.content.Context;

import com.jaldevan.balthazar.android.AppScreens;
import com.jaldevan.balthazar.android.R;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DebugBaseUrlTest {

    @Test
    public void withoutADebugBaseUrlTheBuildsBaseUrlIsUsed() {
        Application app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("DEBUG_PREFS", Context.MODE_PRIVATE).edit().clear().commit();

        assertEquals(app.getString(R.string.adam_base_url), DebugActivity.getForcedBaseUrl(app));
    }

    @Test
    public void theAppTalksToTheDebugBaseUrl() throws Exception {
        List<String> requests = new CopyOnWriteArrayList<>();
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            requests.add(exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath());
            exchange.sendResponseHeaders(500, -1);
            exchange.close();
        });
        server.start();
        try {
            String baseUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
            RuntimeEnvironment.getApplication().getSharedPreferences("DEBUG_PREFS", Context.MODE_PRIVATE).edit()
                    .putString("DEBUG_BASE_URL", baseUrl).commit();

            AppScreens.signIn(AppScreens.DEMO_EMAIL, AppScreens.DEMO_PASSWORD);

            AppScreens.waitFor("the sign-in request", () -> !requests.isEmpty());
            assertTrue(requests.toString(), requests.contains("POST /auth/local"));
        } finally {
            server.stop(0);
        }
    }
}
