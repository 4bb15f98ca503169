/*
 * Starts login tracing by passing the extension map through trace-id coloring.
 */
package com.taobao.taobao.message.monitor.helper

class LoginFullLinkHelper(userId: String):AbsFullLinkHelper(userId) {

    fun loginFirstStep(extInfo:Map<String,Any>?):Map<String,Any>{
        return traceIdColored(extInfo)
    }

}
