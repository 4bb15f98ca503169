package com.taobao.messagesdkwrapper.messagesdk.msg.model;

import androidx.annotation.Keep;

import java.io.Serializable;

/**
 * Who of a message's receivers have read it, as the native SDK lists it.
 */
@Keep
public class MessageReceiverDetail implements Serializable {
}
