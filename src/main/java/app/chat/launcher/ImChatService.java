/*
 * Wraps the message SDK's conversation, group, member and message services as RxJava 1 Observables
 * that turn SDK models into app-side IMConversation, IMGroup and IMGroupMember objects or fastjson
 * JSON. A single shared instance is set up by init, which hands the session to ChatLauncher and
 * starts the message SDK when the user is already logged in. Conversation lists get each
 * conversation's last message through fetchLastMessages. An image-trace path loads a message's
 * picture, scans it for a QR code, expands short links and stores the result in the message's
 * localExt via updateMessages. updateMessages broadcasts the changed conversation codes locally,
 * and watchConversations re-reads and emits those conversations.
 */
package app.chat.launcher;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.common.ConfigUtils;
import app.common.CryptoUtils;
import im.mtop.MtopClient;
import app.tracking2.PageTracker;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.lst.im.model.IMConversation;
import com.alibaba.wireless.lst.im.model.IMGroup;
import com.alibaba.wireless.lst.im.model.IMGroupMember;
import com.alibaba.wireless.lst.im.mtop.IMImageInfoRequest;
import com.alibaba.wireless.lst.im.mtop.QueryUniqueRequest;
import com.alipay.mobile.mascanengine.MaScanResult;
import com.alipay.mobile.mascanengine.impl.MaPictureEngineServiceImpl;
import com.taobao.android.nav.Nav;
import com.taobao.message.chat.component.messageflow.data.MessageVO;
import com.taobao.message.datasdk.facade.IDataSDKServiceFacade;
import com.taobao.message.datasdk.facade.inter.AbstractConversationEventListenerWithDataCompose;
import com.taobao.message.datasdk.facade.inter.IConversationServiceFacade;
import com.taobao.message.datasdk.facade.inter.IGroupMemberServiceFacade;
import com.taobao.message.datasdk.facade.inter.IGroupServiceFacade;
import com.taobao.message.datasdk.facade.inter.IMessageServiceFacade;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.launcher.TaoIdentifierProvider;
import com.taobao.message.launcher.api.MsgSdkAPI;
import com.taobao.messagesdkwrapper.internal.tool.TextUtils;
import com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback;
import com.taobao.messagesdkwrapper.messagesdk.group.model.Group;
import com.taobao.messagesdkwrapper.messagesdk.group.model.GroupMember;
import com.taobao.messagesdkwrapper.messagesdk.model.FetchStrategy;
import com.taobao.messagesdkwrapper.messagesdk.model.Target;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Conversation;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.ConversationContent;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.ConversationIdentifier;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.FetchType;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.MessageFilter;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.MessageResult;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.MessageSummary;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.MessageUpdateData;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.MsgCode;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.MsgLocate;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.NtfConversationDelete;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.NtfConversationUpdate;
import com.taobao.phenix.intf.Phenix;
import com.taobao.phenix.intf.event.FailPhenixEvent;
import com.taobao.phenix.intf.event.IPhenixListener;
import com.taobao.phenix.intf.event.SuccPhenixEvent;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import rx.Emitter;
import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Cancellable;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Holds the state every call shares: the session and application set by init, the optional
 * navigator, the ids already picked for tracing, and a pool that runs QR decoding away from the
 * image loader's success callback.
 */
public class ImChatService {
    /**
     * Created on the first getInstance call and reused afterwards; getUserId reads the session
     * through this instance rather than through the object it is called on.
     */
    public static ImChatService instance;
    /*
    记录已经update过的消息id，防止重复update
     */
    public Set<String> processedMessageIds = new HashSet<>();
    /**
     * Set by init. While it is null, getUserId returns null, and listMessages and
     * listMessagesByType then return an empty Observable.
     */
    public ChatLauncher.UserSession accountProvider;
    /**
     * Context used by LocalBroadcastManager in updateMessages and watchConversations and passed to
     * navigator.openProfile; it stays null until init runs.
     */
    public Application application;
    /**
     * Set through setNavigator. While it is null, the Nav exception handler opens nothing but
     * still reports the exception as handled.
     */
    public ImNavigator navigator;
    /**
     * Runs the QR decode loop from traceImageUrl, including resolveShortUrl's synchronous request.
     * At most ten such tasks run at once, and further ones wait in the pool's queue.
     */
    public ExecutorService executor = Executors.newFixedThreadPool(10);

    public static ImChatService getInstance() {
        if (instance == null) {
            instance = new ImChatService();
        }
        return instance;
    }

    /**
     * ChatLauncher is initialised before onLoggedIn can run, because onLoggedIn asks ChatLauncher
     * to start the message SDK. The session and application are stored before the Nav handler is
     * installed, and the handler reads them later, on a failed navigation.
     */
    public void init(Application application, AppHostInfo hostInfo, ChatLauncher.UserSession accountProvider) {
        ChatLauncher.getInstance().init(application, hostInfo, accountProvider);
        this.accountProvider = accountProvider;
        this.application = application;
        // When the session is not logged in at this point, the SDK starts only once the host calls
        // onLoggedIn after login.
        if (accountProvider.isLogin()) {
            onLoggedIn();
        }
        Nav.setExceptionHandler(
                new Nav.NavExceptionHandler() {
                    @Override
                    public boolean onException(Intent intent, Exception e) {
                        // On a failed navigation, the intent's URI is rewritten so that sub_type
                        // is 12 and is opened as a profile. Example: a URI with query
                        // id=7&sub_type=3 becomes id=7&sub_type=12, and a URI without sub_type
                        // gains it at the end.
                        if (navigator != null && intent != null) {
                            Uri uri = intent.getData();
                            if (uri != null) {
                                Uri newUri = Uri.parse(uri.toString());
                                // clearQuery drops every parameter, and the loop adds each one
                                // back except sub_type. getQueryParameter returns only the first
                                // value, so a name that repeats in the query keeps just that first
                                // value.
                                Uri.Builder builder = newUri.buildUpon().clearQuery().build().buildUpon();
                                for (String name : uri.getQueryParameterNames()) {
                                    if (!"sub_type".equals(name)) {
                                        builder.appendQueryParameter(name, uri.getQueryParameter(name));
                                    }
                                }
                                newUri = builder.appendQueryParameter("sub_type", "12").build();
                                navigator.openProfile(ImChatService.this.application, newUri.toString());
                            }
                        }
                        // Returns true in every case, including when the navigator, the intent or
                        // the URI is null and nothing was opened.
                        return true;
                    }
                });
    }

    public ChatLauncher.UserSession getLoginProvider() {
        return accountProvider;
    }

    public void setNavigator(ImNavigator navigator) {
        this.navigator = navigator;
    }

    public ImNavigator getNavigator() {
        return navigator;
    }

    /**
     * Starts the message SDK through ChatLauncher. init calls it when the session is already
     * logged in; otherwise the host calls it after login.
     */
    public void onLoggedIn() {
        ChatLauncher.getInstance().initMessageSdk();
    }


    /**
     * Logs the message SDK out. The session, the navigator and processedMessageIds stay as they
     * are.
     */
    public void reset() {
        ChatLauncher.getInstance().logoutMessageSdk();
    }

