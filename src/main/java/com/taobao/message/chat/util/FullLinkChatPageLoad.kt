/*
 * Reports chat-page loading progress to FullLinkManager as a chain of steps, with an atomic status
 * counter making sure each later step is reported only once and only after the one before it.
 * openChatPage resets the counter to 0 and starts the chain, and beginLoadMessage,
 * finishLoadMessage and finishChatPage each move it forward by one step through compare-and-set.
 */
package com.taobao.message.chat.util

import com.taobao.taobao.message.monitor.export.FullLinkManager
import com.taobao.taobao.message.monitor.export.model.FirstStepFullLinkParam
import com.taobao.taobao.message.monitor.export.model.NormalStepFullLinkParam

import java.util.concurrent.atomic.AtomicInteger

object FullLinkChatPageLoad {
    /**
     * 阶段
     *  0-open chat page
     *  1-begin load message
     *  2-finish loading message
     *  3-finish chat page
     *
     */
    private val status = AtomicInteger(0)
    fun openChatPage(userId: String) {
        status.set(0)
        FullLinkManager.firstStepFullLink(FirstStepFullLinkParam(4, userId, "10", "2", "10", true, false, null))
    }

    fun beginLoadMessage() {
        // When status is not 0, for example on a second call or after the page has finished, this
        // does nothing, so a step is never reported twice.
        if(status.compareAndSet(0,1)) {
            FullLinkManager.normalStepFullLink(NormalStepFullLinkParam("20", "1000", null, null))
        }
    }

    fun finishLoadMessage() {
        if(status.compareAndSet(1,2)) {
            FullLinkManager.normalStepFullLink(NormalStepFullLinkParam("30", "1000", null, null))
        }
    }

    fun finishChatPage() {
        if(status.compareAndSet(2,3)) {
            FullLinkManager.normalStepFullLink(NormalStepFullLinkParam("40", "1000", null, null))
        }
    }
}
