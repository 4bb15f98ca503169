package com.taobao.taolive.sdk.model.message;

/** A custom message of the room (type 20004), handed to the listener as parsed. */
public class BiffMessage {
}
