/*
 * Decides from remote config whether to block a URL with a toast, and maps message types to
 * fallback text. checkInterceptByUrl looks up the URL's host plus path in a JSON config and shows
 * a toast when the required query fragments all match. Both msgtype2text overloads read one
 * business config, parsed lazily into a cached JSONObject. The overload that takes a MessageVO
 * also tries a finer "109.<custom type>" key for type 109.
 */
package com.taobao.message.chat.component.messageflow.view.extend.unitcenter

import android.content.Context
import android.net.Uri
import android.text.TextUtils
import android.util.Log
import android.widget.Toast
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.taobao.message.chat.component.messageflow.data.MessageVO
import com.taobao.message.datasdk.facade.message.newmsgbody.CustomMsgBody
import com.taobao.message.datasdk.facade.message.util.CustomMsgBodyExtUtil
import com.taobao.message.kit.config.ConfigCenterManager
import com.taobao.message.kit.config.OrangeConfigCacheUtil
import com.taobao.message.kit.util.Env
import com.taobao.message.kit.util.MessageLog
import com.taobao.message.kit.util.UIHandler
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message

object DegradeConvertHelper {
    const val MSGTYPE2TEXT = "msgtype2text"
    private const val DEFAULT_CONFIG = "{}"
    private const val MOCK_CONFIG = "{\n" +
            "    \"110\": \"当前版本暂不支持该消息类型\"\n" +
            "}"
    const val TAG = "cbq@degrade"

    /**
     * Returns true only when a toast was posted. A null configKey throws inside the try, so it is
     * logged and false is returned, like any other error.
     */
    fun checkInterceptByUrl(mContext: Context?, url: String, configKey: String?): Boolean {
        try {
            if (TextUtils.isEmpty(url)) {
                return false
            }
            val uri = Uri.parse(url)
            // Key is host plus path: host "h" and path "/p" give "h/p". Scheme and query are not
            // part of it.
            val host = uri.host + uri.path
            val defaultConfig = Env.getDefaultConfig(configKey!!, DEFAULT_CONFIG)
            val config = OrangeConfigCacheUtil.getCachedJSONConfig(configKey, defaultConfig)!!
            config.let {
                val jsonObject = it.getJSONObject(host)
                jsonObject?.let {
                    val queryContents = it.getJSONArray("queryContents")
                    var interceptByQuery: Boolean = true
                    // Without queryContents, a matching host and path is enough. With them, a URL
                    // that has no query is never intercepted.
                    if (queryContents != null) {
                        val uriQuery = uri.query
                        if (uriQuery == null) {
                            return false
                        }
                        interceptByQuery = true
                        // Every fragment must be a substring of the raw query. For example,
                        // ["a=1"] matches query "a=1&b=2", but ["a=1","c"] does not.
                        for (i in 0 until queryContents.size) {
                            val item = queryContents.getString(i)
                            if (!uriQuery.contains(item)) {
                                interceptByQuery = false
                                break
                            }
                        }
                    }
                    // A match with an empty or missing toast does not intercept.
                    if (interceptByQuery) {
                        val toastContent = it.getString("toast")
                        if (!TextUtils.isEmpty(toastContent)) {
                            MessageLog.w(TAG, "$configKey intercepted toast for : $url")
                            UIHandler.post {
                                Toast.makeText(mContext, toastContent, Toast.LENGTH_LONG).show()
                            }
                            return true
                        }
                    }
                }
            }
        } catch (e: Throwable) {
            MessageLog.e(TAG, Log.getStackTraceString(e))
        }
        return false
    }

    fun msgtype2text(msgVo: MessageVO<*>): String? {
        val msgType: Int = msgVo.msgType
        var result = msgtype2text(msgType.toString())
        // The finer key is tried only when the plain type has no text. Type 109 with custom type 5
        // then looks up "109.5".
        if (null == result && 109 == msgType) {
            try {
                var data = (msgVo.originMessage as Message).originalData
                var customMsgType = CustomMsgBodyExtUtil.getCustomMsgType(CustomMsgBody(data))
                result = msgtype2text(
                    "109.${customMsgType}"
                )
            } catch (e: Throwable) {
                MessageLog.e(TAG, Log.getStackTraceString(e))
            }
        }
        return result
    }

    fun msgtype2text(msgType: String): String? {
        val newConfig =
            ConfigCenterManager.getBusinessConfig(MSGTYPE2TEXT, Env.getDefaultConfig("msgtype_2_text", DEFAULT_CONFIG))
        // The config is re-parsed only when its string length changes. If parsing fails, the
        // length is still recorded and the previous object is kept.
        if (length != newConfig.length) {
            try {
                msgtype2textObject = JSON.parseObject(newConfig)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            length = newConfig.length
        }
        return msgtype2textObject?.getString(msgType)
    }

    private var msgtype2textObject: JSONObject? = null
    /**
     * Starts at -1, so the first call always parses.
     */
    private var length: Int? = -1
}
