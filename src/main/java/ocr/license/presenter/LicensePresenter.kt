/*
 * Checks a photo in up to two stages and reports each outcome to the LicenseCheckListener.
 * startCheck runs only the remote stage when the configured licenseModelThreshold is 0; otherwise
 * it runs the on-device model first, and only a model result of 0 goes on to the remote stage. The
 * remote stage saves the bitmap as a JPEG, uploads it, deletes the file and fetches the info for
 * the returned URL. Both stages run on the IO scheduler with a 60-second timeout and call back on
 * the main thread; cancelSubscriptions stops either one.
 */
package ocr.license.presenter

import android.content.Context
import android.graphics.Bitmap
import android.taobao.windvane.util.ImageTool
import android.text.TextUtils
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.alibaba.wireless.lst.ocr.R
import app.upload.service.ImageUploadClient
import d.c.f.e0.ocr.BitmapUtil2
import d.c.f.e0.ocr.LicenseTracker
import d.c.f.e0.ocr.NetworkChecker
import d.c.f.e0.ocr.OcrConfigLoader
import d.c.f.e0.ocr.ScreenUtil2
import lnn.center.LNNCenterDefaultImpl
import lnn.data.LNNDataStream
import ocr.license.callback.LicenseCheckListener
import ocr.license.upload.LicenseInfoService
import rx.Observable
import rx.Subscriber
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.functions.Func1
import rx.schedulers.Schedulers
import java.io.File
import java.util.concurrent.Callable
import java.util.concurrent.TimeUnit

internal class LicensePresenter(val context: Context, val view: LicenseCheckListener) {

    /**
     * Each field holds only the latest run of its stage; starting a stage again unsubscribes the
     * previous run, so the older run's callbacks never reach the view.
     */
    private var remoteSubscription: Subscription? = null
    private var localSubscription: Subscription? = null
    private val imageName = "license_ocr.jpg"
    private val lnnCenter = LNNCenterDefaultImpl.getInstance(context)
    /**
     * Set in the upload step and read in onNext to build the success payload and the reports.
     */
    private var imageUrl = ""

    init {
        // Loads the model scene that checkLocal later processes under the same name.
        lnnCenter.loadScene("BusinessLicense")
    }

    fun startCheck(photo: Bitmap) {
        if(OcrConfigLoader.loadOcrConfig().licenseModelThreshold == 0) {
            checkRemote(photo)
        } else {
            checkLocal(photo)
        }
    }

    fun checkRemote(bitmap: Bitmap) {
        if (remoteSubscription != null && !remoteSubscription!!.isUnsubscribed) {
            remoteSubscription!!.unsubscribe()
        }
        remoteSubscription = Observable.fromCallable(object : Callable<String> {
            override fun call(): String {
                // Throwing here ends the chain in onError, so the view receives
                // onRemoteCheckFailed.
                if (!NetworkChecker.isConnected(context)) {
                    throw Exception("NetworkException")
                }
                return saveBitmapToFile(bitmap)
            }
        })
            .flatMap(ImageUploader2)
            .flatMap(object : Func1<String, Observable<String>> {
                override fun call(s: String?): Observable<String> {
                    // The temp file is deleted whether or not the upload returned a URL.
                    deleteTempFile()
                    if (TextUtils.isEmpty(s)) {
                        LicenseTracker.reportUploadFail("UploadFailed")
                        throw Exception("UploadFailed")
                    } else {
                        imageUrl = s!!
                        return LicenseInfoService.fetchLicenseInfo(s)
                    }
                }
            })
            .subscribeOn(Schedulers.io())
            .timeout(60, TimeUnit.SECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Subscriber<String>() {
                override fun onCompleted() {

                }

                override fun onError(e: Throwable?) {
                    view.onRemoteCheckFailed(e ?: Exception("null"))
                    LicenseTracker.reportError("OcrFailed", e)
                }

                override fun onNext(s: String?) {
                    var json: JSONObject? = null
                    try {
                        json = JSON.parseObject(s)
                    } catch (e: Exception) {
                        LicenseTracker.reportErrorWithMessage("OcrFailed", "json:${s}", e)
                    }
                    // A missing or unparsable body leaves json null and takes the failure branch;
                    // on success the view gets an object holding imageUrl and the parsed response
                    // as info.
                    if (json?.getBoolean("success") == true) {
                        view.onRemoteCheckSuccess(
                            JSON.toJSONString(
                                JSONObject().apply {
                                    put("imageUrl", imageUrl)
                                    put("info", json)
                                }
                            )
                        )
                        LicenseTracker.reportOcrSuccess(imageUrl, json)
                    } else {
                        view.onRemoteCheckFailed(Exception())
                        LicenseTracker.reportOcrFail(imageUrl, json)
                    }
                }
            })
    }

