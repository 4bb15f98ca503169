/*
 * Shows a live camera preview on this view's surface, tracks scene brightness, switches the torch
 * and takes a cropped photo. init() opens the camera, registers this view for surface events and
 * configures the camera; surfaceCreated and surfaceChanged then attach the preview and create the
 * focus helper. Throttled preview frames feed a four-sample brightness window, and changes in it
 * reach the LightListener. takePhoto crops using the size given to setRectSize, and release()
 * tears all of it down.
 */
package com.alibaba.wireless.lst.ocr.ui

import android.content.Context
import android.hardware.Camera
import android.util.AttributeSet
import android.view.SurfaceHolder
import android.view.SurfaceView
import ocr.license.callback.LicenseCheckListener
import d.c.f.e0.ocr.BitmapUtil2
import d.c.f.e0.ocr.CameraFocusHelper
import d.c.f.e0.ocr.CameraUtil
import d.c.f.e0.ocr.LicenseTracker
import d.c.f.e0.ocr.ScreenUtil2
import kotlin.math.abs

class CameraView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : SurfaceView(context, attrs, defStyleAttr), SurfaceHolder.Callback {
    private var mCamera: Camera? = null
    private var autoFocusManager: CameraFocusHelper? = null
    private var lightListener: LightListener? = null

    /**
     * Crop size from setRectSize, later divided by the screen size; the default 0 gives a zero
     * ratio.
     */
    private var mWidth = 0
    private var mHeight = 0

    /**
     * Frames closer than this many milliseconds to the last checked one are skipped.
     */
    private val checkIntervalMs = 500
    private val lightThreshold = 60
    private var lastCheckTime = System.currentTimeMillis()
    private var brightnessIndex = 0
    /**
     * Ring of recent average luminances; because each starts at 255, four dark checks in a row are
     * needed before all can fall to 60 or below.
     */
    private val brightnessSamples = longArrayOf(255, 255, 255, 255)
    /**
     * Starts true to match the bright initial samples.
     */
    private var lightOn = true

    /**
     * Runs from init and again from surfaceChanged. The parameters are a copy, so they are written
     * back after editing, and each call replaces the preview callback.
     */
    private fun setupCamera(camera: Camera) {
        val info = Camera.CameraInfo()
        Camera.getCameraInfo(CameraUtil.findCameraId(false), info)
        camera.apply {
            parameters = parameters?.apply {
                CameraUtil.applyPreviewAndPictureSize(context, this)
                setRotation(info.orientation % 360)
                jpegQuality = 100
            }
            setDisplayOrientation(info.orientation % 360)
            setPreviewCallback(object : Camera.PreviewCallback {
                override fun onPreviewFrame(data: ByteArray, camera: Camera) {
                    val currentTime = System.currentTimeMillis()
                    // Example: after a check at 0 ms, a frame at 300 ms is skipped and one at 520
                    // ms is checked.
                    if (currentTime - lastCheckTime < checkIntervalMs) return
                    lastCheckTime = currentTime

                    try {
                        updateLightState(data, camera)
                    } catch (e: Exception) {
                        LicenseTracker.reportError("checkLightFailed", e)
                    }
                }
            })
        }
    }

    private fun updateLightState(data: ByteArray, camera: Camera) {
        val isDark = isDataTypeDark(data, camera)
        // Flipping only on a difference leaves lightOn equal to the result, so the listener hears
        // only changes.
        if (lightOn != isDark) {
            lightOn = !lightOn
            lightListener?.onLightChanged(lightOn)
        }
    }

    // Returns true while any of the recent average luminance samples is above the threshold
    private fun isDataTypeDark(data: ByteArray?, camera: Camera?): Boolean {
        if (data == null || camera == null) return false

        var total = 0L

        val width = camera.parameters.previewSize.width
        val height = camera.parameters.previewSize.height
        val totalCount = (width * height).toLong()

        // Expects 1.5 bytes per pixel, as in the default NV21 preview format whose first
        // width*height bytes are luminance; any other size leaves total at 0 and stores a 0
        // sample.
        val diff =
            abs(data.size.toFloat() - totalCount.toFloat() * 1.5f)

        if (diff < 0.00001f) {
            var i = 0
            // Example: a 640x480 preview has 307200 luminance bytes, so every tenth one, 30720 in
            // all, is summed and divided by 30720.
            while (i < totalCount) {
                //转换成unsigned类型
                val uInt = data[i].toInt() and 0xFF

                total += uInt.toLong()
                i += 10
            }
        }

        // The newest average replaces the oldest, so only the last four checks count.
        brightnessSamples[brightnessIndex] = total / (totalCount / 10)
        brightnessIndex = (brightnessIndex + 1) % brightnessSamples.size

        for (i in brightnessSamples.indices) {
            if (brightnessSamples[i] > lightThreshold) {
                return true
            }
        }

        return false
    }

    /**
     * No-op until a surface callback has created the focus helper.
     */
    fun autoFocus() {
        autoFocusManager?.requestAutoFocus()
    }

