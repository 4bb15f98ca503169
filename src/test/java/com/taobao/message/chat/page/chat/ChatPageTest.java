package com.taobao.message.chat.page.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.taobao.message.chat.R;
import com.taobao.message.chat.component.audioinput.AudioRecordComponent;
import com.taobao.message.chat.page.PageConfigSyncable;
import com.taobao.message.chat.page.chat.chatparser.ChatIntentContext;
import com.taobao.message.chat.page.chat.chatparser.LoadConversationTransformer;
import com.taobao.message.chat.page.PageConfigSyncableKt;
import com.taobao.message.chat.component.chat.ChatLayer;
import com.taobao.message.chat.component.chatinput.model.ChatInputItemVO;
import com.taobao.message.chat.component.composeinput.ChatComponent;
import com.taobao.message.chat.component.messageflow.convert.MessageViewConverter;
import com.taobao.message.chat.component.messageflow.message.ComponentMapping;
import com.taobao.message.container.ui.layer.CommonLayer;
import com.taobao.message.container.common.component.IComponentExtension;
import com.taobao.message.container.common.component.IComponentized;
import com.taobao.message.container.common.component.support.ComponentExtensionManager;
import com.taobao.message.container.common.event.BubbleEvent;
import com.taobao.message.container.config.db.DatabaseManager;
import com.taobao.message.container.dynamic.ClassPool;
import com.taobao.message.datasdk.facade.IDataSDKServiceFacade;
import com.taobao.message.datasdk.facade.inter.IConversationServiceFacade;
import com.taobao.message.datasdk.facade.inter.IMessageServiceFacade;
import com.taobao.message.datasdk.facade.inter.IProfileServiceFacade;
import com.taobao.message.datasdk.facade.inter.impl.all.ConversationCacheManager;
import com.taobao.message.datasdk.facade.bc.splitflow.NewByPassImpl;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.message.kit.ConfigManager;
import com.taobao.message.kit.ConfigurableInfoManager;
import com.taobao.message.kit.provider.ConfigurableInfoProvider;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.launcher.TaoIdentifierProvider;
import com.taobao.message.service.rx.service.RxConversationService;
import com.taobao.message.service.rx.service.RxMessageService;
import com.taobao.message.service.rx.service.RxProfileService;
import com.taobao.message.message_open_api.api.component.container.ContainerSubscribeCall;
import com.taobao.message.message_open_api.api.component.input.AddInputHeaderCall;
import com.taobao.message.message_open_api.api.component.input.DeleteInputCharCall;
import com.taobao.message.message_open_api.api.component.input.InputSubscribeCall;
import com.taobao.message.message_open_api.api.component.input.SetInputTextCall;
import com.taobao.message.message_open_api.bean.SubscribeEvent;
import com.taobao.message.message_open_api.constant.ErrorCodes;
import com.taobao.message.message_open_api.core.CallException;
import com.taobao.message.message_open_api.core.IObserver;
import com.taobao.message.uikit.other.PageHandler;
import com.taobao.message.uikit.other.PageInfo;
import com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback;
import com.taobao.messagesdkwrapper.messagesdk.model.Target;
import com.taobao.messagesdkwrapper.messagesdk.msg.MessageService;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Conversation;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.ConversationIdentifier;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.MessageResult;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.MsgCode;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.SendMessageModel;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.SendMessageProgress;

import io.reactivex.Observable;

