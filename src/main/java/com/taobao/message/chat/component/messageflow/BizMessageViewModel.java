/*
 * Holds the data source, identifier and presenter that a biz message view uses, and reports
 * message reads. markReadRemote marks qualifying messages read through the data SDK's message
 * service, which it looks up lazily by identifier and source. It then notifies the presenter, so
 * setDataSource and setIdentifier need to run before the first call.
 */
package com.taobao.message.chat.component.messageflow;

import com.taobao.message.chat.component.messageflow.base.BaseModel;
import com.taobao.message.chat.component.messageflow.data.MessageVO;
import com.taobao.message.container.common.event.BubbleEvent;
import com.taobao.message.container.common.mvp.BaseReactPresenter;
import com.taobao.message.datasdk.facade.IDataSDKServiceFacade;
import com.taobao.message.datasdk.facade.inter.IMessageServiceFacade;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.kit.util.ValueUtil;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;

import java.util.ArrayList;
import java.util.List;

public class BizMessageViewModel implements BaseModel, IMessageViewModel {
    public String source;
    public String identifier;
    public List<MessageVO> messageVOList;
    public IMessageViewPresenter presenter;
    /**
     * Null until markReadRemote first finds an IDataSDKServiceFacade for the identifier and
     * source; a failed lookup is tried again on the next call.
     */
    public IMessageServiceFacade mMessageService;

    @Override
    public void setDataSource(String source) {
        this.source = source;
    }

    @Override
    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    @Override
    public void setMessageVOList(List<MessageVO> messageVOList) {
        this.messageVOList = messageVOList;
    }

    @Override
    public void setViewEventHandler(IMessageViewPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void markReadRemote(MessageVO content) {
        Message message = (Message) content.originMessage;
        // Only messages with headType 1, self state 0 and ext markRead equal to 1 are sent;
        // readStatus on the VO is set to 1 first, even if no service is found.
        if (content.headType == 1) {
            //业务卡片右边不会有已读的，直接取左边的值传输
            if (message.getSelfState() == 0 && this.needMarkRead(message)) {
                content.readStatus = 1;
                List<Message> readList = new ArrayList<>(1);
                readList.add(message);
                if (this.mMessageService == null) {
                    IDataSDKServiceFacade iDataSDKServiceFacade = GlobalContainer.getInstance().get(IDataSDKServiceFacade.class, this.identifier, this.source);
                    if (iDataSDKServiceFacade != null) {
                        this.mMessageService = iDataSDKServiceFacade.getMessageService();
                    }
                }

                if (this.mMessageService != null) {
                    this.mMessageService.setMessageReaded(readList, null, null);
                }
            }

        }
        // The markToRead event goes out on every call whose presenter is a BaseReactPresenter,
        // whether or not the message was sent as read.
        if (this.presenter instanceof BaseReactPresenter) {
            BubbleEvent event = new BubbleEvent("event.component.msgflow.markToRead");
            event.object = message;
            ((BaseReactPresenter) presenter).dispatch(event);
        }
    }

    private boolean needMarkRead(Message message) {
        // Any markRead value other than 1 skips the remote mark.
        int markRead = ValueUtil.getInteger(message.getExt(), "markRead");
        return 1 == markRead;
    }
}
