package com.taobao.message.message_open_api.convert.event;

/**
 * Events of the message flow, converted as container events (no rule of their own).
 */
public class MsgflowEventConvert extends ContainerEventConvert {
}
