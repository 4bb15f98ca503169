package com.taobao.message.groupchat.util;

import com.taobao.messagesdkwrapper.messagesdk.model.Target;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns the member targets of a group into the user ids they stand for.
 */
public class GroupTargetUtil {

    /** The target id of each non-null target, in order; an empty list for none. */
    public static List<String> userTargetListToUserIdList(List<Target> targets) {
        List<String> userIds = new ArrayList<>();
        if (targets != null) {
            for (Target target : targets) {
                if (target != null && target.getTargetId() != null) {
                    userIds.add(target.getTargetId());
                }
            }
        }
        return userIds;
    }
}
