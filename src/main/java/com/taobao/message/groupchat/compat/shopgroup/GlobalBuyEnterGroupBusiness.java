package com.taobao.message.groupchat.compat.shopgroup;

import com.taobao.message.groupchat.model.GroupVO;
import com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback;

import java.util.Set;

/**
 * The entry check of groups that ask a user to be verified before joining (the join page asks it
 * before it joins). No line of this program names which groups ask for it (the group's mark) or
 * the request that verifies a user, so no group asks: isVerifyWhenEnterGroup answers false, and
 * a verification asked for anyway fails with no help link.
 */
public class GlobalBuyEnterGroupBusiness {

    public static boolean isVerifyWhenEnterGroup(GroupVO group) {
        return false;
    }

    public static void VerifyWhenEnter(String groupId, String userId, DataCallback<Set<String>> callback) {
        if (callback != null) {
            callback.onError("", "", null);
        }
    }
}
