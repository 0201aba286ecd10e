/*
 * Signs in as the demo member and starts the photo viewer for an image served by the stub server.
 * It checks that the image appears and that the close button finishes the viewer. As in the
 * webview test, the start is recorded on the host and the viewer is built from that recorded
 * Intent.
 */
package com.jaldevan.balthazar.android.ui.photo;

import android.app.Activity;
import android.widget.ImageView;

import com.jaldevan.balthazar.android.AppScreens;
import com.jaldevan.balthazar.android.R;
import com.jaldevan.balthazar.android.StubServerRule;
import com.jaldevan.balthazar.android.ui.main.MainActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PhotoViewerTest {

    @Rule
    public final StubServerRule server = new StubServerRule();

    @Test
    public void aPictureOfTheContentOpensAloneForASignedInMemberAndClosesWithItsButton() throws Exception {
        Activity host = AppScreens.waitForNext(AppScreens.signIn(AppScreens.DEMO_EMAIL, AppScreens.DEMO_PASSWORD), MainActivity.class);
        PhotoViewerActivity.start(host,
                StubServerRule.server().getBaseUrl() + "files/media-icone-maths.png");

        PhotoViewerActivity viewer = Robolectric.buildActivity(PhotoViewerActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        ImageView image = viewer.findViewById(R.id.image);
        // Waiting for a non-null drawable makes the test prove the picture was shown before it
        // checks closing.
        AppScreens.waitFor("the picture", () -> image.getDrawable() != null);

        viewer.findViewById(R.id.btn_close).performClick();
        assertTrue(viewer.isFinishing());
    }
}
