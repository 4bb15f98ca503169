/*
 * Bundles the conversation, identifier, identifier type and data provider into one value handed to
 * extensions through bindRuntimeContext.
 */
package com.taobao.message.chat.component.messageflow.newdp

import com.taobao.messagesdkwrapper.messagesdk.msg.model.Conversation

data class DPRuntimeContext(
        val conversation:Conversation,
        val identifier:String,
        val identifierType:String,
        val dataProvider:IMessageDataProvider
)
