package com.alibaba.lstywy.app.weex.jsbridge

import android.content.Intent
import android.taobao.windvane.jsbridge.api.WVCamera
import com.alibaba.aliweex.adapter.module.WXWindVaneWebView
import com.taobao.weex.annotation.JSMethod
import com.taobao.weex.bridge.JSCallback

/**
 * 创建拍照
 */
class WXCameraModule : AbstractWXModule() {

    /**
     * Each JSMethod stores its callback in the shared field, so a second call before the first
     * result redirects that result to the newer callback.
     */
    companion object {
        val TAG: String = WXCameraModule::class.java.name
    }

    private val  mWvCamera = WVCamera()
    /**
     * Built on first use from the module's instance and reused by both camera methods.
     */
    private val mWebView:WXWindVaneWebView  by lazy { WXWindVaneWebView(mWXSDKInstance) }

    @JSMethod
    fun takePhoto(params: String, callback: JSCallback) {
        mWeexJsCallback = callback
        mWvCamera.initialize(mWXSDKInstance.context , mWebView)
        mWvCamera.execute("takePhoto" , params , mCallBackContext)
    }

    /**
     * Camera results come back through the activity, so they must be forwarded to the plugin or
     * the callback never fires.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        mWvCamera.onActivityResult(requestCode , resultCode , data)
    }

    @JSMethod
    fun confirmUploadPhoto(params: String, callback: JSCallback) {
        mWeexJsCallback = callback
        mWvCamera?.initialize(mWXSDKInstance.context, mWebView)
        mWvCamera?.execute("confirmUploadPhoto", params, mCallBackContext)
    }

}
