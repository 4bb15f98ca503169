package com.taobao.message.ui.biz.redpackage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.alibaba.wireless.lst.router.model.RoutingModel;
import com.taobao.message.chat.component.chat.ChatLayer;
import com.taobao.message.chat.component.chatinput.InputComponent;
import com.taobao.message.chat.component.chatinput.model.ChatInputItemVO;
import com.taobao.message.chat.page.chat.ChatActivity;
import com.taobao.message.container.common.component.IComponentExtension;
import com.taobao.message.container.common.component.IComponentized;
import com.taobao.message.container.common.component.support.ComponentExtensionManager;
import com.taobao.message.container.dynamic.ClassPool;
import com.taobao.message.datasdk.facade.IDataSDKServiceFacade;
import com.taobao.message.datasdk.facade.inter.IConversationServiceFacade;
import com.taobao.message.datasdk.facade.inter.IMessageServiceFacade;
import com.taobao.message.datasdk.facade.inter.impl.all.ConversationCacheManager;
import com.taobao.message.kit.ConfigManager;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.launcher.TaoIdentifierProvider;
import com.taobao.message.launcher.provider.CvsBizTypeMapper;
import com.taobao.message.service.rx.service.RxConversationService;
import com.taobao.message.service.rx.service.RxMessageService;
import com.taobao.message.uikit.other.PageHandler;
import com.taobao.message.uikit.other.PageInfo;
import com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback;
import com.taobao.messagesdkwrapper.messagesdk.model.Target;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Conversation;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.ConversationIdentifier;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.MessageResult;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import d.c.f.j0.c.intercept.ImChatInterceptor;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * In a chat opened from its route, the red packet tool of the chat input (action "redpacket")
 * opens the send-red-packet page for the conversation: the Redpackage module's chat feature, which
 * the module registers as a default extension of the chat input. The message SDK's data facade is
 * played by the test (its core is a native library), as in ChatPageTest.
 */
@RunWith(RobolectricTestRunner.class)
public class RedpackageChatFeatureTest {

    private static final String CHANNEL = "im_cc";

    private final List<PageInfo> opened = new ArrayList<>();
    private final Map<String, Class> classPool = new HashMap<>();
    private final Map<String, List<Class<? extends IComponentExtension>>> defaults = new HashMap<>();
    private final Map<String, Class<? extends IComponentExtension>> extensions = new HashMap<>();
    private String identifier;

    @SuppressWarnings("unchecked")
    private Object messageService() {
        return Proxy.newProxyInstance(getClass().getClassLoader(), new Class[]{IMessageServiceFacade.class}, (proxy, method, args) -> {
            if ("listMessageByConversationCode".equals(method.getName())) {
                DataCallback<MessageResult> callback = (DataCallback<MessageResult>) args[5];
                MessageResult result = new MessageResult();
                result.setData(new ArrayList<Message>());
                callback.onData(result);
                callback.onComplete();
            }
            return null;
        });
    }

    @SuppressWarnings("unchecked")
    private Object conversationService(Conversation conversation) {
        return Proxy.newProxyInstance(getClass().getClassLoader(), new Class[]{IConversationServiceFacade.class}, (proxy, method, args) -> {
            if ("listConversationByIdentifiers".equals(method.getName())) {
                DataCallback<List<Conversation>> callback = (DataCallback<List<Conversation>>) args[2];
                callback.onData(Collections.singletonList(conversation));
                callback.onComplete();
            }
            return null;
        });
    }

    @Before
    public void setUp() {
        identifier = TaoIdentifierProvider.getIdentifier();
        classPool.putAll(ClassPool.mClassByName);
        defaults.putAll(ComponentExtensionManager.instance().mDefaultsMapping);
        extensions.putAll(ComponentExtensionManager.instance().mExtensions);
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
        ConfigManager.getInstance().setCvsBizTypeMapperProvider(new CvsBizTypeMapper());
        GlobalContainer.getInstance().register(PageHandler.class, (PageHandler) (pageInfo, fromPage) -> opened.add(pageInfo));
        // the module's start, as the message kit's module loader runs it
        RedpackageModule.injectDependencies();
    }

    @After
    public void tearDown() {
        GlobalContainer.getInstance().unregister(IDataSDKServiceFacade.class, identifier, CHANNEL);
        GlobalContainer.getInstance().unregister(RxConversationService.class, identifier, CHANNEL);
        GlobalContainer.getInstance().unregister(RxMessageService.class, identifier, CHANNEL);
        GlobalContainer.getInstance().unregister(PageHandler.class);
        ConversationCacheManager.getInstance(identifier).clearAll();
        ConfigManager.getInstance().setCvsBizTypeMapperProvider(null);
        ComponentExtensionManager.instance().mDefaultsMapping.clear();
        ComponentExtensionManager.instance().mDefaultsMapping.putAll(defaults);
        ComponentExtensionManager.instance().mExtensions.clear();
        ComponentExtensionManager.instance().mExtensions.putAll(extensions);
        ClassPool.instance().removeAll();
        ClassPool.mClassByName.putAll(classPool);
    }

    @Test
    public void theRedPacketToolOpensTheSendPageOfTheConversation() throws Exception {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        RoutingModel model = new RoutingModel();
        model.uri = "https://chat.wholesale.example/n/im/dynamic/chat.html?targetId=u2";
        model.context = from;
        new ImChatInterceptor().intercept(model);
        Intent intent = shadowOf(from).getNextStartedActivity();
        ChatActivity page = Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
        for (int i = 0; i < 20; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        ChatLayer layer = null;
        for (IComponentized shown : page.mContainer.mLayers.values()) {
            if (shown instanceof ChatLayer) {
                layer = (ChatLayer) shown;
            }
        }
        assertNotNull(layer);
        InputComponent input = layer.mChat.mInput;

        input.getViewImpl().dispatchToolClick(new ChatInputItemVO(), "redpacket");

        assertEquals(1, opened.size());
        Uri send = opened.get(0).uri;
        assertEquals("/app/IMWeex/HongbaoWeex/sendhongbao", send.getPath());
        assertEquals("0_U_0_u2", send.getQueryParameter("ccode"));
        assertEquals("1", send.getQueryParameter("sessionType"));
        assertEquals("5", send.getQueryParameter("sub_type"));
        assertEquals("3", send.getQueryParameter("app_id"));
    }

    /** A BC chat's red packet names its group or the target's nick in the BC ccode form; other sources send the target id. */
    @Test
    public void bcChatsNameTheirConversationInTheBcCcodeForm() {
        RedpackageChatFeature feature = new RedpackageChatFeature();
        feature.mDataSource = "im_bc";
        assertEquals("0_G_0_g7", feature.getCcode(Target.obtain("-1", "g7"), "shop:staff", "G"));
        assertEquals("0_U_0_shop:staff", feature.getCcode(Target.obtain("3", "u2"), "shop:staff", "U"));
        assertEquals("0", feature.getFinalSubtype("0"));
        feature.mDataSource = "imba";
        assertEquals("u2", feature.getCcode(Target.obtain("3", "u2"), "shop:staff", "U"));
    }
}
