package com.taobao.message.launcher.init.dependency;

import com.taobao.message.account.AccountContainer;
import com.taobao.message.account.IAccount;
import com.taobao.message.datasdk.facade.init.MsgSDKNewOpenPointProvider;
import com.taobao.message.datasdk.facade.inter.impl.viewmap.message.BCCustomReportMessageImpl;
import com.taobao.message.datasdk.facade.inter.impl.viewmap.message.MessageDirectionOpenPoint;
import com.taobao.message.datasdk.facade.openpoint.DataOpenPointManager;
import com.taobao.message.datasdk.facade.openpoint.IMsgArriveOpenPoint;
import com.taobao.message.datasdk.facade.openpoint.impl.BCMsgBeforeSendAddSendInfoPoint;
import com.taobao.message.datasdk.facade.openpoint.impl.MsgArriveChangeConvReceiveTarget;
import com.taobao.message.kit.core.GlobalContainer;

import java.util.Collections;
import java.util.List;

/**
 * The open points of the BC channel, joined to the data SDK when the channel starts: the message
 * view map gets the message's direction and the BC conversions (BCCustomReportMessageImpl);
 * outgoing messages get the sender's values and go to the staff the conversation is dispatched to
 * (BCMsgBeforeSendAddSendInfoPoint), which arriving messages set (MsgArriveChangeConvReceiveTarget).
 */
public class BcNewOpenPointImpl {
    public String identifier;
    public String channelType;

    public BcNewOpenPointImpl(String identifier, String channelType) {
        this.identifier = identifier;
        this.channelType = channelType;
    }

    public void inject() {
        IAccount account = AccountContainer.getInstance().getAccount(identifier);
        if (account != null) {
            DataOpenPointManager.getInstance().registerOpenPointInstance(identifier, channelType, new MessageDirectionOpenPoint(
                    String.valueOf(account.getUserId()), String.valueOf(account.getTargetType())));
        }
        DataOpenPointManager.getInstance().registerOpenPointInstance(identifier, channelType,
                new BCCustomReportMessageImpl(identifier, channelType));
        DataOpenPointManager.getInstance().registerOpenPoint(channelType, BCMsgBeforeSendAddSendInfoPoint.class);
        final List<IMsgArriveOpenPoint> arrivePoints = Collections.<IMsgArriveOpenPoint>singletonList(
                new MsgArriveChangeConvReceiveTarget(identifier, channelType));
        GlobalContainer.getInstance().register(MsgSDKNewOpenPointProvider.class, identifier, channelType,
                new MsgSDKNewOpenPointProvider(new MsgSDKNewOpenPointProvider.MsgArriveOpenPointProvider() {
                    @Override
                    public List<IMsgArriveOpenPoint> getMessageArriveOpenPoints() {
                        return arrivePoints;
                    }
                }));
    }
}
