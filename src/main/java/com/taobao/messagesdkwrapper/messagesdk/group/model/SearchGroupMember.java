package com.taobao.messagesdkwrapper.messagesdk.group.model;

import androidx.annotation.Keep;

import java.io.Serializable;

/**
 * A group member that a member search found, as the native SDK gives it.
 */
@Keep
public class SearchGroupMember implements Serializable {
    public GroupMember member;

    public GroupMember getMember() {
        return member;
    }

    public void setMember(GroupMember member) {
        this.member = member;
    }
}
