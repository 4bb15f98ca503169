/*
 * Callbacks for the capture and checking flow; LicensePresenter calls the check methods on the
 * main thread and passes a string resource id as errorCode.
 */
package ocr.license.callback

import android.graphics.Bitmap

interface LicenseCheckListener {
    /**
     * 照片拍摄成功
     */
    fun onPhotoTaken(bitmap: Bitmap)

    /**
     * 照片拍摄失败
     */
    fun onPhotoTakenFailed(e: Throwable)

    /**
     * 本地校验完成
     */
    fun onLocalCheckSuccess()

    /**
     * 本地校验失败
     * @param errorCode 错误类型
     */
    fun onLocalCheckFailed(errorCode: Int)

    /**
     * 远程校验成功
     */
    fun onRemoteCheckSuccess(result: String)

    /**
     * 远程校验失败
     */
    fun onRemoteCheckFailed(e: Throwable)
}
