package com.jaldevan.balthazar.android.ui.photo;

import android.widget.ImageView;

import com.jaldevan.balthazar.android.AppScreens;
import com.jaldevan.balthazar.android.R;
import com.jaldevan.balthazar.android.StubServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PhotoViewerTest {

    @Rule
    public final StubServerRule server = new StubServerRule();

    @Test
    public void aPictureOfTheContentOpensAloneAndClosesWithItsButton() throws Exception {
        PhotoViewerActivity.start(RuntimeEnvironment.getApplication(),
                StubServerRule.server().getBaseUrl() + "files/media-icone-maths.png");

        PhotoViewerActivity viewer = Robolectric.buildActivity(PhotoViewerActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        ImageView image = viewer.findViewById(R.id.image);
        AppScreens.waitFor("the picture", () -> image.getDrawable() != null);

        viewer.findViewById(R.id.btn_close).performClick();
        assertTrue(viewer.isFinishing());
    }
}
