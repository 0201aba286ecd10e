/*
 * Records a video from a Camera2 camera through a MediaRecorder while showing a live preview on a
 * TextureView, then opens a review screen with the saved file. onResume starts a background thread
 * and opens the camera, either at once or when the texture becomes available. The device state
 * callback then builds a preview-only capture session, which shows the start button and the
 * subject dialog. A start tap runs a three-second countdown, after which a new session feeds both
 * the preview and the recorder surfaces. Stop or the maximum duration saves the file, while reset,
 * close and onPause discard it. cameraOpenCloseLock, the isRecordingVideo and paused flags, and
 * nextVideoAbsolutePath are shared across these steps; when the camera fails, an error dialog
 * offers to record with the system camera app instead, and that result is copied into a new app
 * file.
 */
package com.jaldevan.balthazar.android.ui.oral.video.record

import android.annotation.SuppressLint
import android.annotation.TargetApi
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.graphics.SurfaceTexture
import android.hardware.camera2.CameraAccessException
import android.hardware.camera2.CameraCaptureSession
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraDevice
import android.hardware.camera2.CameraManager
import android.hardware.camera2.CameraMetadata
import android.hardware.camera2.CaptureRequest
import android.media.MediaRecorder
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import android.provider.MediaStore
import android.util.Size
import android.view.LayoutInflater
import android.view.Surface
import android.view.TextureView
import android.view.View
import android.view.ViewGroup
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.widget.ImageView
import android.widget.TextView

import androidx.annotation.RequiresApi
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity

import com.jaldevan.balthazar.android.R
import com.jaldevan.balthazar.android.core.datasources.DatasourceFactory
import com.jaldevan.balthazar.android.core.utils.FileBackgroundUtils
import com.jaldevan.balthazar.android.core.utils.SharedPreferencesUtils
import com.jaldevan.balthazar.android.ui.core.baseActivity.OnBackPressedListener
import com.jaldevan.balthazar.android.ui.core.dialogs.BigDialogFragment
import com.jaldevan.balthazar.android.ui.core.dialogs.SimpleDialogFragment
import com.jaldevan.balthazar.android.ui.core.mvp.MvpFragment
import com.jaldevan.balthazar.android.ui.oral.video.review.VideoAutoReviewActivity
import com.jaldevan.balthazar.android.ui.oral.video.subject.OralSubjectSelectionDialogFragment
import com.jaldevan.balthazar.android.utils.AnimateUtils
import com.jaldevan.balthazar.android.utils.FormatUtils
import com.jaldevan.balthazar.android.utils.UIUtils

import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.concurrent.Semaphore
import java.util.concurrent.TimeUnit

import timber.log.Timber

/**
 * Acts as the view of the presenter built in createPresenter, and as the back-press listener, so
 * that the back key follows the same path as the close button.
 */
@RequiresApi(Build.VERSION_CODES.LOLLIPOP)
class Camera2RecordingFragment : MvpFragment<VideoRecordingMvp.IPresenter>(), OnBackPressedListener, VideoRecordingMvp.IView, ActivityCompat.OnRequestPermissionsResultCallback {

    companion object {
        /**
         * Gates logDebug: while false, every logDebug call writes nothing.
         */
        const val DEBUG = false

        fun newInstance(): Camera2RecordingFragment {
            return Camera2RecordingFragment()
        }
    }

    /**
     * Both datasources come from DatasourceFactory using this fragment's context.
     */
    override fun createPresenter(): VideoRecordingMvp.IPresenter {
        val analyticsManager = DatasourceFactory.analyticsManager(context)
        val oralSessionContentDatasource = DatasourceFactory.contentDatasource(context)
        return VideoRecordingPresenter(analyticsManager, oralSessionContentDatasource)
    }

    /**
     * The [TextureView] for camera preview.
     */
    private lateinit var textureView: TextureView
    /**
     * Set to true on the UI thread once the recording session is configured, and cleared by
     * stopRecordingVideo. It stays true while paused, and it drives the button states and whether
     * closing asks for confirmation.
     */
    private var isRecordingVideo = false
    /**
     * Flipped only by doPauseRecording, which does nothing where the pause feature is unavailable.
     * While it is true, timerRunnable stops adding time.
     */
    var paused = false

    /**
     * Abstract [CaptureRequest.Builder] for camera preview
     */
    private lateinit var previewRequestBuilder: CaptureRequest.Builder
    /**
     * The [Size] of camera preview.
     */
    private lateinit var previewSize: Size
    /**
     * The [Size] of video recording.
     */
    private lateinit var videoSize: Size
    /**
     * A [MediaRecorder] for recording video.
     */
    private var mediaRecorder: MediaRecorder? = null
    /**
     * File for the current recording. initMediaRecorder fills it only when it is empty, and
     * stopRecordingVideo clears it after saving or deleting, so each recording gets a fresh path.
     */
    private var nextVideoAbsolutePath: String? = null
    /**
     * Orientation of the camera sensor
     */
    private var sensorOrientation = 0
    /**
     * The latest blink started on the red indicator. Pausing and stopTimer cancel it, and each
     * blinkTimerAnimation call replaces it.
     */
    private var blinkAnimation: Animation? = null

    /**
     * A [CameraCaptureSession] for camera preview.
     */
    private var captureSession: CameraCaptureSession? = null

