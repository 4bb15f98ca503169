/*
 * Lets a user send a message's text again with one tap. On mount it waits for the default message
 * flow component and passes every whole-list change to MessageConvertUtil.updateQuickFollow. A
 * quickFollowClick bubble event carries the tapped MessageVO; its text is sent as a new text
 * message to the conversation named by the runtime param "conversation_code". Send failures are
 * logged and reported from a background task.
 */
package com.taobao.message.groupchat.facade;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.taobao.message.chat.component.chat.ChatBizFeature;
import com.taobao.message.chat.component.chat.ChatConstants;
import com.taobao.message.chat.component.messageflow.MessageFlowComponent;
import com.taobao.message.chat.component.messageflow.base.OnListChangedCallback;
import com.taobao.message.chat.component.messageflow.convert.MessageConvertUtil;
import com.taobao.message.chat.component.messageflow.data.MessageVO;
import com.taobao.message.chat.message.text.Text;
import com.taobao.message.container.annotation.annotaion.ExportExtension;
import com.taobao.message.container.common.component.AbsComponentGroup;
import com.taobao.message.container.common.event.BubbleEvent;
import com.taobao.message.datasdk.facade.IDataSDKServiceFacade;
import com.taobao.message.datasdk.facade.message.SendMessageBuilder;
import com.taobao.message.datasdk.facade.message.param.TextParam;
import com.taobao.message.kit.model.exception.MsgErrorCode;
import com.taobao.message.kit.threadpool.BaseRunnable;
import com.taobao.message.kit.threadpool.Coordinator;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.TextUtils;
import com.taobao.message.launcher.api.MsgSdkAPI;
import com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.SendMessageModel;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@ExportExtension
public class QuickFollowFeature extends ChatBizFeature {

    public static final String NAME = "extension.message.chat.quickFollow";
    public static final String TAG = "QuickFollowFeature";

    /**
     * Nothing is sent when the message is null or not Text, when its text or the conversation code
     * is empty, or when no data service or message service exists for this identifier and data
     * source.
     */
    private void quickFollow(MessageVO messageVO) {
        String content = null;
        String conversationCode = mComponent.getRuntimeContext().getParam().getString("conversation_code");
        if(messageVO != null
            && messageVO.content instanceof Text) {
            content = ((Text) messageVO.content).text;
        }
        // The data service is looked up on each call from the runtime identifier and the data
        // source type taken from the runtime params.
        IDataSDKServiceFacade serviceFacade = MsgSdkAPI.getInstance().getDataService(mComponent.getRuntimeContext().getIdentifier(), ChatConstants.getDataSourceType(mComponent.getRuntimeContext().getParam()));
        if(serviceFacade != null && serviceFacade.getMessageService() != null) {
            if(!TextUtils.isEmpty(content) && !TextUtils.isEmpty(conversationCode)){
                // One model is built and reused both for sending and, on failure, for the error
                // report.
                SendMessageModel sendMessageModel = SendMessageBuilder.createSendTextMessage(new TextParam(content), conversationCode);

                // onData is ignored; success is only logged from onComplete.
                serviceFacade.getMessageService().sendMessages(Collections.singletonList(sendMessageModel), null, new DataCallback<List<Message>>() {
                    @Override
                    public void onComplete() {
                        MessageLog.d(TAG, "send quick follow success");
                    }

                    @Override
                    public void onData(List<Message> list) {

                    }

                    @Override
                    public void onError(String errorCode, String errorMsg, Object o) {
                        // Logging and reporting run as a background task off the callback's
                        // thread; the report carries the concatenated error code and message plus
                        // the failed model serialized by fastjson as a one-element JSON list.
                        Coordinator.doBackGroundTask(new BaseRunnable() {
                            @Override
                            public void execute() {
                                MessageLog.e(">>>>>>>>sendMsg" + ">>>>>BaseRunnable", errorCode + errorMsg);
                                Map<String, String> bizData = new HashMap<>();
                                bizData.put("err",errorCode + errorMsg);
                                bizData.put("message", JSON.toJSONString(Collections.singletonList(sendMessageModel)));
                                MessageLog.reportRTError(MsgErrorCode.MSG_ERROR_FEED_BACK_ERR, null, bizData,"bc");
                            }
                        });
                    }
                });
            }
        }
    }

    @Override
    public boolean handleEvent(BubbleEvent<?> event) {
        // The cast expects this event's object to be a MessageVO; any other type throws
        // ClassCastException here, while null reaches quickFollow and sends nothing.
        if("event.message.msgflow.quickFollowClick".equals(event.name)){
            quickFollow((MessageVO)event.object);
        }
        // The parent's result is returned for every event, quick-follow clicks included.
        return super.handleEvent(event);
    }

    @Override
    public void componentWillMount(@NonNull AbsComponentGroup componentGroup) {
        super.componentWillMount(componentGroup);
        // The callback is attached once the component with this id is observed; lookup errors are
        // only logged, leaving updateQuickFollow never called.
        mDisposables.add(observeComponentById("DefaultMessageFlowComponent", MessageFlowComponent.class)
                .subscribe(messageFlowComponent -> {
                    messageFlowComponent.addOnListChangedCallback(new OnListChangedCallback<List<MessageVO>>() {
                        @Override
                        public void onChanged(List<MessageVO> messageVOs) {
                            MessageConvertUtil.updateQuickFollow(messageVOs);
                        }

                        @Override
                        public void onItemLoad(int count) {

                        }

                        @Override
                        public void onItemRangeChanged(List<MessageVO> message, int positionStart, int itemCount) {

                        }

                        @Override
                        public void onItemRangeInserted(List<MessageVO> message, int positionStart, int itemCount) {

                        }

                        @Override
                        public void onItemRangeMoved(List<MessageVO> message, int fromPosition, int toPosition) {

                        }

                        @Override
                        public void onItemRangeRemoved(List<MessageVO> message, int positionStart, int itemCount) {

                        }

                    });
                }, throwable -> {
                    MessageLog.e(TAG, throwable.toString());
                }));
    }

    @NonNull
    @Override
    public String getName() {
        return NAME;
    }
}
