package com.taobao.messagesdkwrapper.messagesdk.group.model;

import androidx.annotation.Keep;

import java.io.Serializable;

/**
 * The content part of a group, as the native SDK fills it.
 */
@Keep
public class GroupContent implements Serializable {
}
