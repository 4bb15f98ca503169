package com.taobao.messagesdkwrapper.messagesdk.group.model;

import androidx.annotation.Keep;

import java.io.Serializable;

/**
 * What a group member search looks for, as the native SDK takes it.
 */
@Keep
public class SearchGroupMemberRule implements Serializable {
}
