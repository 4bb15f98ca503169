/*
 * Builds a ChatIntentContext from a launch Bundle that holds nested "ext" and "url" bundles plus
 * "identifier" and "uri", then picks how to finish it. apply reads target, biz type, entity type
 * and data source type, normalises them, and records link-trace data. When target id, target type
 * and biz type are all present, the context is emitted directly; im_bc first waits for login
 * through LoginListener if the account is not logged in. Otherwise imba goes through
 * LoadIMBAProfileTransformer, and other sources derive the target from a conversation code before
 * LoadBizTypeTransformer. mIdentifier and mUri are overwritten for each bundle and read by the
 * helpers during the same call.
 */
package com.taobao.message.chat.page.chat.chatparser;

import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;

import androidx.annotation.Nullable;

import com.taobao.message.account.AccountContainer;
import com.taobao.message.account.IAccount;
import com.taobao.message.kit.ConfigManager;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.kit.provider.ICvsBizTypeMapperProvider;
import com.taobao.message.kit.util.AccountUtils;
import com.taobao.message.kit.util.AmpUtil;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.TextUtils;
import com.taobao.message.kit.util.ValueUtil;
import com.taobao.message.launcher.login.ILoginService;
import com.taobao.message.service.rx.service.RxIllegalStateException;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.MsgCode;
import com.taobao.taobao.message.linkmonitor.LinkMonitorManager;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;

import java.util.HashMap;
import java.util.Map;

public class ParseParamTransformer implements ObservableTransformer<Bundle, ChatIntentContext> {
    /**
     * Reassigned for every bundle in apply and used for the official-URI check.
     */
    public Uri mUri;
    /**
     * Set early in apply; getAccount and monitorChat read it, so they only see the current
     * bundle's identifier when called after that assignment.
     */
    public String mIdentifier;
    /**
     * Caller-supplied map. apply reads linkTraceId from it with a null guard but writes
     * datasourceType into it without one, so it must not be null.
     */
    public Map<String, Object> mContextMap;

    public ParseParamTransformer(Map<String, Object> contextMap) {
        this.mContextMap = contextMap;
    }


    private IAccount getAccount(){
        return AccountContainer.getInstance().getAccount(mIdentifier);
    }


    /**
     * Null bundles are treated as empty. messageId or clientId yield a code built from both
     * values. Any msgId (url first, ext when url's is empty) then replaces that code with one
     * using the id for both parts. With none of these keys the result is null. Example: url
     * {messageId=m1, msgId=x} gives MsgCode(x, x).
     */
    @Nullable
    public static MsgCode getInitMessageCode(Bundle url,Bundle ext) {
        if(url == null){
            url = new Bundle();
        }
        if(ext == null){
            ext = new Bundle();
        }
        MsgCode initCode = null;
        if (url.containsKey("messageId") || url.containsKey("clientId")) {
            initCode = new MsgCode(url.getString("messageId", null),
                url.getString("clientId", null));
        }
        if (url.containsKey("msgId") || ext.containsKey("msgId")) {
            String id = url.getString("msgId");
            if (TextUtils.isEmpty(id)) {
                id = ext.getString("msgId");
            }
            initCode = new MsgCode(id, id);
        }
        return initCode;
    }

    /**
     * Runs only when the map holds linkTraceId. It attaches target id, biz type as a string, and
     * data source type to that trace node in the LinkMonitorManager for the current identifier.
     */
    private void monitorChat(ChatIntentContext context){
        if (mContextMap != null && mContextMap.containsKey("linkTraceId")) {

            Map<String, Object> ext = new HashMap<>();
            ext.put("targetId", context.targetId);
            ext.put("bizType", context.bizType + "");
            ext.put("datasourceType", context.dataSourceType);
            String linkTraceId = (String) mContextMap.get("linkTraceId");
            LinkMonitorManager.getInstance(mIdentifier).addNodeExtInfo(linkTraceId, ext);
        }
    }

