/*
 * WindVane JS bridge plugin with three actions. "getInfo" and "imagePicker" launch OcrActivity or
 * ImageActivity for a result, and "getImgInfo" runs text recognition on a local image file in
 * place. Each accepted action overwrites mCallback, so only the latest caller receives activity
 * results. Other actions return false, reporting them as not handled. onActivityResult parses the
 * activity's "result" extra as JSON and replies through JsBridgeResult.
 */
package com.alibaba.wireless.lst.ocr.js

import android.content.Intent
import android.taobao.windvane.jsbridge.WVApiPlugin
import android.taobao.windvane.jsbridge.WVCallBackContext
import android.text.TextUtils
import app.bridge.BridgeReply
import com.alibaba.fastjson.JSONObject
import com.alibaba.wireless.lst.ocr.ui.ImageActivity
import com.alibaba.wireless.lst.ocr.ui.OcrActivity
import com.alibaba.wireless.lst.wc.jsbridge.BaseWvPlugin
import com.alibaba.wireless.lst.wc.jsbridge.JsBridgeResult
import lnn.compoment.LNNHMOcrComponent
import rx.Observable
import rx.Observer
import rx.android.schedulers.AndroidSchedulers
import rx.functions.Func1
import rx.schedulers.Schedulers

class OcrHandler : BaseWvPlugin<WVApiPlugin>() {
    var mCallback: WVCallBackContext? = null
    /**
     * Both launches share this code, so onActivityResult handles their results the same way.
     */
    private val requestCode: Int = 1

    override fun execute(action: String?, params: String?, callback: WVCallBackContext?): Boolean {
        if ("getInfo" == action) {
            mCallback = callback
            val context = getHost(callback)
            val intent = Intent(context, OcrActivity::class.java)
            // The raw bridge parameters go to the activity unparsed.
            intent.putExtra("pluginParams", params)
            // If getHost yields null, nothing is launched, but true is still returned.
            context?.startActivityForResult(intent, requestCode)
            return true
        } else if ("imagePicker" == action) {
            mCallback = callback
            val context = getHost(callback)
            val intent = Intent(context, ImageActivity::class.java)
            intent.putExtra("pluginParams", params)
            context?.startActivityForResult(intent, requestCode)
            return true
        } else if ("getImgInfo" == action) {
            //移动端自定义图片识字接口
            try {
                mCallback = callback
                // The params are parsed here on the calling thread, so malformed JSON or absent
                // params throw into the catch below. Decoding and recognition run on the io
                // scheduler, and the reply arrives on the main thread.
                Observable.just(com.alibaba.fastjson.JSON.parseObject(params).getString("localUrl")).subscribeOn(
                    Schedulers.io()).map(object : Func1<String?, com.alibaba.fastjson.JSONObject> {
                    override fun call(localUrl: String?): com.alibaba.fastjson.JSONObject {
                        // decodeFile returns null for an unreadable path, and that null bitmap is
                        // handed to the OCR component as is.
                        val wholeImage: android.graphics.Bitmap? = android.graphics.BitmapFactory.decodeFile(localUrl)
                        val msg: String? = LNNHMOcrComponent("lnn",
                            BridgeReply.getActivity(mWebView)).ocr(wholeImage)
                        // The reply has the shape {"result": recognized text}.
                        return JSONObject().apply {
                            put("result", msg)
                        }
                    }
                }).observeOn(AndroidSchedulers.mainThread()).subscribe(object : Observer<com.alibaba.fastjson.JSONObject> {
                    override fun onCompleted() {

                    }

                    override fun onError(e: Throwable?) {
                        // Errors here go to the callback of this call, while successes go to
                        // mCallback.
                        callback?.error()

                    }

                    override fun onNext(t: com.alibaba.fastjson.JSONObject?) {
                        BridgeReply.replySuccessJson(mCallback, t)
                    }

                })
            } catch (e: Exception) {
                android.util.Log.e("OcrHandler", android.util.Log.getStackTraceString(e))
                callback?.error()
            }
            return true
        }
        return false
    }

    override fun onActivityResult(_requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(_requestCode, resultCode, data)
        if (requestCode == _requestCode && resultCode == android.app.Activity.RESULT_OK) {
            // A missing extra and an empty one both end in error().
            var result: String = data?.getStringExtra("result") ?: ""
            if (TextUtils.isEmpty(result)) {
                mCallback?.error()
                return
            }

            var json: com.alibaba.fastjson.JSONObject?
            try {
                // Text that fails to parse, or parses to null, is reported as an error.
                json = com.alibaba.fastjson.JSON.parseObject(result)
            } catch (e: Exception) {
                json = null
            }
            if (json == null) {
                mCallback?.error()
                return
            }
            callbackToJs(json)

        } else {
            // A cancelled result or a different request code reports an error to the stored
            // callback.
            mCallback?.error()
        }
    }

    private fun callbackToJs(result: com.alibaba.fastjson.JSONObject?) {
        // The parsed object is wrapped with success set to true and sent as a string.
        mCallback?.success(JsBridgeResult().setData(result).setSuccess(true).toString())
    }
}
