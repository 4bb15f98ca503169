/*
 * Wires business sub-components (association input, chat background, input menu) into a chat
 * component group and routes bubble events from that group to click tracking, navigation, drawer
 * actions and a server request. setComponentGroup must be called before handleEvent, because
 * handleEvent reads the group's runtime params on every call and mTarget is filled from the
 * "target" param there. The add* methods look components up by name and keep the association and
 * input menu components in fields that handleEvent later reads. hasInputNotifyShow is set when the
 * association list is shown and cleared when the input text becomes empty; the "send" event
 * reports tracking only while it is set.
 */
package com.taobao.message.uibiz.chat;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.taobao.android.nav.Nav;
import com.taobao.message.account.AccountContainer;
import com.taobao.message.account.IAccount;
import com.taobao.message.chat.api.component.chat.ChatContract;
import com.taobao.message.chat.api.component.chat.IMessageFlowWithInputOpenComponent;
import com.taobao.message.chat.api.component.chatinput.InputContract;
import com.taobao.message.chat.api.component.messageflow.MessageFlowContract;
import com.taobao.message.chat.component.composeinput.ChatComponent;
import com.taobao.message.chat.component.messageflow.view.extend.wxaction.ActionUtils;
import com.taobao.message.chat.track.ChatTBSUtil;
import com.taobao.message.container.common.component.AbsComponentGroup;
import com.taobao.message.container.common.component.BaseComponent;
import com.taobao.message.container.common.event.BubbleEvent;
import com.taobao.message.datasdk.ext.wx.casc.CascProtocolReq;
import com.taobao.message.datasdk.ext.wx.casc.CascProtocolService;
import com.taobao.message.datasdk.ext.wx.utils.SysUtil;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.kit.tools.callback.RequestCallbackWrapper;
import com.taobao.message.kit.util.AccountUtils;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.uibiz.chat.associateinput.MPAssociationInputComponent;
import com.taobao.message.uibiz.chat.associateinput.adapter.BcAssociationInputHelper;
import com.taobao.message.uibiz.chat.associateinput.model.MPAssociationInput;
import com.taobao.message.uibiz.chat.associateinput.model.MPAssociationInputVO;
import com.taobao.message.uibiz.chat.chatbg.MPChatBackgroundComponent;
import com.taobao.message.uibiz.chat.drawermenu.MPDrawerMenuComponent;
import com.taobao.message.uibiz.chat.goodsrecommend.model.GoodsItem;
import com.taobao.message.uibiz.chat.selfhelpmenu.MPInputMenuComponent;
import com.taobao.message.uibiz.chat.selfhelpmenu.adapter.BcInputMenuHelper;
import com.taobao.message.uibiz.chat.selfhelpmenu.model.MPInputMenuItem;
import com.taobao.message.uikit.util.DisplayUtil;
import com.taobao.messagesdkwrapper.messagesdk.model.Target;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * BC聊天component辅助类
 */
public class BcChatBizComponentHelper {

    /**
     * Account identity, used for account lookups, the association and menu helpers, the server
     * request and the service lookup under "im_bc".
     */
    public final String identifier;
    /**
     * Fetched at construction and fetched again before drawer URL actions and server sends, so
     * those use the account current at event time.
     */
    public IAccount account;
    public AbsComponentGroup componentGroup;

    public final String dataSource;
    /**
     * True from the moment the association list is shown until the input text is emptied; it gates
     * the "Smartinput-HasTips" report on "send".
     */
    public boolean hasInputNotifyShow;
    public static final String TAG = "BcChatBizComponentHelpe";

    public MPAssociationInputComponent associationInputComponent;
    public MPInputMenuComponent inputMenuComponent;
    /**
     * Created lazily on the first self-help click and reused for later clicks.
     */
    public BcInputMenuHelper bcInputMenuHelper;
    /**
     * Read from the group's "target" param in setComponentGroup and possibly null, so every
     * tracking map adds the seller nick only when it is present.
     */
    public Target mTarget;

    public BcChatBizComponentHelper(String identifier, String dataSource) {
        this.identifier = identifier;
        this.dataSource = dataSource;
        account = AccountContainer.getInstance().getAccount(identifier);
    }

