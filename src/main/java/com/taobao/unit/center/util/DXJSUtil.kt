package com.taobao.unit.center.util

import com.taobao.weex.WXSDKEngine

/**
 * Whether the message cards can run their script pages: only once the Weex engine is set up.
 */
object DXJSUtil {

    fun hasWeex(): Boolean {
        return WXSDKEngine.isInitialized()
    }
}
