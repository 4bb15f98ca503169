package com.alibaba.lstywy.app.weex.jsbridge

import android.content.Intent
import com.alibaba.wireless.lst.wc.jsbridge.windvane.ScanPlugin
import com.taobao.weex.annotation.JSMethod
import com.taobao.weex.bridge.JSCallback

/**
 * 扫一扫
 */
class WXScanModule : AbstractWXModule() {

    companion object {
        val TAG: String = WXScanModule::class.java.name
        const val MA_ACTION = "maAction"
        const val SCAN_QR_CODE = "scanQRCode"
    }

    private val mJsBridgeProduct: ScanPlugin = ScanPlugin()

    /**
     * Both scan methods share one plugin and one callback field, so only the latest call's
     * callback receives a result.
     */
    @JSMethod
    fun maAction(callback: JSCallback) {
        mWeexJsCallback = callback
        mJsBridgeProduct?.initialize(mWXSDKInstance.context, null)
        mJsBridgeProduct?.execute(MA_ACTION, "", mCallBackContext)
    }

    /**
     * Scan results arrive via the activity and must reach the plugin to complete the pending
     * callback.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        mJsBridgeProduct?.onActivityResult(requestCode, resultCode, data)
    }


    @JSMethod
    fun scanQRCode(callback: JSCallback) {
        mWeexJsCallback = callback
        mJsBridgeProduct?.initialize(mWXSDKInstance.context, null)
        mJsBridgeProduct?.execute(SCAN_QR_CODE, "", mCallBackContext)
    }

}
