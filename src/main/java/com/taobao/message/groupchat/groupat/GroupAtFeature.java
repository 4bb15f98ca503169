/*
 * Adds @mentions to group chats whose entity type is "G". On mount it injects services, waits for
 * the DefaultChatComponent to build a GroupAtHelper, and asks the group member service in the
 * background for the member with role "2", which it keeps as mGroupOwner. handleEvent routes
 * several events to the helper: text changes, avatar long-presses, add-owner requests, deletions,
 * sends, quotes, and map renewals. onReceive handles the member picker's result. Both
 * groupAtHelper and mGroupOwner are filled asynchronously, so helper calls depend on the chat
 * component having arrived first.
 */
package com.taobao.message.groupchat.groupat;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.taobao.message.chat.api.component.chat.ChatContract;
import com.taobao.message.chat.component.chat.ChatBizFeature;
import com.taobao.message.chat.component.chat.CommonBizFeature;
import com.taobao.message.chat.component.forward.ForwardingData;
import com.taobao.message.chat.component.messageflow.data.MessageVO;
import com.taobao.message.container.annotation.annotaion.ExportExtension;
import com.taobao.message.container.annotation.annotaion.RxService;
import com.taobao.message.container.annotation.model.InjectHelper;
import com.taobao.message.container.common.component.AbsComponentGroup;
import com.taobao.message.container.common.event.BubbleEvent;
import com.taobao.message.container.common.event.NotifyEvent;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.ValueUtil;
import com.taobao.message.service.rx.service.RxGroupMemberService;
import com.taobao.messagesdkwrapper.messagesdk.group.model.GroupMember;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;

import io.reactivex.schedulers.Schedulers;

/**
 * group chat @ feature
 */
@ExportExtension
public class GroupAtFeature extends ChatBizFeature {

    public static final String NAME = "extension.message.chat.groupAt";

    public String TAG = "GroupAtFeature";
    /**
     * Assigned only in the DefaultChatComponent subscription, so it stays null until that
     * component is observed.
     */
    public ChatContract.IChat messageFlowWithInputOpenComponent;

    public GroupAtHelper groupAtHelper;

    public GroupMember mGroupOwner;
    /**
     * Filled by InjectHelper.injectService in componentWillMount, using the "im_cc" data source
     * that GroupAtController also reports as its provider type.
     */
    @RxService(dataSource = "im_cc")
    public RxGroupMemberService mRxGroupMemberService;

    @Override
    public void componentWillUnmount() {
        super.componentWillUnmount();
    }


