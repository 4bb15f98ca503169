package com.taobao.message.launcher.init.dependency;

import com.taobao.message.datasdk.facade.inter.impl.viewmap.message.MessageDirectionOpenPoint;
import com.taobao.message.datasdk.facade.openpoint.DataOpenPointManager;

/**
 * The open points of the BC channel, joined to the data SDK when the channel starts: the message
 * view map gets the message's direction.
 */
public class BcNewOpenPointImpl {
    public String identifier;
    public String channelType;

    public BcNewOpenPointImpl(String identifier, String channelType) {
        this.identifier = identifier;
        this.channelType = channelType;
    }

    public void inject() {
        DataOpenPointManager.getInstance().registerOpenPoint(channelType, MessageDirectionOpenPoint.class);
    }
}
