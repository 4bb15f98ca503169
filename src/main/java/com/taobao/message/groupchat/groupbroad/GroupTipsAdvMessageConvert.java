/*
 * Fills display flags on a MessageVO from the raw Message's ext map before the body is converted.
 * It sets whether to show the group-broadcast settings tip and, when shown, its two texts. For
 * headType 1 it also decides whether to show the like tip. The texts come from
 * MessageVOGroupBroadCastTipsHelper, which reads remote config on every call.
 */
package com.taobao.message.groupchat.groupbroad;

import com.taobao.message.chat.component.messageflow.convert.ConvertContext;
import com.taobao.message.chat.component.messageflow.convert.IAdvMessageConvert;
import com.taobao.message.chat.component.messageflow.data.MessageVO;
import com.taobao.message.datasdk.facade.message.MessageExtUtil;
import com.taobao.message.kit.util.ValueUtil;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;

public class GroupTipsAdvMessageConvert implements IAdvMessageConvert {

    @Override
    public void onConvertBodyBefore(Message data, ConvertContext context, MessageVO convertData) {
        convertData.ifShowGroupBroadCastTips = MessageExtUtil.ifShowGroupBroadCastSettinsTipsByExt(data);
        if(convertData.ifShowGroupBroadCastTips){
            convertData.ext.put("KEY_EXT_VIP_MSG_PRE_TEXT", MessageVOGroupBroadCastTipsHelper.getTipsPreText());
            convertData.ext.put("KEY_EXT_VIP_MSG_ACT_TEXT", MessageVOGroupBroadCastTipsHelper.getTipsActText());
        }
        // The like tip is decided only for headType 1; for any other value ifShowLikeTips is left
        // untouched here. It becomes true only when likeStatus and KEY_SHOW_FIRST_LIKE_TIPS both
        // read as true, with absent keys counting as false.
        if(convertData.headType == 1){
            convertData.ifShowLikeTips = data.getExt().containsKey("likeStatus")&&ValueUtil.getBoolean(data.getExt(), "likeStatus", false) && ValueUtil.getBoolean(data.getExt(), "KEY_SHOW_FIRST_LIKE_TIPS", false);
        }
    }

    @Override
    public void onConvertBodyAfter(Message data, ConvertContext context, MessageVO convertData) {

    }
}