    @Override
    public boolean handleEvent(BubbleEvent<?> event) {
        if (CommonBizFeature.equalsEvent(event, "event.message.input.texChanged")) {
            // Text changes in non-group chats, or without all three required keys, fall through to
            // super.handleEvent.
            if (TextUtils.equals("G", mEntityType)) {
                if (event.data != null && event.data.containsKey("charsequence")
                        && event.data.containsKey("before") && event.data.containsKey("start")) {
                    String codeName = ValueUtil.getString(event.data, "charsequence");
                    int textLength = ValueUtil.getInteger(event.data, "before");
                    int start = ValueUtil.getInteger(event.data, "start");
                    int addCount = ValueUtil.getInteger(event.data, "count");
                    // The "before" value (characters replaced) is passed as the length argument,
                    // and "count" (characters added) as the last one.
                    groupAtHelper.handleInputTextChange(codeName, start, textLength, addCount);
                    // Returning false here skips super.handleEvent, as do the other early returns
                    // below.
                    return false;
                }
            }
        } else if(CommonBizFeature.equalsEvent(event, "event.message.msgflow.headLongClick")){
            if(TextUtils.equals("G", mEntityType)) {
                if(null != messageFlowWithInputOpenComponent){
                    // In audio mode a long-press is consumed without inserting a mention.
                    if(messageFlowWithInputOpenComponent.isAudioMode())
                        return true;
                }
                if (null != event.object && event.object instanceof MessageVO) {
                    String name = ((MessageVO)event.object).senderName;
                    Object originMessage = ((MessageVO)event.object).originMessage;
                    if (null != originMessage) {
                        // The sender's group nickname from the view map wins over senderName when
                        // present. originMessage is cast to Message without a check.
                        String nickName = (String)((Message) originMessage).getViewMap().get("group_nick");
                        if(nickName != null)
                            name = nickName;
                        String pin = ((Message) originMessage).getSender().getTargetId();
                        if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(pin)) {
                            // The long-press path passes true as the third argument; the quote and
                            // owner paths pass false.
                            groupAtHelper.processAt(pin, name, true);
                            return true;
                        }
                    }
                }
            }
        } else if (CommonBizFeature.equalsEvent(event, "event.message.input.addAtGroupOwner")) {
            if (mGroupOwner != null && !TextUtils.isEmpty(mGroupOwner.getTargetId())) {
                groupAtHelper.processAt(mGroupOwner.getTargetId(), mGroupOwner.getDisplayName(), false);
            }
            // Consumed even when the owner is still unknown, so nothing is inserted until the
            // background query has stored an owner.
            return true;
        } else if (CommonBizFeature.equalsEvent(event, "event.message.input.deleteText")) {
            // The helper's return value decides whether the deletion counts as handled.
            return groupAtHelper.onDeleteChar((Editable)event.object);
        } else if (CommonBizFeature.equalsEvent(event, "send")) {
            groupAtHelper.handleActionSend(event);
            // The helper sees the send, and returning false ends handling here without consuming
            // it.
            return false;
        } else if (CommonBizFeature.equalsEvent(event, "MPMEventQuoteAT")) {
            if (MessageLog.isDebug()) {
                MessageLog.d("quote", "GroupAtHelper handle quote");
            }
            if (null != event.object && event.object instanceof MessageVO) {
                String name = ((MessageVO)event.object).senderName;
                Object originMessage = ((MessageVO)event.object).originMessage;
                if (null != originMessage) {
                    String nickName = (String)((Message) originMessage).getViewMap().get("group_nick");
                    if(nickName != null)
                        name = nickName;
                    String pin = ((Message) originMessage).getSender().getTargetId();
                    // Quoting one's own message adds no mention; that case, like a missing name or
                    // sender, falls through to super.handleEvent.
                    String userId = String.valueOf(mIAccount.getUserId()); // 自己
                    if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(pin) && !pin.equals(userId)) {
                        groupAtHelper.processAt(pin, name, false);
                        return false;
                    }
                }
            }
        } else if (CommonBizFeature.equalsEvent(event, "event.message.input.renewAtMap")) {
            // This path alone checks the helper for null, so a renewal before the chat component
            // loads is ignored.
            if (groupAtHelper != null) {
                MessageLog.e(TAG, "at target map renewed");
                groupAtHelper.renewAtMap();
            }
        }
        return super.handleEvent(event);
    }

    @Override
    public void onReceive(NotifyEvent<?> event) {
        super.onReceive(event);
        // Request code 2004 is the member picker. The soft keyboard is restored before any result
        // is read, even if the result holds no Intent.
        if(CommonBizFeature.equalsActivityResult(event, 2004)){
            groupAtHelper.restoreSoftInput();
            if(event.object instanceof Intent){
                ForwardingData data = ((Intent)event.object).getParcelableExtra("msg_return_share_profile_card");
                // GroupAtActivity returns a ForwardingData; if that extra is absent, plain
                // "userId" and "nickName" extras are used instead.
                if(null != data) {
                    groupAtHelper.onAtResultBack(data);
                } else {
                    String userId = ((Intent)event.object).getStringExtra("userId");
                    String nickName = ((Intent)event.object).getStringExtra("nickName");
                    groupAtHelper.onAtResultBack(userId, nickName);
                }
            }
        }
    }

    @Override
    public void componentWillMount(@NonNull AbsComponentGroup componentGroup) {
        super.componentWillMount(componentGroup);
        InjectHelper.injectService(this, mIdentity);
        // A new GroupAtHelper is built on each emission. The subscription joins mDisposables so
        // that it ends with the component.
        mDisposables.add(observeComponentById("DefaultChatComponent", ChatContract.IChat.class).subscribe(messageFlowWithInputOpenComponent -> {
            AbsComponentGroup componentGroup1;
            componentGroup1 = (AbsComponentGroup) messageFlowWithInputOpenComponent;
            groupAtHelper = new GroupAtHelper(mContext, mEntityType, mIdentity, mDataSource, mTarget, componentGroup1);
            groupAtHelper.onComponentLoaded(componentGroup1);
            this.messageFlowWithInputOpenComponent = messageFlowWithInputOpenComponent;
        }));
        // The owner is looked up only while unknown. Only the first returned member is kept, and
        // only if it has a target id. Errors are ignored, leaving mGroupOwner null.
        if (mGroupOwner == null && mRxGroupMemberService != null) {
            mDisposables.add(mRxGroupMemberService.listGroupMemberWithGroupRole(mTarget, "2")
                    .subscribeOn(Schedulers.io())
                    .subscribe(owners -> {
                        if (owners != null && owners.size() > 0) {
                            GroupMember owner = owners.get(0);
                            if (owner != null && !TextUtils.isEmpty(owner.getTargetId())) {
                                mGroupOwner = owner;
                            }
                        }
                    }, throwable -> {
                    }));
        }
    }

    @NonNull
    @Override
    public String getName() {
        return NAME;
    }
}