    public void addAssociationInputComponent(AbsComponentGroup componentGroup) {
        // Only caches the component, which is null if the group has none; its view is attached as
        // an input header later, when handleEvent receives "MPMEventShowAssociationInput".
        associationInputComponent = (MPAssociationInputComponent) componentGroup.getComponentByName("MPAssociationInputComponent");
    }

    public void addChatBackgroundComponent(AbsComponentGroup componentGroup) {
        final MPChatBackgroundComponent chatBackgroundComponent = (MPChatBackgroundComponent) componentGroup.getComponentByName("MPChatBackgroundComponent");
        // Without a background component the group is left unchanged.
        if (chatBackgroundComponent != null) {
            // 对ChatComponent和MessageFlowWithInput做特殊处理，直接获取ChatComponent节点
            final ChatContract.IChat iChat = componentGroup instanceof ChatComponent ? (ChatContract.IChat) componentGroup : (ChatContract.IChat) componentGroup.getComponentByName("component.message.chat.MessageFlowWithInput");
            // The flow and input components are dereferenced without checks inside the posted
            // runnable, so the group must contain both whenever a background component exists.
            final MessageFlowContract.IMessageFlow messageFlowOpenComponent = (MessageFlowContract.IMessageFlow) componentGroup.getComponentByName("component.message.chat.flow");
            final InputContract.IInput chatInputOpenComponent = (InputContract.IInput) componentGroup.getComponentByName("component.message.chat.input");
            // The background fills the area below the message flow header container and above the
            // input bar.
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            layoutParams.addRule(RelativeLayout.ABOVE, R.id.chat_input_id);
            layoutParams.addRule(RelativeLayout.BELOW, R.id.msgflow_header_container);
            // A view can have only one parent, so it is detached from any earlier parent first; it
            // is then added at index 0 so it is drawn behind the chat's other children.
            if (chatBackgroundComponent.getUIView().getParent() != null) {
                ((ViewGroup) chatBackgroundComponent.getUIView().getParent()).removeView(chatBackgroundComponent.getUIView());
            }
            ((ViewGroup) iChat.getUIView()).addView(chatBackgroundComponent.getUIView(), 0, layoutParams);
            // Posted so screen positions are read after the view hierarchy has been laid out
            // rather than immediately.
            messageFlowOpenComponent.getUIView().post(new Runnable() {
                @Override
                public void run() {
                    int[] msgFlowLocation = new int[2];
                    messageFlowOpenComponent.getUIView().getLocationOnScreen(msgFlowLocation);
                    int[] inputLocation = new int[2];
                    chatInputOpenComponent.getUIView().getLocationOnScreen(inputLocation);
                    // Height is the vertical distance from the top of the flow to the top of the
                    // input, e.g. a flow at y=200 and an input at y=1700 give 1500; width is the
                    // full screen width.
                    int height = inputLocation[1] - msgFlowLocation[1];
                    int width = DisplayUtil.getScreenWidth();
                    chatBackgroundComponent.setChatSize(width, height);
                }
            });
        }
    }

    /**
     * The chat is either the group itself when it is a ChatComponent or the "MessageFlowWithInput"
     * child; if neither exists, or there is no menu component, nothing is attached.
     */
    public void addInputMenuComponent(AbsComponentGroup componentGroup) {
        IMessageFlowWithInputOpenComponent chatComponent = null;
        if (componentGroup instanceof ChatComponent) {
            chatComponent = (ChatContract.IChat) componentGroup;
        } else {
            chatComponent = (ChatContract.IChat) componentGroup.getComponentByName("component.message.chat.MessageFlowWithInput");
        }

        if (chatComponent != null) {
            inputMenuComponent = (MPInputMenuComponent) componentGroup.getComponentByName("MPInputMenuComponent");
            if (inputMenuComponent != null) {
                chatComponent.addInputHeader(inputMenuComponent.getUIView(), true);
            }
        }
    }

    /**
     * Clearing the flag stops a later "send" from reporting "Smartinput-HasTips" for text typed
     * after the box was emptied.
     */
    private void onMessageSendCancel() {
        hasInputNotifyShow = false;
    }