    /**
     * [TextureView.SurfaceTextureListener] handles several lifecycle events on a
     * [TextureView].
     */
    private val surfaceTextureListener = object : TextureView.SurfaceTextureListener {

        // First availability of the texture: its size is passed to openCamera, which uses it to
        // pick the preview size.
        override fun onSurfaceTextureAvailable(texture: SurfaceTexture, width: Int, height: Int) {
            openCamera(width, height)
        }

        // Re-applies the transform using the view's new size and the previewSize chosen in
        // openCamera.
        override fun onSurfaceTextureSizeChanged(texture: SurfaceTexture, width: Int, height: Int) {
            Camera2SetupHelper.configureTransform(activity, textureView, textureView.width, textureView.height, previewSize)
        }

        // Returning true lets the TextureView release the SurfaceTexture itself.
        override fun onSurfaceTextureDestroyed(surfaceTexture: SurfaceTexture) = true

        override fun onSurfaceTextureUpdated(surfaceTexture: SurfaceTexture) = Unit

    }

    /**
     * Set in onOpened and cleared on disconnect, on error and in closeCamera. startPreview,
     * updatePreview and startRecordingVideo return or report an error while it is null.
     */
    private var cameraDevice: CameraDevice? = null

    /**
     * A [Semaphore] guarding the opening and closing of the camera.
     */
    private val cameraOpenCloseLock = Semaphore(1)

    /**
     * [CameraDevice.StateCallback] is called when the [CameraDevice] changes its state.
     */
    private val stateCallback = object : CameraDevice.StateCallback() {

        // Runs on the main looper, because openCamera passes a null handler. It gives back the
        // permit taken in openCamera, keeps the device, builds the preview session and then
        // re-applies the transform.
        override fun onOpened(cameraDevice: CameraDevice) {
            this@Camera2RecordingFragment.cameraOpenCloseLock.release()
            this@Camera2RecordingFragment.cameraDevice = cameraDevice
            logDebug("state - onCameraOpened")
            startPreview()
            Camera2SetupHelper.configureTransform(activity, textureView, textureView.width, textureView.height, previewSize)
        }

        // Frees the lock and closes the device; the page stays open without a camera.
        override fun onDisconnected(cameraDevice: CameraDevice) {
            this@Camera2RecordingFragment.cameraOpenCloseLock.release()
            cameraDevice.close()
            logDebug("state - onCameraDisconnected")
            this@Camera2RecordingFragment.cameraDevice = null
        }

        // Besides closing the device, it finishes the hosting activity, so any camera error ends
        // the page.
        override fun onError(cameraDevice: CameraDevice, error: Int) {
            this@Camera2RecordingFragment.cameraOpenCloseLock.release()
            cameraDevice.close()
            this@Camera2RecordingFragment.cameraDevice = null
            logDebug("state - onCameraError")
            activity?.finish()
        }

    }

    /**
     * An additional thread for running tasks that shouldn't block the UI.
     */
    private var backgroundThread: HandlerThread? = null

    /**
     * A [Handler] for running tasks in the background.
     */
    private var backgroundHandler: Handler? = null

    /**
     * Only inflates the layout; views are looked up in onViewCreated.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_camera2_recording, container, false)
    }

    /**
     * Wires the four buttons. The camera is opened later, in onResume, because it needs the
     * background thread.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        logDebug("onViewCreated")
        textureView = view.findViewById(R.id.texture_view)
        requireView().findViewById<ImageView>(R.id.btn_start).setOnClickListener { onStartOrPauseRecordClicked() }
        requireView().findViewById<ImageView>(R.id.btn_stop).setOnClickListener { onStopClicked() }
        requireView().findViewById<ImageView>(R.id.btn_close).setOnClickListener { onCloseButtonClicked() }
        requireView().findViewById<ImageView>(R.id.btn_reset).setOnClickListener { onResetButtonClicked() }
    }

    /**
     * The background thread is started before any camera call, because session callbacks and
     * repeating requests are posted to backgroundHandler.
     */
    override fun onResume() {
        super.onResume()
        startBackgroundThread()
        logDebug("onResume")
        // When the screen is turned off and turned back on, the SurfaceTexture is already
        // available, and "onSurfaceTextureAvailable" will not be called. In that case, we can open
        // a camera and start preview from here (otherwise, we wait until the surface is ready in
        // the SurfaceTextureListener).
        if (textureView.isAvailable) {
            openCamera(textureView.width, textureView.height)
        } else {
            // The listener is attached only on this path; its onSurfaceTextureAvailable then opens
            // the camera.
            textureView.surfaceTextureListener = surfaceTextureListener
        }
    }

    /**
     * The steps run in this order: stop the countdown, drop the pending start, close the camera,
     * end any recording, and finally stop the thread.
     */
    override fun onPause() {
        logDebug("onPause")
        // A countdown under way is cancelled, so the member taps start again on return.
        countdownTimer?.cancel()
        // Calling cancel does not run onFinish, so it is called here to hide the countdown text
        // and overlay.
        countdownTimer?.onFinish()
        // Removing the delayed start keeps startRecordingVideo from running after the camera has
        // been closed.
        startRecordingTask?.let { handler.removeCallbacks(it) }
        closeCamera()
        // closeCamera released the recorder: a recording under way ends here and its file is
        // discarded, so the page comes back ready to record.
        if (isRecordingVideo) stopRecordingVideo(false)
        // The thread is stopped only after the camera and session are closed.
        stopBackgroundThread()
        super.onPause()
    }

