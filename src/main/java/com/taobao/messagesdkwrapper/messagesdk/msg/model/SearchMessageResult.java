package com.taobao.messagesdkwrapper.messagesdk.msg.model;

import androidx.annotation.Keep;

import java.io.Serializable;

/**
 * The messages a search found, as the native SDK gives them.
 */
@Keep
public class SearchMessageResult implements Serializable {
}
