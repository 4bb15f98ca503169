/*
 * Starts tracing for resending and sending messages: each method skips an empty list and colors
 * the extension map, and when the result holds trace_id it tags every message's own ext map as
 * well.
 */
package com.taobao.taobao.message.monitor.helper

import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message
import com.taobao.messagesdkwrapper.messagesdk.msg.model.SendMessageModel

class MessageFullLinkHelper(userId: String):AbsFullLinkHelper(userId) {

    fun resendMessageFirstStep(messages:List<Message>,
                               extInfo:Map<String,Any>?):Map<String,Any>{
        if (messages.isNullOrEmpty()) {
            return extInfo ?: mutableMapOf()
        }
        val ext = traceIdColored(extInfo)
        // Tagging follows any trace_id in the result, including one already present in a caller's
        // map that was returned uncolored.
        if (ext.containsKey("trace_id")) {
            for (msg in messages) {
                // A missing ext map is created first so the tag has somewhere to go.
                if (msg.ext == null) {
                    msg.ext = LinkedHashMap()
                }
                msg.ext["isPrint"] = "3"
            }
        }
        return ext
    }


    fun sendMessageFirstStep(messages:List<SendMessageModel>,
                               extInfo:Map<String,Any>?):Map<String,Any>{
        if (messages.isNullOrEmpty()) {
            return extInfo ?: mutableMapOf()
        }
        val ext = traceIdColored(extInfo)
        if (ext.containsKey("trace_id")) {
            for (msg in messages) {
                if (msg.ext == null) {
                    msg.ext = LinkedHashMap()
                }
                msg.ext["isPrint"] = "3"
            }
        }
        return ext
    }
}
