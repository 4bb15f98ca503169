package com.taobao.taolive.sdk.model.message;

/** A gift sent in the room ("liveGift"); its id is the power message's timestamp. */
public class LiveGiftMessage {
    public long msgId;
}
