package com.alibaba.wireless.lst.ocr.ui

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import ocr.license.callback.LicenseCheckListener
import ocr.license.presenter.LicensePresenter

/**
 * The image picker of the OCR bridge ("imagePicker"): the user picks a licence photo from the
 * gallery instead of taking one, the photo is checked remotely and the check's result goes back
 * to the page as the "result" extra. A cancelled pick or a failed check returns RESULT_CANCELED.
 */
class ImageActivity : AppCompatActivity(), LicenseCheckListener {

  private val pickRequestCode = 2
  private lateinit var mPresenter: LicensePresenter

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    mPresenter = LicensePresenter(this, this)
    if (savedInstanceState == null) {
      val pick = Intent(Intent.ACTION_GET_CONTENT)
      pick.type = "image/*"
      try {
        startActivityForResult(pick, pickRequestCode)
      } catch (e: Exception) {
        setResult(RESULT_CANCELED)
        finish()
      }
    }
  }

  override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    super.onActivityResult(requestCode, resultCode, data)
    if (requestCode != pickRequestCode) {
      return
    }
    val uri = data?.data
    if (resultCode != RESULT_OK || uri == null) {
      setResult(RESULT_CANCELED)
      finish()
      return
    }
    try {
      val bitmap = contentResolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it) }
      if (bitmap == null) {
        onPhotoTakenFailed(Exception("NoImage"))
      } else {
        onPhotoTaken(bitmap)
      }
    } catch (e: Exception) {
      onPhotoTakenFailed(e)
    }
  }

  override fun onPhotoTaken(bitmap: Bitmap) {
    mPresenter.checkRemote(bitmap)
  }

  override fun onPhotoTakenFailed(e: Throwable) {
    setResult(RESULT_CANCELED)
    finish()
  }

  override fun onLocalCheckSuccess() {
  }

  override fun onLocalCheckFailed(errorCode: Int) {
  }

  override fun onRemoteCheckSuccess(result: String) {
    val data = Intent()
    data.putExtra("result", result)
    setResult(RESULT_OK, data)
    finish()
  }

  override fun onRemoteCheckFailed(e: Throwable) {
    setResult(RESULT_CANCELED)
    finish()
  }

  override fun onDestroy() {
    super.onDestroy()
    mPresenter.cancelSubscriptions()
  }
}
