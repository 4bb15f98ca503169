package com.taobao.message.groupchat.model;

import com.taobao.messagesdkwrapper.messagesdk.model.Target;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * A group as the group pages show it: its name, avatar, members and extra info.
 */
public class GroupVO implements Serializable {
    public String targetId;
    public String displayName;
    public String avatarURL;
    public List<Target> members;
    public Map<String, String> extInfo;
}
