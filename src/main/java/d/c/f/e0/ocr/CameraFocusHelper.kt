/*
 * Keeps a camera refocusing in a loop: each autoFocus callback schedules a background task that
 * waits autoFocusDelay (2000 ms) and then requests focus again. The loop runs only when the
 * camera's current focus mode is auto or macro. It starts from the constructor and stops once
 * release sets released. Every entry point is synchronized on the helper, so focusing, released
 * and focusTask are read and written under one lock.
 */
package d.c.f.e0.ocr

import android.hardware.Camera
import android.os.AsyncTask
import java.util.concurrent.RejectedExecutionException

/**
 * 相机自动对焦
 */

class CameraFocusHelper(private val camera: Camera) : Camera.AutoFocusCallback {

    private var focusTask: AsyncTask<*, *, *>? = null
    private var released: Boolean = false
    private var focusing: Boolean = false
    private val autoFocusDelay = 2000L

    private val focusModes = ArrayList<String>(2)
    private val autoFocusSupported: Boolean

    init {
        focusModes.add(Camera.Parameters.FOCUS_MODE_AUTO)
        focusModes.add(Camera.Parameters.FOCUS_MODE_MACRO)
        autoFocusSupported = focusModes.contains(camera.parameters.focusMode)
        requestAutoFocus()
    }

    @Synchronized
    fun requestAutoFocus() {
        if (autoFocusSupported) {
            // Clears the task reference first, because scheduleFocusRetry starts a new task only
            // while focusTask is null; the retry task calls this method when its wait ends.
            focusTask = null
            if (!released && !focusing) {
                try {
                    camera.autoFocus(this)
                    focusing = true
                } catch (re: RuntimeException) {
                    // Try again later to keep cycle going
                    scheduleFocusRetry()
                }

            }
        }
    }

    @Synchronized
    fun cancelFocusTask() {
        // With no task, status is null, which is not FINISHED, and the safe call then skips
        // cancel.
        if (focusTask?.status != AsyncTask.Status.FINISHED) {
            focusTask?.cancel(true)
        }
        focusTask = null
    }

    @Synchronized
    fun release() {
        released = true
        if (autoFocusSupported) {
            // cancel(true) interrupts the sleeping task, but the task still calls
            // requestAutoFocus; only released stops it there.
            cancelFocusTask()
            try {
                camera.cancelAutoFocus()
            } catch (ignored: RuntimeException) {
            }

        }
    }

    @Synchronized
    override fun onAutoFocus(success: Boolean, camera: Camera) {
        focusing = false
        scheduleFocusRetry()
    }

    @Synchronized
    fun scheduleFocusRetry() {
        if (!released && focusTask == null) {
            val futureTask = FocusRetryTask()
            try {
                futureTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
                focusTask = futureTask
            } catch (ree: RejectedExecutionException) {
            }
        }
    }

    private inner class FocusRetryTask : AsyncTask<Any, Any, Any>() {

        override fun doInBackground(vararg voids: Any): Any? {
            try {
                Thread.sleep(autoFocusDelay)
            } catch (e: InterruptedException) {
            }
            requestAutoFocus()
            return null
        }
    }

}
