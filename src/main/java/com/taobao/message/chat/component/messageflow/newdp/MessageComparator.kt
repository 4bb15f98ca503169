/*
 * Orders messages by sortTimeMicrosecond ascending; for example 5 against 9 gives -1, and equal
 * values give 0, which a stable sort keeps in input order.
 */
package com.taobao.message.chat.component.messageflow.newdp

import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message

class MessageComparator():Comparator<Message> {

    override fun compare(t0: Message, t1: Message): Int {
        return if(t0.sortTimeMicrosecond > t1.sortTimeMicrosecond){
            1
        }else if(t0.sortTimeMicrosecond < t1.sortTimeMicrosecond) {
            -1
        }else{
            0
        }
    }

}
