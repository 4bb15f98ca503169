/*
 * Starts conversation-list tracing: an empty identifier list skips coloring and returns the given
 * map or a new empty one; otherwise the map may gain a trace_id.
 */
package com.taobao.taobao.message.monitor.helper

import com.taobao.messagesdkwrapper.messagesdk.msg.model.ConversationIdentifier

class ConversationFullLinkHelper(userId: String):AbsFullLinkHelper(userId) {

    fun listConvByIdentifiersFirstStep(identifiers:List<ConversationIdentifier>,
                                       extInfo:Map<String,Any>?):Map<String,Any>{
        if (identifiers.isNullOrEmpty()) {
            return extInfo ?: mutableMapOf()
        }
        return traceIdColored(extInfo)
    }

}