    fun checkLocal(bitmap: Bitmap) {
        if (localSubscription != null && !localSubscription!!.isUnsubscribed) {
            localSubscription!!.unsubscribe()
        }
        localSubscription = Observable.create<Int> { subscriber ->
            val inData = LNNDataStream()
            inData.`in` = bitmap

            // Runs the model synchronously on the IO thread; the result must come back as an Int
            // in outData.in, otherwise the stream fails.
            val outData = lnnCenter.syncProcess(inData, "BusinessLicense")

            val result = outData.`in`

            if (result is Int) {
                subscriber.onNext(result)
                subscriber.onCompleted()
            } else {
                subscriber.onError(RuntimeException("invalid result:$result"))
            }
        }
            .subscribeOn(Schedulers.io())
            .timeout(60, TimeUnit.SECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Subscriber<Int>() {
                override fun onCompleted() {
                }

                override fun onError(e: Throwable?) {
                    // Errors, including the timeout, are shown as result -1, which maps to the
                    // invalid message.
                    handleLocalResult(-1)
                    LicenseTracker.reportError("checkLicenseValidError", e)
                }

                override fun onNext(integer: Int) {
                    handleLocalResult(integer)
                    // Only 0 continues to the remote check, using the same bitmap.
                    if (integer == 0) {
                        checkRemote(bitmap)
                    }
                    LicenseTracker.reportLicenseResult(integer)
                }
            })
    }

    private fun handleLocalResult(integer: Int) {
        // 0 succeeds, 1 reports not complete, and any other value, such as -1 from an error,
        // reports invalid; the failure argument is a string resource id.
        when (integer) {
            0 -> {
                view.onLocalCheckSuccess()
            }
            1 -> {
                view.onLocalCheckFailed(R.string.lst_ocr_check_not_complete)
            }
            else -> {
                view.onLocalCheckFailed(R.string.lst_ocr_check_invalid)
            }
        }

    }

    private fun saveBitmapToFile(bitmap: Bitmap): String {
        val file = File(context.getExternalFilesDir(null), imageName)
        val maxSize = 2 * 1024 * 1024L
        try {
            // The bitmap is scaled by ImageTool.zoomBitmap against the screen width and saved at
            // quality 100; above 2 MiB (2,097,152 bytes) it is saved again at quality 85 over the
            // same file. A file that is still too large is only reported, and its path is still
            // returned.
            val bm = ImageTool.zoomBitmap(bitmap, ScreenUtil2.getScreenWidth(context))
            BitmapUtil2.saveJpeg(bm, file)
            if (file.length() > maxSize) {
                BitmapUtil2.saveJpegWithQuality(bm, file, 85)
            }
        } catch (e: Exception) {
            // An empty path makes ImageUploader2 fail with WriteFileFailed.
            return ""
        }
        if (file.length() > maxSize) {
            LicenseTracker.reportErrorWithMessage(
                "FileTooLarge",
                "size=${file.length()}",
                Exception("FileTooLarge")
            )
        }
        return file.path
    }

    /**
     * Unsubscribing both runs stops pending view callbacks, for use when the view goes away.
     */
    fun cancelSubscriptions() {
        if (remoteSubscription != null && !remoteSubscription!!.isUnsubscribed) {
            remoteSubscription!!.unsubscribe()
        }
        if (localSubscription != null && !localSubscription!!.isUnsubscribed) {
            localSubscription!!.unsubscribe()
        }
    }

    internal object ImageUploader2 :
        Func1<String, Observable<String>> {
        override fun call(s: String?): Observable<String> {
            if (TextUtils.isEmpty(s)) {
                throw Exception("WriteFileFailed")
            }
            return ImageUploadClient.uploadFile(s!!, "")
        }
    }

    private fun deleteTempFile() {
        // This is the fixed path saveBitmapToFile writes, so each run overwrites and then removes
        // one file.
        val file = File(context.getExternalFilesDir(null), imageName)
        if (file.exists()) file.delete()
    }
}
