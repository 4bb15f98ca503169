package com.taobao.taolive.sdk.model.message;

/** A barrage (danmaku) message; the sender's nick comes with the power message. */
public class BarrageMessage {
    public String senderNick;
}
