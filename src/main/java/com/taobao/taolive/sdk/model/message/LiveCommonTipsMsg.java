package com.taobao.taolive.sdk.model.message;

/** A common tips popup message of the room (type 10055), handed to the listener as parsed. */
public class LiveCommonTipsMsg {
}