    /**
     * 处理业务组件相关的Event事件
     */
    public void handleEvent(BubbleEvent event) {
        // componentGroup must already be set through setComponentGroup, or this dereference
        // throws.
        Bundle param = componentGroup.getRuntimeContext().getParam();
        param.getInt("bizType", -1);
        param.getString("entityType");
        // May be null; the association helper receives it as is, and sendDataToServer adds it to
        // the payload only when it is non-null.
        String conversationCode = componentGroup.getRuntimeContext().getParam().getString("conversation_code");
        switch (event.name) {
            // The association view is added as an input header only when the group itself is an
            // IChat; tracking and the flag are updated either way.
            case "MPMEventShowAssociationInput": {
                //显示关联输入
                hasInputNotifyShow = true;
                Map<String, String> args = new HashMap<>(1);
                if (mTarget != null) {
                    args.put("nick", AccountUtils.getShortNick(AccountUtils.getMainAccountId(mTarget.getTargetId())));
                }
                ChatTBSUtil.ctrlClick("Smartinput-Show", args);
                BaseComponent associationComp = associationInputComponent;
                if (associationComp != null && componentGroup instanceof ChatContract.IChat) {
                    ((ChatContract.IChat) componentGroup).addInputHeader(associationComp.getUIView(), false, 0, 2);
                }
                break;
            }
            case "MPMEventAssociationInputItemClick": {
                // The boxed index is unboxed, so the event must carry it; it also selects the
                // clicked question below and must be within the questions list.
                final int idx = (int) event.data.get("MPMParamAssociationInputItemIndex");
                MPAssociationInputVO associationInputVO = (MPAssociationInputVO) event.data.get("MPMParamAssociationInputItemVO");
                BcAssociationInputHelper.getInstance().associationInputItemClick(identifier, dataSource, conversationCode, idx, associationInputVO);

                String inputText = "";
                // The typed text is captured before the box is cleared so it can be reported in
                // both tracking calls below.
                InputContract.IInput chatInputComponent = (InputContract.IInput) componentGroup.getComponentByName("component.message.chat.input");
                if (chatInputComponent != null) {
                    inputText = chatInputComponent.getInputText().toString();
                    chatInputComponent.cleanInputText();
                }

                Map<String, String> args = new HashMap<>(4);
                if (mTarget != null) {
                    args.put("nick", AccountUtils.getShortNick(AccountUtils.getMainAccountId(mTarget.getTargetId())));
                }
                args.put("inputText", inputText);

                // Builds a bracketed, semicolon-separated id list. For three questions with ids 1,
                // 2 and 3 the result is "[1;2;3]".
                StringBuilder idBuilder = new StringBuilder();
                idBuilder.append("[");
                for (int i = 0; i < associationInputVO.questions.size(); i++) {
                    MPAssociationInput.Question question = associationInputVO.questions.get(i);
                    // Every id except the last gets a trailing semicolon; an empty list produces
                    // "[]".
                    if (i < associationInputVO.questions.size() - 1) {
                        idBuilder.append(question.getMsgId() + ";");
                    } else {
                        idBuilder.append(question.getMsgId());
                    }
                }
                idBuilder.append("]");
                args.put("msgIds", idBuilder.toString());
                // The id of the question the user clicked, looked up by the event's index.
                args.put("selID", associationInputVO.questions.get(idx).getMsgId() + "");
                ChatTBSUtil.ctrlClick("Smartinput-Click", args);

                //关联文案埋点
                Map<String, String> millionFields = new HashMap<>(4);
                if (mTarget != null) {
                    millionFields.put("sellerNick", AccountUtils.getShortSnick(AccountUtils.getMainAccountId(mTarget.getTargetId())));
                }
                millionFields.put("userId", AccountUtils.getShortNick(account.getLongNick()));
                millionFields.put("msgContent", inputText);
                ChatTBSUtil.ctrlClick("Smartinput-HasTips", millionFields);
                break;
            }
            case "MPMEventSelfHelpItemClick": {
                // The helper is built once; if no input menu component can be found, the error is
                // logged and the click is dropped.
                if (bcInputMenuHelper == null) {
                    if (inputMenuComponent == null) {
                        inputMenuComponent = (MPInputMenuComponent) componentGroup.getComponentByName("MPInputMenuComponent");
                    }
                    if (inputMenuComponent == null) {
                        MessageLog.e(TAG, "inputMenuComponent is null, are you kidding me?");
                        return;
                    }
                    // Receives a fresh account lookup for this identifier.
                    bcInputMenuHelper = new BcInputMenuHelper(componentGroup, componentGroup.getRuntimeContext(), inputMenuComponent.getUIView(), AccountContainer.getInstance().getAccount(identifier), identifier);
                }

                MPInputMenuItem inputMenuItem = (MPInputMenuItem) event.data.get("MPMParamSelfHelpClickItemVO");
                bcInputMenuHelper.onMenuClick(inputMenuItem);
                break;
            }
            case "MPMEventRecommendItemItemClick": {
                GoodsItem goodsItem = (GoodsItem) event.data.get("MPMParamRecommendItemItemClickVO");
                // Opens the clicked goods item's URL through Nav using the runtime context.
                Nav.from(componentGroup.getRuntimeContext().getContext()).toUri(goodsItem.getGoodsItemUrl());
                break;
            }
            case "MPMEventDrawerUrlActionClick": {
                String url = (String) event.data.get("MPMParamDrawerActionUrl");
                // The account is fetched again so the action runs with the current account's long
                // nick.
                account = AccountContainer.getInstance().getAccount(identifier);
                ActionUtils.callSingleAction(componentGroup.getRuntimeContext().getContext(), url, account.getLongNick());
                break;
            }
            case "MPMEventDrawerSendDataAction": {
                // The data's "event" field selects the action; sendDataToServer acts only on
                // "sendDataToServer" and "sendCard".
                JSONObject data = (JSONObject) event.data.get("MPMParamDrawerSendData");
                String action = data.getString("event");
                sendDataToServer(data, action, conversationCode);
                break;
            }
            case "event.message.input.texChanged": {
                // Asks the per-identity service registered under "im_bc" to assemble the
                // association component before keywords are forwarded; without a service, only an
                // already cached component is notified.
                MPChatBizComponentService componentService = GlobalContainer.getInstance().get(MPChatBizComponentService.class, identifier, "im_bc");
                if (componentService != null) {
                    //实例化关联输入组件
                    componentService.assembleBizComponents("MPAssociationInputComponent");
                }
                CharSequence charSequence = (CharSequence) event.data.get("charsequence");
                if (associationInputComponent != null) {
                    associationInputComponent.notifyKeywordsChanged(charSequence.toString());
                }
                InputContract.IInput inputComp = (InputContract.IInput) componentGroup.getComponentByName("component.message.chat.input");
                if (inputComp != null) {
                    // The input hint is cleared on every text change.
                    inputComp.setInputTextHint("");
                }
                // Emptying the box (null or zero length) clears the association flag.
                if (TextUtils.isEmpty(charSequence)) {
                    onMessageSendCancel();
                }
                break;
            }
            case "send": {
                // Reports "Smartinput-HasTips" with the text being sent only while the association
                // list has been shown since the box was last emptied.
                if (hasInputNotifyShow) {
                    InputContract.IInput inputComp = (InputContract.IInput) componentGroup.getComponentByName("component.message.chat.input");
                    if (inputComp != null) {
                        Map<String, String> millionFields = new HashMap<>(4);
                        if (mTarget != null) {
                            millionFields.put("sellerNick", AccountUtils.getShortSnick(AccountUtils.getMainAccountId(mTarget.getTargetId())));
                        }
                        millionFields.put("userId", AccountUtils.getShortNick(account.getLongNick()));
                        millionFields.put("msgContent", inputComp.getInputText().toString());
                        ChatTBSUtil.ctrlClick("Smartinput-HasTips", millionFields);
                    }
                }
                break;
            }
            case "MPMEventShowSelfHelpMenu": {
                Map<String, String> args = new HashMap<>(1);
                if (mTarget != null) {
                    args.put("nick", AccountUtils.getShortNick(AccountUtils.getMainAccountId(mTarget.getTargetId())));
                }
                ChatTBSUtil.ctrlClick("Bmenu-Show", args);
                // When the event asks for animation, the message flow is also scrolled to the
                // bottom; the chat is found as in addInputHeader's lookup.
                boolean showAnim = event.boolArg0;
                if (showAnim) {
                    ChatContract.IChat chatComp = null;
                    if (componentGroup instanceof ChatComponent) {
                        chatComp = (ChatContract.IChat) componentGroup;
                    } else {
                        chatComp = (ChatContract.IChat) componentGroup.getComponentByName("component.message.chat.MessageFlowWithInput");
                    }
                    if (chatComp != null && chatComp.getMessageFlowInterface() != null) {
                        chatComp.getMessageFlowInterface().scrollToBottom();
                    }
                }
                break;
            }
            case "event.message.input.focus": {
                boolean focus = event.boolArg0;
                // Only losing focus is handled: the association header is removed when the group
                // is an IChat and the hint is cleared, while hasInputNotifyShow is left as it is.
                if (!focus) {
                    if (componentGroup instanceof ChatContract.IChat && associationInputComponent != null) {
                        ((ChatContract.IChat) componentGroup).removeInputHeader(associationInputComponent.getUIView(), false);
                    }
                    InputContract.IInput inputComp = (InputContract.IInput) componentGroup.getComponentByName("component.message.chat.input");
                    if (inputComp != null) {
                        inputComp.setInputTextHint("");
                    }
                }
                break;
            }
        }
    }

