/*
 * Hands each batch of arrived messages, together with the current user's id, to a
 * MsgSecurityNotifyHelper built for the account and channel.
 */
package com.taobao.message.datasdk.facade.openpoint.impl;

import com.taobao.message.account.AccountContainer;
import com.taobao.message.account.IAccount;
import com.taobao.message.datasdk.facade.openpoint.IMsgArriveOpenPoint;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;

import java.util.List;

public class MsgArriveSecurityNotifyPointImpl implements IMsgArriveOpenPoint {

    public String identifier;

    public String channelType;

    public IAccount mIAccount;

    public MsgSecurityNotifyHelper mMsgSecurityNotifyHelper;

    public MsgArriveSecurityNotifyPointImpl(String identifier,String channelType){
        this.identifier = identifier;
        this.channelType = channelType;
        // The account and helper are resolved once here, so the account must already be in
        // AccountContainer when the point is built.
        mIAccount = AccountContainer.getInstance().getAccount(identifier);
        mMsgSecurityNotifyHelper = new MsgSecurityNotifyHelper(identifier,channelType);
    }

    @Override
    public void onMessageArrive(List<Message> messageList) {
        // The user id is turned into a string by concatenation with an empty string.
        mMsgSecurityNotifyHelper.dealMessage(messageList,mIAccount.getUserId()+"");
    }
}
