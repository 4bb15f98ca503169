package com.taobao.message.chat.component.messageflow.base;

/**
 * Marks the model of a message-flow component (a message view's model).
 */
public interface BaseModel {
}