    /**
     * Expects data.biz to hold a "data" field whose string is JSON; that JSON is parsed, given the
     * conversation id and app key, and written back as an object, and biz then gets sender,
     * version and send time before being sent to targetNick over the SAAS channel. A successful
     * reply dismisses the drawer menu; errors are not acted on, and JSON parse errors are logged.
     */
    private void sendDataToServer(JSONObject data, String action, final String cid) {
        if (TextUtils.equals(action, "sendDataToServer") || TextUtils.equals(action, "sendCard")) {
            try {
                account = AccountContainer.getInstance().getAccount(identifier);
                JSONObject datap = data.getJSONObject("biz");
                // The biz "data" value arrives as a string, and after put("data", data1) it is
                // sent as a nested object rather than a string.
                JSONObject data1 = JSON.parseObject(datap.getString("data"));
                if (cid != null) {
                    data1.put("paas_client_cid", cid);
                }
                data1.put("appkey", SysUtil.getAppKey());
                datap.put("data", data1);
                datap.put("sender", account.getLongNick());
                datap.put("version", SysUtil.getIMVersion());
                // Send time is formatted as "yyyy-MM-dd HH:mm:ss" with the China locale.
                datap.put("sentDate", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date()));
                CascProtocolReq req = new CascProtocolReq("qianniu_server", "cntaobao",
                        datap.toString(), componentGroup.getRuntimeContext().getParam().getString("targetNick"),
                        CascProtocolReq.ChannelType.SAAS);
                GlobalContainer.getInstance().get(CascProtocolService.class).cascRequest(identifier, req, new RequestCallbackWrapper<String>() {
                    @Override
                    public void onError(int code, String msg) {

                    }

                    @Override
                    public void onSuccess(String s) {
                        // The drawer component is looked up when the reply arrives, so the drawer
                        // open at that moment is dismissed.
                        MPDrawerMenuComponent drawerMenuComponent = (MPDrawerMenuComponent) componentGroup.getComponentByName("MPDrawerMenuComponent");
                        if (drawerMenuComponent != null) {
                            drawerMenuComponent.dismiss();
                        }
                    }
                });
            } catch (JSONException e) {
                MessageLog.e(TAG, "sendDataToServer:", e);
            }
        }
    }

    /**
     * Must be called before handleEvent; it also caches the "target" param, which may be absent.
     */
    public void setComponentGroup(AbsComponentGroup componentGroup) {
        this.componentGroup = componentGroup;
        mTarget = (Target) componentGroup.getRuntimeContext().getParam().get("target");
    }
}
