package com.alibaba.wireless.lst.msgcenter.repository.model;

/**
 * One group of the message centre: the group itself, its unread count and its latest message.
 */
public class MessageGroup {
    public Group group;
    public int unreadCount;
    public UserMessage firstMessage;

    public static class Group {
        public String groupId;
        public String groupName;
        public String iconUrl;
        public String remindText;
        public String spmAB;
    }
}