    /**
     * Fills the im_bc credential and target uid fields from ext and url. The existing ccode is the
     * default for ccode and empty strings are the default for the rest. When targetId is a nick,
     * the nick moves to targetNick and targetId becomes targetUid, which may be empty.
     */
    private void recruitBcParams(ChatIntentContext context, Bundle ext, Bundle url){
        context.ccode = ValueUtil.getString(ext,url,"ccode",context.ccode);
        MessageLog.e("ChatIntentParser","recruitBcUserId mIdentifier :"+mIdentifier+"  ccode: "+context.ccode);
        context.accessKey = ValueUtil.getString(ext,url,"accessKey","");
        context.accessSecret = ValueUtil.getString(ext,url,"accessSecret","");
        context.targetUid = ValueUtil.getString(ext,url,"targetUid","");
        if (AccountUtils.isNickTargetId(context.targetId)) {
            context.targetNick = context.targetId;
            context.targetId = context.targetUid;
        }
    }

    /**
     * Each incoming Bundle is flat-mapped to an Observable that emits the finished context or an
     * RxIllegalStateException.
     */
    @Override
    public ObservableSource<ChatIntentContext> apply(Observable<Bundle> upstream) {
        return upstream.flatMap((bundle)->{
            ChatIntentContext chatIntentContext =new ChatIntentContext();
            // Uptime is monotonic, so later durations measured from this start time do not shift
            // with wall-clock changes.
            chatIntentContext.contextMap.put("startParseTime",SystemClock.uptimeMillis());
            if(mContextMap != null && !TextUtils.isEmpty((String)mContextMap.get("linkTraceId"))){
                chatIntentContext.contextMap.put("linkTraceId",mContextMap.get("linkTraceId"));
            }
            // Missing ext or url bundles become empty, so the lookups below need no null checks.
            Bundle ext = bundle.getBundle("ext");
            if(ext == null){
                ext = new Bundle();
            }
            Bundle url = bundle.getBundle("url");
            if(url == null){
                url = new Bundle();
            }
            // Default entity type, kept unless the biz type mapping or an explicit entityType
            // overrides it.
            chatIntentContext.entityType = "U";
            mIdentifier= chatIntentContext.identifier = bundle.getString("identifier");
            mUri = bundle.getParcelable("uri");
            MessageLog.ftl(new MessageLog.FormatLog.Builder().type(0)
                        .module(3)
                        .point(3001)
                        .ext("uri", mUri == null?"null": mUri.toString())
                        .build());
            chatIntentContext.bizConfigCode = ValueUtil.getString(ext, url, "bizConfigCode", null);
            chatIntentContext.targetId = ValueUtil.getString(ext, url, "targetId", null);
            chatIntentContext.targetType = ValueUtil.getString(ext, url, "targetType", "-1");
            // updateBizType wins; bizType is read only when updateBizType is absent or -1.
            // Example: updateBizType=5 and bizType=3 give 5.
            chatIntentContext.bizType = ValueUtil.getInteger(ext, url, "updateBizType", -1);
            if (chatIntentContext.bizType == -1) {
                chatIntentContext.bizType = ValueUtil.getInteger(ext, url, "bizType", -1);
            }
            //适配7，使用3的逻辑
            if("7".equals(chatIntentContext.targetType)) {
                chatIntentContext.targetType = "3";
            }
            // For a group-code target, a missing biz type derives the old group ccode. Target type
            // 3 is reset to -1. Example: targetType "7" becomes "3" above, then "-1" here.
            if (!android.text.TextUtils.isEmpty(chatIntentContext.targetId) && AmpUtil.isGroupCcode(chatIntentContext.targetId)) {
                if (chatIntentContext.bizType == -1) {
                    String id = chatIntentContext.targetId;
                    chatIntentContext.ccode = AmpUtil.getOldGroupCcodeFromGroupId(id);
                }
                if ("3".equals(chatIntentContext.targetType)) {
                    chatIntentContext.targetType = "-1";
                }
            }
            // A known biz type fixes entity and data source type through the mapper. An unmapped
            // one fails the stream with code -108 instead of continuing with defaults.
            if (chatIntentContext.bizType != -1) {
                ICvsBizTypeMapperProvider.Types types = ConfigManager.getInstance().getCvsBizTypeMapperProvider()
                    .getTypesFromBizTypeAllowDegrade(String.valueOf(chatIntentContext.bizType));
                if (null == types) {
                    return Observable.error(new RxIllegalStateException(String.valueOf(-108),
                        " getTypesFromBizType is error  "));
                }
                chatIntentContext.entityType = types.entityType;
                chatIntentContext.dataSourceType = types.dataSourceType;
            }
            // Explicit entityType and datasourceType values in the bundles override the mapped
            // ones.
            chatIntentContext.entityType = ValueUtil.getString(ext, url, "entityType", chatIntentContext.entityType);
            chatIntentContext.dataSourceType = ValueUtil.getString(ext, url, "datasourceType", chatIntentContext.dataSourceType); // "imba" for public accounts

            chatIntentContext.targetNick = ValueUtil.getString(ext,url,"targetNick",chatIntentContext.targetNick);
            // An empty data source type combined with an official URI selects imba.
            if (TextUtils.isEmpty(chatIntentContext.dataSourceType) && LoadIMBAProfileTransformer.isOfficialUri(mUri)) {
                chatIntentContext.dataSourceType = "imba";
            }

            // For imba without a target, msgTypeId is tried as a string, then as a long from ext.
            // A long of 0 counts as absent, leaving targetId empty, which later routes to profile
            // loading.
            if ("imba".equals(chatIntentContext.dataSourceType) && android.text.TextUtils.isEmpty(chatIntentContext.targetId)) { // target not set,
                // try to get msgTypeId
                String msgTypeId = ValueUtil.getString(ext, url, "msgTypeId", "");
                if (TextUtils.isEmpty(msgTypeId)) {
                    long id = ext.getLong("msgTypeId");
                    if (id != 0) {
                        msgTypeId = String.valueOf(id);
                    }
                }
                chatIntentContext.targetId = msgTypeId; // msgTypeId
            }
            // Optional message to open at; null when no message keys are present.
            chatIntentContext.mMsgCode = getInitMessageCode(url, ext);
            chatIntentContext.sceneParam = ValueUtil.getString(ext,url,"sceneParam","");

            monitorChat(chatIntentContext);

            mContextMap.put("datasourceType",chatIntentContext.dataSourceType);


            // id, type and biz type are all known, so no further lookup is needed.
            if (!android.text.TextUtils.isEmpty(chatIntentContext.targetId) && !android.text.TextUtils.isEmpty(
                chatIntentContext.targetType) && chatIntentContext.bizType != -1) {
                // When logged in, the context is emitted at once. Otherwise a LoginListener is
                // registered and wrapped in an Observable that emits this context on subscribe and
                // more on later login events.
                if (TextUtils.equals("im_bc", chatIntentContext.dataSourceType)) {
                    if (url.containsKey("receiverId")) {
                        chatIntentContext.contactId = url.getString("receiverId");
                    }
                    recruitBcParams(chatIntentContext, ext, url);
                    if(getAccount().isLogin(chatIntentContext.identifier,"im_bc")) {
                        return Observable.just(chatIntentContext);
                    }else {
                        LoginListener loginListener = new LoginListener(chatIntentContext);
                        GlobalContainer.getInstance().get(ILoginService.class,
                            chatIntentContext.identifier,
                            chatIntentContext.dataSourceType).registerLoginListener(loginListener);
                        return Observable.create(loginListener);
                    }
                } else if(TextUtils.equals("imba",chatIntentContext.dataSourceType)) {
                    // imba remaps some official biz types before emitting.
                    chatIntentContext.bizType = compatOfficialBizType(chatIntentContext.bizType);
                    return Observable.just(chatIntentContext);
                }
                return Observable.just(chatIntentContext);
            } else if ("imba".equals(chatIntentContext.dataSourceType)) {
                return Observable.just(chatIntentContext).compose(new LoadIMBAProfileTransformer());
            } else {
                // The old conversation code is taken from ext conversation_code, then url
                // sessionid, then url ccode; the first non-empty value wins.
                String oldCcode = ext.getString("conversation_code");
                if (TextUtils.isEmpty(oldCcode)) {
                    oldCcode = url.getString("sessionid");
                }
                if (TextUtils.isEmpty(oldCcode)) {
                    oldCcode = url.getString("ccode");
                }
                // Without any code, this is treated as a single chat. The target comes from url
                // userid or ext amp_uid, and a private ccode is built from the current user id and
                // that target. A missing or non-numeric targetId makes Long.valueOf throw; the
                // exception is printed, ccode stays unset, and the flow still continues to
                // LoadBizTypeTransformer.
                if (TextUtils.isEmpty(oldCcode) && TextUtils.isEmpty(chatIntentContext.ccode)) {
                    if (url.containsKey("userid")) {
                        chatIntentContext.targetId = url.getString("userid");
                    } else if (ext.containsKey("amp_uid")) {
                        chatIntentContext.targetId = String.valueOf(ext.getLong("amp_uid"));
                    }
                    chatIntentContext.targetType = "3";
                    try {
                        chatIntentContext.ccode = AmpUtil.createPrivateCcode(
                            getAccount().getUserId(), Long.valueOf(chatIntentContext.targetId), 0);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return Observable.just(chatIntentContext).compose(new LoadBizTypeTransformer());
                }
                if (TextUtils.isEmpty(oldCcode) && TextUtils.isEmpty(chatIntentContext.ccode)) {
                    return Observable.error(new RxIllegalStateException(String.valueOf(-111),
                        "old ccode is null "));
                }
                // Only a null oldCcode keeps the existing ccode; an empty string still replaces
                // it.
                chatIntentContext.ccode = oldCcode == null ? chatIntentContext.ccode : oldCcode;
                // A private ccode gives a single chat with the contact id as target. Any other
                // ccode is read as an old group code.
                if (AmpUtil.isPrivateCcode(chatIntentContext.ccode)) { // single chat
                    chatIntentContext.targetType = "3";
                    chatIntentContext.targetId = AmpUtil.getContactIdFromOldPrivateCcode(chatIntentContext.ccode);
                } else { // group chat
                    chatIntentContext.targetType = "-1";
                    chatIntentContext.targetId = AmpUtil.getGroupIdFromOldGroupCcode(chatIntentContext.ccode, "3");
                }

                return Observable.just(chatIntentContext).compose(new LoadBizTypeTransformer());
            }
        });
    }

    /**
     * Single-bundle form of the rules above: msgId replaces a messageId or clientId code. Unlike
     * the two-bundle form, arguments is not replaced when null, so it must be non-null.
     */
    public static @Nullable
    MsgCode getInitMessageCode(Bundle arguments) {
        MsgCode initCode = null;
        if (arguments.containsKey("messageId") || arguments.containsKey("clientId")) {
            initCode = new MsgCode(arguments.getString("messageId", null),
                    arguments.getString("clientId", null));
        }
        if (arguments.containsKey("msgId") || arguments.containsKey("msgId")) {
            String id = arguments.getString("msgId");
            if (TextUtils.isEmpty(id)) {
                id = arguments.getString("msgId");
            }
            initCode = new MsgCode(id, id);
        }
        return initCode;
    }

    /**
     * Independent checks remap a fixed set of official biz types. 20007 and any unlisted value
     * pass through unchanged. Example: 20002 returns 20502.
     */
    public static int compatOfficialBizType(int bizType) {
        int realBizType = bizType;
        if (bizType == 20001) {
            realBizType = 20301;
        }
        if (bizType == 20002) {
            realBizType = 20502;
        }
        if (bizType == 20003) {
            realBizType = 20203;
        }
        if (bizType == 20004) {
            realBizType = 20304;
        }
        if (bizType == 20007) {
            realBizType = bizType;
        }
        if (bizType == 20008) {
            realBizType = 20308;
        }
        return realBizType;
    }
}
