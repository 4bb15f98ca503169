package com.taobao.message.chat.page.chat;

import static org.junit.Assert.assertEquals;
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

import com.alibaba.wireless.lst.router.model.RoutingModel;
import com.taobao.message.chat.component.chat.ChatLayer;
import com.taobao.message.chat.component.chatinput.model.ChatInputItemVO;
import com.taobao.message.chat.component.composeinput.ChatComponent;
import com.taobao.message.chat.component.messageflow.convert.MessageViewConverter;
import com.taobao.message.chat.component.messageflow.message.ComponentMapping;
import com.taobao.message.chat.component.messageflow.view.extend.BasicCardPkgModule;
import com.taobao.message.container.common.component.IComponentExtension;
import com.taobao.message.container.common.component.IComponentized;
import com.taobao.message.container.common.component.support.ComponentExtensionManager;
import com.taobao.message.container.dynamic.ClassPool;
import com.taobao.message.datasdk.facade.IDataSDKServiceFacade;
import com.taobao.message.datasdk.facade.inter.IConversationServiceFacade;
import com.taobao.message.datasdk.facade.inter.IMessageServiceFacade;
import com.taobao.message.datasdk.facade.inter.impl.all.ConversationCacheManager;
import com.taobao.message.datasdk.facade.bc.splitflow.NewByPassImpl;
import com.taobao.message.kit.ConfigManager;
import com.taobao.message.kit.provider.ICvsBizTypeMapperProvider;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.launcher.TaoIdentifierProvider;
import com.taobao.message.launcher.provider.CvsBizTypeMapper;
import com.taobao.message.service.rx.service.RxConversationService;
import com.taobao.message.service.rx.service.RxMessageService;
import com.taobao.message.ui.biz.redpackage.RedpackageModule;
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

import java.lang.reflect.Proxy;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import d.c.f.j0.c.intercept.ImChatInterceptor;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The chat page opens from its route (a chat link with a target, which ImChatInterceptor turns
 * into the page's message:// link) with the target's conversation, and a text typed into its input
 * and sent with the keyboard's send key goes to the message SDK and shows in the message list. The
 * message SDK's core is a native library that no build here has, so its data facade is played by
 * the test: it holds the conversation and reports a sent message as the SDK does.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatPageTest {

    private static final String CHANNEL = "im_cc";

    private final List<SendMessageModel> sent = new ArrayList<>();
    private final List<MessageService.EventListener> listeners = new ArrayList<>();
    private String identifier;
    private final java.util.Map<String, Class> classPool = new HashMap<>();
    private ICvsBizTypeMapperProvider mapper;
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
                boolean known = "u2".equals(asked.getTarget().getTargetId());
                callback.onData(known ? Collections.singletonList(conversation) : new ArrayList<Conversation>());
                callback.onComplete();
            }
            return null;
        });
    }

    @Before
    public void setUp() {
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
                    return "getConversationService".equals(method.getName()) ? conversations : null;
                }));
        // what the message kit sets up at its start (IMJob): the bizType mapping of the SDK's
        // dependencies and the basic card package (message views, converters, item names)
        mapper = ConfigManager.getInstance().getCvsBizTypeMapperProvider();
        ConfigManager.getInstance().setCvsBizTypeMapperProvider(new CvsBizTypeMapper());
        BasicCardPkgModule.injectDependencies();
    }

    @After
    public void tearDown() throws Exception {
        GlobalContainer.getInstance().unregister(IDataSDKServiceFacade.class, identifier, CHANNEL);
        GlobalContainer.getInstance().unregister(RxConversationService.class, identifier, CHANNEL);
        GlobalContainer.getInstance().unregister(RxMessageService.class, identifier, CHANNEL);
        ConversationCacheManager.getInstance(identifier).clearAll();
        ConfigManager.getInstance().setCvsBizTypeMapperProvider(mapper);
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

    private static ChatActivity openFromRoute(String query) {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        RoutingModel model = new RoutingModel();
        model.uri = "https://chat.wholesale.example/n/im/dynamic/chat.html?" + query;
        model.context = from;
        assertEquals(-1, new ImChatInterceptor().intercept(model));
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
        for (IComponentized shown : page.mContainer.mLayers.values()) {
            if (shown instanceof ChatLayer) {
                layer = (ChatLayer) shown;
            }
        }
        assertNotNull(layer);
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

    /** The red packet module (which IMJob starts) makes its feature a default extension of the chat input. */
    @Test
    public void theRedPacketToolOpensTheSendPageOfTheConversation() throws Exception {
        List<PageInfo> opened = new ArrayList<>();
        GlobalContainer.getInstance().register(PageHandler.class, (PageHandler) (pageInfo, fromPage) -> opened.add(pageInfo));
        RedpackageModule.injectDependencies();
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
}
