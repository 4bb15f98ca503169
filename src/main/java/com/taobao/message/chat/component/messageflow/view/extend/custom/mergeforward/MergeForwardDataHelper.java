package com.taobao.message.chat.component.messageflow.view.extend.custom.mergeforward;

import com.taobao.message.chat.component.mergeforward.MergeForward;
import com.taobao.message.chat.component.messageflow.data.MessageVO;
import com.taobao.message.chat.component.messageflow.view.extend.custom.anycustom.CustomMsgHandler;
import com.taobao.message.datasdk.facade.message.newmsgbody.CustomMsgBody;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;

/**
 * The handler of merge-forward messages (custom sub-type 103): their content is a MergeForward.
 */
public class MergeForwardDataHelper implements CustomMsgHandler.ICustomMsgHandler {

    @Override
    @SuppressWarnings("unchecked")
    public MessageVO convertToCustomMessage(Message msg, MessageVO messageVO) {
        messageVO.content = new MergeForward(new CustomMsgBody(msg.getOriginalData()));
        return messageVO;
    }
}
