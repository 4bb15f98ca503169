/*
 * Blocks opening a member's profile from a head click in a group chat when the group's ext info
 * turns on "forbidQueryMember" and the clicked message was sent by someone other than the current
 * account; it shows a toast and records a click event instead. componentWillMount starts an
 * asynchronous load of the group for mTarget through the data SDK facade and stores the first
 * group returned in mGroup. Until that load completes, mGroup is null and intercept passes every
 * event to the superclass.
 */
package com.taobao.message.groupchat.compat;

import androidx.annotation.NonNull;

import com.taobao.message.account.AccountContainer;
import com.taobao.message.chat.component.chat.ChatBizFeature;
import com.taobao.message.chat.component.chat.CommonBizFeature;
import com.taobao.message.chat.component.messageflow.data.MessageVO;
import com.taobao.message.chat.track.ChatTBSUtil;
import com.taobao.message.chat.track.UTWrapper;
import com.taobao.message.container.annotation.annotaion.ExportExtension;
import com.taobao.message.container.common.component.AbsComponentGroup;
import com.taobao.message.container.common.event.BubbleEvent;
import com.taobao.message.datasdk.facade.IDataSDKServiceFacade;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.kit.util.TextUtils;
import com.taobao.message.kit.util.ValueUtil;
import com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback;
import com.taobao.messagesdkwrapper.messagesdk.group.model.Group;
import com.taobao.messagesdkwrapper.messagesdk.model.FetchStrategy;
import com.taobao.messagesdkwrapper.messagesdk.model.Target;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;
import com.taobao.statistic.CT;
import com.taobao.uikit.extend.component.unify.Toast.TBToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/*
 * @description 禁止查看群成员Feature
 */
@ExportExtension
public class ForbiddenQueryGroupMemberFeature extends ChatBizFeature {

    public static final String NAME = "extension.message.chat.forbiddenQueryMember";

    /**
     * Written from the data callback in componentWillMount and read by intercept; null means the
     * group has not loaded yet, or could not be loaded, so no click is blocked.
     */
    public Group mGroup;

    @Override
    public boolean intercept(BubbleEvent<?> event) {
        if (CommonBizFeature.equalsEvent(event, "EVENT_HEAD_CLICK") && mGroup != null && mGroup.getExtInfo() != null &&
                mGroup.getExtInfo().containsKey("forbidQueryMember")) {
            // Relies on a head click event carrying a MessageVO whose originMessage is a Message.
            MessageVO messageVO = (MessageVO) event.object;
            Message message = (Message) messageVO.originMessage;
            // true(禁止查看成员资料) false(允许查看)
            Target sender = message.getSender();
            // The current user's own avatar is never blocked: the sender id is compared with the
            // account's user id turned into a string.
            if (ValueUtil.getBoolean(mGroup.getExtInfo(), "forbidQueryMember") && sender != null
                    && !TextUtils.equals(sender.getTargetId(), String.valueOf(AccountContainer.getInstance().getAccount(mIdentity).getUserId()))) {
                TBToast.makeText(mContext, "群主已关闭查看用户资料的功能").show();
                // 添加埋点
                HashMap<String, String> args = new HashMap<>();
                UTWrapper.recordClick(ChatTBSUtil.getPageName(), CT.Button, "Head_Click", ChatTBSUtil.getBizType(), ChatTBSUtil.appendTargetId(args));

                // Returning true consumes the event, so the superclass never handles this click.
                return true;
            }
        }

        return super.intercept(event);
    }

    @Override
    public void componentWillMount(@NonNull AbsComponentGroup componentGroup) {
        super.componentWillMount(componentGroup);
        IDataSDKServiceFacade dataSDKServiceFacade = GlobalContainer.getInstance().get(IDataSDKServiceFacade.class, mIdentity, mDataSource);
        // Without a facade no load is started and mGroup stays null, so intercept never blocks
        // anything.
        if (dataSDKServiceFacade == null) {
            return;
        }
        // Asks for the one group whose id is mTarget, reading local data and going remote only
        // when the local copy is invalid.
        dataSDKServiceFacade.getGroupService().listGroupWithGroupIds(Arrays.asList(mTarget), FetchStrategy.REMOTE_WHILE_INVALID_LOCAL, new DataCallback<List<Group>>() {
            // Collects every onData batch, since results may arrive over more than one call; only
            // the first group is used once onComplete fires.
            List<Group> groupList = new ArrayList<>();
            @Override
            public void onComplete() {
                if (groupList != null && !groupList.isEmpty()) {
                    mGroup = groupList.get(0);
                }
            }

            @Override
            public void onData(List<Group> data) {
                if (data != null && data.size() > 0) {
                    groupList.addAll(data);
                }
            }

            @Override
            public void onError(String errorCode, String errorMsg, Object data) {

            }
        });
    }

    @NonNull
    @Override
    public String getName() {
        return NAME;
    }
}
