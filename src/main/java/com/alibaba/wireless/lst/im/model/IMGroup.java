package com.alibaba.wireless.lst.im.model;

/**
 * One IM group the user is in, as the group list shows it and opens its chat.
 */
public class IMGroup {
    public String name;
    public String avatarUrl;
    public String targetId;
    public String targetType;
    public String bizType;
    public String entityType;
}
