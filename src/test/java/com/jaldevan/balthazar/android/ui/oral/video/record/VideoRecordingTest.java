/*
 * Tests the oral training video recorder under Robolectric. openRecorder signs in the demo member,
 * adds a front camera with Robolectric's camera2 shadows, grants the camera and microphone
 * permissions, builds VideoRecordingActivity and hands its TextureView a surface. The tests then
 * draw a subject with chooseSubject, tap start and advance the main looper's clock. They check the
 * countdown, the timer, the stop button, the camera error dialog and the review screen that plays
 * an .mp4. Pausing and resuming the controller plays leaving and returning, and the tests draw a
 * subject again after each return. withinFiveSeconds fails a step that blocks the main thread
 * instead of letting the test hang.
 */
package com.jaldevan.balthazar.android.ui.oral.video.record;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Size;
import android.view.TextureView;
import android.view.View;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.fragment.app.DialogFragment;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.StreamConfigurationMapBuilder;

import java.time.Duration;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicBoolean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VideoRecordingTest {

    @Rule
    public final StubServerRule server = new StubServerRule();

    @Test
    public void theMemberDrawsASubjectFilmsHimselfAndReviewsTheVideo() {
        Application app = RuntimeEnvironment.getApplication();
        // 270 is the sensor orientation in degrees that the front camera reports.
        VideoRecordingActivity recorder = openRecorder(270).get();
        Fragment recording = recorder.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        String drawn = chooseSubject(recording);
        // The drawn subject must be one of the reflexion subjects in the string array. The message
        // shows which subject was drawn.
        assertTrue(drawn, Arrays.asList(app.getResources().getStringArray(R.array.nomadplus_oralTraining_videoRecorder_reflexion)).contains(drawn));

        recorder.findViewById(R.id.btn_start).performClick();
        View stop = recorder.findViewById(R.id.btn_stop);
        // The stop button becomes visible only once recording runs after the countdown, so the
        // test polls for it.
        AppScreens.waitFor("the recording after the countdown", () -> stop.getVisibility() == View.VISIBLE);
        stop.performClick();

        VideoAutoReviewActivity review = AppScreens.waitForNext(recorder, VideoAutoReviewActivity.class);
        assertEquals(app.getString(R.string.nomadplus_oralTraining_videoReview_title_text),
                ((TextView) review.findViewById(R.id.activity_toolbar_title)).getText().toString());
        // The VideoView shadow keeps the path it was given, so the review is checked to play an
        // .mp4 file.
        String videoPath = shadowOf((VideoView) review.findViewById(R.id.video_view)).getVideoPath();
        assertTrue(videoPath, videoPath.endsWith(".mp4"));
    }

    @Test
    public void theCloseButtonOfTheCameraErrorClosesThePage() {
        // A camera that does not tell its sensor's orientation: the recorder can't use it
        VideoRecordingActivity recorder = openRecorder(null).get();
        Fragment recording = recorder.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        // The recording fragment shows the error as a child dialog fragment tagged
        // "dialog_warning". Polling covers an error that appears only after the camera is tried.
        AppScreens.waitFor("the camera error", () -> recording.getChildFragmentManager().findFragmentByTag("dialog_warning") != null);
        Dialog error = ((DialogFragment) recording.getChildFragmentManager().findFragmentByTag("dialog_warning")).getDialog();
        // The close tap runs under the watchdog: if it holds the main thread for five seconds, the
        // thread is interrupted and the test fails instead of hanging.
        withinFiveSeconds("closing the page", () -> error.findViewById(R.id.btn_cancel).performClick());
        // isFinishing shows that the close button ended the activity.
        assertTrue(recorder.isFinishing());
    }

    @Test
    public void aSecondTapDuringTheCountdownStartsItAgainAndOneRecording() {
        VideoRecordingActivity recorder = openRecorder(270).get();
        chooseSubject(recorder.getSupportFragmentManager().findFragmentById(R.id.fragment_container));
        View start = recorder.findViewById(R.id.btn_start);
        start.performClick();
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // After one second of the countdown, the second tap comes before the countdown ends.
        looper.idleFor(Duration.ofSeconds(1));
        start.performClick();

        // The recording starts three seconds after the second tap; then its timer counts the seconds that pass, once
        looper.idleFor(Duration.ofSeconds(4));
        // Under Robolectric's paused looper, uptimeMillis advances only as the looper is idled, so
        // it measures exactly the six seconds idled below.
        long from = SystemClock.uptimeMillis();
        int shownFrom = shownSeconds(recorder);
        looper.idleFor(Duration.ofSeconds(6));
        // Integer division keeps whole seconds, so idling 6 s gives passed = 6. The check allows
        // one second for tick alignment, so a timer counting twice per second, reaching 12, fails.
        long passed = (SystemClock.uptimeMillis() - from) / 1000;
        int counted = shownSeconds(recorder) - shownFrom;
        assertTrue("the timer counted " + counted + " s in " + passed + " s", Math.abs(counted - passed) <= 1);
        View stop = recorder.findViewById(R.id.btn_stop);
        // The stop button must still be visible, so the restarted countdown led to a running
        // recording.
        AppScreens.waitFor("the recording", () -> stop.getVisibility() == View.VISIBLE);
    }

    @Test
    public void leavingDuringTheCountdownCancelsItAndTheMemberStartsAgainOnReturn() {
        ActivityController<VideoRecordingActivity> controller = openRecorder(270);
        VideoRecordingActivity recorder = controller.get();
        Fragment recording = recorder.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        chooseSubject(recording);
        recorder.findViewById(R.id.btn_start).performClick();
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        looper.idleFor(Duration.ofSeconds(1));

        // The member leaves the app and comes back after the countdown would have ended
        controller.pause();
        // While paused, five seconds pass, more than the two seconds left of the three-second
        // countdown. A countdown still running through the pause would have started a recording by
        // now.
        looper.idleFor(Duration.ofSeconds(5));
        controller.resume();
        // After the return, a subject must be drawn again before the page can be used.
        chooseSubject(recording);
        // No error dialog, no countdown overlay and no stop button: the page is back at rest,
        // neither counting down nor recording.
        assertNull(recording.getChildFragmentManager().findFragmentByTag("dialog_warning"));
        assertNotEquals(View.VISIBLE, recorder.findViewById(R.id.overlay_countdown).getVisibility());
        assertNotEquals(View.VISIBLE, recorder.findViewById(R.id.btn_stop).getVisibility());

        // A new start must still run a full countdown into a recording.
        recorder.findViewById(R.id.btn_start).performClick();
        View stop = recorder.findViewById(R.id.btn_stop);
        AppScreens.waitFor("the recording after the countdown", () -> stop.getVisibility() == View.VISIBLE);
    }

    @Test
    public void closingThePageDuringTheCountdownStartsNoRecording() {
        ActivityController<VideoRecordingActivity> controller = openRecorder(270);
        VideoRecordingActivity recorder = controller.get();
        chooseSubject(recorder.getSupportFragmentManager().findFragmentById(R.id.fragment_container));
        recorder.findViewById(R.id.btn_start).performClick();
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        looper.idleFor(Duration.ofSeconds(1));

        // The close button must finish the activity during the countdown. The controller then
        // takes the activity through pause, stop and destroy.
        recorder.findViewById(R.id.btn_close).performClick();
        assertTrue(recorder.isFinishing());
        controller.pause().stop().destroy();
        // Idling past the countdown's end lets any countdown callback still posted run after
        // destroy. An exception thrown by such a callback surfaces through idleFor and fails the
        // test.
        looper.idleFor(Duration.ofSeconds(5));
    }

    @Test
    public void leavingWhileRecordingEndsTheRecordingAndTheMemberRecordsAgainOnReturn() {
        ActivityController<VideoRecordingActivity> controller = openRecorder(270);
        VideoRecordingActivity recorder = controller.get();
        Fragment recording = recorder.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        chooseSubject(recording);
        recorder.findViewById(R.id.btn_start).performClick();
        View stop = recorder.findViewById(R.id.btn_stop);
        AppScreens.waitFor("the recording after the countdown", () -> stop.getVisibility() == View.VISIBLE);

        // The member leaves the app while recording and comes back: the page is ready to record again
        controller.pause();
        // Three seconds pass in the background while recording is paused.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        controller.resume();
        chooseSubject(recording);
        assertNotEquals(View.VISIBLE, stop.getVisibility());
        // The timer reads zero hours, minutes and seconds after the return, so the earlier
        // recording was ended rather than carried on.
        assertEquals("00:00:00", ((TextView) recorder.findViewById(R.id.txt_timer)).getText().toString());

        recorder.findViewById(R.id.btn_start).performClick();
        AppScreens.waitFor("the new recording after the countdown", () -> stop.getVisibility() == View.VISIBLE);
        stop.performClick();
        VideoAutoReviewActivity review = AppScreens.waitForNext(recorder, VideoAutoReviewActivity.class);
        String videoPath = shadowOf((VideoView) review.findViewById(R.id.video_view)).getVideoPath();
        assertTrue(videoPath, videoPath.endsWith(".mp4"));
    }

    /**
     * The device: a front camera (Robolectric's camera2 shadows) telling the given sensor orientation (none if null),
     * allowed with the microphone.
     */
    private static void addFrontCamera(Application app, Integer sensorOrientation) {
        // newCameraCharacteristics builds an empty characteristics object, and each value below is
        // set through its shadow.
        CameraCharacteristics front = ShadowCameraCharacteristics.newCameraCharacteristics();
        ShadowCameraCharacteristics frontShadow = Shadow.extract(front);
        frontShadow.set(CameraCharacteristics.LENS_FACING, CameraCharacteristics.LENS_FACING_FRONT);
        // A null orientation leaves SENSOR_ORIENTATION unset rather than set to a value, which is
        // the camera-error case.
        if (sensorOrientation != null) {
            frontShadow.set(CameraCharacteristics.SENSOR_ORIENTATION, sensorOrientation);
        }
        // A single 640x480 output size, which matches the size passed to the preview's surface
        // listener in openRecorder.
        frontShadow.set(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP,
                StreamConfigurationMapBuilder.newBuilder().addOutputSize(new Size(640, 480)).build());
        shadowOf((CameraManager) app.getSystemService(Context.CAMERA_SERVICE)).addCamera("1", front);
        // Both permissions are granted before the activity is built, so the recorder finds them
        // already granted.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
    }

    /**
     * Signs the demo member in and opens the recorder from the main screen on a front camera telling the given sensor
     * orientation (none if null); the display hands the preview its surface.
     */
    private static ActivityController<VideoRecordingActivity> openRecorder(Integer sensorOrientation) {
        Application app = RuntimeEnvironment.getApplication();
        // The main activity is the context for the recorder's starting intent, so sign-in must
        // reach it first.
        MainActivity main = AppScreens.waitForNext(AppScreens.signIn(AppScreens.DEMO_EMAIL, AppScreens.DEMO_PASSWORD), MainActivity.class);
        // The camera is added before the activity is built and set up, so it already exists when
        // the recorder starts.
        addFrontCamera(app, sensorOrientation);
        ActivityController<VideoRecordingActivity> controller = Robolectric.buildActivity(VideoRecordingActivity.class,
                VideoRecordingActivity.Companion.getStartingIntent(main)).setup();
        // The test gives the preview a surface itself and calls the listener's available callback
        // with 640x480. setup must have set a listener, or getSurfaceTextureListener returns null
        // here.
        TextureView preview = controller.get().findViewById(R.id.texture_view);
        SurfaceTexture surface = new SurfaceTexture(0);
        preview.setSurfaceTexture(surface);
        preview.getSurfaceTextureListener().onSurfaceTextureAvailable(surface, 640, 480);
        return controller;
    }

    /**
     * Draws a subject in the subject choice once it shows, validates it and returns it.
     */
    private static String chooseSubject(Fragment recording) {
        AppScreens.waitFor("the subject choice", () -> subjectDialog(recording) != null);
        Dialog subject = subjectDialog(recording).getDialog();
        // option_1 draws a subject into txt_subject, which is read before btn_validate is tapped.
        subject.findViewById(R.id.option_1).performClick();
        String drawn = ((TextView) subject.findViewById(R.id.txt_subject)).getText().toString();
        subject.findViewById(R.id.btn_validate).performClick();
        return drawn;
    }

    /**
     * The seconds the recording timer shows (hours:minutes:seconds).
     */
    private static int shownSeconds(VideoRecordingActivity recorder) {
        String[] shown = ((TextView) recorder.findViewById(R.id.txt_timer)).getText().toString().split(":");
        // For example, "00:01:05" gives 0*3600 + 1*60 + 5 = 65. parseInt throws if the text is not
        // three colon-separated numbers.
        return Integer.parseInt(shown[0]) * 3600 + Integer.parseInt(shown[1]) * 60 + Integer.parseInt(shown[2]);
    }

    /**
     * Runs the step on the main thread; if it still blocks it after five seconds, interrupts it and fails.
     */
    private static void withinFiveSeconds(String what, Runnable step) {
        // Captures the calling thread, the main thread the step runs on, so that the watchdog can
        // interrupt it.
        Thread main = Thread.currentThread();
        AtomicBoolean blocked = new AtomicBoolean();
        Thread watchdog = new Thread(() -> {
            try {
                Thread.sleep(5000);
                // blocked is set before the interrupt, so the failure is recorded even if the step
                // swallows the interrupt.
                blocked.set(true);
                main.interrupt();
            } catch (InterruptedException e) {
                // the step ended in time
            }
        });
        watchdog.start();
        try {
            step.run();
        } finally {
            // Interrupting the watchdog ends its sleep when the step returned in time. join then
            // waits for it, so blocked cannot change after the check below.
            watchdog.interrupt();
            try {
                watchdog.join();
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            // Clears any interrupt the watchdog left on the calling thread, so it cannot break the
            // test's later waits.
            Thread.interrupted();
        }
        // Fails whenever the watchdog fired, even if the step finished after the interrupt.
        assertFalse(what + " blocked the main thread", blocked.get());
    }

    private static OralSubjectSelectionDialogFragment subjectDialog(Fragment recording) {
        // Returns the first child fragment of the recording fragment that is a subject selection
        // dialog, or null while none is added.
        return recording.getChildFragmentManager().getFragments().stream()
                .filter(f -> f instanceof OralSubjectSelectionDialogFragment)
                .map(f -> (OralSubjectSelectionDialogFragment) f)
                .findFirst().orElse(null);
    }
}