    /**
     * Builds one MsgLocate per conversation from its conversationCode and lastSummaryMsgCode and
     * asks for all of them in a single call. The callback gets a map from conversation code to a
     * JSON object holding the message's localExt and originalData. Keys come from the returned
     * messages, so a conversation whose message was not found has no entry. If two returned
     * messages share a conversation code, the later one wins.
     */
    public void fetchLastMessages(final List<IMConversation> conversations, final DataCallback<Map<String, JSONObject>> callback) {
        IMessageServiceFacade msgService = GlobalContainer.getInstance().get(IDataSDKServiceFacade.class, TaoIdentifierProvider.getIdentifier(), "im_cc").getMessageService();
        List<MsgLocate> msgLocates = new ArrayList<>();
        for (int i = 0; i < conversations.size(); i++) {
            MsgLocate msgLocate = new MsgLocate();
            msgLocate.setCid(conversations.get(i).conversationCode);
            // A null lastSummaryMsgCode is passed on unchanged; toIMConversation leaves it null
            // when a conversation has no last message summary.
            msgLocate.setCode(conversations.get(i).lastSummaryMsgCode);
            msgLocates.add(msgLocate);
        }
        msgService.listMessageByMessageCode(msgLocates, null, new DataCallback<List<Message>>() {
            @Override
            public void onData(List<Message> messages) {
                // A null list returns without calling callback.onData, so the caller gets no data
                // for this call.
                if (messages == null) {
                    return;
                }
                Map<String, JSONObject> map = new HashMap<>();
                for (int i = 0; i < messages.size(); i++) {
                    JSONObject object = new JSONObject();
                    Message message = messages.get(i);
                    // localExt and originalData are copied into new JSONObjects at the top level
                    // only. A message with neither map still gets an entry, holding an empty
                    // object.
                    Map<String, Object> localExt = message.getLocalExt();
                    if (localExt != null) {
                        object.put("localExt", toJsonObject(localExt));
                    }

                    Map<String, Object> originalData = message.getOriginalData();
                    if (originalData != null) {
                        object.put("originalData", toJsonObject(originalData));
                    }
                    map.put(message.getConversationCode(), object);
                }
                callback.onData(map);
            }

            @Override
            public void onComplete() {
                callback.onComplete();
            }

            @Override
            public void onError(String errorCode, String errorMsg, Object data) {
                callback.onError(errorCode, errorMsg, data);
            }
        });
    }

    /**
     * Copies each entry into a new fastjson JSONObject, keeping values as they are, so nested maps
     * and lists are shared with the source. The map must not be null.
     */
    public final JSONObject toJsonObject(Map<String, Object> map) {
        JSONObject jsonObject = new JSONObject();
        for (String key : map.keySet()) {
            jsonObject.put(key, map.get(key));
        }
        return jsonObject;
    }

    /**
     * Looks up one conversation by target, biz type and an entity type derived from the biz type,
     * and emits it through toIMConversation. Unlike getConversationByCode there is no last() here,
     * so each onData that brings a conversation emits once.
     */
    public Observable<IMConversation> getConversation(final String targetType, final String targetId, final String type) {
        return Observable.create(new Action1<Emitter<IMConversation>>() {
            @Override
            public void call(final Emitter<IMConversation> emitter) {
                // This method, listAllConversations and setRemindEnabled reach the conversation
                // service through MsgSdkAPI, and the other methods through GlobalContainer. Both
                // ways use the same identifier and the im_cc key.
                IConversationServiceFacade conversationService = MsgSdkAPI.getInstance().getDataService(TaoIdentifierProvider.getIdentifier(), "im_cc").getConversationService();
                if (conversationService == null) {
                    emitter.onError(new Exception("conversationService is null"));
                    return;
                }
                ConversationIdentifier cIdentifier = new ConversationIdentifier();
                cIdentifier.setTarget(Target.obtain(targetType, targetId));
                cIdentifier.setBizType(type);
                // Example: type "10013" gives entity type "U", and any other value, null included,
                // gives "G".
                String entityType = "10013".equals(type) ? "U" : "G";
                cIdentifier.setEntityType(entityType);
                conversationService.listConversationByIdentifiers(Arrays.asList(cIdentifier), null, new DataCallback<List<Conversation>>() {

                    @Override
                    public void onData(List<Conversation> conversations) {
                        // A null or empty result emits nothing, so a subscriber sees only the
                        // completion that follows.
                        if (conversations == null || conversations.isEmpty()) {
                            return;
                        }
                        // Only the first conversation is emitted, even if the SDK returns more
                        // than one.
                        emitter.onNext(toIMConversation(conversations.get(0)));
                    }

                    @Override
                    public void onComplete() {
                        emitter.onCompleted();
                    }

                    @Override
                    public void onError(String errorCode, String errorMessage, Object extData) {
                        // Only the error code is kept, as the exception message; the error message
                        // and extra data are dropped.
                        emitter.onError(new Exception(errorCode));
                    }
                });
            }
        }, Emitter.BackpressureMode.NONE);
    }

    /**
     * Reads a single conversation by code, with needComposeData set as in listAllConversations,
     * and emits the first result converted. last() passes on only the final item after the SDK
     * completes. If no onData brought a conversation, last() fails with NoSuchElementException
     * instead of completing empty.
     */
    public Observable<IMConversation> getConversationByCode(final String conversationCode) {
        return Observable.create(new Action1<Emitter<IMConversation>>() {
            @Override
            public void call(final Emitter<IMConversation> emitter) {
                IConversationServiceFacade conversationService = GlobalContainer.getInstance().get(IDataSDKServiceFacade.class, TaoIdentifierProvider.getIdentifier(), "im_cc").getConversationService();
                if (conversationService == null) {
                    emitter.onError(new Exception("conversationService is null"));
                    return;
                }
                Map<String, Object> bizContext = new HashMap<>();
                bizContext.put("needComposeData", true);
                conversationService.listConversationByCCodes(Arrays.asList(conversationCode), bizContext, new DataCallback<List<Conversation>>() {

                    @Override
                    public void onData(List<Conversation> conversations) {
                        if (conversations != null && conversations.size() > 0) {
                            Conversation conversation = conversations.get(0);
                            IMConversation imConversation = toIMConversation(conversation);
                            emitter.onNext(imConversation);
                        }
                    }

                    @Override
                    public void onComplete() {
                        emitter.onCompleted();
                    }

                    @Override
                    public void onError(String errorCode, String errorMessage, Object extData) {
                        // The error code and message are dropped, so subscribers get a plain
                        // Exception with no message.
                        emitter.onError(new Exception());
                    }
                });
            }
        }, Emitter.BackpressureMode.NONE).last();
    }

    /**
     * This maps the full list to the first conversation whose summary sender matches, or to null
     * when none matches. RxJava 1 lets null pass as an item, so a null conversation can reach
     * getLastMessageBySenderId.
     */
    public Observable<IMConversation> getConversationBySenderId(String senderId) {
        // A null or empty sender id completes at once and never lists the conversations.
        if (TextUtils.isEmpty(senderId)) {
            return Observable.empty();
        }
        return listAllConversations().map(new Func1<ArrayList<IMConversation>, IMConversation>() {
            @Override
            public IMConversation call(ArrayList<IMConversation> conversations) {
                // Returns the first match in the order toConversationList produced. Conversations
                // whose summary went to msgLabel have no summarySenderId and can never match.
                for (int i = 0, size = conversations.size(); i < size; i++) {
                    if (senderId.equals(conversations.get(i).summarySenderId)) {
                        return conversations.get(i);
                    }
                }
                return null;
            }
        });
    }

    /**
     * When the sender matches no conversation, the flatMap receives a null conversation. The
     * result is then null, as for a conversation without a last message.
     */
    public Observable<JSONObject> getLastMessageBySenderId(String senderId) {
        return getConversationBySenderId(senderId).flatMap(new Func1<IMConversation, Observable<JSONObject>>() {
            @Override
            public Observable<JSONObject> call(IMConversation conversation) {
                if (conversation == null) {
                    return Observable.just(null);
                }
                // getLastMessage can also emit null, when the last message is not found or its
                // trace fails isValidTrace.
                return getLastMessage(conversation);
            }
        });
    }

