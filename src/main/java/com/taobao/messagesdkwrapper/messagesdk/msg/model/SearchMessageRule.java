package com.taobao.messagesdkwrapper.messagesdk.msg.model;

import androidx.annotation.Keep;

import java.io.Serializable;

/**
 * What a message search looks for, as the native SDK takes it.
 */
@Keep
public class SearchMessageRule implements Serializable {
}
