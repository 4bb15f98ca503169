package com.alibaba.wireless.notify.handler;

/**
 * The handler of one reminder position (notify, message, my ali, wangwang, plugin); the position
 * manager keeps one for every position type.
 */
public class NotifyHandler {
}