    /**
     * If opening returns null or throws, no surface callback is registered and a later call tries
     * again.
     */
    fun init() {
        if (mCamera == null) {
            try {
                mCamera = CameraUtil.openCamera()?.apply {
                    holder.apply {
                        addCallback(this@CameraView)
                        setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS)
                    }
                    setupCamera(this)
                }
            } catch (e: Exception) {
                LicenseTracker.reportError("InitCameraFailed", e)
            }
        }
    }

    /**
     * Both torch methods lock on this view; they do nothing without an open camera.
     */
    @Synchronized
    fun offLight() {
        if (null != mCamera) {
            try {
                mCamera!!.parameters = mCamera!!.parameters?.apply {
                    this.flashMode = Camera.Parameters.FLASH_MODE_OFF
                }

            } catch (e: Exception) {
                LicenseTracker.reportError("OffLightFailed", e)
            }
        }
    }

    @Synchronized
    fun openLight() {
        if (null != mCamera) {
            try {
                mCamera!!.parameters = mCamera!!.parameters?.apply {
                    this.flashMode = Camera.Parameters.FLASH_MODE_TORCH
                }
            } catch (e: Exception) {
                LicenseTracker.reportError("OpenLightFailed", e)
            }
        }
    }

    /**
     * The camera and light listener are dropped even if teardown throws, so init and
     * setLightListener are needed again.
     */
    fun release() {
        autoFocusManager?.release()
        autoFocusManager = null
        mCamera?.let {
            try {
                holder.removeCallback(this)
                it.setPreviewCallback(null)
                it.stopPreview()
                it.release()
            } catch (e: Exception) {
                LicenseTracker.reportError("ReleaseCameraFailed", e)
            }
        }
        mCamera = null
        lightListener = null
    }

    fun setLightListener(listener: LightListener) {
        lightListener = listener
    }

    /**
     * 设置矩形宽高
     * @param width px
     * @param height px
     */
    fun setRectSize(width: Int, height: Int) {
        this.mWidth = width
        this.mHeight = height
    }

    fun startPreview() {
        mCamera?.startPreview()
    }

    /**
     * Releases the focus helper first, then stops, reconfigures, reattaches and restarts the
     * preview with a new helper.
     */
    override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {
        if (this.holder.surface == null) {
            return
        }
        try {
            //先停止
            autoFocusManager?.release()
            autoFocusManager = null


            mCamera?.let {
                it.stopPreview()
                setupCamera(it)
                it.setPreviewDisplay(holder)
                it.startPreview()
                if (autoFocusManager == null) {
                    autoFocusManager = CameraFocusHelper(it)
                }
            }
        } catch (e: Exception) {
            LicenseTracker.reportError("SurfaceChangedFailed", e)
        }
    }

    /**
     * Acts only if init already opened the camera.
     */
    override fun surfaceCreated(holder: SurfaceHolder) {
        try {
            mCamera?.let {
                it.setPreviewDisplay(holder)
                it.startPreview()
                if (autoFocusManager == null) {
                    autoFocusManager = CameraFocusHelper(it)
                }
            }
        } catch (e: Exception) {
            LicenseTracker.reportError("SurfaceCreatedFailed", e)
        }
    }

    /**
     * The camera is left open here; only release() frees it.
     */
    override fun surfaceDestroyed(holder: SurfaceHolder) {
        autoFocusManager?.release()
        autoFocusManager = null
    }

    /**
     * 拍照成功监听
     */
    fun takePhoto(view: LicenseCheckListener) {
        mCamera?.let {
            try {
                // Only the JPEG callback is set; it stops the preview, so startPreview is needed
                // before the next shot.
                it.takePicture(null, null, object : Camera.PictureCallback {
                    override fun onPictureTaken(data: ByteArray, camera: Camera) {
                        mCamera?.stopPreview()
                        val screenWidth = ScreenUtil2.getScreenWidth(context)
                        // Example: a 540 px wide rectangle on a 1080 px wide screen gives a width
                        // crop ratio of 0.5.
                        val screenHeight = ScreenUtil2.getScreenHeight(context)
                        // 剪切图片-按比例
                        val bitmap = BitmapUtil2.decodeCropped(
                            data,
                            screenWidth,
                            screenHeight,
                            mWidth * 1.0f / screenWidth,
                            mHeight * 1.0f / screenHeight
                        )
                        // A shot that cannot be decoded is reported as a failed capture.
                        if (bitmap != null) {
                            view.onPhotoTaken(bitmap)
                        } else {
                            view.onPhotoTakenFailed(IllegalStateException("picture cannot be decoded"))
                        }
                    }
                })
            } catch (e: Exception) {
                // Only errors thrown while starting the capture reach this catch.
                view.onPhotoTakenFailed(e)
                LicenseTracker.reportError("TakePhotoFailed", e)
            }
        }
    }

    /**
     * Receives the new lightOn value on each change.
     */
    interface LightListener {
        fun onLightChanged(on: Boolean)
    }
}