import java.lang.reflect.Proxy;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import app.service2.Services;
import start.PageLinksTest;
import com.alibaba.wireless.lstretailer.launch.job.PostedJobsTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The chat page opens from its link (a chat link with a target, opened through the navigation
 * service after the program's start: ImChatInterceptor, on the route, turns it into the page's
 * message:// link) with the target's conversation, and a text typed into its input
 * and sent with the keyboard's send key goes to the message SDK and shows in the message list. The
 * message SDK's core is a native library that no build here has, so its data facade is played by
 * the test: it holds the conversation and reports a sent message as the SDK does. The program
 * starts with the app key, so that IMJob starts the message kit.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatPageTest {

    private static final String CHANNEL = "im_cc";

    private final List<SendMessageModel> sent = new ArrayList<>();
    private final List<MessageService.EventListener> listeners = new ArrayList<>();
    private String identifier;
    private final java.util.Map<String, Class> classPool = new HashMap<>();
    private final java.util.Map<String, Class<? extends IComponentExtension>> extensions = new HashMap<>();
    private final java.util.Map<String, List<Class<? extends IComponentExtension>>> defaults = new HashMap<>();

    @SuppressWarnings("unchecked")
    private Object messageService() {
        return Proxy.newProxyInstance(getClass().getClassLoader(), new Class[]{IMessageServiceFacade.class}, (proxy, method, args) -> {
            if ("addEventListener".equals(method.getName())) {
                listeners.add((MessageService.EventListener) args[0]);
            } else if ("listMessageByConversationCode".equals(method.getName())) {
                DataCallback<MessageResult> callback = (DataCallback<MessageResult>) args[5];
                MessageResult result = new MessageResult();
                result.setData(new ArrayList<Message>());
                callback.onData(result);
                callback.onComplete();
            } else if ("sendMessages".equals(method.getName())) {
                List<SendMessageModel> models = (List<SendMessageModel>) args[0];
                sent.addAll(models);
                List<SendMessageProgress> progress = new ArrayList<>();
                List<Message> messages = new ArrayList<>();
                for (SendMessageModel model : models) {
                    Message message = new Message(new MsgCode("s" + sent.size(), "s" + sent.size()));
                    message.setConversationCode(model.getConversationCode());
                    message.setMsgType(model.getMsgType());
                    message.setOriginalData(model.getOriginalData());
                    message.setExt(new HashMap<String, Object>());
                    message.setLocalExt(new HashMap<String, Object>());
                    message.setViewMap(new HashMap<String, Object>());
                    message.setSendTime(5000L);
                    message.setSortTimeMicrosecond(5000000L);
                    message.setSender(Target.obtain("3", "u1"));
                    SendMessageProgress one = new SendMessageProgress();
                    one.setMessage(message);
                    progress.add(one);
                    messages.add(message);
                }
                for (MessageService.EventListener listener : listeners) {
                    listener.onMessageSend(progress);
                }
                ((DataCallback<List<Message>>) args[2]).onData(messages);
            }
            return null;
        });
    }

    @SuppressWarnings("unchecked")
    private Object conversationService(Conversation conversation) {
        return Proxy.newProxyInstance(getClass().getClassLoader(), new Class[]{IConversationServiceFacade.class}, (proxy, method, args) -> {
            if ("listConversationByIdentifiers".equals(method.getName())) {
                ConversationIdentifier asked = ((List<ConversationIdentifier>) args[0]).get(0);
                DataCallback<List<Conversation>> callback = (DataCallback<List<Conversation>>) args[2];
                Conversation known = "u2".equals(asked.getTarget().getTargetId()) ? conversation : "G1".equals(asked.getTarget().getTargetId()) ? group() : null;
                callback.onData(known != null ? Collections.singletonList(known) : new ArrayList<Conversation>());
                callback.onComplete();
            }
            return null;
        });
    }

    /** A group conversation (entity type G) of the group chat's bizType 101. */
    private static Conversation group() {
        Conversation group = new Conversation();
        group.setConversationCode("g1");
        group.setChannelType(CHANNEL);
        group.setConversationIdentifier(new ConversationIdentifier(Target.obtain("3", "G1"), "101", "G"));
        group.setViewMap(new HashMap<String, Object>());
        return group;
    }

    @Before
    public void setUp() throws InterruptedException {
        PostedJobsTest.startWithTheAppKey();
        identifier = TaoIdentifierProvider.getIdentifier();
        classPool.putAll(ClassPool.mClassByName);
        extensions.putAll(ComponentExtensionManager.instance().mExtensions);
        defaults.putAll(ComponentExtensionManager.instance().mDefaultsMapping);
        Conversation conversation = new Conversation();
        conversation.setConversationCode("c1");
        conversation.setChannelType(CHANNEL);
        conversation.setConversationIdentifier(new ConversationIdentifier(Target.obtain("3", "u2"), "10013", "U"));
        Object messages = messageService();
        Object conversations = conversationService(conversation);
        GlobalContainer.getInstance().register(IDataSDKServiceFacade.class, identifier, CHANNEL,
                Proxy.newProxyInstance(getClass().getClassLoader(), new Class[]{IDataSDKServiceFacade.class}, (proxy, method, args) -> {
                    if ("getMessageService".equals(method.getName())) {
                        return messages;
                    }
                    if ("getGroupService".equals(method.getName()) || "getGroupMemberService".equals(method.getName())) {
                        // the group's and its members' services, which answer nothing
                        return Proxy.newProxyInstance(getClass().getClassLoader(), new Class[]{method.getReturnType()}, (p, m, a) -> null);
                    }
                    return "getConversationService".equals(method.getName()) ? conversations : null;
                }));
    }

    @After
    public void tearDown() throws Exception {
        GlobalContainer.getInstance().unregister(IDataSDKServiceFacade.class, identifier, CHANNEL);
        GlobalContainer.getInstance().unregister(RxConversationService.class, identifier, CHANNEL);
        GlobalContainer.getInstance().unregister(RxMessageService.class, identifier, CHANNEL);
        ConversationCacheManager.getInstance(identifier).clearAll();
        NewByPassImpl.instanceMap.clear();
        // the module's converters stand in the converter registry's static lists
        Field types = MessageViewConverter.class.getDeclaredField("sTypeConverters");
        Field advs = MessageViewConverter.class.getDeclaredField("sAdvConverters");
        types.setAccessible(true);
        advs.setAccessible(true);
        ((java.util.Map<?, ?>) types.get(null)).clear();
        ((List<?>) advs.get(null)).clear();
        ComponentMapping.clear();
        ClassPool.instance().removeAll();
        ClassPool.mClassByName.putAll(classPool);
        ComponentExtensionManager.instance().mExtensions.clear();
        ComponentExtensionManager.instance().mExtensions.putAll(extensions);
        ComponentExtensionManager.instance().mDefaultsMapping.clear();
        ComponentExtensionManager.instance().mDefaultsMapping.putAll(defaults);
        GlobalContainer.getInstance().unregister(PageHandler.class);
        PageConfigSyncableKt.setSInit(false);
        PageConfigSyncableKt.setTargets(new JSONArray());
        if (providerSet) {
            ConfigManager.getInstance().setConfigurableInfoProvider(configProvider);
            ConfigurableInfoManager.instance = null;
        }
        PostedJobsTest.undoImJob();
        new PageLinksTest().reset();
    }

    private ConfigurableInfoProvider configProvider;
    private boolean providerSet;

    private static ChatComponent chatOf(ChatActivity page) {
        for (IComponentized shown : page.mContainer.mLayers.values()) {
            if (shown instanceof ChatLayer) {
                return ((ChatLayer) shown).mChat;
            }
        }
        return null;
    }

    private static void texts(View view, List<String> out) {
        if (view instanceof TextView && !(view instanceof EditText) && view.getVisibility() == View.VISIBLE) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    private static void idle(View root, int rounds) throws InterruptedException {
        for (int i = 0; i < rounds; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
    }

    /** Opens the chat link through the navigation service and NavJob's routes, as the pages do. */
    private static ChatActivity openFromRoute(String query) {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        Services.getNavigationService().open(from, Uri.parse("https://chat.wholesale.example/n/im/dynamic/chat.html?" + query));
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), intent.resolveActivity(from.getPackageManager()).getClassName());
        return Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
    }

    @Test
    public void linksThatLeadToNoConversationCloseThePage() throws Exception {
        // a target the SDK has no conversation with
        ChatActivity page = openFromRoute("targetId=u9");
        idle(page.getWindow().getDecorView(), 20);
        assertTrue(page.isFinishing());
        assertEquals(null, page.mContainer);
        // a bizType of no data source (the parse fails before any lookup)
        page = openFromRoute("targetId=u2&bizType=50000");
        idle(page.getWindow().getDecorView(), 20);
        assertTrue(page.isFinishing());
        assertEquals(null, page.mContainer);
    }

    @Test
    public void theRouteOpensTheConversationAndASentTextShowsInTheList() throws Exception {
        ChatActivity page = openFromRoute("targetId=u2");
        View root = page.getWindow().getDecorView();
        idle(root, 20);
        assertEquals("c1", page.getIntent().getStringExtra("conversation_code"));
        ChatLayer layer = null;
        CommonLayer common = null;
        for (IComponentized shown : page.mContainer.mLayers.values()) {
            if (shown instanceof ChatLayer) {
                layer = (ChatLayer) shown;
            } else if (shown instanceof CommonLayer) {
                common = (CommonLayer) shown;
            }
        }
        assertNotNull(layer);
        // the page config's common layer (title bar), which IMJob registers with the exported parts
        assertNotNull(common);
        ChatComponent chat = layer.mChat;

        EditText input = (EditText) chat.mInput.getEditInput();
        input.setText("hello there");
        input.onEditorAction(EditorInfo.IME_ACTION_SEND);
        idle(root, 50);

        assertEquals(1, sent.size());
        assertEquals("c1", sent.get(0).getConversationCode());
        assertEquals(101, sent.get(0).getMsgType());
        assertEquals("", input.getText().toString());
        List<String> onScreen = new ArrayList<>();
        texts(root, onScreen);
        assertTrue(onScreen.toString(), onScreen.contains("hello there"));
    }

    @Test
    public void aCachedShopConversationWithoutProfileExtLoads() {
        Conversation cached = new Conversation();
        cached.setConversationCode("b1");
        cached.setChannelType("im_bc");
        cached.setConversationIdentifier(new ConversationIdentifier(Target.obtain("3", "u5"), "11001", "U"));
        cached.setViewMap(new HashMap<String, Object>());
        ConversationCacheManager.getInstance(identifier).putConversations(Collections.singletonList(cached));
        ChatIntentContext context = new ChatIntentContext();
        context.identifier = identifier;
        context.dataSourceType = "im_bc";
        context.entityType = "U";
        context.bizType = 11001;
        context.targetType = "3";
        context.targetId = "u5";

        ChatIntentContext loaded = Observable.just(context).compose(new LoadConversationTransformer()).blockingFirst();
        assertEquals("b1", loaded.conversation.getConversationCode());
        assertEquals(null, loaded.contactId);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void aShopConversationLoadsWhenTheProfileServiceAnswersNothing() {
        Conversation shop = new Conversation();
        shop.setConversationCode("a1");
        shop.setChannelType("imba");
        shop.setConversationIdentifier(new ConversationIdentifier(Target.obtain("3", "u6"), "10001", "U"));
        Object conversations = Proxy.newProxyInstance(getClass().getClassLoader(), new Class[]{IConversationServiceFacade.class}, (proxy, method, args) -> {
            if ("listConversationByIdentifiers".equals(method.getName())) {
                ((DataCallback<List<Conversation>>) args[2]).onData(Collections.singletonList(shop));
                ((DataCallback<List<Conversation>>) args[2]).onComplete();
            }
            return null;
        });
        // the profile service completes without a profile
        Object profiles = Proxy.newProxyInstance(getClass().getClassLoader(), new Class[]{IProfileServiceFacade.class}, (proxy, method, args) -> {
            if ("listProfile".equals(method.getName())) {
                ((DataCallback<List<Object>>) args[2]).onComplete();
            }
            return null;
        });
        GlobalContainer.getInstance().register(IDataSDKServiceFacade.class, identifier, "imba",
                Proxy.newProxyInstance(getClass().getClassLoader(), new Class[]{IDataSDKServiceFacade.class}, (proxy, method, args) ->
                        "getConversationService".equals(method.getName()) ? conversations : "getProfileService".equals(method.getName()) ? profiles : null));
        ChatIntentContext context = new ChatIntentContext();
        context.identifier = identifier;
        context.dataSourceType = "imba";
        context.entityType = "U";
        context.bizType = 10001;
        context.targetType = "3";
        context.targetId = "u6";
        try {
            ChatIntentContext loaded = Observable.just(context).compose(new LoadConversationTransformer()).blockingFirst();
            assertEquals("a1", loaded.conversation.getConversationCode());
        } finally {
            GlobalContainer.getInstance().unregister(IDataSDKServiceFacade.class, identifier, "imba");
            GlobalContainer.getInstance().unregister(RxConversationService.class, identifier, "imba");
            GlobalContainer.getInstance().unregister(RxProfileService.class, identifier, "imba");
        }
    }

    /** The red packet module (which IMJob starts at the program's start) makes its feature a default extension of the chat input. */
    @Test
    public void theRedPacketToolOpensTheSendPageOfTheConversation() throws Exception {
        List<PageInfo> opened = new ArrayList<>();
        GlobalContainer.getInstance().register(PageHandler.class, (PageHandler) (pageInfo, fromPage) -> opened.add(pageInfo));
        ChatActivity page = openFromRoute("targetId=u2");
        idle(page.getWindow().getDecorView(), 20);
        ChatLayer layer = null;
        for (IComponentized shown : page.mContainer.mLayers.values()) {
            if (shown instanceof ChatLayer) {
                layer = (ChatLayer) shown;
            }
        }
        assertNotNull(layer);

        layer.mChat.mInput.getViewImpl().dispatchToolClick(new ChatInputItemVO(), "redpacket");

        assertEquals(1, opened.size());
        Uri send = opened.get(0).uri;
        assertEquals("/app/IMWeex/HongbaoWeex/sendhongbao", send.getPath());
        assertEquals("0_U_0_u2", send.getQueryParameter("ccode"));
        assertEquals("1", send.getQueryParameter("sessionType"));
        assertEquals("5", send.getQueryParameter("sub_type"));
        assertEquals("3", send.getQueryParameter("app_id"));
    }

    /**
     * Views that other components put above the input (the quote, menus) stack between the message
     * flow and the input bar; only those of the highest priority show, and a lower one comes back
     * when the higher one is removed.
     */
    @Test
    public void viewsAboveTheInputShowByPriority() throws Exception {
        ChatActivity page = openFromRoute("targetId=u2");
        View root = page.getWindow().getDecorView();
        idle(root, 20);
        ChatComponent chat = chatOf(page);
        View quote = new TextView(page);
        quote.setTag(R.string.input_header_name, "quote");
        ((TextView) quote).setText("quoted");
        chat.addInputHeader(quote, true);
        idle(root, 2);

        assertEquals(R.id.chat_input_header_below_msg_flow, ((View) quote.getParent()).getId());
        View input = chat.mInput.getUIView();
        View flow = chat.mMessageFlow.getUIView();
        int[] quoteAt = new int[2];
        int[] inputAt = new int[2];
        quote.getLocationInWindow(quoteAt);
        input.getLocationInWindow(inputAt);
        assertTrue(quoteAt[1] + quote.getHeight() <= inputAt[1]);
        int[] flowAt = new int[2];
        flow.getLocationInWindow(flowAt);
        assertTrue(flowAt[1] + flow.getHeight() <= quoteAt[1]);
        assertTrue(chat.containInputHeader("quote"));

        View menu = new TextView(page);
        chat.addInputHeader(menu, false, 0, 2);
        assertEquals(null, quote.getParent());
        assertEquals(R.id.chat_input_header_shield_msg_flow, ((View) menu.getParent()).getId());
        chat.removeInputHeader(menu, false);
        assertEquals(null, menu.getParent());
        assertEquals(R.id.chat_input_header_below_msg_flow, ((View) quote.getParent()).getId());
    }

    /** While the voice recorder records, the audio float shows over the chat with its volume. */
    @Test
    public void theAudioFloatShowsWhileTheRecorderRecords() throws Exception {
        ChatActivity page = openFromRoute("targetId=u2");
        idle(page.getWindow().getDecorView(), 20);
        ChatComponent chat = chatOf(page);
        AudioRecordComponent recorder = new AudioRecordComponent();
        chat.assembleComponent(recorder, new Object());
        View mic = chat.mAudioFloat.getUIView();
        assertEquals(chat.getUIView(), mic.getParent());
        assertEquals(View.GONE, mic.getVisibility());

        recorder.getPresenterImpl().dispatch(new BubbleEvent<>("event.message.record.startReady"));
        BubbleEvent<?> volume = new BubbleEvent<>("event.message.record.voicechange");
        volume.intArg0 = 9;
        recorder.getPresenterImpl().dispatch(volume);
        assertEquals(View.VISIBLE, mic.getVisibility());
        assertEquals(6.0, chat.mAudioFloat.mMicView.volumRate, 0);

        recorder.getPresenterImpl().dispatch(new BubbleEvent<>("event.message.record.timeShort"));
        assertEquals(View.GONE, mic.getVisibility());
    }

    /**
     * A bizType that the switchv2protocol switch names takes its page config (version 2) from the
     * configurable facade that the SDK's start sets up for the account: the first open, with nothing
     * stored, lays out the local default and fetches the server's resource, which later opens use.
     */
    @Test
    public void aSwitchedBizTypeTakesTheServersPageConfig() throws Exception {
        java.lang.reflect.Field db = DatabaseManager.class.getDeclaredField("INSTANCE");
        db.setAccessible(true);
        db.set(null, null);
        configProvider = ConfigManager.getInstance().getConfigurableInfoProvider();
        providerSet = true;
        java.util.Map<String, String> remote = new HashMap<>();
        remote.put("mpm_data_switch/switchv2protocol", "[10013]");
        remote.put("mpm_container_switch/" + identifier + "_mpm_chat_10013_c1",
                "{\"resAddress\":\"cdn/chat\",\"identity\":\"chat\",\"version\":1,\"expireTime\":" + (System.currentTimeMillis() + 3600_000L)
                        + ",\"resJson\":\"{\\\"components\\\":[{\\\"name\\\":\\\"layer.message.chat.chat\\\",\\\"bizId\\\":\\\"v2_chat\\\"}]}\"}");
        ConfigurableInfoManager.instance = null;
        ConfigManager.getInstance().setConfigurableInfoProvider(new ConfigurableInfoProvider() {
            @SuppressWarnings("unchecked")
            @Override
            public <T> T getConfig(String groupName, String key, T defaultVal) {
                String value = remote.get(groupName + "/" + key);
                return value == null ? defaultVal : (T) value;
            }

            @Override
            public void registerConfigUpdateListener(String groupName, ConfigurableInfoProvider.ConfigurableInfoUpdateListener listener) {
            }
        });
        ConfigurableInfoManager.getInstance().init();
        assertFalse(PageConfigSyncable.valid(10013));
        // what the SDK's init open point (ChatLauncher) does once the account's services are in
        PageConfigSyncable.identifier(identifier).init();
        assertTrue(PageConfigSyncable.valid(10013));

        ChatActivity first = openFromRoute("targetId=u2");
        idle(first.getWindow().getDecorView(), 20);
        assertTrue(first.mContainer.mLayers.containsKey("mpm_chat_page_chat"));
        ChatActivity second = openFromRoute("targetId=u2");
        idle(second.getWindow().getDecorView(), 20);
        assertEquals(Collections.singleton("v2_chat"), new java.util.HashSet<>(second.mContainer.mLayers.keySet()));
        assertNotNull(chatOf(second));
    }

    /** What an open API call reports to its caller. */
    static class Calls<T> implements IObserver<T> {
        final List<T> next = new ArrayList<>();
        final List<String> errors = new ArrayList<>();
        int completed;

        @Override
        public void onNext(T t) {
            next.add(t);
        }

        @Override
        public void onError(CallException e) {
            errors.add(e.getErrorCode());
        }

        @Override
        public void onComplete() {
            completed++;
        }
    }

    private static JSONObject params(String key, Object value) {
        JSONObject params = new JSONObject();
        params.put(key, value);
        return params;
    }

    /**
     * The open API's input calls find the page's container in the call context and the chat input in
     * its chat layer (by id, or the default input): the text set shows in the input, a delete takes
     * its last char; without a container page in the context the input stays as it is.
     */
    @Test
    public void openApiInputCallsChangeTheChatInput() throws Exception {
        ChatActivity page = openFromRoute("targetId=u2");
        idle(page.getWindow().getDecorView(), 20);
        EditText input = (EditText) chatOf(page).mInput.getEditInput();
        java.util.Map<String, Object> context = Collections.<String, Object>singletonMap("page", page);
        Calls<Void> calls = new Calls<>();
        new SetInputTextCall().call("componentAPI.input.setInputText", params("text", "hello"), context, calls);
        assertEquals("hello", input.getText().toString());
        new DeleteInputCharCall().call("componentAPI.input.deleteInputChar", params("id", "DefaultChatInputComponent"), context, calls);
        assertEquals("hell", input.getText().toString());
        assertEquals(2, calls.completed);

        Activity other = Robolectric.buildActivity(Activity.class).setup().get();
        new SetInputTextCall().call("componentAPI.input.setInputText", params("text", "lost"),
                Collections.<String, Object>singletonMap("page", other), calls);
        assertEquals("hell", input.getText().toString());
        assertEquals(2, calls.completed);
    }

    /** A Weex header asked for above the chat input ends the call once, done or failed. */
    @Test
    public void openApiAddInputHeaderEndsOnce() throws Exception {
        ChatActivity page = openFromRoute("targetId=u2");
        idle(page.getWindow().getDecorView(), 20);
        Calls<Void> calls = new Calls<>();
        new AddInputHeaderCall().call("componentAPI.input.addInputHeader", params("vo", new JSONObject()), Collections.<String, Object>singletonMap("page", page), calls);
        idle(page.getWindow().getDecorView(), 5);
        assertEquals(1, calls.completed + calls.errors.size());
    }

    /** Input and container subscriptions forward what the user types until they are unsubscribed. */
    @Test
    public void openApiSubscriptionsForwardTypingUntilUnsubscribed() throws Exception {
        ChatActivity page = openFromRoute("targetId=u2");
        idle(page.getWindow().getDecorView(), 20);
        EditText input = (EditText) chatOf(page).mInput.getEditInput();
        java.util.Map<String, Object> context = Collections.<String, Object>singletonMap("page", page);
        InputSubscribeCall inputCall = new InputSubscribeCall();
        ContainerSubscribeCall containerCall = new ContainerSubscribeCall();
        Calls<SubscribeEvent<Object>> typed = new Calls<>();
        inputCall.call("componentAPI.input.subscribe", params("key", "event.message.input.texChanged"), context, typed);
        containerCall.call("componentAPI.container.subscribe", params("key", "event.message.input.texChanged"), context, typed);

        input.setText("hi");
        assertEquals(2, typed.next.size());
        for (SubscribeEvent<Object> event : typed.next) {
            assertEquals("event.message.input.texChanged", event.name);
            assertEquals("hi", ((java.util.Map<?, ?>) event.data).get("charsequence").toString());
        }
        inputCall.unsubscribe();
        containerCall.unsubscribe();
        input.setText("more");
        assertEquals(2, typed.next.size());
    }

    @Test
    public void openApiSubscribeWithoutKeyOrContainerFails() {
        Calls<SubscribeEvent<Object>> calls = new Calls<>();
        new InputSubscribeCall().call("componentAPI.input.subscribe", params("key", ""), new HashMap<String, Object>(), calls);
        new ContainerSubscribeCall().call("componentAPI.container.subscribe", params("key", "event.any"), new HashMap<String, Object>(), calls);
        assertEquals(java.util.Arrays.asList(ErrorCodes.ERR_CODE_EVENT_KEY_NULL, ErrorCodes.ERR_CODE_OPENCONTEXT_NULL), calls.errors);
        assertTrue(calls.next.isEmpty());
    }

    /**
     * In a group chat (bizType 101, whose page config adds the group chat's features), a typed "@"
     * opens the group's member list; the member it gives back shows as a mention in the input and
     * is sent with the text.
     */
    @Test
    public void aTypedAtInAGroupChatMentionsThePickedMember() throws Exception {
        ChatActivity page = openFromRoute("targetId=G1&entityType=G&bizType=101");
        View root = page.getWindow().getDecorView();
        idle(root, 20);
        EditText input = (EditText) chatOf(page).mInput.getEditInput();
        input.append("hi ");
        assertEquals(null, shadowOf(page).getNextStartedActivity());
        input.append("@");
        assertEquals("/n/im/group/chat_member_list", shadowOf(page).getNextStartedActivity().getData().getPath());

        Intent picked = new Intent().putExtra("userId", "u7").putExtra("nickName", "Tom");
        shadowOf(page).callOnActivityResult(2004, Activity.RESULT_OK, picked);
        assertEquals("hi @Tom ", input.getText().toString());
        input.onEditorAction(EditorInfo.IME_ACTION_SEND);
        idle(root, 20);
        assertEquals("hi @Tom ", sent.get(0).getOriginalData().get("text"));
        assertEquals("g1", sent.get(0).getConversationCode());
    }
}
