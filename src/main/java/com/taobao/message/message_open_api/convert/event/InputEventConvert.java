package com.taobao.message.message_open_api.convert.event;

/**
 * Events of the chat input, converted as container events (no rule of their own).
 */
public class InputEventConvert extends ContainerEventConvert {
}