    /**
     * Works in two stages. The SDK's full list is converted by toConversationList and reduced with
     * last() to the final batch. fetchLastMessages then fills each conversation's lastMessage in
     * place, and the same list is emitted. If the SDK completes without any onData, last() fails
     * with NoSuchElementException.
     */
    public Observable<ArrayList<IMConversation>> listAllConversations() {
        return Observable.create(new Action1<Emitter<ArrayList<IMConversation>>>() {
            @Override
            public void call(final Emitter<ArrayList<IMConversation>> emitter) {
                IConversationServiceFacade conversationService = MsgSdkAPI.getInstance().getDataService(TaoIdentifierProvider.getIdentifier(), "im_cc").getConversationService();
                if (conversationService == null) {
                    emitter.onError(new Exception("conversationService is null"));
                    return;
                }
                Map<String, Object> bizContext = new HashMap<>();
                bizContext.put("needComposeData", true);
                conversationService.listAllConversation(bizContext, new DataCallback<List<Conversation>>() {

                    @Override
                    public void onData(List<Conversation> conversations) {
                        // toConversationList returns null for a null input; that null is emitted
                        // here and caught by the null check in the second stage.
                        ArrayList<IMConversation> conversationList = toConversationList(conversations);
                        emitter.onNext(conversationList);
                    }

                    @Override
                    public void onComplete() {
                        emitter.onCompleted();
                    }

                    @Override
                    public void onError(String errorCode, String errorMessage, Object extData) {
                        // Error code and message are joined with no separator; code E1 with
                        // message busy gives E1busy.
                        emitter.onError(new Exception(errorCode + errorMessage));
                    }
                });
            }
        }, Emitter.BackpressureMode.NONE).last().flatMap(new Func1<ArrayList<IMConversation>, Observable<ArrayList<IMConversation>>>() {
            @Override
            public Observable<ArrayList<IMConversation>> call(final ArrayList<IMConversation> conversations) {
                // A null list completes without an item, so subscribers get nothing rather than an
                // empty list.
                if (conversations == null) {
                    return Observable.empty();
                }
                return Observable.create(new Action1<Emitter<ArrayList<IMConversation>>>() {
                    @Override
                    public void call(final Emitter<ArrayList<IMConversation>> emitter) {
                        fetchLastMessages(conversations, new DataCallback<Map<String, JSONObject>>() {
                            @Override
                            public void onData(Map<String, JSONObject> map) {
                                // Conversations missing from the map keep their current
                                // lastMessage. A null map leaves every conversation unchanged.
                                if (map != null) {
                                    for (int i = 0; i < conversations.size(); i++) {
                                        IMConversation conversation = conversations.get(i);
                                        if (map.containsKey(conversation.conversationCode)) {
                                            conversation.lastMessage = map.get(conversation.conversationCode);
                                        }
                                    }
                                }
                                // The list is emitted even when the map is null, so a failed
                                // enrichment that still reports data yields the conversations
                                // without last messages.
                                emitter.onNext(conversations);
                            }

                            @Override
                            public void onComplete() {
                                emitter.onCompleted();
                            }

                            @Override
                            public void onError(String errorCode, String errorMessage, Object extData) {
                                // An error while fetching last messages fails the whole stream,
                                // although the conversations themselves were already loaded.
                                emitter.onError(new Exception(errorCode));
                            }
                        });
                    }
                }, Emitter.BackpressureMode.NONE);
            }
        });
    }

    /**
     * Reads groups from local storage only (FORCE_LOCAL) and maps each to an IMGroup. onError ends
     * the stream with a completion and no item, so for subscribers a failure looks the same as an
     * empty result.
     */
    public Observable<ArrayList<IMGroup>> listAllGroups() {
        return Observable.create(new Action1<Emitter<ArrayList<IMGroup>>>() {
            @Override
            public void call(final Emitter<ArrayList<IMGroup>> emitter) {
                IGroupServiceFacade groupService = GlobalContainer.getInstance().get(IDataSDKServiceFacade.class, TaoIdentifierProvider.getIdentifier(), "im_cc").getGroupService();
                if (groupService == null) {
                    emitter.onError(new Exception("groupService is null"));
                    return;
                }
                groupService.listAllGroup(FetchStrategy.FORCE_LOCAL, new DataCallback<List<Group>>() {

                    @Override
                    public void onData(List<Group> groups) {
                        ArrayList<IMGroup> groupList = new ArrayList<>();
                        // A null group list still emits an empty list before completing.
                        if (groups != null) {
                            for (int i = 0; i < groups.size(); i++) {
                                Group group = groups.get(i);
                                IMGroup imGroup = new IMGroup();
                                imGroup.name = group.getDisplayName();
                                imGroup.avatarUrl = group.getAvatarURL();
                                imGroup.targetId = group.getTargetId();
                                imGroup.targetType = group.getAccountType();
                                imGroup.bizType = group.getBizType();
                                imGroup.entityType = group.getGroupType();
                                groupList.add(imGroup);
                            }
                        }
                        // Completion is also signalled here, so the stream ends after the first
                        // batch of groups, whatever onComplete does afterwards.
                        emitter.onNext(groupList);
                        emitter.onCompleted();
                    }

                    @Override
                    public void onComplete() {
                        emitter.onCompleted();
                    }

                    @Override
                    public void onError(String errorCode, String errorMessage, Object extData) {
                        emitter.onCompleted();
                    }
                });
            }
        }, Emitter.BackpressureMode.NONE);
    }

    /**
     * Sends only the name key to updateGroup for the target built from groupType and groupId.
     * Emits true when the SDK hands back the updated group; the returned Group itself is not read.
     */
    public Observable<Boolean> updateGroupName(final String groupType, final String groupId, final String name) {
        return Observable.create(new Action1<Emitter<Boolean>>() {
            @Override
            public void call(final Emitter<Boolean> emitter) {
                IGroupServiceFacade groupService = GlobalContainer.getInstance().get(IDataSDKServiceFacade.class, TaoIdentifierProvider.getIdentifier(), "im_cc").getGroupService();
                if (groupService == null) {
                    emitter.onError(new Exception("groupService is null"));
                    return;
                }
                Target target = new Target();
                target.setTargetId(groupId);
                target.setTargetType(groupType);
                HashMap<String, Object> info = new HashMap<>();
                info.put("name", name);
                groupService.updateGroup(target, info, new DataCallback<Group>() {
                    @Override
                    public void onData(Group data) {
                        emitter.onNext(true);
                    }

                    @Override
                    public void onComplete() {
                        emitter.onCompleted();
                    }

                    @Override
                    public void onError(String errorCode, String errorMessage, Object extData) {
                        emitter.onError(new Exception(errorCode));
                    }
                });
            }
        }, Emitter.BackpressureMode.NONE);
    }

    /**
     * Lists the members with the local-first strategy and picks the first whose targetId equals
     * memberId. It maps to null when memberId is null, the list is empty, or nothing matches, so
     * subscribers must accept a null item.
     */
    public Observable<IMGroupMember> getGroupMember(String groupType, String groupId, final String memberId) {
        return listGroupMembers(groupType, groupId).map(new Func1<ArrayList<IMGroupMember>, IMGroupMember>() {
            @Override
            public IMGroupMember call(ArrayList<IMGroupMember> groupMembers) {
                if (memberId != null && groupMembers != null && !groupMembers.isEmpty()) {
                    for (IMGroupMember member : groupMembers) {
                        if (memberId.equals(member.targetId)) {
                            return member;
                        }
                    }
                }

                return null;
            }
        });
    }

    /**
     * forceRemote selects FORCE_REMOTE; otherwise REMOTE_WHILE_INVALID_LOCAL is used. Members from
     * every onData call are collected in the callback's own list and emitted together on
     * onComplete, so several partial batches arrive as one list.
     */
    public Observable<ArrayList<IMGroupMember>> listGroupMembers(final String groupType, final String groupId, boolean forceRemote) {
        return Observable.create(new Action1<Emitter<ArrayList<IMGroupMember>>>() {
            @Override
            public void call(final Emitter<ArrayList<IMGroupMember>> emitter) {
                IGroupMemberServiceFacade groupMemberServiceFacade = GlobalContainer.getInstance().get(IDataSDKServiceFacade.class, TaoIdentifierProvider.getIdentifier(), "im_cc").getGroupMemberService();
                if (groupMemberServiceFacade == null) {
                    emitter.onError(new Exception("groupService is null"));
                    return;
                }
                Target target = new Target();
                target.setTargetId(groupId);
                target.setTargetType(groupType);

                groupMemberServiceFacade.listGroupAllMembersWithGroupId(target, forceRemote ? FetchStrategy.FORCE_REMOTE : FetchStrategy.REMOTE_WHILE_INVALID_LOCAL, null, new DataCallback<List<GroupMember>>() {

                    // Belongs to this one callback instance, so separate subscriptions never share
                    // it.
                    public ArrayList<IMGroupMember> members = new ArrayList<>();

                    @Override
                    public void onData(List<GroupMember> groupMembers) {
                        if (groupMembers != null) {
                            for (GroupMember member : groupMembers) {
                                IMGroupMember imGroupMember = new IMGroupMember();
                                imGroupMember.avatarUrl = member.getAvatarURL();
                                imGroupMember.nickname = member.getDisplayName();
                                imGroupMember.targetId = member.getTargetId();
                                imGroupMember.groupRole = member.getGroupRole();
                                members.add(imGroupMember);
                            }
                        }
                    }

                    @Override
                    public void onComplete() {
                        // The list is sent only from onComplete, so if the SDK ends with onError,
                        // no members are emitted at all.
                        emitter.onNext(this.members);
                        emitter.onCompleted();
                    }

                    @Override
                    public void onError(String errorCode, String errorMsg, Object data) {
                        // Members collected before an error are discarded; only the error code
                        // reaches the subscriber.
                        emitter.onError(new Exception(errorCode));
                    }
                });
            }
        }, Emitter.BackpressureMode.NONE);
    }

