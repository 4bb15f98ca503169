package com.taobao.messagesdkwrapper.messagesdk.group.model;

import androidx.annotation.Keep;

import java.io.Serializable;

/**
 * A group that a group search found, as the native SDK gives it.
 */
@Keep
public class SearchGroup implements Serializable {
    public Group group;

    public Group getGroup() {
        return group;
    }

    public void setGroup(Group group) {
        this.group = group;
    }
}
