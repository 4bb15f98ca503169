/*
 * Groups the matching members of one group, as GroupMemberFts entries, with that group's GroupFts
 * record; both fields stay null until set.
 */
package com.taobao.message.search.engine.module;

import java.io.Serializable;
import java.util.List;

public class GroupMemberSearchModelWap implements Serializable {
    public List<GroupMemberFts> groupMemberFtsList;
    public GroupFts groupFts;

    public GroupFts getGroupFts() {
        return groupFts;
    }

    public List<GroupMemberFts> getGroupMemberFtsList() {
        return groupMemberFtsList;
    }

    public void setGroupFts(GroupFts groupFts) {
        this.groupFts = groupFts;
    }

    public void setGroupMemberFtsList(List<GroupMemberFts> groupMemberFtsList) {
        this.groupMemberFtsList = groupMemberFtsList;
    }
}
