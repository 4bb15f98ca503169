/*
 * Runs each batch of messages through three handlers in a fixed order: action-menu report
 * handling, then show-type conversion, then template conversion, each taking the list the previous
 * one returned. All three handlers are built once per instance from the same identifier and
 * channel type. The final list is delivered synchronously through the callback with onData
 * followed by onComplete before handle returns true.
 */
package com.taobao.message.datasdk.facade.inter.impl.viewmap.message;

import com.taobao.message.datasdk.facade.inter.impl.viewmap.IMessageViewMapOpenPoint;
import com.taobao.message.datasdk.facade.openpoint.UserContext;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.service.inter.tool.callback.DataCallback;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;

import java.util.List;
import java.util.Map;

public class BCCustomReportMessageImpl implements IMessageViewMapOpenPoint {
    public static final String TAG = "BCCustomReportMessageIm";
    public ActionMenuMsgReportHandler mActionMenuService;
    public BcMessageShowTypeReportHandler mBcMessageShowTypeReportHandler;
    public BcTemplateMessageHandler mBcTemplateMessageHandler;
    public BCCustomReportMessageImpl(String identifier,String channelType){
        mActionMenuService=new ActionMenuMsgReportHandler(identifier,channelType);
        mBcMessageShowTypeReportHandler=new BcMessageShowTypeReportHandler(identifier,channelType);
        mBcTemplateMessageHandler=new BcTemplateMessageHandler(identifier,channelType);
    }

    @Override
    public boolean handle(List<Message> messages, Map<String, Object> viewMapParams, DataCallback<List<Message>> callback) {
        // Null or empty input is declined with false and the callback is never called, so another
        // open point or the caller must deliver the data.
        if (messages == null || callback == null || messages.size() == 0) {
            return false;
        }
        int originSize = messages.size();

        //自定义指令消息处理
        List<Message> filterd = mActionMenuService.handleReportActionMessage(messages);

        //BC模版消息处理
        filterd = mBcMessageShowTypeReportHandler.handleReportShowTypeMessage(filterd);
        filterd = mBcTemplateMessageHandler.handleMessage(filterd);
        // Logs the count before and after the pipeline, so a drop from 10 to 8 shows that two
        // messages were removed along the way.
        MessageLog.e(TAG, " size " + originSize + " - " + filterd.size());
        // Both callbacks fire on the calling thread before handle returns true.
        callback.onData(filterd);
        callback.onComplete();
        return true;
    }

    @Override
    public void onInitContext(UserContext context) {

    }
}
