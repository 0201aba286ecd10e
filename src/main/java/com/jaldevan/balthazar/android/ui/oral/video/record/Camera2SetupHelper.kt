package com.jaldevan.balthazar.android.ui.oral.video.record

import android.Manifest
import android.app.Activity
import android.content.Context
import android.graphics.Matrix
import android.graphics.RectF
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraManager
import android.media.MediaRecorder
import android.os.Build
import android.util.Size
import android.view.Surface
import android.view.TextureView

import java.io.File
import java.util.concurrent.TimeUnit

/**
 * The Camera2 and MediaRecorder set-up of the oral training's recorder: camera choice, preview
 * and video sizes, preview transform, recorder settings, and the video files (one per recording,
 * only the last saved one kept).
 */
object Camera2SetupHelper {

    @JvmField
    val VIDEO_PERMISSIONS = arrayOf(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)

    private const val VIDEO_DIRECTORY = "oral"
    private const val VIDEO_ENCODING_BIT_RATE = 2_000_000
    private const val VIDEO_FRAME_RATE = 30
    /**
     * That is 600000 ms; setMaxDuration takes an Int.
     */
    private val VIDEO_MAX_DURATION_MS = TimeUnit.MINUTES.toMillis(10).toInt()

    private const val SENSOR_ORIENTATION_DEFAULT_DEGREES = 90
    private const val SENSOR_ORIENTATION_INVERSE_DEGREES = 270
    /**
     * These are orientation hints for a sensor mounted at 90 degrees, by display rotation. For
     * example, ROTATION_0 gives 90.
     */
    private val DEFAULT_ORIENTATIONS = mapOf(Surface.ROTATION_0 to 90, Surface.ROTATION_90 to 0,
            Surface.ROTATION_180 to 270, Surface.ROTATION_270 to 180)
    /**
     * These are the hints for a sensor mounted at 270 degrees.
     */
    private val INVERSE_ORIENTATIONS = mapOf(Surface.ROTATION_0 to 270, Surface.ROTATION_90 to 180,
            Surface.ROTATION_180 to 90, Surface.ROTATION_270 to 0)

    /**
     * The id of the first front-facing camera, null when the device has none.
     */
    fun getFrontFacingCameraId(manager: CameraManager): String? {
        // Follows the order of cameraIdList and reads the characteristics of each camera until one
        // faces front.
        return manager.cameraIdList.firstOrNull { cameraId ->
            manager.getCameraCharacteristics(cameraId).get(CameraCharacteristics.LENS_FACING) == CameraCharacteristics.LENS_FACING_FRONT
        }
    }

    /**
     * A 4:3 size no wider than 1080 pixels, else the last size offered.
     */
    fun chooseVideoSize(choices: Array<Size>): Size {
        // The choices must not be empty. The check uses integer maths: 1024x768 matches since
        // 768*4/3 = 1024, while 1440x1080 is too wide.
        return choices.firstOrNull { it.width == it.height * 4 / 3 && it.width <= 1080 } ?: choices[choices.size - 1]
    }

    /**
     * The smallest size of the aspect ratio at least as big as width x height, else the first size
     * offered.
     */
    fun chooseOptimalSize(choices: Array<Size>, width: Int, height: Int, aspectRatio: Size): Size {
        val bigEnough = choices.filter {
            // For a 4:3 ratio, 1280x960 matches because 1280*3/4 = 960. Both sides must reach the
            // requested size.
            it.height == it.width * aspectRatio.height / aspectRatio.width && it.width >= width && it.height >= height
        }
        // The smallest is picked by area, computed as a Long. The choices must not be empty.
        return bigEnough.minByOrNull { it.width.toLong() * it.height } ?: choices[0]
    }

