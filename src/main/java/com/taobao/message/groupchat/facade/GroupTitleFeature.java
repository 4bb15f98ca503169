/*
 * Keeps the chat header title in step with the current group. On mount it injects services, binds
 * the remote header interface from the common layer, registers a group event listener and, for
 * group entities, fetches the group once and titles it. Later group updates for the same target
 * replace mGroup and re-title the header, and unmount removes the listener. Titles are built as
 * text DynamicViewVOs and posted to the UI thread through the header interface; that interface is
 * bound asynchronously, so a title produced before it is bound is dropped.
 */
package com.taobao.message.groupchat.facade;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.taobao.message.chat.component.chat.ChatBizFeature;
import com.taobao.message.container.annotation.annotaion.ExportExtension;
import com.taobao.message.container.annotation.annotaion.RxService;
import com.taobao.message.container.annotation.model.InjectHelper;
import com.taobao.message.container.common.component.AbsComponentGroup;
import com.taobao.message.container.common.custom.appfrm.MainThreadScheduler;
import com.taobao.message.container.common.layer.LayerTransactor;
import com.taobao.message.container.common.model.Attr;
import com.taobao.message.container.ui.component.dynamic.DynamicViewVO;
import com.taobao.message.container.ui.component.header.HeaderContract;
import com.taobao.message.groupchat.model.GroupVO;
import com.taobao.message.groupchat.model.GroupVOConvert;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.ValueUtil;
import com.taobao.message.service.rx.service.RxGroupService;
import com.taobao.messagesdkwrapper.messagesdk.group.GroupService;
import com.taobao.messagesdkwrapper.messagesdk.group.model.Group;
import com.taobao.messagesdkwrapper.messagesdk.model.FetchStrategy;
import com.taobao.messagesdkwrapper.messagesdk.model.Target;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Conversation;

import java.util.Collections;
import java.util.List;

@ExportExtension
public class GroupTitleFeature extends ChatBizFeature {

    public static final String TAG = "GroupTitleFeature";
    public static final String NAME = "extension.message.chat.groupTitle";

    /**
     * Registered with mRxGroupService at mount and removed by the same reference at unmount, so
     * reassigning it in between would leave the first listener registered.
     */
    public GroupService.EventListener mGroupMemberListener;
    /**
     * Last group converted from the service, written by both the initial fetch and the update
     * listener; null until one of them fills it.
     */
    public GroupVO mGroup;
    public HeaderContract.Interface mHeaderInterface;

    /**
     * Filled by InjectHelper.injectService during mount and may stay null, so every use checks it
     * first.
     */
    @RxService(dataSource = "im_cc")
    public RxGroupService mRxGroupService;

    /**
     * Prefers a String displayName in the conversation's view map, then the conversation name,
     * then a default picked by entity type: "U" gives "会话", anything else "群聊". For example, a
     * group conversation with no displayName and an empty name returns "群聊". A null conversation
     * returns null, which setTitle ignores.
     */
    static public String getTitleFromConversation(Conversation conversation, String EntityType) {
        String title = null;
        if (conversation != null) {
            if (conversation.getViewMap().get("displayName") instanceof String) {
                title = (String)conversation.getViewMap().get("displayName");
            } else {
                title = conversation.getConversationContent().getConversationName();
                if (TextUtils.isEmpty(title)) {
                    if ("U".equals(EntityType)) {
                        title = "会话";
                    } else {
                        title = "群聊";
                    }
                }
            }
        }
        return title;
    }

    private void setGroupTitle(GroupVO group) {
        if(group != null) {
            DynamicViewVO viewVO = new DynamicViewVO();
            viewVO.attr = new Attr();
            viewVO.attr.viewType = "text";
            boolean isShop = false;
            // A groupRole of "2" or "4" in the view map marks the chat as a shop group; a missing
            // map or key leaves isShop false and no suffix is added.
            if (mConversation != null && mConversation.getViewMap() != null) {
                if (mConversation.getViewMap().containsKey("groupRole")) {
                    String groupRole = ValueUtil.getString(mConversation.getViewMap(), "groupRole");
                    if ("2".equals(groupRole) || "4".equals(groupRole)) {
                        isShop = true;
                    }
                }
            }

            String displayName = group.displayName;
            if (isShop) {
                if (group.extInfo != null && group.extInfo.containsKey("subIndex")) {
                    // The suffix goes on a local copy, so the shared GroupVO keeps its name and
                    // "Shop" shows as "Shop_3" however many times mGroup is titled.
                    displayName = group.displayName + "_" + group.extInfo.get("subIndex");

                }
            }
            // The member count is appended only when members exist: "Shop_3" with 12 members shows
            // "Shop_3 (12)", while a null or empty list shows the bare name.
            if(group.members != null && group.members.size() > 0) {
                viewVO.attr.viewValue = displayName + " (" + group.members.size() + ")";
            }else {
                viewVO.attr.viewValue = displayName;
            }
            // Skipped when the header is not bound yet or the activity is finishing, so no UI work
            // is posted to a closing screen.
            if (mHeaderInterface != null && mContext != null && !mContext.isFinishing()) {
                mContext.runOnUiThread(() -> mHeaderInterface.setTitle(viewVO));
            }

        }
    }

