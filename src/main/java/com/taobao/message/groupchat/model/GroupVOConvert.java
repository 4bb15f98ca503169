package com.taobao.message.groupchat.model;

import com.taobao.messagesdkwrapper.messagesdk.group.model.Group;

/**
 * Makes the view of a group from the data SDK's group.
 */
public class GroupVOConvert {

    /** The group's view, or null for no group. */
    public static GroupVO modelToVO(Group group) {
        if (group == null) {
            return null;
        }
        GroupVO vo = new GroupVO();
        vo.targetId = group.targetId;
        vo.displayName = group.getDisplayName();
        vo.avatarURL = group.getAvatarURL();
        vo.members = group.getMembers();
        vo.extInfo = group.getExtInfo();
        return vo;
    }
}
