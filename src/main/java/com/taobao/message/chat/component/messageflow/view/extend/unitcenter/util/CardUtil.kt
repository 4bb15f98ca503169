/*
 * Checks whether a chat message wraps one specific system tip card, and marks raw messages as card
 * or non-card through a local extension flag.
 */
package com.taobao.message.chat.component.messageflow.view.extend.unitcenter.util

import android.util.Log

import com.taobao.message.chat.component.messageflow.data.MessageVO
import com.taobao.message.chat.component.messageflow.view.extend.template.model.FlexTemplate
import com.taobao.message.datasdk.facade.message.NewMessageExtUtil
import com.taobao.message.kit.util.MessageLog
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message

public object CardUtil {
    @JvmStatic
    fun isSystemMessage(messageVO: MessageVO<FlexTemplate>): Boolean {
        try {
            // If originMessage is not a Message this cast throws, and the catch below turns that
            // into a false result.
            val originMessage = messageVO.originMessage as Message
            // 获取扩展中的code，这里获取的是item_reject_this_message_tip_new
            val code = NewMessageExtUtil.getMsgBizDataExt(originMessage, "card_code" ,"");
            if (code is String && code == "item_reject_this_message_tip_new") return true
        }catch (e:Throwable){
            MessageLog.e("cbq@card",Log.getStackTraceString(e))
        }
        return false
    }

    @JvmStatic
    fun tagIsCard(message:Message?){
        // A null message is a no-op, and the flag is stored as the string "1" or "0" rather than a
        // boolean.
        message?.setLocalExtValue("isCard","1")
    }

    @JvmStatic
    fun tagIsNotCard(message:Message?){
        message?.setLocalExtValue("isCard","0")
    }
}
