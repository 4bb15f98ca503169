/*
 * Colors a full-link log when the "infos" list in its tileExt holds a FullLinkMsgInfo whose
 * extension has an isPrint key. A missing or non-list entry gives false.
 */
package com.taobao.taobao.message.monitor.color

import com.taobao.messagesdkwrapper.messagesdk.host.model.FullLinkMsgInfo
import com.taobao.taobao.message.monitor.model.FullLinkLog

class MessageFullLinkCustomColor : IFullLinkCustomColor {
    override fun isColored(param: FullLinkLog): Boolean {
        val extendInfos = param.tileExt
        @Suppress("UNCHECKED_CAST")
        val infoList = extendInfos?.get("infos") as? List<*>
        infoList?.forEach {
            if (it is FullLinkMsgInfo) {
                it.extension?.let { extension ->
                    if (extension.containsKey("isPrint")) {
                        return true
                    }
                }
            } else {
                // The scan stops at the first element that is not a FullLinkMsgInfo and returns
                // false, even if later elements would match.
                return false
            }
        }
        return false
    }
}
