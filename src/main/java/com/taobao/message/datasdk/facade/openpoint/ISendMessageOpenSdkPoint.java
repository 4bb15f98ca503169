package com.taobao.message.datasdk.facade.openpoint;

import com.taobao.messagesdkwrapper.messagesdk.msg.model.SendMessageModel;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.SendMessageProgress;

import java.util.List;

/**
 * Sees messages before they are sent and their progress after. Returning true means the point
 * took the list and hands it on through the callback itself; false means it is handed on as is.
 */
public interface ISendMessageOpenSdkPoint extends IBaseSdkPoint {
    boolean onMsgSendBefore(List<SendMessageModel> messageModel, OpenPointCallBack<List<SendMessageModel>> interceptCallBack);

    boolean onMsgSendAfter(List<SendMessageProgress> messageProgressList, OpenPointCallBack<List<SendMessageProgress>> interceptCallBack);
}
