package com.taobao.message.search.engine.util;

import com.taobao.message.search.engine.module.GroupFts;
import com.taobao.messagesdkwrapper.messagesdk.group.model.Group;
import com.taobao.messagesdkwrapper.messagesdk.group.model.SearchGroup;
import com.taobao.messagesdkwrapper.messagesdk.model.SearchResultItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns the groups that the SDK's group search found into the search's GroupFts rows.
 */
public class GroupFtsConvertUtil {

    /** Hits without a group are left out. */
    public static List<GroupFts> convertGroupFtsList(List<SearchResultItem<SearchGroup>> items) {
        List<GroupFts> result = new ArrayList<>();
        if (items == null) {
            return result;
        }
        for (SearchResultItem<SearchGroup> item : items) {
            if (item == null || item.getData() == null || item.getData().getGroup() == null) {
                continue;
            }
            Group group = item.getData().getGroup();
            GroupFts groupFts = new GroupFts();
            groupFts.targetId = group.getTargetId();
            groupFts.targetType = group.getAccountType();
            groupFts.groupType = group.getGroupType();
            groupFts.bizType = group.getBizType();
            groupFts.displayName = group.getDisplayName();
            groupFts.avatarURL = group.getAvatarURL();
            result.add(groupFts);
        }
        return result;
    }
}
