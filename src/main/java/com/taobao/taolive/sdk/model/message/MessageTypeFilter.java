package com.taobao.taolive.sdk.model.message;

/** Chooses which message types of the room a message listener is told of. */
public interface MessageTypeFilter {
    boolean filter(int type);
}
