package com.alibaba.wireless.lst.msgcenter.repository.model;

import java.util.Map;

/**
 * One message of the message centre as the server lists it: its group, texts, link, tracking
 * tag, the agoo push it came with and free extras (template, attachment, offers ...).
 */
public class UserMessage {
    public String messageId;
    public String groupId;
    public String groupName;
    public String title;
    public String content;
    public String detailUrl;
    public String tag;
    public Long timeModified;
    public String agooMessageId;
    public String agooExtData;
    public Map<String, Object> extra;
    /** Position in the shown list, for tracking. */
    public int __index__;
}
