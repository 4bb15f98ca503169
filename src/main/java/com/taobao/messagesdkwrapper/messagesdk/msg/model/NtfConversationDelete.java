package com.taobao.messagesdkwrapper.messagesdk.msg.model;

import androidx.annotation.Keep;

import java.io.Serializable;

/**
 * Notice that a conversation was deleted.
 */
@Keep
public class NtfConversationDelete implements Serializable {
}
