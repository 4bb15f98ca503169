/*
 * Keeps only messages whose conversationCode equals the current runtime conversation's code before
 * they are added to memory.
 */
package com.taobao.message.chat.component.messageflow.newdp.extensions

import com.taobao.message.chat.component.messageflow.newdp.AbsMessageDataProviderExtension
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message

/**
 * 过滤掉不属于当前会话的消息
 */
class MessageFilterByTargetExtension : AbsMessageDataProviderExtension() {
    override fun onAddMessageToMemoryBefore(messages: MutableList<Message>): MutableList<Message> {
        // Returns a new list; the caller's list is untouched.
        return messages.asSequence().filter { runtimeContext.conversation.conversationCode.equals(it.conversationCode) }.toMutableList()
    }
}
