package com.taobao.messagesdkwrapper.messagesdk.group.model;

import androidx.annotation.Keep;

import java.io.Serializable;

/**
 * A group that a group search found, as the native SDK gives it.
 */
@Keep
public class SearchGroup implements Serializable {
}
