/*
 * Sends tracking hits for the business-license OCR flow through PageTracker. Custom hits under
 * Page_LSTLicenseRecoginize record detection results, OCR and upload outcomes, camera sizes and
 * errors. Click hits under Page_LSTEnter_BusinessLicenseIdentification record button taps. Each
 * method builds one hit, fills in its control and properties inside apply, and sends it with
 * send2. The object keeps no state, so calls may come in any order.
 */
package d.c.f.e0.ocr

import android.hardware.Camera
import android.util.Log
import app.tracking2.PageTracker
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject

object LicenseTracker {

    fun reportLicenseResult(resultCode: Int) {
        PageTracker.newCustomHit("Page_LSTLicenseRecoginize").apply {
            setControl("detectLicenseImage")
            putProperty("resultCode", resultCode.toString())
            // Maps the code to a label: 0 gives license, 1 gives not complete, and any other
            // value, such as 2 or -1, gives not license.
            val result = if (resultCode == 0) "license" else if (resultCode == 1) "not complete" else "not license"
            putProperty("result", result)
        }.send2()
    }

    fun reportOcrSuccess(imageUrl: String, request: JSONObject?) {
        PageTracker.newCustomHit("Page_LSTLicenseRecoginize").apply {
            // The OCR and upload hits use setControlName, while the detection and camera hits use
            // setControl.
            setControlName("ocrSuccess")
            putProperty("imageUrl", imageUrl)
            // The whole request object is serialised with fastjson into the error property.
            putProperty("error", JSON.toJSONString(request))
        }.send2()
    }

    fun trackCameraClick() {
        PageTracker.newClickHit("Page_LSTEnter_BusinessLicenseIdentification").apply {
            setControl("ClickCamera")
        }.send2()
    }

    fun trackThirdVerifyRephotograph() {
        PageTracker.newClickHit("Page_LSTEnter_BusinessLicenseIdentification").apply {
            setControl("Page_LSTEnter_BusinessLicenseIdentification_ThridVerifyRephotograph")
        }.send2()
    }

    /**
     * Sends the same control as trackThirdVerifyRephotograph, so the two calls cannot be told
     * apart in the data.
     */
    fun trackThirdVerifyRephotographRepeat() {
        PageTracker.newClickHit("Page_LSTEnter_BusinessLicenseIdentification").apply {
            setControl("Page_LSTEnter_BusinessLicenseIdentification_ThridVerifyRephotograph")
        }.send2()
    }

    fun trackFlashlightClick() {
        PageTracker.newClickHit("Page_LSTEnter_BusinessLicenseIdentification").apply {
            setControl("ClickFlashlight")
        }.send2()
    }

    fun reportOcrFail(imageUrl: String, request: JSONObject?) {
        PageTracker.newCustomHit("Page_LSTLicenseRecoginize").apply {
            setControlName("ocrFail")
            putProperty("imageUrl", imageUrl)
            putProperty("error", JSON.toJSONString(request))
        }.send2()
    }

    fun reportUploadFail(msg: String) {
        PageTracker.newCustomHit("Page_LSTLicenseRecoginize").apply {
            setControlName("uploadFail")
            putProperty("error", msg)
        }.send2()
    }

    fun trackVerifyRephotograph() {
        PageTracker.newClickHit("Page_LSTEnter_BusinessLicenseIdentification").apply {
            setControl("VerifyRephotograph")
        }.send2()
    }

    fun reportCameraParameters(previewSize: Camera.Size?, pictureSize: Camera.Size?) {
        // Nothing is sent unless both sizes are known.
        if (previewSize == null || pictureSize == null) {
            return
        }
        PageTracker.newCustomHit("Page_LSTLicenseRecoginize").apply {
            setControl("cameraParametersSet")
            putProperty("previewSizeWidth", previewSize.width.toString())
            putProperty("previewSizeHeight", previewSize.height.toString())
            putProperty("pictureSizeWidth", pictureSize.width.toString())
            putProperty("pictureSizeHeight", pictureSize.height.toString())
        }.send2()
    }

    fun trackVerifyConfirm() {
        PageTracker.newClickHit("Page_LSTEnter_BusinessLicenseIdentification").apply {
            setControl("VerifyConfirm")
        }.send2()
    }

    /**
     * state is passed through unchanged as a property of the back click.
     */
    fun trackClickBack(state: String) {
        PageTracker.newClickHit("Page_LSTEnter_BusinessLicenseIdentification").apply {
            setControl("ClickBack")
            putProperty("state", state)
        }.send2()
    }

    /**
     * The error string becomes the control name. Log.getStackTraceString returns an empty string
     * for a null throwable.
     */
    fun reportError(error: String, e: Throwable?) {
        PageTracker.newCustomHit("Page_LSTLicenseRecoginize").apply {
            setControlName(error)
            putProperty("stacktrace", Log.getStackTraceString(e))
        }.send2()
    }

    /**
     * Works like reportError, with msg added as a message property.
     */
    fun reportErrorWithMessage(error: String, msg: String, e: Throwable?) {
        PageTracker.newCustomHit("Page_LSTLicenseRecoginize").apply {
            setControlName(error)
            putProperty("message", msg)
            putProperty("stacktrace", Log.getStackTraceString(e))
        }.send2()
    }
}
