/*
 * Describes one member of a group chat found by search, with ids, names, avatar and a lazily
 * created extra map, plus highlight data from BaseSearchModel.
 */
package com.taobao.message.search.engine.module;

import java.io.Serializable;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * IM群聊成员
 */
public class GroupMemberFts extends BaseSearchModel implements Serializable {
    public String targetId;
    public String targetTpe;
    public String groupId;
    public String displayName;
    public String nick;
    public String relationName;
    public String avatarURL;
    public String searchTag;
    /**
     * Unlike ConversationViewMapFts and MessageFts, this class has a setter for extMap, so callers
     * can swap in any map or null.
     */
    public Map<String, Object> extMap;

    public String getAvatarURL() {
        return avatarURL;
    }

    public String getDisplayName() {
        return displayName;
    }

    /**
     * Creates a ConcurrentHashMap whenever extMap is null, including after setExtMap(null), so the
     * result is never null.
     */
    public Map<String, Object> getExtMap() {
        if(extMap==null){
            extMap=new ConcurrentHashMap<>();
        }
        return extMap;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getNick() {
        return nick;
    }

    public String getRelationName() {
        return relationName;
    }

    public String getSearchTag() {
        return searchTag;
    }

    public String getTargetId() {
        return targetId;
    }

    public String getTargetTpe() {
        return targetTpe;
    }

    public void setAvatarURL(String avatarURL) {
        this.avatarURL = avatarURL;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    /**
     * The map is stored as given; a non-concurrent map passed here is what getExtMap returns
     * afterwards.
     */
    public void setExtMap(Map<String, Object> extMap) {
        this.extMap = extMap;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public void setRelationName(String relationName) {
        this.relationName = relationName;
    }

    public void setSearchTag(String searchTag) {
        this.searchTag = searchTag;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    public void setTargetTpe(String targetTpe) {
        this.targetTpe = targetTpe;
    }
}
