package com.taobao.messagesdkwrapper.messagesdk.msg.model;

/**
 * Direction of a message page fetch from a starting message: older or newer ones.
 */
public enum FetchType {
    FetchTypeOld,
    FetchTypeNew
}
