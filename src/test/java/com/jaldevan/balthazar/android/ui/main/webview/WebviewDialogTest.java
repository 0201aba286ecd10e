/*
 * Checks that starting the webview dialog screen with a file URL from the stub server puts that
 * URL in the toolbar title and loads it in the WebView. A plain host Activity records the start
 * Intent, and the test builds the dialog activity from that Intent, so the screen's own starting
 * helper is what gets exercised.
 */
package com.jaldevan.balthazar.android.ui.main.webview;

import android.app.Activity;
import android.webkit.WebView;
import android.widget.TextView;

import com.jaldevan.balthazar.android.R;
import com.jaldevan.balthazar.android.StubServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WebviewDialogTest {

    @Rule
    public final StubServerRule server = new StubServerRule();

    @Test
    public void aLinkOfTheContentOpensItsPageInsideTheApp() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        String url = StubServerRule.server().getBaseUrl() + "files/annale-maths-2023-sujet.pdf";
        // Under Robolectric this records the Intent on the host instead of launching a screen, and
        // getNextStartedActivity reads it back below.
        WebviewDialogActivity.Companion.start(host, url);

        WebviewDialogActivity page = Robolectric.buildActivity(WebviewDialogActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        assertEquals(url, ((TextView) page.findViewById(R.id.activity_toolbar_title)).getText().toString());
        WebView webView = page.findViewById(R.id.webview);
        // The shadow reports the URL the WebView was asked to load, so no page has to render for
        // this check.
        assertEquals(url, shadowOf(webView).getLastLoadedUrl());
    }
}
