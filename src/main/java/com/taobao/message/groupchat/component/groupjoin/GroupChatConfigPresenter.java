package com.taobao.message.groupchat.component.groupjoin;

import com.taobao.message.container.common.custom.appfrm.ObservableExArrayList;
import com.taobao.message.datasdk.facade.IDataSDKServiceFacade;
import com.taobao.message.groupchat.model.GroupMemberVO;
import com.taobao.message.groupchat.model.GroupVO;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback;
import com.taobao.messagesdkwrapper.messagesdk.group.model.GroupMember;
import com.taobao.messagesdkwrapper.messagesdk.model.FetchStrategy;
import com.taobao.messagesdkwrapper.messagesdk.model.Target;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The model of a group's info page: the group and its members (the contact list), which init
 * loads from the data SDK's group member service of the account.
 */
public class GroupChatConfigPresenter {
    public static final String TAG = "GroupChatConfigPresenter";

    public ObservableExArrayList<GroupMemberVO> mContactList = new ObservableExArrayList<>();
    public GroupVO mGroup;
    public String mUserId;
    public String mIdentifier;

    public ObservableExArrayList<GroupMemberVO> getContactList() {
        return mContactList;
    }

    /**
     * Keeps the group and the account, and asks the server for all members of the group; the
     * answer replaces the contact list (an error leaves it as it is).
     */
    public void init(GroupVO group, Map<String, Object> bizContext, String userId, String identifier) {
        mGroup = group;
        mUserId = userId;
        mIdentifier = identifier;
        if (group == null) {
            return;
        }
        IDataSDKServiceFacade facade = GlobalContainer.getInstance().get(IDataSDKServiceFacade.class, identifier, "im_cc");
        if (facade == null || facade.getGroupMemberService() == null) {
            MessageLog.e(TAG, "no group member service for ", identifier);
            return;
        }
        facade.getGroupMemberService().listGroupAllMembersWithGroupId(Target.obtain(group.targetId),
                FetchStrategy.FORCE_REMOTE, bizContext, new DataCallback<List<GroupMember>>() {
                    private final List<GroupMemberVO> mLoaded = new ArrayList<>();

                    @Override
                    public void onData(List<GroupMember> members) {
                        if (members != null) {
                            for (GroupMember member : members) {
                                if (member != null) {
                                    mLoaded.add(GroupMemberVO.fromModel(member));
                                }
                            }
                        }
                        mContactList.clear();
                        mContactList.addAll(mLoaded);
                    }

                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onError(String errorCode, String errorMsg, Object o) {
                        MessageLog.e(TAG, "listGroupAllMembersWithGroupId ", errorCode, errorMsg);
                    }
                });
    }
}
