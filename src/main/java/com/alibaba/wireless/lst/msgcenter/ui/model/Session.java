package com.alibaba.wireless.lst.msgcenter.ui.model;

import com.alibaba.fastjson.JSONObject;

/**
 * One row of the message centre's session list: either a message-centre group or an IM
 * conversation, with what the row shows (title, subtitle, label, time, unread count, remind).
 */
public class Session implements Comparable<Session> {

    public enum Type {
        GROUP,
        IM
    }

    public Type type;
    public String sessionId;
    public String title;
    public String subTitle;
    public String subTitleLabel;
    public String avatarUrl;
    public String remindText;
    public String spmAB;
    public String identity;
    public long time;
    public int unreadCount;
    public boolean remind;
    public IM im = new IM();

    /** Newest first: a session with a later time sorts before one with an earlier time. */
    @Override
    public int compareTo(Session other) {
        return Long.compare(other.time, time);
    }

    /** The IM conversation behind an IM session. */
    public static class IM {
        public String entityType;
        public String bizType;
        public String targetId;
        public String targetType;
        public JSONObject lastMessage;
    }
}
