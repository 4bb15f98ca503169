/*
 * Static helpers for the chat input bar that decide which toolbar items show a "new" badge or
 * badge animation. The flags live in the alimp_input_config SharedPreferences file, keyed by the
 * identity string joined with the item's actionName or newTipUrl, so reads and clears must use the
 * same identity. updateConfig reads the flags and the clear methods turn them off once seen.
 * parseRoleKey separately turns the current user's group role into an Observable string key.
 */
package com.taobao.message.chat.component.composeinput.config;

import com.taobao.message.account.AccountContainer;
import com.taobao.message.chat.component.chatinput.ChatInputConfig;
import com.taobao.message.chat.component.chatinput.model.ChatInputItemVO;
import com.taobao.message.chat.component.chatinput.view.IChatInputView;
import com.taobao.message.datasdk.facade.IDataSDKServiceFacade;
import com.taobao.message.datasdk.facade.inter.IGroupMemberServiceFacade;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.SharedPreferencesUtil;
import com.taobao.message.kit.util.TextUtils;
import com.taobao.message.service.rx.rx.PureObservable;
import com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback;
import com.taobao.messagesdkwrapper.messagesdk.group.model.GroupMember;
import com.taobao.messagesdkwrapper.messagesdk.model.FetchStrategy;
import com.taobao.messagesdkwrapper.messagesdk.model.Target;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.util.Arrays;
import java.util.List;

public class ChatInputConfigUtil {

    public static final String TAG = "ChatInputConfigUtil";

    public static final String INPUT_CONFIG_SP = "alimp_input_config";

    /**
     * Mutates the items of chatInputConfig in place; a null config is ignored.
     */
    public static void updateConfig(final String identity,final ChatInputConfig chatInputConfig) {
        if (chatInputConfig == null) {
            return;
        }
        List<ChatInputItemVO> newInputToolArry = chatInputConfig.getInputToolArray();
        ChatInputItemVO plusInputItem = null;
        boolean anyPanelItemNewTip = false;
        // The plus item's own badge is also read from storage here, but it is overwritten after
        // the loop.
        for (ChatInputItemVO chatInputItemVO : newInputToolArry) {
            if ("plus".equals(chatInputItemVO.actionName)){
                plusInputItem = chatInputItemVO;
            }
            chatInputItemVO.showNewTip = showItemNewTip(identity,chatInputItemVO);
            chatInputItemVO.showNewTipGif = showItemNewTipUrl(identity,chatInputItemVO);
            if (chatInputItemVO.position == IChatInputView.ChatInputPosition.PANEL && chatInputItemVO.showNewTip) {
                anyPanelItemNewTip = true;
            }
        }

        // The plus badge is on exactly when at least one PANEL item's badge is on; e.g. panel
        // flags false and true give true. Nothing changes if no item's actionName is "plus".
        if(plusInputItem!=null){
            plusInputItem.showNewTip = anyPanelItemNewTip;
        }

    }


    /**
     * The key is identity + actionName, e.g. "u1" and "photo" give "u1photo"; until clearItemNew
     * stores false, the item's current showNewTip acts as the default, so the configured value
     * decides.
     */
    public static boolean showItemNewTip(final String identity,ChatInputItemVO chatInputItemVO) {
        String key = identity +  chatInputItemVO.actionName;
        return SharedPreferencesUtil.getBooleanSharedPreference(INPUT_CONFIG_SP,key, chatInputItemVO.showNewTip);
    }

    /**
     * An item without newTipUrl never shows the animation; otherwise it shows until
     * clearItemNewTipUrl stores false under identity + newTipUrl.
     */
    public static boolean showItemNewTipUrl(final String identity,ChatInputItemVO chatInputItemVO) {
        if(TextUtils.isEmpty(chatInputItemVO.newTipUrl)){
            return false;
        }

        String key = identity +  chatInputItemVO.newTipUrl;
        return SharedPreferencesUtil.getBooleanSharedPreference(INPUT_CONFIG_SP,key,true);
    }

    /**
     * Writes false under the key showItemNewTip reads, so later updateConfig calls hide the badge;
     * the in-memory item is left unchanged.
     */
    public static void clearItemNew(final String identity,ChatInputItemVO chatInputItemVO) {
        String key = identity + chatInputItemVO.actionName;
        SharedPreferencesUtil.addBooleanSharedPreference(INPUT_CONFIG_SP,key,false);
    }

    /**
     * Clears the in-memory flag at once and, when a URL exists, persists false so later
     * updateConfig calls keep it off.
     */
    public static void clearItemNewTipUrl(final String identity,ChatInputItemVO chatInputItemVO) {
        chatInputItemVO.showNewTipGif = false;
        if(!TextUtils.isEmpty(chatInputItemVO.newTipUrl)){
            String key = identity + chatInputItemVO.newTipUrl;
            SharedPreferencesUtil.addBooleanSharedPreference(INPUT_CONFIG_SP,key,false);
        }
    }



    /**
     * For entity type "G", emits "role_" plus the current user's group role. Any other type, or a
     * missing data SDK or group member service for this identity under "im_cc", yields "role_-1"
     * at once.
     */
    public static Observable<String> parseRoleKey(final String identity,String entityType,final Target target){
        if ("G".equals(entityType)) {
            IDataSDKServiceFacade dataSDKServiceFacade = GlobalContainer.getInstance().get(IDataSDKServiceFacade.class,identity, "im_cc");
            if (dataSDKServiceFacade != null) {
                final IGroupMemberServiceFacade groupMemberServiceFacade = dataSDKServiceFacade.getGroupMemberService();
                if (groupMemberServiceFacade != null) {
                    return PureObservable.create(new ObservableOnSubscribe<String>() {
                        @Override
                        public void subscribe(final ObservableEmitter<String> observableEmitter) throws Exception {
                            groupMemberServiceFacade.listGroupMembersWithMemberIds(target, Arrays.asList(Target.obtain("3",AccountContainer.getUserId(identity))), FetchStrategy.REMOTE_WHILE_INVALID_LOCAL, new DataCallback<List<GroupMember>>() {
                                @Override
                                public void onComplete() {
                                    MessageLog.d(TAG,"listGroupMembersWithTargets onComplete  ");
                                }

                                @Override
                                public void onError(String code, String info, Object postData) {
                                    MessageLog.e(TAG,"listGroupMembersWithTargets onError  ");
                                    observableEmitter.onError(new RuntimeException("listGroupMembersWithTargets onError"));
                                }

                                @Override
                                public void onData(List<GroupMember> groupMembers) {
                                    if(groupMembers==null||groupMembers.isEmpty()){
                                        onError("0","groupMembers == null || groupMembers.isEmpty()",null);
                                        return;
                                    }

                                    // Only the first member is used, since a single member id was
                                    // requested.
                                    GroupMember groupMember = groupMembers.get(0);
                                    if(groupMember == null) {
                                        onError("0","groupMember == null",null);
                                        return;
                                    }
                                    // e.g. a role string r becomes "role_r".
                                    observableEmitter.onNext("role_" + groupMember.getGroupRole());
                                    observableEmitter.onComplete();
                                }
                            });
                        }
                    });
                }
            }
        }

        return Observable.just("role_-1");
    }
}
