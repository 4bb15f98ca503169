/*
 * Supplies the chat input bar's items from InputConfigManager, chosen by business type and
 * subtype, and splits them by position into toolbar items and extension-panel items. The
 * asynchronous getChatInputItemList first settles the subtype: for group conversations with a
 * group member service it looks up the current user's group role, and a status of 2 forces subtype
 * "-2". Both list getters share the cached allChatInputItemVO, which is loaded on first use and
 * then kept. The subtype must therefore be set before the first list call to take effect.
 */
package com.taobao.message.chat.component.composeinput.dynamic;

import android.text.TextUtils;

import com.taobao.message.account.AccountContainer;
import com.taobao.message.chat.component.chatinput.model.ChatInputItemVO;
import com.taobao.message.chat.component.chatinput.view.IChatInputView;
import com.taobao.message.chat.component.composeinput.config.ChatInputProvider;
import com.taobao.message.datasdk.facade.inter.IGroupMemberServiceFacade;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback;
import com.taobao.messagesdkwrapper.messagesdk.group.model.GroupMember;
import com.taobao.messagesdkwrapper.messagesdk.model.FetchStrategy;
import com.taobao.messagesdkwrapper.messagesdk.model.Target;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DynamicChatInputProviderImpl implements ChatInputProvider {

    public static final String TAG = "DynamicChatInputProvide";

    public int mBizType;
    /**
     * Null until a role lookup or the status-2 rule sets it, so non-group chats load with a null
     * subtype.
     */
    public String mSubType;
    public int mStatus;
    public Target mTarget;
    public String mIdentity;
    public String mEntityType;
    public List<ChatInputItemVO> allChatInputItemVO;

    public IGroupMemberServiceFacade groupMemberServiceFacade;
    public DynamicChatInputProviderImpl(int bizType, String userId, int status,String entityType,Target target,IGroupMemberServiceFacade groupMemberServiceFacade) {
        mBizType = bizType;
        mStatus = status;
        mIdentity = userId;
        mEntityType = entityType;
        mTarget = target;
        this.groupMemberServiceFacade = groupMemberServiceFacade;
    }

    /**
     * 获取工具栏动作按钮列表
     *
     * @return
     */
    @Override
    public List<ChatInputItemVO> getChatInputItemList() {
        // An empty cached list triggers a fresh load on every call, so a configuration with no
        // items is fetched again each time.
        if(allChatInputItemVO == null || allChatInputItemVO.size()==0){
            allChatInputItemVO = InputConfigManager.get(mBizType, mSubType);
        }
        List<ChatInputItemVO> chatInputItemVOS = allChatInputItemVO;
        List<ChatInputItemVO> result = new ArrayList();
        // Keeps every non-PANEL item, so with getChatExtendPanelItemList each item lands in
        // exactly one list; both lists share the cache's item objects.
        for(ChatInputItemVO chatInputItemVO : chatInputItemVOS){
            if(chatInputItemVO.position != IChatInputView.ChatInputPosition.PANEL){
                result.add(chatInputItemVO);
            }
        }
        return result;
    }

    /**
     * 获取工具栏动作按钮列表
     */
    @Override
    public void getChatInputItemList(final IChatInputProviderListener chatInputProviderListener) {
        // The role lookup runs only for entity type "G" with a service; otherwise the listener is
        // answered synchronously with the current subtype.
        if(groupMemberServiceFacade != null && TextUtils.equals(mEntityType,"G")){
            groupMemberServiceFacade.listGroupMembersWithMemberIds(mTarget,Arrays.asList(Target.obtain("3", AccountContainer.getUserId(mIdentity))),FetchStrategy.REMOTE_WHILE_INVALID_LOCAL,new DataCallback<List<GroupMember>>() {
                @Override
                public void onData(List<GroupMember> groupMembers) {
                    if(groupMembers==null||groupMembers.isEmpty()){
                        onError("0","groupMembers == null || groupMembers.isEmpty()",null);
                        return;
                    }

                    GroupMember groupMember = groupMembers.get(0);
                    if(groupMember == null){
                        onError("0","groupMember == null",null);
                        return;
                    }
                    // Status 2 overrides the role, e.g. role "r" with status 2 still loads subtype
                    // "-2".
                    mSubType = groupMember.getGroupRole();
                    if(mStatus == 2){
                        mSubType = "-2";
                    }
                    // The first getter fills the cache with the new subtype, and the second reuses
                    // it.
                    chatInputProviderListener.onLoad(getChatInputItemList(),getChatExtendPanelItemList());
                }

                @Override
                public void onComplete() {
                    MessageLog.d(TAG,"listGroupMembersWithTargets onComplete  ");
                }

                @Override
                public void onError(String errorCode, String errorMessage, Object data) {
                    // Failures, including empty results forwarded from onData, still call onLoad
                    // so the bar gets items. The subtype is "-2" for status 2 and otherwise
                    // whatever is already set.
                    if(mStatus == 2){
                        mSubType = "-2";
                    }
                    chatInputProviderListener.onLoad(getChatInputItemList(),getChatExtendPanelItemList());
                    MessageLog.e(TAG,"listGroupMembersWithTargets onError  ");
                }
            });
        }else {
            chatInputProviderListener.onLoad(getChatInputItemList(),getChatExtendPanelItemList());
        }
    }

    /**
     * 获取动作面板栏动作按钮列表
     *
     * @return
     */
    @Override
    public List<ChatInputItemVO> getChatExtendPanelItemList() {
        if(allChatInputItemVO == null || allChatInputItemVO.size()==0){
            allChatInputItemVO = InputConfigManager.get(mBizType, mSubType);
        }
        List<ChatInputItemVO> chatInputItemVOS = allChatInputItemVO;
        List<ChatInputItemVO> result = new ArrayList();
        for(ChatInputItemVO chatInputItemVO : chatInputItemVOS){
            if(chatInputItemVO.position == IChatInputView.ChatInputPosition.PANEL){
                result.add(chatInputItemVO);
            }
        }
        return result;
    }
}
