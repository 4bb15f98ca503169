package com.taobao.message.groupbiz;

import android.text.TextUtils;

import com.taobao.message.account.AccountContainer;
import com.taobao.message.datasdk.facade.IDataSDKServiceFacade;
import com.taobao.message.datasdk.facade.inter.IGroupMemberServiceFacade;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback;
import com.taobao.messagesdkwrapper.messagesdk.group.model.GroupMember;
import com.taobao.messagesdkwrapper.messagesdk.model.FetchStrategy;
import com.taobao.messagesdkwrapper.messagesdk.model.Target;

import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Group members of one account and channel with their names merged: a member without a group
 * nick (display name) shows its nickname, so every member has a name to show.
 */
public class MemberMergeImpl {

    public String identity;
    public String dataSource;

    public MemberMergeImpl(String identity, String dataSource) {
        this.identity = identity;
        this.dataSource = dataSource;
    }

    /**
     * Lists all members of the group; the members come in chunks through onData, then onComplete.
     * Without a group member service for this account and channel the callback gets an error.
     */
    public void getGroupAllMembersMergeName(Target group, Map<String, Object> bizContext, FetchStrategy fetchStrategy,
                                            final DataCallback<List<GroupMember>> callback) {
        IGroupMemberServiceFacade service = groupMemberService();
        if (service == null) {
            callback.onError("-1", "group member service is null", null);
            return;
        }
        service.listGroupAllMembersWithGroupId(group, fetchStrategy, bizContext, mergingNames(callback));
    }

    /**
     * Lists the members of the group that the targets name (the interactive detail page's sender
     * lookup), names merged. The bizContext is not needed by the member lookup.
     */
    public void getGroupMemberByTargetListMergeName(Target group, List<Target> targets, Map<String, Object> bizContext,
                                                    FetchStrategy fetchStrategy, final DataCallback<List<GroupMember>> callback) {
        IGroupMemberServiceFacade service = groupMemberService();
        if (service == null) {
            callback.onError("-1", "group member service is null", null);
            return;
        }
        service.listGroupMembersWithMemberIds(group, targets, fetchStrategy, mergingNames(callback));
    }

    /** The signed-in user of this account as a member of the group (a user target is of type "3"). */
    public void getCurrentUserInGroupInfo(Target group, DataCallback<List<GroupMember>> callback) {
        getGroupMemberByTargetListMergeName(group,
                Collections.singletonList(Target.obtain("3", AccountContainer.getUserId(identity))), null,
                FetchStrategy.REMOTE_WHILE_INVALID_LOCAL, callback);
    }

    private IGroupMemberServiceFacade groupMemberService() {
        IDataSDKServiceFacade facade = GlobalContainer.getInstance().get(IDataSDKServiceFacade.class, identity, dataSource);
        return facade != null ? facade.getGroupMemberService() : null;
    }

    /** Hands the members on to the callback with their names merged. */
    private static DataCallback<List<GroupMember>> mergingNames(final DataCallback<List<GroupMember>> callback) {
        return new DataCallback<List<GroupMember>>() {
            @Override
            public void onData(List<GroupMember> members) {
                callback.onData(mergeName(members));
            }

            @Override
            public void onComplete() {
                callback.onComplete();
            }

            @Override
            public void onError(String errorCode, String errorMsg, Object data) {
                callback.onError(errorCode, errorMsg, data);
            }
        };
    }

    private static List<GroupMember> mergeName(List<GroupMember> members) {
        if (members != null) {
            for (GroupMember member : members) {
                if (member != null && TextUtils.isEmpty(member.getDisplayName())) {
                    member.setDisplayName(member.getNickName());
                }
            }
        }
        return members;
    }
}