    /**
     * Uses the local-first strategy by passing forceRemote as false.
     */
    public Observable<ArrayList<IMGroupMember>> listGroupMembers(String targetType, String targetId) {
        return listGroupMembers(targetType, targetId, false);
    }

    /**
     * Pages back through a conversation from an optional cursor and emits one JSON object with the
     * messages and the next cursor. The message service and the user id are checked when this
     * method is called, not on subscribe. If either is missing, an empty Observable is returned.
     */
    public Observable<JSONObject> listMessages(final String conversationCode, final boolean ignoreSelf, String nextTimeMS, final int limit) {
        IMessageServiceFacade msgService = GlobalContainer.getInstance().get(IDataSDKServiceFacade.class, TaoIdentifierProvider.getIdentifier(), "im_cc").getMessageService();
        if (msgService == null) {
            return Observable.empty();
        }
        final String userId = getUserId();
        if (TextUtils.isEmpty(userId)) {
            return Observable.empty();
        }
        // resultData and messages are created once per call, so every subscription to the returned
        // Observable shares them and appends to the same array.
        final JSONObject resultData = new JSONObject();
        final JSONArray messages = new JSONArray();

        return Observable.create(new Action1<Emitter<JSONObject>>() {
            @Override
            public void call(final Emitter<JSONObject> emitter) {
                final Message startMsg;
                // nextTimeMS holds a microsecond sort time as decimal text. Dividing by 1000 gives
                // milliseconds for the send and modify times. Example: "5000123" gives sort time
                // 5000123 and send time 5000. A non-numeric value makes Long.parseLong throw
                // inside the subscribe call.
                if (nextTimeMS != null) {
                    long timeUs = Long.parseLong(nextTimeMS);
                    startMsg = new Message();
                    startMsg.setSendTime(timeUs / 1000);
                    startMsg.setSortTimeMicrosecond(timeUs);
                    startMsg.setModifyTime(timeUs / 1000);
                } else {
                    // Without a cursor, the start message is null and the SDK decides where the
                    // page begins.
                    startMsg = null;
                }
                msgService.listMessageByConversationCode(conversationCode, startMsg, limit, FetchType.FetchTypeOld, null, new DataCallback<MessageResult>() {
                    @Override
                    public void onData(MessageResult messageResult) {
                        // When ignoreSelf is true, appendMessages drops the current user's own
                        // messages; passing null keeps every sender.
                        appendMessages(messageResult, messages, ignoreSelf ? userId : null);
                    }

                    @Override
                    public void onComplete() {
                        if (messages != null && !messages.isEmpty()) {
                            resultData.put("messages", messages);
                            // The next cursor is the sortTimeMicrosecond of the array's first
                            // element; passed back as nextTimeMS, it starts the following page
                            // there. When no message was kept, an empty object is emitted with
                            // neither key set, so the caller has no cursor to continue from.
                            resultData.put("nextTimeMS", messages.getJSONObject(0).getLongValue("sortTimeMicrosecond"));
                        }
                        emitter.onNext(resultData);
                        emitter.onCompleted();
                    }

                    @Override
                    public void onError(String errorCode, String errorMsg, Object data) {
                        emitter.onError(new Exception(errorCode));
                    }
                });
            }
        }, Emitter.BackpressureMode.NONE);

    }

    /**
     * Works like listMessages, but fetches through a MessageFilter on message types, and the same
     * cursor rules and shared result objects apply.
     */
    public Observable<JSONObject> listMessagesByType(final String conversationCode, final int[] msgTypes, final boolean ignoreMySelf, String nextTimeMS, final int limit) {
        IMessageServiceFacade msgService = GlobalContainer.getInstance().get(IDataSDKServiceFacade.class, TaoIdentifierProvider.getIdentifier(), "im_cc").getMessageService();
        if (msgService == null) {
            return Observable.empty();
        }
        final String userId = getUserId();
        if (TextUtils.isEmpty(userId)) {
            return Observable.empty();
        }
        final JSONObject result = new JSONObject();
        final JSONArray messages = new JSONArray();

        return Observable.create(new Action1<Emitter<JSONObject>>() {
            @Override
            public void call(final Emitter<JSONObject> emitter) {
                MessageFilter messageFilter = new MessageFilter();
                // A null or empty msgTypes array filters on type 102 alone; otherwise each given
                // type is added.
                if (msgTypes == null || msgTypes.length == 0) {
                    messageFilter.addMsgType(102);
                } else {
                    for (int msgType : msgTypes) {
                        messageFilter.addMsgType(msgType);
                    }
                }
                final Message startMsg;
                if (nextTimeMS != null) {
                    long timeUs = Long.parseLong(nextTimeMS);
                    startMsg = new Message();
                    startMsg.setSendTime(timeUs / 1000);
                    startMsg.setSortTimeMicrosecond(timeUs);
                    startMsg.setModifyTime(timeUs / 1000);
                } else {
                    startMsg = null;
                }

                msgService.listMessageByFilter(conversationCode, messageFilter, startMsg, limit, FetchType.FetchTypeOld, null, new DataCallback<MessageResult>() {
                    @Override
                    public void onData(MessageResult messageResult) {
                        appendMessages(messageResult, messages, ignoreMySelf ? userId : null);
                    }

                    @Override
                    public void onComplete() {
                        if (messages != null && !messages.isEmpty()) {
                            result.put("messages", messages);
                            result.put("nextTimeMS", messages.getJSONObject(0).getLongValue("sortTimeMicrosecond"));
                        }
                        emitter.onNext(result);
                        emitter.onCompleted();
                    }

                    @Override
                    public void onError(String errorCode, String errorMsg, Object data) {
                        emitter.onError(new Exception(errorCode));
                    }
                });
            }
        }, Emitter.BackpressureMode.NONE);

    }

    /**
     * Reads the session through the shared instance and returns null before init has set one.
     */
    public final String getUserId() {
        ChatLauncher.UserSession session = getInstance().getLoginProvider();
        return session != null ? session.getUserId() : null;
    }


