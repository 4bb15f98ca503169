/*
 * Handles bubble clicks on compat cards. When an MPMMIEventBubbleClicked event carries a MessageVO
 * whose content is an OfficialCompatCardContent, it marks the original message read through the
 * message service and opens the card's url from the callback. Without a service, it opens the url
 * directly. Only that case consumes the event; every other event returns false. Item range
 * notifications are passed straight through to the message view's parent component.
 */
package com.taobao.message.chat.component.messageflow.view.extend.official.compat;

import android.content.Context;
import android.text.TextUtils;

import com.taobao.android.nav.Nav;
import com.taobao.message.chat.component.messageflow.IMessageView;
import com.taobao.message.chat.component.messageflow.IMessageViewPresenter;
import com.taobao.message.chat.component.messageflow.data.MessageVO;
import com.taobao.message.container.common.event.BubbleEvent;
import com.taobao.message.container.common.mvp.BaseReactPresenter;
import com.taobao.message.container.common.mvp.BaseState;
import com.taobao.message.datasdk.facade.inter.IMessageServiceFacade;
import com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 消息卡片cell
 */
public class OfficialCompatCardPresenter extends BaseReactPresenter<BaseState> implements IMessageViewPresenter {
    public static final String TAG = "OfficialCompatCardPresenter";
    public IMessageView mMessageView;
    public Context mContext;
    public IMessageServiceFacade mMessageService;
    public OfficialCompatCardPresenter(IMessageView messageView, Context context, IMessageServiceFacade messageService){
        this.mMessageView = messageView;
        this.mContext = context;
        this.mMessageService = messageService;
    }
    @Override
    public void start() {

    }
    @Override
    public boolean handleEvent(BubbleEvent<?> event) {
        // Other event names fall through to false, leaving them for other handlers.
        if (TextUtils.equals(event.name, "MPMMIEventBubbleClicked")) {
            Map<String, Object> rawValue = event.data;
            if(rawValue == null){
                return false;
            }
            Object messageObj = rawValue.get("MPMMLMessageVO");
            // A missing MessageVO or any other content type also returns false.
            if(messageObj instanceof MessageVO) {
                MessageVO messageVO = (MessageVO) messageObj;
                Object content = messageVO.content;
                if (content instanceof OfficialCompatCardContent) {
                    if(mMessageService != null){
                        // The original message is sent as a one-element list.
                        Message originMessage = (Message)messageVO.originMessage;
                        List<Message> messages = new ArrayList<>();
                        messages.add(originMessage);
                        // 标记已读后跳转，失败也照常跳转
                        mMessageService.setMessageReaded(messages, null, new DataCallback<List<Message>>() {
                            @Override
                            public void onData(List<Message> data) {
                                // The url is read again from the captured messageObj. Navigation
                                // happens only in onData and onError; onComplete does nothing.
                                String url = ((OfficialCompatCardContent)((MessageVO) messageObj).content).url;
                                Nav.from(mContext).toUri(url);
                            }

                            @Override
                            public void onComplete() {

                            }

                            @Override
                            public void onError(String errorCode, String errorMessage, Object data) {
                                String url = ((OfficialCompatCardContent)((MessageVO) messageObj).content).url;
                                Nav.from(mContext).toUri(url);
                            }
                        });
                    }else{
                        // With no service, navigation happens at once without marking the message
                        // read.
                        String url = ((OfficialCompatCardContent)content).url;
                        Nav.from(mContext).toUri(url);
                    }
                    // Returns true as soon as the read request is issued, before the callback
                    // navigates.
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void notifyItemRangeChanged(int position, int count, List payloads) {
        // Forwards the arguments unchanged to the parent component.
        mMessageView.getParentComponent().notifyItemRangeChanged(position, count, payloads);
    }



    @Override
    public void notifyItemRangeRemoved(int position, int count) {
        mMessageView.getParentComponent().notifyItemRangeRemoved(position,count);
    }
}
