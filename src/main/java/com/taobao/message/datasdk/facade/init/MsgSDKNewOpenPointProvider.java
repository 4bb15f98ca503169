package com.taobao.message.datasdk.facade.init;

import com.taobao.message.datasdk.facade.openpoint.IMsgArriveOpenPoint;

import java.util.List;

/**
 * The open points a channel's host gives the data SDK (registered in the GlobalContainer under the
 * account and channel type): the points told of arriving messages.
 */
public class MsgSDKNewOpenPointProvider {

    /** Supplies the message-arrive open points. */
    public interface MsgArriveOpenPointProvider {
        List<IMsgArriveOpenPoint> getMessageArriveOpenPoints();
    }

    private final MsgArriveOpenPointProvider msgArriveOpenPointProvider;

    public MsgSDKNewOpenPointProvider(MsgArriveOpenPointProvider msgArriveOpenPointProvider) {
        this.msgArriveOpenPointProvider = msgArriveOpenPointProvider;
    }

    public MsgArriveOpenPointProvider getMsgArriveOpenPointProvider() {
        return msgArriveOpenPointProvider;
    }
}
