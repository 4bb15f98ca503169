package com.taobao.message.launcher.init.dependency;

import com.taobao.message.account.AccountContainer;
import com.taobao.message.account.IAccount;
import com.taobao.message.datasdk.facade.inter.impl.viewmap.message.CCMessageProfileOpenPoint;
import com.taobao.message.datasdk.facade.inter.impl.viewmap.message.CCMessageRelationOpenPoint;
import com.taobao.message.datasdk.facade.inter.impl.viewmap.message.MessageDirectionOpenPoint;
import com.taobao.message.datasdk.facade.openpoint.DataOpenPointManager;

/**
 * The open points of the CC channel, joined to the data SDK when the channel starts: the message
 * view map gets the sender's profile, the relation to the sender and the message's direction.
 */
public class CCNewOpenPointImpl {
    public String identifier;
    public String channelType;

    public CCNewOpenPointImpl(String identifier, String channelType) {
        this.identifier = identifier;
        this.channelType = channelType;
    }

    public void inject() {
        IAccount account = AccountContainer.getInstance().getAccount(identifier);
        if (account != null) {
            DataOpenPointManager.getInstance().registerOpenPointInstance(identifier, channelType, new MessageDirectionOpenPoint(
                    String.valueOf(account.getUserId()), String.valueOf(account.getTargetType())));
        }
        // both take the account and channel in their constructors, so they are registered built
        DataOpenPointManager.getInstance().registerOpenPointInstance(identifier, channelType,
                new CCMessageProfileOpenPoint(identifier, channelType));
        DataOpenPointManager.getInstance().registerOpenPointInstance(identifier, channelType,
                new CCMessageRelationOpenPoint(identifier, channelType));
    }
}
