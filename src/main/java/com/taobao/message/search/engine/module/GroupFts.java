package com.taobao.message.search.engine.module;

import java.io.Serializable;

/**
 * One group found by the group search, with the ranges of its name that match the key.
 */
public class GroupFts extends BaseSearchModel implements Serializable {
    public String targetId;
    public String targetType;
    public String groupType;
    public String bizType;
    public String displayName;
    public String avatarURL;

    public String getTargetId() {
        return targetId;
    }

    public String getTargetType() {
        return targetType;
    }

    public String getGroupType() {
        return groupType;
    }

    public String getBizType() {
        return bizType;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getAvatarURL() {
        return avatarURL;
    }
}