    /**
     * Fallback title path for a plain string; does nothing when the header is unbound or the title
     * is null or empty.
     */
    private void setTitle(String title){

        if(mHeaderInterface != null){
            if(!TextUtils.isEmpty(title)){
                DynamicViewVO viewVO = new DynamicViewVO();
                viewVO.attr = new Attr();
                viewVO.attr.viewType = "text";
                viewVO.attr.viewValue = title;
                mContext.runOnUiThread(()->mHeaderInterface.setTitle(viewVO));
            }
        }
    }

    @Override
    public void componentWillUnmount() {
        super.componentWillUnmount();
        // Undoes the addEventListener from mount so group updates stop reaching this feature.
        if(mRxGroupService != null) {
            mRxGroupService.removeEventListener(mGroupMemberListener);
        }
    }

    @Override
    public void componentWillMount(@NonNull AbsComponentGroup componentGroup) {
        super.componentWillMount(componentGroup);
        // Must run before mRxGroupService is read below; without it the listener is never
        // registered and no group is fetched.
        InjectHelper.injectService(this, mIdentity);

        // The header interface arrives asynchronously; on error it is only logged, leaving
        // mHeaderInterface null and every later title skipped.
        mDisposables.add(LayerTransactor.createRemoteTransactor("layer.key.base.common", mLayerManager)
                .subscribe(transactor -> mHeaderInterface = transactor.getRemoteInterface(HeaderContract.Interface.class), throwable -> {
                    MessageLog.e(TAG, throwable.toString());
                }));

        mGroupMemberListener =  new GroupService.EventListener() {
            @Override
            public void onDisbandGroup(Target target) {

            }

            @Override
            public void onGroupAdd(List<Group> list) {

            }

            @Override
            public void onGroupDelete(List<Group> list) {

            }

            @Override
            public void onGroupUpdate(List<Group> list) {
                if(list != null && !list.isEmpty()) {
                    for (Group group:list) {
                        // Only updates for this chat's target are applied; TextUtils.equals
                        // tolerates null ids, and each matching group replaces mGroup and
                        // re-renders the title.
                        if(group != null && TextUtils.equals(group.getTargetId(), mTarget.getTargetId())) {
                            mGroup = GroupVOConvert.modelToVO(group);
                            setGroupTitle(mGroup);
                        }
                    }
                }
            }
        };
        if(mRxGroupService != null) {
            mRxGroupService.addEventListener(mGroupMemberListener);
        }


        // Only group entities ("G") get a title from this feature.
        if(TextUtils.equals("G", mEntityType)){
            if(mGroup == null && mRxGroupService != null){
                // Fetches just this chat's target with FetchStrategy.REMOTE_WHILE_INVALID_LOCAL
                // and delivers the result on the main thread.
                mDisposables.add(mRxGroupService.listGroupWithTargets(Collections.singletonList(Target.obtain(mTarget.getTargetId())), FetchStrategy.REMOTE_WHILE_INVALID_LOCAL)
                    .observeOn(MainThreadScheduler.create())
                    .subscribe(groups -> {
                        // Exactly one result is required; an empty or larger list leaves the title
                        // unchanged.
                        if(groups != null && groups.size() == 1){
                            setGroupTitle(mGroup = GroupVOConvert.modelToVO(groups.get(0)));
                        }
                    }, throwable -> {
                        // On failure the title falls back to the name derived from the
                        // conversation.
                        setTitle(getTitleFromConversation(mConversation, mEntityType));
                    }));
            } else{
                setGroupTitle(mGroup);
            }
        }
    }

    @NonNull
    @Override
    public String getName() {
        return NAME;
    }
}
