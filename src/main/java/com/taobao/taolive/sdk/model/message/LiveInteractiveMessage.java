package com.taobao.taolive.sdk.model.message;

/** An interactive message of the room (type 23001): its message id and its data as text. */
public class LiveInteractiveMessage {
    public String messageId;
    public String data;
}