    /**
     * Scales and rotates the preview so it fills the view in the screen's current rotation.
     */
    fun configureTransform(activity: Activity?, textureView: TextureView, viewWidth: Int, viewHeight: Int, previewSize: Size) {
        // Without an activity the transform is left unchanged.
        activity ?: return
        val rotation = activity.windowManager.defaultDisplay.rotation
        val matrix = Matrix()
        val viewRect = RectF(0f, 0f, viewWidth.toFloat(), viewHeight.toFloat())
        // Width and height are swapped because the camera buffer is landscape while the view's
        // sides are compared as portrait.
        val bufferRect = RectF(0f, 0f, previewSize.height.toFloat(), previewSize.width.toFloat())
        val centerX = viewRect.centerX()
        val centerY = viewRect.centerY()
        // Only landscape rotations get a transform; in 0 and 180 the matrix stays the identity,
        // which resets any earlier transform.
        if (Surface.ROTATION_90 == rotation || Surface.ROTATION_270 == rotation) {
            bufferRect.offset(centerX - bufferRect.centerX(), centerY - bufferRect.centerY())
            matrix.setRectToRect(viewRect, bufferRect, Matrix.ScaleToFit.FILL)
            // Scales so the preview covers the whole view, cropping rather than leaving bars.
            val scale = Math.max(viewHeight.toFloat() / previewSize.height, viewWidth.toFloat() / previewSize.width)
            matrix.postScale(scale, scale, centerX, centerY)
            // ROTATION_90 (1) gives -90 degrees and ROTATION_270 (3) gives 90.
            matrix.postRotate((90 * (rotation - 2)).toFloat(), centerX, centerY)
        }
        textureView.setTransform(matrix)
    }

    /**
     * Sets the recorder up for one video (camera surface and microphone, MPEG-4 H.264/AAC, at most
     * ten minutes) written to videoFilePath, then prepares it.
     */
    fun setUpMediaRecorder(activity: Activity?, mediaRecorder: MediaRecorder?, sensorOrientation: Int, videoFilePath: String?, videoSize: Size) {
        val recorder = mediaRecorder ?: return
        // MediaRecorder needs this order: sources, then output format, then file, encoders and
        // size, then prepare. Reordering makes the calls throw.
        recorder.setAudioSource(MediaRecorder.AudioSource.MIC)
        recorder.setVideoSource(MediaRecorder.VideoSource.SURFACE)
        recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4)
        recorder.setOutputFile(videoFilePath)
        recorder.setVideoEncodingBitRate(VIDEO_ENCODING_BIT_RATE)
        recorder.setVideoFrameRate(VIDEO_FRAME_RATE)
        recorder.setVideoSize(videoSize.width, videoSize.height)
        recorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264)
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC)
        recorder.setMaxDuration(VIDEO_MAX_DURATION_MS)
        val rotation = activity?.windowManager?.defaultDisplay?.rotation ?: Surface.ROTATION_0
        // Any sensor orientation other than 90 or 270 sets no hint, so the video is saved
        // unrotated.
        when (sensorOrientation) {
            SENSOR_ORIENTATION_DEFAULT_DEGREES -> recorder.setOrientationHint(DEFAULT_ORIENTATIONS[rotation] ?: 90)
            SENSOR_ORIENTATION_INVERSE_DEGREES -> recorder.setOrientationHint(INVERSE_ORIENTATIONS[rotation] ?: 270)
        }
        // prepare throws if the output file cannot be opened; a null recorder returns before any
        // set-up.
        recorder.prepare()
    }

    /**
     * A new file path for the next video, in the app's own files.
     */
    fun getVideoFilePath(context: Context): String {
        val directory = getVideoDirectory(context)
        // The name holds the current time in milliseconds.
        return File(directory, "oral_${System.currentTimeMillis()}.mp4").absolutePath
    }

    /**
     * Deletes the earlier videos, keeping only the one just saved.
     */
    fun cleanDirAfterVideoSaved(context: Context, savedVideoPath: String?) {
        // The comparison is on absolute path strings, so the saved path must be absolute, as
        // getVideoFilePath returns it. A null path deletes every file.
        getVideoDirectory(context).listFiles()?.forEach { file ->
            if (file.absolutePath != savedVideoPath) {
                file.delete()
            }
        }
    }

    fun isPauseAndResumeVideoFeatureAvailable(): Boolean {
        // MediaRecorder.pause and resume exist only from API 24 (Android N).
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
    }

    private fun getVideoDirectory(context: Context): File {
        val directory = File(context.filesDir, VIDEO_DIRECTORY)
        // The directory is created on demand; mkdirs does nothing if it already exists.
        directory.mkdirs()
        return directory
    }
}
