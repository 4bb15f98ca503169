package com.taobao.taolive.sdk.model.message;

/** A system message of the room (anchor or player switch, broadcasts, H265 slices): its type. */
public class LiveSystemMessage {
    public String type;
}
