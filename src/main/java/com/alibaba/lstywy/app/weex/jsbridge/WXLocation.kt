package com.alibaba.lstywy.app.weex.jsbridge

import android.content.Intent
import com.alibaba.wireless.lst.wc.jsbridge.windvane.LocationPlugin
import com.taobao.weex.annotation.JSMethod
import com.taobao.weex.bridge.JSCallback

/**
 * 地址
 */
class WXLocation : AbstractWXModule() {

    companion object {
        val TAG: String = WXLocation::class.java.name
        const val METHOD_GET_LOCATION = "getLocation"
    }

    private val mLocationJsBridge: LocationPlugin = LocationPlugin()


    /**
     * Forwards activity results so the location plugin can finish a flow that left the page.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        mLocationJsBridge?.onActivityResult(requestCode, resultCode, data)
    }

    @JSMethod
    fun getLocation(callback: JSCallback) {
        mWeexJsCallback = callback
        // Initialized again on every call with the current context and no web view, then run with
        // empty parameters.
        mLocationJsBridge?.initialize(mWXSDKInstance.context, null)
        mLocationJsBridge?.execute(METHOD_GET_LOCATION, "", mCallBackContext)
    }

}
