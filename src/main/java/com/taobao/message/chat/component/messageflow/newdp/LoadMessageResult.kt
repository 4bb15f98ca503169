/*
 * Carries loaded messages in a mutable list, plus hasMore and dataInfo, with value-based equality.
 */
package com.taobao.message.chat.component.messageflow.newdp

import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message

data class LoadMessageResult(val messages:MutableList<Message>, val hasMore:Boolean, val dataInfo:Int) {

}
