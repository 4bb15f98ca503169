package com.taobao.message.message_open_api.bean;

/**
 * One event handed to a subscriber of the open api: its name and its payload.
 */
public class SubscribeEvent<T> {
    public String name;
    public Object data;

    public static <T> SubscribeEvent<T> obtain(String name, Object data) {
        SubscribeEvent<T> event = new SubscribeEvent<>();
        event.name = name;
        event.data = data;
        return event;
    }
}
