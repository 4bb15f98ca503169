/*
 * Defines overridable hooks around a message data provider's lifecycle, loading, memory insertion
 * and message arrival; each one by default does nothing or hands its input back unchanged, so
 * subclasses override only what they need.
 */
package com.taobao.message.chat.component.messageflow.newdp

import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message

/**
 * Interceptor of default provider
 */
abstract class AbsMessageDataProviderExtension {

    /**
     * Reading this before bindRuntimeContext sets it throws UninitializedPropertyAccessException.
     */
    protected lateinit var runtimeContext: DPRuntimeContext

    open fun onStart() {}

    open fun onDestroy(){}

    open fun onLoadMessageBefore(loadMessageParam: LoadMessageParam, mode: LoadMessageMode){}

    open fun onLoadMessageComplete(loadMessageParam: LoadMessageParam, mode: LoadMessageMode, result:LoadMessageResult){}

    open fun onLoadMessageError(loadMessageParam: LoadMessageParam, mode: LoadMessageMode, errorCode:String?, errorMsg:String?, errorObj:Any?){}

    /**
     * An override must call onComplete itself, and may do so later or with a changed result, as
     * with onMessageArrive.
     */
    open fun onLoadMessageAfter(loadMessageParam: LoadMessageParam, mode: LoadMessageMode, result:LoadMessageResult, onComplete:(LoadMessageResult)->Unit){
        onComplete(result)
    }

    open fun onAddMessageToMemoryBefore(messages:List<Message>):List<Message>{
        return messages
    }

    open fun onAddMessageToMemoryAfter(messages:List<Message>){
    }

    internal fun bindRuntimeContext(runtimeContext: DPRuntimeContext) {
        this.runtimeContext = runtimeContext
    }

    open fun onMessageArrive(messages:List<Message>, onComplete:(List<Message>)->Unit) {
        onComplete(messages)
    }
}
