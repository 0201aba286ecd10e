package com.jaldevan.balthazar.android.ui.oral.video.record;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.util.Size;
import android.view.TextureView;
import android.view.View;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.fragment.app.Fragment;

import com.jaldevan.balthazar.android.AppScreens;
import com.jaldevan.balthazar.android.R;
import com.jaldevan.balthazar.android.StubServerRule;
import com.jaldevan.balthazar.android.ui.main.MainActivity;
import com.jaldevan.balthazar.android.ui.oral.video.review.VideoAutoReviewActivity;
import com.jaldevan.balthazar.android.ui.oral.video.subject.OralSubjectSelectionDialogFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.StreamConfigurationMapBuilder;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VideoRecordingTest {

    @Rule
    public final StubServerRule server = new StubServerRule();

    @Test
    public void theMemberDrawsASubjectFilmsHimselfAndReviewsTheVideo() {
        Application app = RuntimeEnvironment.getApplication();
        // The main screen serves as the context of the recorder's starting intent.
        MainActivity main = AppScreens.waitForNext(AppScreens.signIn(AppScreens.DEMO_EMAIL, AppScreens.DEMO_PASSWORD), MainActivity.class);

        // The device: a front camera (Robolectric's camera2 shadows), allowed with the microphone
        CameraCharacteristics front = ShadowCameraCharacteristics.newCameraCharacteristics();
        ShadowCameraCharacteristics frontShadow = Shadow.extract(front);
        // A single front camera with sensor orientation 270 and one output size, 640x480.
        frontShadow.set(CameraCharacteristics.LENS_FACING, CameraCharacteristics.LENS_FACING_FRONT);
        frontShadow.set(CameraCharacteristics.SENSOR_ORIENTATION, 270);
        frontShadow.set(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP,
                StreamConfigurationMapBuilder.newBuilder().addOutputSize(new Size(640, 480)).build());
        // The camera is added under id "1".
        shadowOf((CameraManager) app.getSystemService(Context.CAMERA_SERVICE)).addCamera("1", front);
        // Both permissions are granted before the recorder starts, so it does not ask for them.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);

        VideoRecordingActivity recorder = Robolectric.buildActivity(VideoRecordingActivity.class,
                VideoRecordingActivity.Companion.getStartingIntent(main)).setup().get();
        // The display hands the preview its surface
        TextureView preview = recorder.findViewById(R.id.texture_view);
        // 0 is the GL texture name that the SurfaceTexture constructor takes.
        SurfaceTexture surface = new SurfaceTexture(0);
        preview.setSurfaceTexture(surface);
        // The listener is called by hand with the same 640x480 as the only output size declared
        // above.
        preview.getSurfaceTextureListener().onSurfaceTextureAvailable(surface, 640, 480);

        Fragment recording = recorder.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        // The subject dialog is a child fragment of the recording fragment and shows after it
        // starts.
        AppScreens.waitFor("the subject choice", () -> subjectDialog(recording) != null);
        Dialog subject = subjectDialog(recording).getDialog();
        // Option 1 draws a subject, which must be one of the reflexion array's entries.
        subject.findViewById(R.id.option_1).performClick();
        String drawn = ((TextView) subject.findViewById(R.id.txt_subject)).getText().toString();
        // The drawn subject is the failure message, so a wrong draw shows its text.
        assertTrue(drawn, Arrays.asList(app.getResources().getStringArray(R.array.nomadplus_oralTraining_videoRecorder_reflexion)).contains(drawn));
        subject.findViewById(R.id.btn_validate).performClick();

        // Stop shows only once the countdown is over and the recording runs.
        recorder.findViewById(R.id.btn_start).performClick();
        View stop = recorder.findViewById(R.id.btn_stop);
        AppScreens.waitFor("the recording after the countdown", () -> stop.getVisibility() == View.VISIBLE);
        stop.performClick();

        VideoAutoReviewActivity review = AppScreens.waitForNext(recorder, VideoAutoReviewActivity.class);
        assertEquals(app.getString(R.string.nomadplus_oralTraining_videoReview_title_text),
                ((TextView) review.findViewById(R.id.activity_toolbar_title)).getText().toString());
        String videoPath = shadowOf((VideoView) review.findViewById(R.id.video_view)).getVideoPath();
        // The review plays the recorded file, which is expected to be an .mp4.
        assertTrue(videoPath, videoPath.endsWith(".mp4"));
    }

    /**
     * The first child fragment that is the subject dialog, or null while none is added.
     */
    private static OralSubjectSelectionDialogFragment subjectDialog(Fragment recording) {
        return recording.getChildFragmentManager().getFragments().stream()
                .filter(f -> f instanceof OralSubjectSelectionDialogFragment)
                .map(f -> (OralSubjectSelectionDialogFragment) f)
                .findFirst().orElse(null);
    }
}
