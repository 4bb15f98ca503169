package com.taobao.message.groupchat.model;

import com.taobao.messagesdkwrapper.messagesdk.group.model.GroupMember;

import java.io.Serializable;

/**
 * A group member as the group pages show it: user id, shown name, avatar and role.
 */
public class GroupMemberVO implements Serializable {
    public String targetId;
    public String displayName;
    public String avatarURL;
    public String groupRole;

    /** The member's view; the shown name is the group nick, else the display name. */
    public static GroupMemberVO fromModel(GroupMember member) {
        GroupMemberVO vo = new GroupMemberVO();
        vo.targetId = member.targetId;
        vo.displayName = member.nickName != null && member.nickName.length() > 0 ? member.nickName : member.displayName;
        vo.avatarURL = member.avatarURL;
        vo.groupRole = member.groupRole;
        return vo;
    }
}
