package com.taobao.messagesdkwrapper.messagesdk.group.model;

import androidx.annotation.Keep;

import java.io.Serializable;

/**
 * What a new group is created with, as the native SDK takes it.
 */
@Keep
public class GroupCreateInfo implements Serializable {
}
