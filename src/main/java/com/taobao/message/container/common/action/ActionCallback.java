package com.taobao.message.container.common.action;

/**
 * What a caller of an action passes to hear back from the subscriber that runs it.
 */
public interface ActionCallback {
}
