/*
 * Runs a full-screen camera screen that photographs a business license, checks it, and returns the
 * check result to the caller. The camera view is built only after camera permission is granted. A
 * shutter tap stores the bitmap in mPhoto and starts a check. The LicenseCheckListener callbacks
 * then switch the bottom hint and the bottom button between loading, warning and pass states. The
 * bottom button's view tags record whether a tap returns the result or goes back to the preview,
 * and mState records "idle" or "checking" for back-press tracking.
 */
package com.alibaba.wireless.lst.ocr.ui

import android.Manifest
import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.OrientationEventListener
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat

import com.alibaba.fastjson.JSONObject
import com.alibaba.wireless.lst.ocr.R
import com.alibaba.wireless.dpl.widgets.loading.LoadingView
import com.alibaba.wireless.util.permission.PermissionType

import d.c.f.e0.ocr.CameraUtil
import d.c.f.e0.ocr.LicenseTracker
import d.c.f.e0.ocr.OcrConfigLoader
import ocr.license.callback.LicenseCheckListener
import ocr.license.presenter.LicensePresenter
import app.tracking2.PageProvider
import app.bridge.JsonUtils2
import d.c.f.v0.permission.PermissionCallback
import d.c.f.v0.permission.PermissionHelper

class OcrActivity : AppCompatActivity(), View.OnClickListener, LicenseCheckListener,
    PageProvider {

  /**
   * Stays null until resumeCameraView runs after permission is granted, so every use goes through
   * ?. and camera clicks before that do nothing.
   */
  private var mCameraView: CameraView? = null
  /**
   * Holds the last captured photo for a later remote check; it is recycled whenever it is
   * replaced, on retry, and in onDestroy.
   */
  private var mPhoto: Bitmap? = null
  private var mIsFlashOn = false
  /**
   * Blocks repeated shutter taps until onPhotoTaken or onPhotoTakenFailed clears it.
   */
  private var mIsTakingPhoto = false
  /**
   * Read once when the activity is constructed; it is the number of local-check failures that
   * brings up the forced remote-check dialog.
   */
  private val mMaxLocalCheckCount = OcrConfigLoader.loadOcrConfig().licenseModelThreshold
  /**
   * Either "idle" or "checking"; it is only read by the back-press tracking in onBackInner.
   */
  private var mState: String = "idle"
  private var mCheckLicenseFailedCount = 0
  private lateinit var mRotationListener: RotationListener
  private lateinit var mPresenter: LicensePresenter

  /**
   * Forwards brightness changes from the camera view; the flash hint is ignored while the flash is
   * on.
   */
  private val mLightListener = object : CameraView.LightListener {
    override fun onLightChanged(isBright: Boolean) {
      updateFlashHintViewsByLight(isBright)
    }
  }

  inner class RotationListener(context: Context) : OrientationEventListener(context) {
    var rotation: Int = 0

    /**
     * The result is a counter-rotation for the flash hint. For example, a device angle of 85 snaps
     * to 90, and the hint is then rotated by (360 - 90) % 360 = 270.
     */
    override fun onOrientationChanged(angle: Int) {
      val old = rotation
      // Snap to the nearest right angle only when close to it; otherwise keep the last value
      rotation = when (angle) {
        // Covers 0..9 and 351..359, and also the -1 that OrientationEventListener reports when the
        // orientation is unknown, such as a device lying flat.
        !in 10..350 -> 0
        in 81..99 -> 90
        in 171..189 -> 180
        in 261..279 -> 270
        else -> rotation
      }
      // Only a change of snapped value updates views; the % 360 turns a rotation of 0 into 0
      // rather than 360.
      if (old != rotation) {
        updateViewsByRotation((360 - rotation) % 360)
      }
    }
  }

  override fun getPageName(): String {
    return "Page_LSTEnter_BusinessLicenseIdentification"
  }

  override fun getProperties(): MutableMap<String, String>? {
    return null;
  }

  override fun getSpm(): String {
    return "a26eq.12872761"
  }

  override fun onBackPressed() {
    onBackInner()
  }

  override fun onClick(v: View?) {
    when (v?.id) {
      R.id.takePhotoView -> {
        // The flag is set before takePhoto so that a second tap during capture is dropped.
        if (!mIsTakingPhoto) {
          mIsTakingPhoto = true
          mCameraView?.takePhoto(this)
          LicenseTracker.trackCameraClick()
        }
      }
      R.id.topView -> {
        mCameraView?.autoFocus()
      }
      R.id.flashLightView -> {
        toggleFlashLight()
        LicenseTracker.trackFlashlightClick()
      }
      R.id.backView -> {
        onBackInner()
      }
      // The action tag is set by setBottomButtonAction: "return" after a remote success and
      // "retry" after a failure. A button without either tag does nothing.
      R.id.bottomView -> {
        if (findViewById<Button>(R.id.bottomView).getTag(R.id.lst_ocr_tag_bottom_action)
            == "return") {
          LicenseTracker.trackVerifyConfirm()
          val data = Intent()
          // The data tag holds the info string from onRemoteCheckSuccess; if it is absent, an
          // empty string is returned as "result".
          val authString =
            findViewById<Button>(R.id.bottomView).getTag(R.id.lst_ocr_tag_bottom_data)?.toString()
                ?: ""
          data.putExtra("result", authString)
          setResult(RESULT_OK, data)
          finish()
        } else if (findViewById<Button>(R.id.bottomView).getTag(R.id.lst_ocr_tag_bottom_action)
            == "retry") {
          goToCameraPreview()
          LicenseTracker.trackVerifyRephotograph()
        }
      }
    }
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.ocr_activity)
    window.setFlags(
        WindowManager.LayoutParams.FLAG_FULLSCREEN or WindowManager.LayoutParams.FLAG_FULLSCREEN,
        WindowManager.LayoutParams.FLAG_FULLSCREEN or WindowManager.LayoutParams.FLAG_FULLSCREEN)
    findViewById<RectView>(R.id.rectView)
        .setRectSize(
            resources.getDimensionPixelSize(R.dimen.lst_ocr_rect_short_line),
            resources.getDimensionPixelSize(R.dimen.lst_ocr_rect_long_line))
    findViewById<ImageView>(R.id.takePhotoView).setOnClickListener(this)
    findViewById<ImageView>(R.id.flashLightView).setOnClickListener(this)
    findViewById<RelativeLayout>(R.id.topView).setOnClickListener(this)
    findViewById<ImageView>(R.id.backView).setOnClickListener(this)
    findViewById<Button>(R.id.bottomView).setOnClickListener(this)
    mPresenter = LicensePresenter(this, this)
    mRotationListener = RotationListener(this)

    if (!CameraUtil.hasCamera(this)) {
      LicenseTracker.reportError("NoCameraHardware", Exception("NoCameraHardware"))
      finish()
    }
    // Starts as an empty object, so a missing or unparsable "pluginParams" still reaches the
    // permission request. A null from the parser is handled by the ?. below.
    var params: JSONObject? = JSONObject()
    try {
      val intent = intent
      if (intent != null && intent.hasExtra("pluginParams")) {
        val paramString = intent.getStringExtra("pluginParams")
        if (!TextUtils.isEmpty(paramString)) {
          params = JsonUtils2.parseObject(paramString)
        }
      }
    } catch (e: Exception) {
      e.printStackTrace()
    }
    val permissionInfoJson = params?.getJSONObject("permissionInfo")
    // The camera view is created only in onGranted; denial does nothing in this callback.
    PermissionHelper.requestPermissions(this, arrayOf(Manifest.permission.CAMERA), PermissionType.CAMERA.authType, permissionInfoJson, object : PermissionCallback {
      override fun onGranted() {
        resumeCameraView()
      }

      override fun onDenied() {}
    })
  }

  override fun onDestroy() {
    super.onDestroy()
    // Frees the photo bitmap and cancels pending presenter work so no check result reaches a
    // destroyed activity.
    if (mPhoto != null && !mPhoto!!.isRecycled) {
      mPhoto!!.recycle()
    }
    mPhoto = null
    mPresenter.cancelSubscriptions()
  }

  override fun onLocalCheckFailed(res: Int) {
    // A non-positive threshold means the forced remote check prompt is never shown
    if (++mCheckLicenseFailedCount >= mMaxLocalCheckCount && mMaxLocalCheckCount >= 1) {
      // Submits the stored photo for a remote check; if the photo is gone, the loading state is
      // shown but no check starts.
      var listener = DialogInterface.OnClickListener { _, _ ->
        LicenseTracker.trackThirdVerifyRephotograph()
        startLoading()
        mState = "checking"
        if (mPhoto != null) {
          mPresenter.checkRemote(mPhoto!!)
        }
      }
      // Rebuilds the camera view and restarts the failure count.
      var con = DialogInterface.OnClickListener { _, _ ->
        LicenseTracker.trackThirdVerifyRephotographRepeat()
        resumeCameraView()
        mCheckLicenseFailedCount = 0
      }
      val builder = AlertDialog.Builder(this)
      builder.setMessage(R.string.lst_ocr_force_check_prompt)
      builder.setPositiveButton(R.string.lst_ocr_submit, listener)
      builder.setNegativeButton(R.string.lst_ocr_retake_photo, con)
      builder.setCancelable(false)
      builder.create()
      builder.show()
      // Clears the bottom hint while the dialog is open.
      updateHintBottom(null, 4)
    } else {
      // res is a string resource id that describes the local failure.
      updateHintBottom(this.getString(res), 2)
      setBottomButtonAction(false, getString(R.string.lst_ocr_retake_photo), "retry")
    }
    mState = "idle"
  }

  override fun onPause() {
    super.onPause()
    // Releases the camera when the screen leaves the foreground; onResume only re-enables
    // orientation tracking.
    mCameraView?.release()
    mRotationListener.disable()
  }

  // 照片拍完
  override fun onPhotoTaken(photo: Bitmap) {
    // Hides the capture controls and replaces the previous bitmap before starting the check with
    // the new photo.
    findViewById<ImageView>(R.id.flashLightView).visibility = View.GONE
    findViewById<ImageView>(R.id.takePhotoView).visibility = View.GONE
    // Reapplies the current orientation to the flash hint.
    updateViewsByRotation((360 - mRotationListener.rotation) % 360)
    findViewById<TextView>(R.id.topHintView).visibility = View.GONE
    if (mPhoto != null && !mPhoto!!.isRecycled) {
      mPhoto!!.recycle()
    }
    mPhoto = photo
    mIsTakingPhoto = false
    mState = "checking"
    mPresenter.startCheck(photo)
    startLoading()
  }

  override fun onPhotoTakenFailed(e: Throwable) {
    // Only the shutter guard is reset; the preview UI stays as it was so the user can tap again.
    Toast.makeText(this, R.string.lst_ocr_take_photo_failed, Toast.LENGTH_LONG).show()
    mIsTakingPhoto = false
  }

  override fun onRemoteCheckFailed(e: Throwable) {
    // A remote failure offers a retake, the same way a local failure below the threshold does.
    updateHintBottom(getString(R.string.lst_ocr_remote_check_failed), 2)
    setBottomButtonAction(false, getString(R.string.lst_ocr_retake_photo), "retry")
    mState = "idle"
  }

  override fun onLocalCheckSuccess() {
  }

  override fun onRemoteCheckSuccess(info: String) {
    updateHintBottom(getString(R.string.lst_ocr_check_success), 3)
    // The verified info is kept on the button so that the "return" action can send it back.
    findViewById<Button>(R.id.bottomView).setTag(R.id.lst_ocr_tag_bottom_data, info)
    setBottomButtonAction(true, getString(R.string.lst_ocr_complete), "return")
    mState = "idle"
  }

  override fun onRequestPermissionsResult(
    requestCode: Int,
    permissions: Array<out String>,
    grantResults: IntArray
  ) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    // An empty result, for example from an interrupted request, is treated like a grant. A denial
    // reports an error and cancels the screen.
    if (grantResults.isNotEmpty()) {
      if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
        resumeCameraView()
      } else {
        LicenseTracker.reportError("NoGrantPermission", Exception("NoGrantPermission"))
        setResult(RESULT_CANCELED)
        finish()
      }
    } else {
      resumeCameraView()
    }
  }

  override fun onResume() {
    super.onResume()
    if (mRotationListener.canDetectOrientation()) {
      mRotationListener.enable()
    }
  }

  private fun goToCameraPreview() {
    // Used by "retry": it reuses the existing camera view, drops the photo, and restores the
    // preview controls.
    mCameraView?.startPreview()
    if (mPhoto != null && !mPhoto!!.isRecycled) {
      mPhoto!!.recycle()
    }
    mPhoto = null
    updateCameraPreviewUi()
  }

  private fun onBackInner() {
    // The current mState is tracked so that backing out during a check can be told apart from
    // backing out while idle.
    LicenseTracker.trackClickBack(mState)
    setResult(RESULT_CANCELED)
    finish()
  }

  @Suppress("DEPRECATION")
  private fun resumeCameraView() {
    // Each call builds a fresh CameraView; removeAllViews keeps the frame at a single camera
    // child.
    mCameraView =
      CameraView(this).apply {
        setRectSize(
            resources.getDimensionPixelSize(R.dimen.lst_ocr_rect_short_line),
            resources.getDimensionPixelSize(R.dimen.lst_ocr_rect_long_line)
        )
        init()
        setLightListener(mLightListener)
      }
    findViewById<FrameLayout>(R.id.cameraFrameView).removeAllViews()
    findViewById<FrameLayout>(R.id.cameraFrameView).addView(
      mCameraView)
    updateCameraPreviewUi()
  }

  /**
   * A success shows red with white text, and anything else white with black text. The action tag
   * decides what onClick does.
   */
  private fun setBottomButtonAction(success: Boolean, msg: String, action: String) {
    findViewById<Button>(R.id.bottomView).visibility = View.VISIBLE
    findViewById<Button>(R.id.bottomView).text = msg
    findViewById<Button>(R.id.bottomView).setBackgroundColor(
        if (success) ContextCompat.getColor(this, R.color.lst_ocr_red) else Color.WHITE)
    findViewById<Button>(R.id.bottomView).setTextColor(if (success) Color.WHITE else Color.BLACK)
    findViewById<Button>(R.id.bottomView).setTag(R.id.lst_ocr_tag_bottom_action, action)
  }

  private fun startLoading() {
    // Shows the spinner and hides the bottom button so no action can be taken mid-check.
    updateHintBottom(getString(R.string.lst_ocr_checking), 1)
    findViewById<Button>(R.id.bottomView).visibility = View.GONE
  }

  private fun toggleFlashLight() {
    if (mIsFlashOn) {
      mIsFlashOn = false
      findViewById<ImageView>(R.id.flashLightView).setSelected(false)
      mCameraView?.offLight()
    } else {
      mIsFlashOn = true
      findViewById<ImageView>(R.id.flashLightView).setSelected(true)
      mCameraView?.openLight()
      // Turning the flash on hides the low-light hint; turning it off leaves the hint hidden until
      // the next light change.
      findViewById<TextView>(R.id.flashHintView).visibility = View.GONE
    }
  }

  // 照片预览
  private fun updateCameraPreviewUi() {
    // Restores every capture control and clears the bottom area.
    findViewById<ImageView>(R.id.flashLightView).visibility = View.VISIBLE
    findViewById<TextView>(R.id.topHintView).visibility = View.VISIBLE
    findViewById<TextView>(R.id.topHintView).setText(R.string.lst_ocr_hint_business_and_light)
    findViewById<ImageView>(R.id.takePhotoView).visibility = View.VISIBLE
    findViewById<Button>(R.id.bottomView).visibility = View.GONE
    updateHintBottom(null, 4)
  }

  private fun updateFlashHintViewsByLight(isBright: Boolean) {
    if (!mIsFlashOn) {
      // Shown only in dim light and only while the flash is off.
      findViewById<TextView>(R.id.flashHintView).visibility = if (isBright) View.GONE else View.VISIBLE
    }
  }

  private fun updateHintBottom(text: CharSequence?, state: Int) {
    // State 1 means loading, 2 a warning, 3 a pass and 4 hidden. The text is ignored in state 4,
    // and any other value changes nothing.
    when (state) {
      1 -> {
        findViewById<TextView>(R.id.bottomHintView).visibility = View.VISIBLE
        findViewById<ImageView>(R.id.bottomIconView).visibility = View.GONE
        findViewById<LoadingView>(R.id.bottomLoadingView).visibility = View.VISIBLE
        findViewById<TextView>(R.id.bottomHintView).text = text
        findViewById<LoadingView>(R.id.bottomLoadingView).start()
      }
      2, 3 -> {
        findViewById<TextView>(R.id.bottomHintView).visibility = View.VISIBLE
        findViewById<ImageView>(R.id.bottomIconView).visibility = View.VISIBLE
        findViewById<LoadingView>(R.id.bottomLoadingView).visibility = View.GONE
        findViewById<TextView>(R.id.bottomHintView).text = text
        findViewById<ImageView>(R.id.bottomIconView)
            .setImageResource(
                if (state == 2) R.drawable.lst_ocr_warning else R.drawable.lst_ocr_pass)
        findViewById<LoadingView>(R.id.bottomLoadingView).stop()
      }
      4 -> {
        findViewById<TextView>(R.id.bottomHintView).visibility = View.GONE
        findViewById<ImageView>(R.id.bottomIconView).visibility = View.GONE
        findViewById<LoadingView>(R.id.bottomLoadingView).visibility = View.GONE
        findViewById<LoadingView>(R.id.bottomLoadingView).stop()
      }
    }
  }

  private fun updateViewsByRotation(rotation: Int) {
    // A hidden hint keeps its old rotation until the next orientation change or photo capture.
    if (findViewById<TextView>(R.id.flashHintView).visibility == View.VISIBLE) {
      findViewById<TextView>(R.id.flashHintView).rotation = rotation.toFloat()
    }
  }
}
