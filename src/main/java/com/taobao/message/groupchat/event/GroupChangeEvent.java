/*
 * Carries one change to a group: its id and a Type, plus, depending on the constructor used, a
 * subType with affected user ids or a count in size. Fields a constructor does not set stay null
 * or zero.
 */
package com.taobao.message.groupchat.event;

import java.util.List;

public class GroupChangeEvent {
    public enum Type {
        OUT_UPDATE,
        UPDATE,
        DELETE,
        DELETE_MEMBER,
        ADD_MEMBER,
        UPDATE_MEMBER
    }

    public String groupid;
    public Type type;
    public Type subType;
    public List<String> userIds;
    public int size;

    public GroupChangeEvent(String groupid, Type type) {
        this.groupid = groupid;
        this.type = type;
    }

    public static GroupChangeEvent createUpdateEvent(String groupId){
        return new GroupChangeEvent(groupId,Type.UPDATE);
    }

    /**
     * Stores the second argument as type and the count in size; subType and userIds stay null.
     */
    public GroupChangeEvent(String groupId, Type outUpdate, int size) {
        this.groupid = groupId;
        this.type = outUpdate;
        this.size = size;
    }

    public GroupChangeEvent(String groupId, List<String> userIds, Type type, Type subType) {
        this.groupid = groupId;
        this.type = type;
        this.subType = subType;
        this.userIds = userIds;
    }

    public int getSize() {
        return size;
    }

    public Type getSubType(){
        return subType;
    }

    public Type getType(){
        return type;
    }

    public List<String> getUserIds(){
        return userIds;
    }

    public String getgroupid(){
        return groupid;
    }
}
