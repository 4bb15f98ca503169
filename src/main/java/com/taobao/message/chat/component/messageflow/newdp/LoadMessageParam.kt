/*
 * Holds one load request's fetch type, size and extra info, plus a nullable cursor that can be
 * reassigned.
 */
package com.taobao.message.chat.component.messageflow.newdp

import com.taobao.messagesdkwrapper.messagesdk.msg.model.FetchType
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message

open class LoadMessageParam(val fetchType:FetchType, val size:Int, val extInfo: Map<String, Any>, var cursor: Message?)
