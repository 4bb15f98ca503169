package com.alibaba.wireless.lst.im.model;

/**
 * One member of an IM group: who it is, how it shows and its role in the group.
 */
public class IMGroupMember {
    public String targetId;
    public String nickname;
    public String avatarUrl;
    public String groupRole;
}
