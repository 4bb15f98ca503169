/*
 * Adds a reset flag to LoadMessageParam and passes every other argument to its constructor, so it
 * fits anywhere a LoadMessageParam is accepted.
 */
package com.taobao.message.chat.component.messageflow.newdp

import com.taobao.messagesdkwrapper.messagesdk.msg.model.FetchType
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message

class LoadMessageParamWithReset(fetchType:FetchType, size:Int, extInfo: Map<String, Any>, cursor: Message?,
                                val reset:Boolean):LoadMessageParam(fetchType, size, extInfo, cursor)