    /**
     * Decides whether a message's trace data is still current. A null trace, or one with no
     * validDateRanges or an empty list, counts as valid. Otherwise the trace is valid only when
     * now falls strictly inside at least one range.
     */
    public boolean isValidTrace(JSONObject imageTrace) {
        if (imageTrace == null) {
            return true;
        } else {
            JSONObject traceLocal = null;
            // getLastMessage passes a message's localExt, which holds the trace under
            // LSTKeyImageTraceLocal; an object without that key is read as the trace itself.
            if (imageTrace.containsKey("LSTKeyImageTraceLocal")) {
                traceLocal = imageTrace.getJSONObject("LSTKeyImageTraceLocal");
            } else {
                traceLocal = imageTrace;
            }

            JSONArray validRange = traceLocal.getJSONArray("validDateRanges");
            if (validRange == null || validRange.isEmpty()) {
                return true;
            } else {
                for (int i = 0; i < validRange.size(); i++) {
                    JSONObject range = validRange.getJSONObject(i);
                    // A range with a missing or non-numeric bound throws here and is skipped. If
                    // every range is skipped, the method returns false.
                    try {
                        long start = Long.parseLong(range.getString("startTimeMillis"));
                        long end = Long.parseLong(range.getString("endTimeMillis"));
                        Timestamp startTimestamp = new Timestamp(start);
                        Timestamp endTimestamp = new Timestamp(end);
                        Date now = new Date();
                        // Date.after and before are strict. Example: ranges 100–200 and 300–400
                        // with now at 350 give true, while now at 200 gives false, because both
                        // ends are excluded.
                        if (now.after(startTimestamp) && now.before(endTimestamp)) {
                            return true;
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }

            return false;
        }
    }


    /**
     * Loads the image through the image loader. On the executor, it then tries up to three times
     * to decode a QR code and emits the decoded URL, which is null when every attempt fails. A
     * load failure becomes an error carrying the HTTP message.
     */
    public Observable<String> traceImageUrl(final String url) {
        return Observable.create(new Action1<Emitter<String>>() {
            @Override
            public void call(final Emitter<String> emitter) {
                Phenix.instance().load(url).succListener(new IPhenixListener<SuccPhenixEvent>() {
                    @Override
                    public boolean onHappen(final SuccPhenixEvent event) {
                        executor.execute(new Runnable() {
                            @Override
                            public void run() {
                                // When the success event carries no drawable, nothing is emitted
                                // from this task.
                                if (event != null && event.getDrawable() != null) {
                                    Bitmap bitmap = event.getDrawable().getBitmap();
                                    /*
                                    最多尝试三次识别图片中的二维码
                                     */
                                    String decodeUrl;
                                    // decodeQrCode returns null both when no code is found and
                                    // when the text is not a URL with scheme and host, so either
                                    // case triggers another try. The loop stops at the first
                                    // non-empty result or after three tries, and each try without
                                    // a result sends its own tracking hit.
                                    int decodeTime = 3;
                                    do {
                                        decodeUrl = decodeQrCode(bitmap, url);
                                        decodeTime--;
                                    } while (TextUtils.isEmpty(decodeUrl) && decodeTime > 0);
                                    // These calls run on a pool thread, so downstream operators
                                    // such as the server lookup in buildTraceUpdate run there too,
                                    // unless a subscriber switches threads.
                                    emitter.onNext(decodeUrl);
                                    emitter.onCompleted();
                                }
                            }
                        });
                        return true;
                    }
                }).failListener(new IPhenixListener<FailPhenixEvent>() {
                    @Override
                    public boolean onHappen(FailPhenixEvent event) {
                        emitter.onError(new Exception(event.getHttpMessage()));
                        // After onError the stream has already ended, so this onCompleted has no
                        // further effect.
                        emitter.onCompleted();
                        return true;
                    }
                }).fetch();
            }
        }, Emitter.BackpressureMode.NONE);
    }

    /**
     * Scans the bitmap with a new picture engine and accepts the text only if it parses as a URI
     * with both scheme and host. Accepted text sends a tracking hit with decodeSuccess 1 and is
     * replaced by its long form when resolveShortUrl finds one. Text without scheme or host
     * returns null and sends no hit. No result, or empty text, sends a hit with decodeSuccess 0.
     */
    public String decodeQrCode(Bitmap bitmap, String url) {
        MaPictureEngineServiceImpl picEngine = new MaPictureEngineServiceImpl();
        MaScanResult result = picEngine.process(bitmap);
        String decodedUrl = null;
        if (result != null && !TextUtils.isEmpty(result.text)) {
            Uri uri = Uri.parse(result.text);
            if (!TextUtils.isEmpty(uri.getScheme()) && !TextUtils.isEmpty(uri.getHost())) {
                PageTracker.HitBuilder hitBuilder = PageTracker.newHitBuilderByPageName("im_imagetrace");
                hitBuilder.setControlName("im_imagetrace_photodetection");
                hitBuilder.putProperty("imageURL", url);
                hitBuilder.putProperty("decodeURL", result.text);
                hitBuilder.putProperty("decodeSuccess", "1");
                hitBuilder.send2();
                // resolveShortUrl makes a synchronous request, so this must run away from the main
                // thread, as traceImageUrl ensures by using the executor.
                String expandedUrl = resolveShortUrl(result.text);
                decodedUrl = TextUtils.isEmpty(expandedUrl) ? result.text : expandedUrl;
            }
        } else {
            PageTracker.HitBuilder hitBuilder = PageTracker.newHitBuilderByPageName("im_imagetrace");
            hitBuilder.setControlName("im_imagetrace_photodetection");
            hitBuilder.putProperty("imageURL", url);
            hitBuilder.putProperty("decodeSuccess", "0");
            hitBuilder.send2();
        }
        return decodedUrl;

    }

    /**
     * Expands a short link by asking the server for its full content. Only links that start with
     * one of the two short-link prefixes and have a path segment are looked up. Any other input,
     * or a reply with no content, gives null. If an exception is thrown after content has been
     * read, the raw content is returned.
     */
    public String resolveShortUrl(String shortUrl) {
        if (TextUtils.isEmpty(shortUrl)) {
            return null;
        }

        Uri uri = Uri.parse(shortUrl);
        if (uri == null) {
            return null;
        }

        List<String> pathSegments = uri.getPathSegments();
        String longUrl = null;

        if ((shortUrl.startsWith("https://short.example/sc") || shortUrl.startsWith("https://m.short.example/sc")) && pathSegments != null && !pathSegments.isEmpty()) {
            try {
                QueryUniqueRequest request = new QueryUniqueRequest();
                request.bizCode = "lstWireless";
                // The last path segment is the short name; for path segments sc and abc it is abc.
                request.shortName = pathSegments.get(pathSegments.size() - 1);
                JSONObject jsonObject = MtopClient.request(request, null);
                if (jsonObject != null) {
                    longUrl = jsonObject.getString("content");
                    Uri longUri = Uri.parse(longUrl);
                    if (longUri != null) {
                        // Content containing wximg or wxtao returns its url query parameter
                        // directly, which is null when that parameter is missing. Trace ids are
                        // not handled in that case.
                        if (longUrl.contains("wximg") || longUrl.contains("wxtao")) {
                            return longUri.getQueryParameter("url");
                        }
                        Uri.Builder builder = longUri.buildUpon();

                        // When imtraceid is present and decrypts to non-empty text, the query is
                        // rebuilt without the encrypted value, and the decrypted id is appended
                        // last. Other parameters keep only their first value. Otherwise the
                        // content is returned as the server sent it.
                        String traceId = longUri.getQueryParameter("imtraceid");
                        if (!TextUtils.isEmpty(traceId)) {
                            // Decryption uses the key from ConfigUtils; an empty result leaves the
                            // URL unchanged.
                            traceId = CryptoUtils.decrypt(traceId, ConfigUtils.getEncryptKey());
                            if (!TextUtils.isEmpty(traceId)) {
                                builder.clearQuery();
                                for (String name : longUri.getQueryParameterNames()) {
                                    if (!"imtraceid".equals(name)) {
                                        builder.appendQueryParameter(name, longUri.getQueryParameter(name));
                                    }
                                }
                                builder.appendQueryParameter("imtraceid", traceId);
                                longUrl = builder.build().toString();
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return longUrl;
    }

    /**
     * For messages of type 102, 103 or 15020 whose origin is an SDK Message, returns the url entry
     * of its original data; every other case gives null.
     */
    public String getImageUrl(MessageVO messageVO) {
        if (messageVO.msgType == 102 || messageVO.msgType == 103 || messageVO.msgType == 15020) {
            if (messageVO.originMessage instanceof Message) {
                return getOriginalUrl((Message) messageVO.originMessage);
            } else {
                return null;
            }
        }

        return null;
    }

    /**
     * Returns url only when it is stored as a String. A missing map, a missing key or a value of
     * another type gives null. The message must not be null.
     */
    public String getOriginalUrl(Message message) {
        Map<String, Object> originalData = message.getOriginalData();
        String url = null;
        if (originalData != null && originalData.containsKey("url")) {
            Object object = originalData.get("url");
            if (object instanceof String) {
                url = (String) object;
            }
        }
        return url;
    }


    /**
     * Turns one message into a localExt update holding its trace data. The original url is
     * QR-scanned by traceImageUrl. If the decoded URL carries an lstitidentify token, the server's
     * image info for it is stored with the URL under LSTKeyImageTraceLocal. A decoded URL without
     * a token becomes an IMAGE_DIRECT entry pointing at itself.
     */
    public Observable<MessageUpdateData> buildTraceUpdate(Message message) {
        return Observable.just(message).flatMap(new Func1<Message, Observable<MessageUpdateData>>() {

            @Override
            public Observable<MessageUpdateData> call(final Message message) {
                String url = getOriginalUrl(message);
                // A message without a url produces no update, so traceImageMessages writes nothing
                // for it.
                if (TextUtils.isEmpty(url)) {
                    return Observable.empty();
                }
                return traceImageUrl(url).flatMap(new Func1<String, Observable<MessageUpdateData>>() {
                    @Override
                    public Observable<MessageUpdateData> call(String imageUrl) {
                        // If the decoded URL is empty, or the token lookup returns null or throws,
                        // localExt stays empty and the update still carries that empty map.
                        Map<String, Object> localExt = new HashMap<>();
                        Uri uri = TextUtils.isEmpty(imageUrl) ? null : Uri.parse(imageUrl);
                        boolean decodeValid = false;
                        if (uri != null) {
                            String token = uri.getQueryParameter("lstitidentify");
                            if (!TextUtils.isEmpty(token)) {
                                // decodeValid is set as soon as a token exists, even if the lookup
                                // then fails, so such a URL is never stored as IMAGE_DIRECT.
                                decodeValid = true;
                                IMImageInfoRequest request = new IMImageInfoRequest();
                                request.uuid = token;
                                try {
                                    // This request is synchronous and runs on the thread that
                                    // emitted the decoded URL, which is the executor thread from
                                    // traceImageUrl.
                                    JSONObject object = MtopClient.request(request, null);
                                    if (object != null) {
                                        object.put("LSTKeyImageTraceURL", imageUrl);
                                        localExt.put("LSTKeyImageTraceLocal", object);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }

                        if (!decodeValid && !TextUtils.isEmpty(imageUrl)) {
                            JSONObject result = new JSONObject();
                            result.put("LSTKeyImageTraceURL", imageUrl);
                            result.put("type", "IMAGE_DIRECT");
                            result.put("detailUrl", imageUrl);

                            localExt.put("LSTKeyImageTraceLocal", result);
                        }

                        MessageUpdateData updateData = new MessageUpdateData();
                        // Code and conversation code pick the message to update, so the update
                        // goes to the same message that was scanned.
                        updateData.setCode(message.getCode());
                        updateData.setConversationCode(message.getConversationCode());
                        updateData.setUpdateValue("localExt", localExt);
                        return Observable.just(updateData);
                    }
                });
            }
        });


    }

    /**
     * Picks messages that still need tracing, builds a trace update for each, and writes the
     * updates in groups of three after a one-second delay, emitting true for each group written. A
     * message passes only if it is of type 102 and has a message id not yet in
     * processedMessageIds. Its localExt must also be null or hold neither trace key.
     */
    public Observable<Boolean> traceImageMessages(List<Message> messages) {
        return Observable.from(messages).filter(new Func1<Message, Boolean>() {
            @Override
            public Boolean call(Message message) {
                MsgCode code = message.getCode();
                boolean traced = false;
                // Example: a type-102 message with id m1 and an empty localExt passes, and m1 is
                // recorded. Passing the same message again is rejected by the contains check, even
                // if its first update failed.
                if (message.getMsgType() != 102 || code == null || code.getMessageId() == null || processedMessageIds.contains(code.getMessageId())) {
                    return traced;
                }
                Map<String, Object> localExt = message.getLocalExt();
                // traced is true here when the message still needs tracing. Either trace key
                // already in localExt rejects the message without recording its id.
                if (localExt == null) {
                    traced = true;
                } else if (localExt.get("LSTKeyImageTraceLocal") != null || localExt.get("LSTKeyImageTraceURL") != null) {
                    traced = false;
                } else {
                    traced = true;
                }

                if (traced) {
                    processedMessageIds.add(code.getMessageId());
                }
                return traced;
            }
        }).flatMap(new Func1<Message, Observable<MessageUpdateData>>() {
            @Override
            public Observable<MessageUpdateData> call(Message message) {
                return buildTraceUpdate(message);
            }
        }).buffer(3).delay(1, TimeUnit.SECONDS).map(new Func1<List<MessageUpdateData>, Boolean>() {
            @Override
            public Boolean call(List<MessageUpdateData> msgDatas) {
                // updateMessages reports no result, so true is emitted once the write has been
                // started, not when it succeeds.
                updateMessages(msgDatas);
                return true;
            }
        });
    }

    /**
     * 更新本地扩展
     */
    public void updateLocalExt(MsgCode msgCode, String conversationCode, Map<String, Object> localExt) {
        // Builds an update that sets localExt for the message with this code in this conversation
        // and sends it through updateMessage2, so the update broadcast is sent when the SDK
        // reports the update.
        MessageUpdateData messageUpdateData = new MessageUpdateData();
        messageUpdateData.setCode(msgCode);
        messageUpdateData.setConversationCode(conversationCode);
        messageUpdateData.setUpdateValue("localExt", localExt);
        updateMessage2(messageUpdateData);
    }

    /**
     * 更新本地扩展
     */
    public void updateLocalExt(Message message, Map<String, Object> localExt) {
        // Same as the code-based overload, with the code and conversation code taken from the
        // message, which must not be null.
        MessageUpdateData messageUpdateData = new MessageUpdateData();
        messageUpdateData.setCode(message.getCode());
        messageUpdateData.setConversationCode(message.getConversationCode());
        messageUpdateData.setUpdateValue("localExt", localExt);
        updateMessage2(messageUpdateData);
    }

    /**
     * 更新单条消息，用这个方法更新会通知消息流刷新
     *
     * @param messageUpdateData
     */
    public void updateMessage2(MessageUpdateData messageUpdateData) {
        updateMessages(Arrays.asList(messageUpdateData));
    }

    /**
     * Writes the updates through the message service. When the SDK reports updated entries, it
     * broadcasts message_update_action locally, with the affected conversation codes in the cc
     * extra, and watchConversations listens for that. Example: updates in conversations A, A and B
     * give cc holding A, A and B, duplicates included. Completion and errors are ignored, and
     * application must be set by init first.
     */
    public void updateMessages(List<MessageUpdateData> messageUpdateDatas) {
        IMessageServiceFacade messageService = GlobalContainer.getInstance().get(IDataSDKServiceFacade.class, TaoIdentifierProvider.getIdentifier(), "im_cc").getMessageService();
        messageService.updateMessage(messageUpdateDatas, null, new DataCallback<List<MessageUpdateData>>() {
            @Override
            public void onData(List<MessageUpdateData> data) {
                if (data != null && !data.isEmpty()) {
                    int size = data.size();
                    String[] cids = new String[size];
                    for (int i = 0; i < size; i++) {
                        cids[i] = data.get(i).getConversationCode();
                    }
                    Intent intent = new Intent("message_update_action");
                    intent.putExtra("cc", cids);
                    LocalBroadcastManager.getInstance(application).sendBroadcast(intent);
                }
            }

            @Override
            public void onComplete() {
            }

            @Override
            public void onError(String errorCode, String errorMessage, Object extData) {
            }
        });
    }

    /**
     * Appends each message of the result to list as JSON holding originalData,
     * sortTimeMicrosecond, localExt and, when a code exists, messageId. The SDK's order is kept,
     * and listMessages reads its cursor from the first element.
     */
    public final void appendMessages(MessageResult result, JSONArray list, String uninterestedUser) {
        List<Message> messages = result.getData();
        if (messages == null || messages.isEmpty()) {
            return;
        }
        for (int i = 0; i < messages.size(); i++) {
            // Messages whose status is not 0 are skipped.
            if (messages.get(i).getStatus() != 0) {
                continue;
            }
            // Messages sent by uninterestedUser are skipped; a null uninterestedUser keeps every
            // sender.
            if (uninterestedUser != null && uninterestedUser.equals(messages.get(i).getSender().getTargetId())) {
                continue;
            }
            JSONObject messageData = new JSONObject();
            Message message = messages.get(i);
            messageData.put("originalData", message.getOriginalData());
            messageData.put("sortTimeMicrosecond", message.getSortTimeMicrosecond());
            messageData.put("localExt", message.getLocalExt());
            MsgCode msgCode = message.getCode();
            if (msgCode != null) {
                messageData.put("messageId", msgCode.getMessageId());
            }
            list.add(messageData);
        }
    }


    /**
     * Returns null for a null input, and otherwise a new list of the converted conversations in
     * the same order, leaving out any input entry that converts to null.
     */
    public final ArrayList<IMConversation> toConversationList(List<Conversation> conversations) {
        if (conversations != null) {
            ArrayList<IMConversation> conversationList = new ArrayList<>();
            if (conversations != null) {
                for (int i = 0; i < conversations.size(); i++) {
                    Conversation conversation = conversations.get(i);
                    IMConversation imConversation = toIMConversation(conversation);
                    if (imConversation != null) {
                        conversationList.add(imConversation);
                    }
                }
            }
            return conversationList;
        } else {
            return null;
        }
    }

    /**
     * Maps an SDK conversation to the app model. A null input gives null, and a conversation
     * without content gives an IMConversation with no code or identifier. Otherwise it fills code,
     * unread count, status, display data from the view map, the remind flag, summary and time, and
     * a non-empty draft overrides the summary.
     */
    public final IMConversation toIMConversation(Conversation conversation) {
        if (conversation == null) {
            return null;
        }
        IMConversation conversationVO = new IMConversation();
        ConversationContent conversationContent = conversation.getConversationContent();
        if (conversationContent == null) {
            return conversationVO;
        }
        conversationVO.conversationIdentifier = conversation.getConversationIdentifier();
        conversationVO.unreadCount = conversationContent.getUnReadNumber();
        conversationVO.conversationCode = conversation.getConversationCode();
        // Status 0 maps to NORMAL, 1 to DELETED, and any other value to UNKNOWN.
        if (conversation.getStatus() == 0) {
            conversationVO.status = IMConversation.Status.NORMAL;
        } else if (conversation.getStatus() == 1) {
            conversationVO.status = IMConversation.Status.DELETED;
        } else {
            conversationVO.status = IMConversation.Status.UNKNOWN;
        }
        Map<String, Object> profileExt;
        Map<String, Object> viewMap = conversation.getViewMap();
        // The avatar is set in order, later rules winning: the view map's avatarURL, then a fixed
        // group image for entity type G, then a partner image when identityId is partner, then a
        // member image when ImManager knows the target as a member. The partner and member images
        // use an unread variant when unreadCount is above 0.
        if (viewMap != null && !viewMap.isEmpty()) {
            conversationVO.nick = (String) viewMap.get("nick");
            conversationVO.name = (String) viewMap.get("displayName");
            conversationVO.avatarUrl = (String) viewMap.get("avatarURL");
            if ("G".equals(conversationVO.conversationIdentifier.getEntityType())) {
                conversationVO.avatarUrl = "https://cdn.example/img/group-94-94.png";
            }
            profileExt = (Map<String, Object>) viewMap.get("profileExt");
            if (profileExt != null) {
                conversationVO.identity = (String) profileExt.get("identity");
                // storeName copies the nick from the view map, not a value from profileExt.
                conversationVO.storeName = conversationVO.nick;
                conversationVO.identityId = (String) profileExt.get("identityId");
                conversationVO.storeUrl = (String) profileExt.get("storeUrl");
                if ("partner".equals(conversationVO.identityId)) {
                    conversationVO.avatarUrl = conversationVO.unreadCount > 0 ? "https://cdn.example/img/partner-unread-90-90.gif" : "https://cdn.example/img/partner-135-135.png";
                }
            }
            Target target = conversationVO.conversationIdentifier.getTarget();
            if (target != null && ImManager.getInstance().hasMember(target.getTargetId())) {
                conversationVO.avatarUrl = conversationVO.unreadCount > 0 ? "https://cdn.example/img/member-unread-90-90.gif" : "https://cdn.example/img/member-135-135.png";
            }
        }

        // remind is true when bit 0 of the remind type is clear; remind type 2 gives true, and 3
        // gives false.
        conversationVO.remind = (conversation.getRemindType() & 1) == 0;
        MessageSummary messageSummary = conversationContent.getLastMessageSummary();
        if (messageSummary != null) {
            // A type-104 summary with self status 0 goes to msgLabel instead of messageSummary.
            // summarySenderId then stays unset, so getConversationBySenderId cannot match this
            // conversation.
            if (messageSummary.getMsgType() == 104 && messageSummary.getSelfStatus() == 0) {
                conversationVO.msgLabel = messageSummary.getContent();
            } else {
                conversationVO.messageSummary = messageSummary.getContent();
                if (messageSummary.getSender() != null) {
                    conversationVO.summarySenderId = messageSummary.getSender().getTargetId();
                }
            }
            long time = messageSummary.getSendTime();

            // A send time of 0 falls back to the conversation's order time.
            conversationVO.time = time == 0 ? conversation.getOrderTime() : time;
            conversationVO.lastSummaryMsgCode = messageSummary.getCode();
        }

        String draft = conversationContent.getDraft();
        // A non-empty draft replaces the summary text and sets the label, overriding a label from
        // the type-104 case; summarySenderId and time are kept.
        if (!TextUtils.isEmpty(draft)) {
            conversationVO.messageSummary = draft;
            conversationVO.msgLabel = "[草稿]";
        }
        return conversationVO;
    }

    /**
     * Implemented by the host and set through setNavigator; within this class only openProfile is
     * called, from the Nav exception handler.
     */
    public interface ImNavigator {

        void openProfile(Context context, String url);

        void openChat(Context context, String conversationCode);

        void openSettings(Context context, String intent);

        void openHome(Context context, String url);

        void openChatWithData(Context context, String targetType, String targetId, Object data);

        void openChatWithTarget(Context context, String targetType, String targetId, String bizType);

        void openChatWithDetails(Context context, String targetType, String targetId, String bizType, String name, String avatarUrl, String params);
    }

    /**
     * Deletes one conversation by code and emits the SDK's result for that code, which is null
     * when the returned map has no entry for it. Errors reach the subscriber without their code or
     * message.
     */
    public Observable<Boolean> deleteConversation(final String conversationCode) {
        return Observable.create(new Action1<Emitter<Boolean>>() {
            @Override
            public void call(final Emitter<Boolean> emitter) {
                IConversationServiceFacade conversationService = GlobalContainer.getInstance().get(IDataSDKServiceFacade.class, TaoIdentifierProvider.getIdentifier(), "im_cc").getConversationService();
                if (conversationService == null) {
                    emitter.onError(new Exception("conversationService is null"));
                    return;
                }
                conversationService.deleteConversationByCcodes(Arrays.asList(conversationCode), null, new DataCallback<Map<String, Boolean>>() {

                    @Override
                    public void onData(Map<String, Boolean> data) {
                        emitter.onNext(data.get(conversationCode));
                    }

                    @Override
                    public void onComplete() {
                        emitter.onCompleted();
                    }

                    @Override
                    public void onError(String errorCode, String errorMessage, Object extData) {
                        emitter.onError(new Exception());
                    }
                });
            }
        }, Emitter.BackpressureMode.NONE);
    }

    /**
     * This emits a fresh batch of conversations on every create, update and refresh event, and
     * whenever an update broadcast arrives. The receiver and the listener are registered on each
     * subscription, and both are removed on unsubscribe.
     */
    public Observable<ArrayList<IMConversation>> watchConversations() {

        return Observable.create(new Action1<Emitter<ArrayList<IMConversation>>>() {
            @Override
            public void call(final Emitter<ArrayList<IMConversation>> emitter) {
                IConversationServiceFacade conversationService = GlobalContainer.getInstance().get(IDataSDKServiceFacade.class, TaoIdentifierProvider.getIdentifier(), "im_cc").getConversationService();
                if (conversationService == null) {
                    emitter.onError(new Exception("conversationService is null"));
                    return;
                }
                IntentFilter intentFilter = new IntentFilter();
                intentFilter.addAction("message_update_action");
                // On a broadcast, each code in cc is re-read with getConversationByCode and given
                // its last message by getLastMessage, and all are emitted together as one list. If
                // any code fails, for example one whose lookup brings nothing so that last()
                // fails, the whole batch is lost and the empty error handler drops the error.
                final BroadcastReceiver receiver = new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {
                        String[] cids = intent.getStringArrayExtra("cc");
                        if (cids != null && cids.length > 0) {
                            Observable.from(cids).flatMap(new Func1<String, Observable<IMConversation>>() {
                                @Override
                                public Observable<IMConversation> call(String cid) {
                                    return getConversationByCode(cid);
                                }
                            }).flatMap(new Func1<IMConversation, Observable<IMConversation>>() {
                                @Override
                                public Observable<IMConversation> call(final IMConversation conversation) {
                                    // getLastMessage can emit null, so lastMessage may become null
                                    // for a conversation whose last message is missing or whose
                                    // trace has expired.
                                    return getLastMessage(conversation).map(new Func1<JSONObject, IMConversation>() {
                                        @Override
                                        public IMConversation call(JSONObject jsonObject) {
                                            conversation.lastMessage = jsonObject;
                                            return conversation;
                                        }
                                    });
                                }
                            }).toList().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<List<IMConversation>>() {
                                @Override
                                public void call(List<IMConversation> list) {
                                    ArrayList<IMConversation> result = new ArrayList<>(list);
                                    emitter.onNext(result);
                                }
                            }, new Action1<Throwable>() {
                                @Override
                                public void call(Throwable throwable) {

                                }
                            });
                        }
                    }
                };
                // Registered with the application stored by init, so init must have run before
                // anyone subscribes.
                LocalBroadcastManager.getInstance(application).registerReceiver(receiver, intentFilter);


                final AbstractConversationEventListenerWithDataCompose listener = new AbstractConversationEventListenerWithDataCompose() {
                    @Override
                    public void onConversationCreate(List<Conversation> conversations) {
                        // Create and refresh events emit the converted list as it is, without last
                        // messages. A null input gives null from toConversationList, and that null
                        // is emitted.
                        ArrayList<IMConversation> conversationList = toConversationList(conversations);
                        emitter.onNext(conversationList);
                    }

                    @Override
                    public void onConversationUpdate(List<NtfConversationUpdate> updates) {
                        // Converted conversations are filled by fetchLastMessages and then
                        // emitted. The same list object can be emitted more than once, from onData
                        // and again from onComplete. On error it is emitted without last messages.
                        if (updates == null) {
                            return;
                        }
                        final ArrayList<IMConversation> list = new ArrayList<>();
                        List<MsgCode> codes = new ArrayList<>();
                        for (NtfConversationUpdate update : updates) {
                            Conversation conversation = update.getConversation();
                            if (conversation != null) {
                                IMConversation conversationVO = toIMConversation(conversation);
                                if (conversationVO != null) {
                                    list.add(conversationVO);
                                    MsgCode msgCode = conversationVO.lastSummaryMsgCode;
                                    if (msgCode != null) {
                                        codes.add(msgCode);
                                    }
                                }
                            }
                        }
                        // An update batch in which nothing converts emits nothing.
                        if (!list.isEmpty()) {
                            fetchLastMessages(list, new DataCallback<Map<String, JSONObject>>() {
                                @Override
                                public void onData(Map<String, JSONObject> map) {
                                    if (map != null && !map.isEmpty()) {
                                        for (int i = 0; i < list.size(); i++) {
                                            IMConversation conversation = list.get(i);
                                            if (map.containsKey(conversation.conversationCode)) {
                                                conversation.lastMessage = map.get(conversation.conversationCode);
                                            }
                                        }
                                    }
                                    emitter.onNext(list);
                                }

                                @Override
                                public void onComplete() {
                                    emitter.onNext(list);
                                }

                                @Override
                                public void onError(String errorCode, String errorMessage, Object data) {
                                    emitter.onNext(list);
                                }
                            });
                        }
                    }

                    @Override
                    public void onConversationDelete(List<NtfConversationDelete> deletes) {
                    }

                    @Override
                    public void onPeerInputStatusChg(String identifier, int status) {
                        super.onPeerInputStatusChg(identifier, status);
                    }

                    @Override
                    public void onConversationRefreshed(List<Conversation> conversations) {
                        ArrayList<IMConversation> conversationList = toConversationList(conversations);
                        emitter.onNext(conversationList);
                    }

                    @Override
                    public void onDeleteAllConversation() {
                        super.onDeleteAllConversation();
                    }

                    @Override
                    public void onMarkAllConversationReaded() {
                        super.onMarkAllConversationReaded();
                    }
                };
                conversationService.addEventListener(listener);
                emitter.setCancellation(new Cancellable() {
                    @Override
                    public void cancel() throws Exception {
                        LocalBroadcastManager.getInstance(application).unregisterReceiver(receiver);
                        conversationService.removeEventListener(listener);
                    }
                });
            }
        }, Emitter.BackpressureMode.NONE);
    }


    /**
     * Fetches one conversation's last message through fetchLastMessages and emits it only if
     * isValidTrace accepts its localExt. Otherwise, or when the message is not found, it emits
     * null. Example: a message whose localExt holds a trace with a single range that ended before
     * now is emitted as null.
     */
    public Observable<JSONObject> getLastMessage(final IMConversation conversation) {
        return Observable.create(new Action1<Emitter<JSONObject>>() {
            @Override
            public void call(final Emitter<JSONObject> emitter) {
                fetchLastMessages(Arrays.asList(conversation), new DataCallback<Map<String, JSONObject>>() {

                    @Override
                    public void onData(Map<String, JSONObject> map) {
                        if (map != null && map.containsKey(conversation.conversationCode)) {
                            JSONObject message = map.get(conversation.conversationCode);
                            // A message without localExt passes null, which isValidTrace counts as
                            // valid.
                            if (isValidTrace(message == null ? null : message.getJSONObject("localExt"))) {
                                emitter.onNext(message);
                            } else {
                                emitter.onNext(null);
                            }
                        } else {
                            emitter.onNext(null);
                        }
                    }

                    @Override
                    public void onComplete() {
                        emitter.onCompleted();
                    }

                    @Override
                    public void onError(String errorCode, String errorMessage, Object extData) {
                        emitter.onError(new Exception(errorCode));
                    }
                });
            }
        }, Emitter.BackpressureMode.NONE);
    }

    /**
     * Maps enabled to option 0 and disabled to option 1, sends it for the conversation code, and
     * emits the SDK's Boolean result. Errors reach the subscriber without their code or message.
     */
    public Observable<Boolean> setRemindEnabled(boolean enabled, final String conversationCode) {
        // The identifier is read when this method is called, not when the Observable is
        // subscribed.
        final String identifier = TaoIdentifierProvider.getIdentifier();
        final int option = enabled ? 0 : 1;
        return Observable.create(new Action1<Emitter<Boolean>>() {
            @Override
            public void call(final Emitter<Boolean> emitter) {
                MsgSdkAPI.getInstance().getDataService(identifier, "im_cc")
                        .getConversationService()
                        .modifyConversationRemindSwtByCcode(conversationCode, option, new DataCallback<Boolean>() {

                            @Override
                            public void onData(Boolean data) {
                                emitter.onNext(data);
                            }

                            @Override
                            public void onComplete() {
                                emitter.onCompleted();
                            }

                            @Override
                            public void onError(String errorCode, String errorMessage, Object extData) {
                                emitter.onError(new Exception());
                            }
                        });
            }
        }, Emitter.BackpressureMode.NONE);
    }


}
