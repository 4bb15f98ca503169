/*
 * Reacts to split-flow events from BcEventService for an open chat. A bcSplitFlow event whose
 * dispatched account shares the current target's main account, or any bcNoNeedSplitFlow event,
 * leads to getConversation. getConversation takes the conversation from the cache or fetches it
 * asynchronously, then passes it to enterConversationComplete to set the split-flow context. A
 * bcSplitFlow event for a different main account instead unregisters this listener and navigates
 * to the H5 chat URL, carrying the item id and fenLiu parameters forward.
 */
package com.taobao.message.uibiz.chat.pass;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.taobao.android.nav.Nav;
import com.taobao.message.account.IAccount;
import com.taobao.message.datasdk.facade.bc.BcEventService;
import com.taobao.message.datasdk.facade.bc.splitflow.IByPassService;
import com.taobao.message.datasdk.facade.inter.IConversationServiceFacade;
import com.taobao.message.datasdk.facade.inter.impl.all.ConversationCacheManager;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.kit.tools.event.Event;
import com.taobao.message.kit.tools.event.EventListener;
import com.taobao.message.kit.util.AccountUtils;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.launcher.api.MsgSdkAPI;
import com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback;
import com.taobao.messagesdkwrapper.messagesdk.model.Target;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Conversation;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BcChatEventListener implements EventListener {

    /**
     * Format string with positional placeholders: %1$s target id, %2$s dispatched target id, %3$s
     * target uid and %4$s dispatched target uid. Query parameters appended later follow
     * needByPass.
     */
    public static final String URL = "http://chat.example/wx/h5chat.html?appkey=YOUR_APP_KEY&targetType=7" +
        "&bizType=11001&targetId=%1$s&dispatchedTargetId=%2$s&targetUid=%3$s&dispatchedTargetUid=%4$s" +
        "&needByPass=false";

    public Context mContext;
    public Target mTarget;
    public String mIdentifier;
    public String mConversationCode;
    public String mTargetNick;
    public String mDataSource;
    public Bundle mParams;
    public final IAccount mAccount;

    public BcChatEventListener(IAccount account, Context context, Bundle params, Target target, String identifier,
                               String dataSoujce, String targetNick, String conversationCode){

        mAccount = account;
        mContext = context;
        mParams = params;
        mTarget = target;
        mIdentifier = identifier;
        mDataSource = dataSoujce;
        mTargetNick = targetNick;
        mConversationCode = conversationCode;
    }

    @Override
    public void onEvent(Event<?> event) {
        if("bcSplitFlow".equals(event.type)){
            // arg1 is cast to String unconditionally, while arg2 is used only when it is a String;
            // otherwise the dispatched uid stays empty.
            String dispatchedTargetId = (String)event.arg1;
            String dispatchedTargetUid = "";
            if(event.arg2 instanceof String){
                dispatchedTargetUid = (String)event.arg2;
            }

            String dispatchedMain = AccountUtils.getMainAccountId(dispatchedTargetId);
            String currentMain = AccountUtils.getMainAccountId(mTargetNick);
            // Same main account: stay in this chat and only load the conversation. The listener
            // stays registered, so later events are still handled.
            if(dispatchedMain.equals(currentMain)){
                getConversation(mTarget);
            }else {
                Activity activity = (Activity)mContext;
                // A missing or finishing activity returns before the listener is removed, so it
                // also stays registered in that case.
                if(activity == null || activity.isFinishing()){
                    return;
                }
                BcEventService eventService = GlobalContainer.getInstance().get(BcEventService.class);
                if(eventService != null){
                    //移除监听器，保证分流的时候只生效一次
                    eventService.removeEventListener(this);
                }

                String targetId = AccountUtils.getMainAccountId(dispatchedTargetId);
                String targetUid = "";

                String url = URL;
                // The lower-case and camel-case item keys are checked separately, so when both are
                // present both are appended, itemid first.
                if(mParams.containsKey("itemid")){
                    url = URL + "&itemid=" + mParams.get("itemid");
                }
                if(mParams.containsKey("itemId")){
                    url = url + "&itemId=" + mParams.get("itemId");
                }
                Bundle bundle = new Bundle();
                Object object = mParams.get("fenLiu");
                try {
                    // A String fenLiu is copied as a string; anything else is cast to HashMap. A
                    // null value is stored as null, while any other type throws, is only printed,
                    // and leaves fenLiu out of the bundle.
                    if(object instanceof String ){
                        bundle.putString("fenLiu", (String)object);
                    }else {
                        bundle.putSerializable("fenLiu", (HashMap)object);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // targetUid is still empty here, so its query value is blank. For example,
                // targetId T, dispatched id D and dispatched uid U give
                // targetId=T&dispatchedTargetId=D&targetUid=&dispatchedTargetUid=U.
                String temp = String.format(url, targetId, dispatchedTargetId, targetUid, dispatchedTargetUid);
                Nav.from(activity).withExtras(bundle).toUri(Uri.parse(temp));
            }
        }else if("bcNoNeedSplitFlow".equals(event.type)){
            getConversation(mTarget);
        }
    }

    public static final String TAG = "BcChatEventListener";
    private void enterConversationComplete(Conversation conversation){
        //先从参数中读取alias，如果有，设置分流上下文
        String alisa = mParams.getString("dispatchedTargetId");
        if(!TextUtils.isEmpty(alisa) && conversation != null){
            IByPassService byPassService = GlobalContainer.getInstance().get(IByPassService.class, mIdentifier, mDataSource);
            if(byPassService != null){
                String targetUid = mParams.getString("dispatchedTargetUid");
                if(TextUtils.isEmpty(targetUid)){
                    return;
                }
                byPassService.newChangeConversationContext(conversation.getConversationCode(), targetUid, alisa);
            }
        }
    }

    private void getConversation(Target target){
        if("9".equals(target.getTargetType()) && mParams.get("bizType") != null && mTarget.getTargetId() != null && mTarget.getTargetId().equals(target.getTargetId())) {
            String bizType = String.valueOf(mParams.get("bizType"));
        }
        // A cache hit completes synchronously and skips the remote lookup.
        Conversation tmpConversation = ConversationCacheManager.getInstance(mIdentifier).getConversation(mConversationCode);
        if(tmpConversation != null) {
            enterConversationComplete(tmpConversation);
            return;
        }
        IConversationServiceFacade conversationService = MsgSdkAPI.getInstance().getDataService(mIdentifier, "im_bc").getConversationService();
        if(conversationService != null){
            Map<String, Object> ext = new HashMap<>();
            // Asks for the single conversation code with needComposeData off. Only the first
            // returned conversation is used, and a null or empty result is silently ignored.
            ext.put("needComposeData", false);
            conversationService.listConversationByCCodes(Collections.singletonList(mConversationCode), ext, new DataCallback<List<Conversation>>() {
                @Override
                public void onData(List<Conversation> data) {
                    if(data != null && data.size() > 0){
                        enterConversationComplete(data.get(0));
                    }
                }

                @Override
                public void onComplete() {
                }

                @Override
                public void onError(String errCode, String errMsg, Object data) {
                    MessageLog.e(TAG, "listConversationByTargets error:" + errCode + ", " + errMsg);
                }
            });
        }else {
            // Without a conversation service no lookup happens, so enterConversationComplete is
            // never reached on this path.
            MessageLog.e(TAG, "ConversationService is null!");
        }
    }
}