    override fun onDestroy() {
        logDebug("onDestroy")
        super.onDestroy()
    }

    /**
     * The back key behaves like the close button, so a recording under way asks for confirmation
     * first.
     */
    override fun onBackPressed() {
        onCloseButtonClicked()
    }


    /**
     * Starts a background thread and its [Handler].
     */
    private fun startBackgroundThread() {
        logDebug("startBackgroundThread")
        // A new thread is made on each resume, and the handler is bound to that thread's looper.
        backgroundThread = HandlerThread("CameraBackground")
        backgroundThread?.start()
        backgroundHandler = Handler(backgroundThread?.looper)
    }

    /**
     * Stops the background thread and its [Handler].
     */
    private fun stopBackgroundThread() {
        // quitSafely lets messages that are already due run, and then join waits for the thread to
        // end. If the join is interrupted, the fields keep their old values.
        backgroundThread?.quitSafely()
        try {
            backgroundThread?.join()
            backgroundThread = null
            backgroundHandler = null
            logDebug("stopBackgroundThread")
        } catch (e: InterruptedException) {
            Timber.e("Error stopping background thread")
        }

    }

    /**
     * Picks the camera and the sizes, creates the recorder, and asks CameraManager to open the
     * device. stateCallback continues the work from there.
     */
    @SuppressLint("MissingPermission")
    private fun openCamera(width: Int, height: Int) {
        logDebug("openCamera")
        // When a permission is missing, it asks for the permissions and returns without opening
        // the camera or taking the lock.
        if (!hasPermissionsGranted(Camera2SetupHelper.VIDEO_PERMISSIONS)) {
            logDebug("openCamera : no permissions")
            requestVideoPermissions()
            return
        }
        val context = activity
        // A detached or finishing activity returns before the lock is touched.
        if (context == null || context.isFinishing) return
        val manager = (context.getSystemService(Context.CAMERA_SERVICE)) as CameraManager
        try {
            // Waits at most 2500 ms for the permit. On timeout it shows the error dialog, and the
            // lock is left as it was.
            if (!cameraOpenCloseLock.tryAcquire(2500, TimeUnit.MILLISECONDS)) {
                onErrorNotSupported("Time out waiting to lock camera opening.")
                return
            }
            // Uses the id returned by getFrontFacingCameraId, or the first listed camera when that
            // returns null.
            val cameraId = Camera2SetupHelper.getFrontFacingCameraId(manager) ?: manager.cameraIdList[0]

            val characteristics = manager.getCameraCharacteristics(cameraId)
            val map = characteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP)
                    ?: throw IllegalStateException("Cannot get available preview/video sizes")
            // When the sensor orientation is missing, the !! throws a NullPointerException, which
            // the catch below turns into the not-supported dialog.
            sensorOrientation = characteristics[CameraCharacteristics.SENSOR_ORIENTATION]!!
            // The video size is picked in two passes. First it is picked from the sizes
            // MediaRecorder supports; then that pick is passed, with a 640 by 480 target, to
            // chooseOptimalSize over the SurfaceTexture sizes, and the result replaces it.
            videoSize = Camera2SetupHelper.chooseVideoSize(map.getOutputSizes(MediaRecorder::class.java))
            videoSize = Camera2SetupHelper.chooseOptimalSize(map.getOutputSizes(SurfaceTexture::class.java), 640, 480, videoSize)
            // The preview size is fitted to the view's width and height, with videoSize passed as
            // the last argument.
            previewSize = Camera2SetupHelper.chooseOptimalSize(map.getOutputSizes(SurfaceTexture::class.java), width, height, videoSize)


            // We fit the aspect ratio of TextureView to the size of preview we picked.
            Camera2SetupHelper.configureTransform(activity, textureView, width, height, previewSize)

            // A new recorder is made for each open; closeCamera releases it.
            mediaRecorder = MediaRecorder()
            // With a null handler, the state callbacks run on the looper of the calling thread.
            // Both callers run on the main thread.
            manager.openCamera(cameraId, stateCallback, null)
        } catch (e: CameraAccessException) {
            // No state callback will run after a failed open, so the lock is freed here.
            cameraOpenCloseLock.release()
            onErrorNotSupported(getString(R.string.nomadplus_oralTraining_videoRecorder_error_camera_access_text))
        } catch (e: NullPointerException) {
            cameraOpenCloseLock.release()
            onErrorNotSupported(getString(R.string.camera2_error_not_supported))
        } catch (e: Exception) {
            // An interrupted tryAcquire took no permit.
            if (e !is InterruptedException) cameraOpenCloseLock.release()
            onErrorNotSupported(e.localizedMessage)
        }

    }

    /**
     * Logs the given detail only; the user always sees the same camera-access text. The positive
     * button records through the system camera app, and the negative one closes the page. A
     * failure to show the dialog is only logged.
     */
    private fun onErrorNotSupported(logMessage: String?) {
        logMessage?.let { Timber.e("onErrorNotSupported" + logMessage) }

        var errorDialog = BigDialogFragment.newInstance(
                getString(R.string.common_errorView_title_text),
                getString(R.string.nomadplus_oralTraining_videoRecorder_error_camera_access_text) + "\n" +
                        UIUtils.getLabelWithSmiley(context, R.string.nomadplus_oralTraining_videoRecorder_error_recording_failed_message_android_instructions_text, R.string.nomadplus_oralTraining_videoRecorder_error_recording_failed_message_android_instructions_text_no_smiley),
                getString(R.string.nomadplus_oralTraining_videoRecorder_error_recording_failed_message_open_camera_button),
                getString(R.string.common_alert_closeButton_text),
                R.layout.dialog_simple
        )

        errorDialog.setListener(object : BigDialogFragment.BigDialogFragmentListener {
            override fun onPositiveButtonClicked(checkboxDontAskAgainChecked: Boolean) {
                recordByIntent()
            }

            override fun onNegativeButtonClicked(checkboxDontAskAgainChecked: Boolean) {
                closePage()
            }
        })

        try {
            errorDialog.show(childFragmentManager, "dialog_warning")
        } catch (e: Exception) {
            Timber.e("Could not display warning dialog")
        }
    }

    /**
     * The acquire waits for any pending open to call back. Teardown then goes session, device,
     * recorder, and the finally block releases the permit even when a step throws.
     */
    private fun closeCamera() {
        try {
            logDebug("closing camera")
            cameraOpenCloseLock.acquire()
            closePreviewSession()
            cameraDevice?.close()
            cameraDevice = null
            mediaRecorder?.release()
            mediaRecorder = null
        } catch (e: InterruptedException) {
            onErrorNotSupported("Interrupted while trying to lock camera closing.")
        } catch (e: Exception) {
            logDebug("closing camera : error")
            e.printStackTrace()
        } finally {
            cameraOpenCloseLock.release()
        }
    }

    /**
     * Start the camera preview.
     */
    private fun startPreview() {
        // Returns silently when there is no device or surface. This is the case after closeCamera,
        // for example when stopRecordingVideo runs from onPause.
        if (cameraDevice == null || !textureView.isAvailable) {
            return
        }

        try {
            logDebug("startPreview")
            // Any earlier session is closed before a new one is created on the same device.
            closePreviewSession()
            val texture = textureView.surfaceTexture
            // The texture buffers are sized to previewSize, so the frames match the preview size
            // chosen in openCamera.
            texture.setDefaultBufferSize(previewSize.width, previewSize.height)
            // The builder field is replaced, and updatePreview sends whichever builder was set
            // last.
            previewRequestBuilder = cameraDevice!!.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW)

            val previewSurface = Surface(texture)
            previewRequestBuilder.addTarget(previewSurface)



            // Only the preview surface is a target here, so nothing reaches the recorder until
            // startRecordingVideo builds its own session.
            cameraDevice?.createCaptureSession(listOf(previewSurface), object : CameraCaptureSession.StateCallback() {

                // Runs on the background thread. onCameraReady moves to the UI thread, and
                // updatePreview starts the repeating request.
                override fun onConfigured(session: CameraCaptureSession) {
                    this@Camera2RecordingFragment.captureSession = session
                    onCameraReady()
                    updatePreview()
                }

                override fun onConfigureFailed(session: CameraCaptureSession) {
                    activity?.let {
                        onErrorNotSupported("onConfigureFailed")
                    }
                }
            }, backgroundHandler)
        } catch (e: CameraAccessException) {
            onErrorNotSupported(getString(R.string.nomadplus_oralTraining_videoRecorder_error_camera_access_text))
        } catch (e: Exception) {
            onErrorNotSupported(e.localizedMessage)
        }
    }

    /**
     * Update the camera preview. [.startPreview] needs to be called in advance.
     */
    private fun updatePreview() {

        // Sets auto control mode and sends the builder as a repeating request, so every target of
        // the builder receives frames. In the recording session, that includes the recorder
        // surface.
        if (cameraDevice == null) {
            return
        }

        try {
            setUpCaptureRequestBuilder(previewRequestBuilder)
            HandlerThread("CameraPreview").start()
            captureSession?.setRepeatingRequest(previewRequestBuilder.build(), null, backgroundHandler)
        } catch (e: CameraAccessException) {
            onErrorNotSupported(getString(R.string.nomadplus_oralTraining_videoRecorder_error_camera_access_text))
        } catch (e: Exception) {
            onErrorNotSupported(e.localizedMessage)
        }

    }

    /**
     * A null builder is a no-op.
     */
    private fun setUpCaptureRequestBuilder(builder: CaptureRequest.Builder?) {
        builder?.set(CaptureRequest.CONTROL_MODE, CameraMetadata.CONTROL_MODE_AUTO)
    }

    /**
     * Initialize the [MediaRecorder].
     */
    @Throws(IOException::class)
    private fun initMediaRecorder() {
        // Does nothing while the fragment is detached. A path that is already set is kept, so the
        // recorder writes to the file that stopRecordingVideo will later save or delete.
        activity?.let { context ->

            if (nextVideoAbsolutePath.isNullOrEmpty()) {
                nextVideoAbsolutePath = Camera2SetupHelper.getVideoFilePath(context)
            }

            Camera2SetupHelper.setUpMediaRecorder(activity, mediaRecorder, sensorOrientation, nextVideoAbsolutePath, videoSize)

            // When the recorder reports that its maximum duration was reached, the recording is
            // stopped and saved, just as with the stop button.
            mediaRecorder?.setOnInfoListener { _, what, _ ->
                if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED) {
                    onVideoMaxDurationReached()
                }
            }
        }
    }

    /**
     * Starts recording video.
     */
    private fun startRecordingVideo() {
        // Without a device or surface, it shows the error dialog and returns before the timer is
        // started.
        if (cameraDevice == null || !textureView.isAvailable) {
            onErrorNotSupported("CameraDevice or Texture not available")
            return
        }
        logDebug("startRecordingVideo")

        // The timer starts before the session exists, so elapsed time counts from this call and
        // not from mediaRecorder.start.
        startTimer()

        try {
            // The preview-only session is closed, and the new session carries both the preview and
            // the recorder surfaces.
            closePreviewSession()
            // The recorder surface is read only after initMediaRecorder has configured the
            // recorder for this file.
            initMediaRecorder()
            val texture = textureView.surfaceTexture.apply {
                setDefaultBufferSize(previewSize.width, previewSize.height)
            }

            val previewSurface = Surface(texture)
            val recorderSurface = mediaRecorder!!.surface
            val surfaces = mutableListOf<Surface>()
            surfaces.add(previewSurface)
            surfaces.add(recorderSurface)

            // Both surfaces are targets of one request, so the repeating request feeds the screen
            // and the file with the same frames.
            previewRequestBuilder = cameraDevice!!.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW).apply {
                addTarget(previewSurface)
                addTarget(recorderSurface)
            }


            // Start a capture session
            // Once the session starts, we can update the UI and start recording
            cameraDevice?.createCaptureSession(surfaces, object : CameraCaptureSession.StateCallback() {

                // Runs on the background thread. The repeating request starts first; then the
                // flag, the buttons and mediaRecorder.start are done on the UI thread.
                override fun onConfigured(cameraCaptureSession: CameraCaptureSession) {
                    captureSession = cameraCaptureSession
                    updatePreview()
                    activity?.runOnUiThread {
                        isRecordingVideo = true
                        refreshRecordingButton()
                        mediaRecorder?.start()
                    }
                }

                // The error dialog is shown only while the fragment is attached.
                override fun onConfigureFailed(cameraCaptureSession: CameraCaptureSession) {
                    if (activity != null) {
                        onErrorNotSupported(getString(R.string.nomadplus_oralTraining_videoRecorder_error_recording_failed_message_text))
                    }
                }
            }, backgroundHandler)
        } catch (e: CameraAccessException) {
            onErrorNotSupported(getString(R.string.nomadplus_oralTraining_videoRecorder_error_camera_access_text))
        } catch (e: Exception) {
            onErrorNotSupported(e.localizedMessage)
        }

    }

    /**
     * Stops recording video, then saves or deletes the recorded file.
     */
    private fun stopRecordingVideo(saveVideo: Boolean) {
        // The timer, flags and buttons are reset before the recorder is touched, so the UI shows a
        // stopped state even if stop throws. MediaRecorder.stop throws when no valid data was
        // recorded, and that ends in the error dialog.
        stopTimer()
        logDebug("stopRecordingVideo")
        paused = false
        isRecordingVideo = false
        refreshRecordingButton()
        try {
            mediaRecorder?.apply {
                stop()
                // reset returns the recorder to its idle state, so initMediaRecorder can configure
                // it again for the next file.
                reset()
            }
            if (saveVideo) {
                // When saving: the review screen is scheduled, cleanDirAfterVideoSaved runs on the
                // file's directory, and the path is stored as the last saved video.
                onVideoSaved(nextVideoAbsolutePath.toString())
                Camera2SetupHelper.cleanDirAfterVideoSaved(requireContext(), nextVideoAbsolutePath)
                SharedPreferencesUtils.getInstance(requireContext()).setLastOralVideoSaved(nextVideoAbsolutePath)
            } else if (nextVideoAbsolutePath != null) {
                FileBackgroundUtils.deleteFile(File(nextVideoAbsolutePath!!))
            }

            // The path is cleared so the next recording gets a new file. The preview is then
            // restarted, which is a no-op when the camera is already closed.
            nextVideoAbsolutePath = null
            startPreview()

        } catch (e: Exception) {
            onErrorNotSupported(e.localizedMessage)
        }
    }

    private fun closePreviewSession() {
        captureSession?.close()
        captureSession = null
    }

    /**
     * Returns true only when every listed permission is granted; an empty array gives true. The
     * cast fails while the fragment is detached.
     */
    private fun hasPermissionsGranted(permissions: Array<String>): Boolean {
        for (permission in permissions) {
            if (ContextCompat.checkSelfPermission(activity as FragmentActivity, permission) != PackageManager.PERMISSION_GRANTED) {
                return false
            }
        }
        return true
    }

    /**
     * Returns true as soon as any permission needs a rationale.
     */
    private fun shouldShowRequestPermissionRationale(permissions: Array<String>): Boolean {
        for (permission in permissions) {
            if (shouldShowRequestPermissionRationale(permission)) {
                return true
            }
        }
        return false
    }

    /**
     * Shows the rationale dialog, or otherwise requests the permissions directly with request code
     * 1, which onRequestPermissionsResult checks.
     */
    private fun requestVideoPermissions() {
        if (shouldShowRequestPermissionRationale(Camera2SetupHelper.VIDEO_PERMISSIONS)) {
            CameraPermissionsConfirmationDialog().show(childFragmentManager, "permissions-dialog")
        } else {
            requestPermissions(Camera2SetupHelper.VIDEO_PERMISSIONS, 1)
        }
    }

    /**
     * For code 1, it shows a single refusal message when the result count differs from the number
     * of requested permissions or when any permission was denied; the break keeps it to one
     * message. A full grant shows nothing.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        if (requestCode == 1) {
            if (grantResults.size == Camera2SetupHelper.VIDEO_PERMISSIONS.size) {
                for (result in grantResults) {
                    if (result != PackageManager.PERMISSION_GRANTED) {
                        val errorMessage = getString(R.string.nomadplus_oralTraining_authorization_refused_text)
                        showErrorMessage(errorMessage)
                        break
                    }
                }
            } else {
                val errorMessage = getString(R.string.nomadplus_oralTraining_authorization_refused_text)
                showErrorMessage(errorMessage)
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        }
    }

    /**
     * Toggles the recorder between pause and resume, and updates the icon and blink to match.
     * Where the feature is unavailable it does nothing, so paused stays false. The reset and close
     * dialogs call it once before showing, and again on cancel, which resumes the recording.
     */
    @TargetApi(Build.VERSION_CODES.N)
    private fun doPauseRecording() {
        if (Camera2SetupHelper.isPauseAndResumeVideoFeatureAvailable()) {
            if (!paused) {
                mediaRecorder?.pause()
                paused = true
            } else {
                mediaRecorder?.resume()
                paused = false
            }
            refreshPauseButton()
        }
    }


    /**
     * Runs after each preview session is configured, including the one after each stop. It shows
     * the start button and offers the subject dialog.
     */
    private fun onCameraReady() {
        activity?.runOnUiThread {
            requireView().findViewById<ImageView>(R.id.btn_start).visibility = View.VISIBLE
            displaySubjectDialog()
        }
    }

    private fun displaySubjectDialog() {
        // The same tag is used to look up and to show the dialog, so a later call while the dialog
        // is still present adds no second one.
        if (childFragmentManager.findFragmentByTag(OralSubjectSelectionDialogFragment.javaClass.simpleName) == null) {
            OralSubjectSelectionDialogFragment.newInstance().show(childFragmentManager, OralSubjectSelectionDialogFragment.javaClass.simpleName)
        }
    }

    /**
     * While recording or paused, a tap toggles pause where that feature exists and otherwise does
     * nothing. When idle, it starts the countdown.
     */
    private fun onStartOrPauseRecordClicked() {
        if (isRecordingVideo || paused) {
            if (Camera2SetupHelper.isPauseAndResumeVideoFeatureAvailable()) {
                doPauseRecording()
            }
        } else {
            onStartClicked()
        }
    }

    private fun onStopClicked() {
        stopRecordingVideo(true)
    }

    /**
     * Pauses before asking. Confirming discards the recording and returns to the preview, while
     * cancel resumes recording. The dialog goes to the activity's fragment manager.
     */
    private fun onResetButtonClicked() {
        doPauseRecording()
        val dialogTitle = getString(R.string.nomadplus_oralTraining_videoRecorder_reset_confirm_message_text)
        val okText = requireContext().getString(R.string.common_alert_resetButton_text)
        val cancelText = requireContext().getString(R.string.common_alert_cancelButton_text)
        var confirmDialog = BigDialogFragment.newInstance("", dialogTitle, okText, cancelText, R.layout.dialog_simple)
        confirmDialog.setListener(object : BigDialogFragment.BigDialogFragmentListener {
            override fun onPositiveButtonClicked(checkboxDontAskAgainChecked: Boolean) {
                stopRecordingVideo(false)
            }

            override fun onNegativeButtonClicked(checkboxDontAskAgainChecked: Boolean) {
                doPauseRecording()
            }
        })
        try {
            confirmDialog.show((requireContext() as FragmentActivity).supportFragmentManager, "dialog_reset_confirm")
        } catch (e: Exception) {
            Timber.e("Could not display error dialog")
        }
    }

    /**
     * The presenter is told first. After 100 ms on a Handler bound to the calling thread's looper,
     * the review screen opens with the path and this page closes.
     */
    private fun onVideoSaved(path: String) {
        presenter?.onVideoSaved()
        logDebug("onVideoSaved to $path")

        Handler().postDelayed({
            startActivity(VideoAutoReviewActivity.getStartingIntent(requireContext(), path))
            closePage()
            logDebug("onVideoSaved - finish")
        }, 100)
    }

    /**
     * Paused shows the play icon with no blink; running shows the pause icon and starts a new
     * blink.
     */
    private fun refreshPauseButton() {
        if (paused) {
            requireView().findViewById<ImageView>(R.id.btn_start).setImageResource(R.drawable.ic_video_play)
            blinkAnimation?.cancel()
        } else {
            requireView().findViewById<ImageView>(R.id.btn_start).setImageResource(R.drawable.ic_video_pause)
            blinkTimerAnimation()
        }
    }

    /**
     * Stop and reset are visible only while recording. The pause icon appears only where pause is
     * supported; otherwise the start button keeps its icon.
     */
    private fun refreshRecordingButton() {
        if (isRecordingVideo) {
            requireView().findViewById<ImageView>(R.id.btn_stop).visibility = View.VISIBLE
            requireView().findViewById<ImageView>(R.id.btn_reset).visibility = View.VISIBLE
            if (Camera2SetupHelper.isPauseAndResumeVideoFeatureAvailable()) {
                requireView().findViewById<ImageView>(R.id.btn_start).setImageResource(R.drawable.ic_video_pause)
            }
        } else {
            requireView().findViewById<ImageView>(R.id.btn_stop).visibility = View.INVISIBLE
            requireView().findViewById<ImageView>(R.id.btn_reset).visibility = View.INVISIBLE
            requireView().findViewById<ImageView>(R.id.btn_start).setImageResource(R.drawable.ic_video_play)
        }
    }

    private fun onVideoMaxDurationReached() {
        Timber.i("Video Maximum Duration Reached")
        stopRecordingVideo(true)
    }

    /**
     * A 3000 ms self-timer for the countdown and a 1000 ms tick for both the countdown and the
     * elapsed-time display.
     */
    private val SELF_TIMER_MS = TimeUnit.SECONDS.toMillis(3)
    private val TIMER_INTERVAL_IN_MS = TimeUnit.SECONDS.toMillis(1)
    /**
     * Elapsed recorded time in milliseconds. It grows 1000 per unpaused tick and is reset to 0 by
     * stopTimer and by the delayed start.
     */
    private var videoDurationInMs = 0
    private var countdownTimer: CountDownTimer? = null
    /**
     * The pending delayed start. It is kept so that onPause and a new start tap can remove it from
     * the handler.
     */
    private var startRecordingTask: Runnable? = null
    /**
     * Bound to the main looper, so the timer ticks and the delayed start run on the UI thread.
     */
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Each second it adds 1000 ms unless paused; for example, three unpaused ticks give 3000 ms,
     * shown as 3 seconds. The repost sits in finally, so a throwing refresh does not end the
     * chain; only stopTimer's removeCallbacks ends it.
     */
    private val timerRunnable = object : Runnable {
        override fun run() {
            try {
                if (!paused) {
                    videoDurationInMs += TIMER_INTERVAL_IN_MS.toInt()
                    refreshTimerView()
                }
            }
            finally {
                handler.postDelayed(this, TIMER_INTERVAL_IN_MS)
            }
        }
    }

    /**
     * The first tick comes one second after this call.
     */
    private fun startTimer() {
        blinkTimerAnimation()
        handler.postDelayed(timerRunnable, TIMER_INTERVAL_IN_MS)
    }

    /**
     * Removes the pending tick, then resets the count and the display to zero.
     */
    private fun stopTimer() {
        handler.removeCallbacks(timerRunnable)
        videoDurationInMs = 0
        refreshTimerView()
        blinkAnimation?.cancel()
    }

    /**
     * Shows the message in a simple dialog on the child fragment manager under the tag "dialog".
     */
    private fun showErrorMessage(message: String) {
        SimpleDialogFragment.newInstance(message).show(childFragmentManager, "dialog")
    }

    /**
     * Asks for confirmation only while recording; a paused recording still counts as recording.
     */
    private fun onCloseButtonClicked() {
        if (isRecordingVideo) {
            showCloseConfirmationDialog()
        } else {
            closePage()
        }
    }

    /**
     * Pauses before asking. Yes discards the recording and closes the page, while no resumes
     * recording.
     */
    private fun showCloseConfirmationDialog() {
        doPauseRecording()
        val dialogTitle = getString(R.string.nomadplus_oralTraining_videoRecorder_close_confirm_message_text)
        val okText = requireContext().getString(R.string.common_alert_yesButton_text)
        val cancelText = requireContext().getString(R.string.common_alert_noButton_text)
        var confirmDialog = BigDialogFragment.newInstance("", dialogTitle, okText, cancelText, R.layout.dialog_simple)
        confirmDialog.setListener(object : BigDialogFragment.BigDialogFragmentListener {
            override fun onPositiveButtonClicked(checkboxDontAskAgainChecked: Boolean) {
                stopRecordingVideo(false)
                closePage()
            }

            override fun onNegativeButtonClicked(checkboxDontAskAgainChecked: Boolean) {
                doPauseRecording()
            }
        })
        try {
            confirmDialog.show((requireContext() as FragmentActivity).supportFragmentManager, "dialog_confirm_quit")
        } catch (e: Exception) {
            Timber.e("Could not display close confirmation dialog")
        }
    }

    /**
     * The camera is closed before the activity finishes, so the device and recorder are released
     * first.
     */
    private fun closePage() {
        logDebug("closePage()")
        closeCamera()
        activity?.finish()
    }

    /**
     * The milliseconds are turned into whole seconds, so 65000 ms gives 65, and FormatUtils
     * formats that with ":" separators.
     */
    private fun refreshTimerView() {
        val timerView: TextView? = requireView().findViewById(R.id.txt_timer)
        timerView?.text = FormatUtils.getHoursMinutesAndSecondsDurationString(TimeUnit.MILLISECONDS.toSeconds(videoDurationInMs.toLong()).toInt(), ":", ":")
    }

    /**
     * Shows "3" (3000 / 1000) with the overlay. The previous countdown and pending start are
     * dropped first, so repeated taps restart the countdown instead of stacking it.
     */
    private fun onStartClicked() {
        requireView().findViewById<TextView>(R.id.txt_countdown)?.let {
            it.text = (SELF_TIMER_MS / 1000).toInt().toString()
        }

        requireView().findViewById<TextView>(R.id.txt_countdown)?.let {
            it.visibility = View.VISIBLE
        }

        requireView().findViewById<View>(R.id.overlay_countdown)?.let {
            it.visibility = View.VISIBLE
        }

        countdownTimer?.cancel()
        startRecordingTask?.let { handler.removeCallbacks(it) }

        countdownTimer = object : CountDownTimer(SELF_TIMER_MS, TIMER_INTERVAL_IN_MS) {
            override fun onFinish() {
                requireView().findViewById<TextView>(R.id.txt_countdown)?.let {
                    it.visibility = View.GONE
                }
                requireView().findViewById<View>(R.id.overlay_countdown)?.let {
                    it.visibility = View.INVISIBLE
                }
            }

            override fun onTick(millisUntilFinished: Long) {
                // The remaining whole seconds are rounded up for display: 2995 ms left gives 3,
                // 1995 gives 2, and 995 gives 1.
                val beats = (millisUntilFinished / 1000).toInt() + 1
                if (beats > 0) {
                    requireView().findViewById<TextView>(R.id.txt_countdown)?.let {
                        it.text = beats.toString()
                    }

                    AnimateUtils.createPopAnimation(requireView().findViewById(R.id.txt_countdown),
                            1.2f,
                            null).start()
                }
            }

        }
        // The countdown only drives the display; recording is started by the delayed task posted
        // below.
        countdownTimer?.start()

        // Recording starts from a separate delay of the same length, not from onFinish. A new tap
        // and the page's pause cancel this delay with the countdown.
        handler.postDelayed(Runnable {
            // Hides the countdown, zeroes the elapsed time and its display, and then opens the
            // recording session.
            requireView().findViewById<TextView>(R.id.txt_countdown)?.let {
                it.visibility = View.INVISIBLE
            }
            videoDurationInMs = 0
            refreshTimerView()
            startRecordingVideo()
        }.also { startRecordingTask = it }, SELF_TIMER_MS)
    }

    /**
     * Fades from fully visible to invisible over 500 ms and back, repeating without end, so one
     * blink cycle lasts one second, matching the timer tick.
     */
    private fun blinkTimerAnimation() {
        blinkAnimation = AlphaAnimation(1F, 0F).apply {
            duration = TIMER_INTERVAL_IN_MS / 2
            repeatMode = Animation.REVERSE
            repeatCount = Animation.INFINITE
        }
        requireView().findViewById<View>(R.id.img_red_recording_indicator).startAnimation(blinkAnimation)
    }

    /**
     * Asks the system video capture activity for a landscape recording. It starts only when some
     * activity resolves the intent, using request code 1, which onActivityResult matches.
     */
    private fun recordByIntent() {
        val takeVideoIntent = Intent(MediaStore.ACTION_VIDEO_CAPTURE)
        takeVideoIntent.putExtra(MediaStore.EXTRA_SCREEN_ORIENTATION, ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)
        if (takeVideoIntent.resolveActivity(activity?.packageManager!!) != null) {
            startActivityForResult(takeVideoIntent, 1)
        }
    }

    /**
     * Only code 1 with RESULT_OK and a non-null URI leads to a copy; any other result does
     * nothing.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            data?.data.also {
                it?.let {
                    Timber.d("Original video saved URI : " + it.toString())
                    savefile(it)
                }
            }
        }
    }

    /**
     * Copies the content at the URI into a new app file in 1024-byte chunks, overwriting any
     * existing file. It then stores that path as the last saved video and opens review. Failures
     * are only printed, and both streams are closed in finally.
     */
    fun savefile(sourceuri: Uri) {
        val destinationFilename: String = Camera2SetupHelper.getVideoFilePath(requireContext())
        var bis: BufferedInputStream? = null
        var bos: BufferedOutputStream? = null
        try {
            bis = BufferedInputStream(activity?.contentResolver?.openInputStream(sourceuri))
            bos = BufferedOutputStream(FileOutputStream(destinationFilename, false))
            val buf = ByteArray(1024)
            var read = bis.read(buf)
            while (read != -1) {
                bos.write(buf, 0, read)
                read = bis.read(buf)
            }
            Timber.d("Copied video to : $destinationFilename")
            SharedPreferencesUtils.getInstance(requireContext()).setLastOralVideoSaved(destinationFilename)
            onVideoSaved(destinationFilename)
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            try {
                if (bis != null) bis.close()
                if (bos != null) bos.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
    }


    /**
     * Adds the class name and this instance's hash code, so logs from different fragment instances
     * can be told apart.
     */
    private fun logDebug(message: String) {
        if (DEBUG) {
            Timber.d(Camera2RecordingFragment::class.java.simpleName + " this " + this.hashCode() + " - " + message)
        }
    }
}
