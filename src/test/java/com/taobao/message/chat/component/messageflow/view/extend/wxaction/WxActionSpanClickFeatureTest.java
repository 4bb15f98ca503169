package com.taobao.message.chat.component.messageflow.view.extend.wxaction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Bundle;

import com.alibaba.fastjson.JSON;
import com.taobao.message.chat.component.composeinput.ChatComponent;
import com.taobao.message.chat.component.messageflow.view.extend.compat.ChatUTFeature;
import com.taobao.message.chat.component.messageflow.convert.MessageViewConverter;
import com.taobao.message.chat.component.messageflow.message.ComponentMapping;
import com.taobao.message.chat.component.messageflow.view.extend.BasicCardPkgModule;
import com.taobao.message.chat.track.ChatTBSUtil;
import com.taobao.message.container.common.component.IComponentExtension;
import com.taobao.message.container.common.component.RuntimeContext;
import com.taobao.message.container.common.component.support.ComponentExtensionManager;
import com.taobao.message.container.common.event.BubbleEvent;
import com.taobao.message.container.dynamic.container.DynamicActivity;
import com.taobao.message.container.dynamic.container.DynamicContainer;
import com.taobao.message.kit.DependencyManager;
import com.taobao.message.kit.network.IBaseConnectionAdapter;
import com.taobao.message.kit.network.IResultListener;
import com.taobao.message.launcher.TaoIdentifierProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The chat extensions of the basic card package, which BasicCardPkgModule adds (as IMJob starts it)
 * through GlobalCustomFacade: every chat that opens gets them. A tapped wx action link of a text
 * message runs through the account's action service (the friend request link that a refused send
 * leaves in the chat sends its MTOP request), other links go on; while a chat shows, the chat's
 * tracking carries its bizType and target.
 */
@RunWith(RobolectricTestRunner.class)
public class WxActionSpanClickFeatureTest {

    private static final String FRIEND_REQUEST = "wangx://mtop/request?data={\"api\":\"mtop.com.taobao.relation.friendrequest\","
            + "\"v\":\"1.0\",\"needecode\":true,\"needsession\":true,\"params\":{\"source\":\"t_10013|btn-addF\",\"friendFlag\":\"42\",\"flagType\":0}}";

    private final Map<String, Class<? extends IComponentExtension>> extensions = new HashMap<>();
    private final Map<String, List<Class<? extends IComponentExtension>>> defaults = new HashMap<>();
    private final List<Map<String, Object>> requests = new ArrayList<>();
    private Object connection;

    @Before
    public void setUp() throws Exception {
        extensions.putAll(ComponentExtensionManager.instance().mExtensions);
        for (Map.Entry<String, List<Class<? extends IComponentExtension>>> entry : ComponentExtensionManager.instance().mDefaultsMapping.entrySet()) {
            defaults.put(entry.getKey(), new ArrayList<>(entry.getValue()));
        }
        connection = upstream(new IBaseConnectionAdapter() {
            @Override
            public void onAsyncRequest(String identifier, Map<String, Object> requestData, IResultListener listener) {
                requests.add(requestData);
            }

            @Override
            public Map<String, Object> onSyncRequest(String identifier, Map<String, Object> requestData) {
                return null;
            }
        });
        // what IMJob starts of the basic card package: the chat extensions, the wx action parsers
        // and each data source's action service for the account
        BasicCardPkgModule.injectDependencies();
        BasicCardPkgModule.delayInit();
    }

    @After
    public void tearDown() throws Exception {
        upstream(connection);
        // the module's converters stand in the converter registry's static lists
        for (String name : new String[]{"sTypeConverters", "sAdvConverters"}) {
            Field field = MessageViewConverter.class.getDeclaredField(name);
            field.setAccessible(true);
            Object list = field.get(null);
            if (list instanceof Map) ((Map<?, ?>) list).clear(); else ((List<?>) list).clear();
        }
        ComponentMapping.clear();
        ComponentExtensionManager.instance().mExtensions.clear();
        ComponentExtensionManager.instance().mExtensions.putAll(extensions);
        ComponentExtensionManager.instance().mDefaultsMapping.clear();
        ComponentExtensionManager.instance().mDefaultsMapping.putAll(defaults);
        ChatTBSUtil.sBizType = null;
        ChatTBSUtil.sTargetId = null;
    }

    private static Object upstream(Object adapter) throws Exception {
        Field field = DependencyManager.class.getDeclaredField("sUpstreamConnectionAdapter");
        field.setAccessible(true);
        Object old = field.get(null);
        field.set(null, adapter);
        return old;
    }

    private static ChatComponent openChat() {
        Activity activity = Robolectric.buildActivity(DynamicActivity.class).setup().get();
        Bundle param = new Bundle();
        param.putInt("bizType", 10013);
        param.putString("datasourceType", "im_cc");
        param.putString("targetType", "3");
        param.putString("targetId", "u2");
        ChatComponent chat = new ChatComponent();
        chat.onCreate(new RuntimeContext(new DynamicContainer(activity, TaoIdentifierProvider.getIdentifier()), param));
        chat.componentWillMount(new Object());
        return chat;
    }

    private static BubbleEvent<String> spanClick(int textType, String text) {
        BubbleEvent<String> event = new BubbleEvent<>("MPMMIEventBubbleSpanClicked");
        event.data = new HashMap<>();
        event.data.put("MPMMLTextType", textType);
        event.data.put("MPMMLText", text);
        return event;
    }

    @Test
    public void aTappedWxActionLinkRunsThroughTheChatsActionService() {
        ChatComponent chat = openChat();

        assertTrue(chat.handleEvent(spanClick(1, FRIEND_REQUEST)));
        assertEquals(1, requests.size());
        Map<String, Object> request = requests.get(0);
        assertEquals("mtop.com.taobao.relation.friendrequest", request.get("apiName"));
        assertEquals("1.0", request.get("apiVersion"));
        assertEquals(true, request.get("needEcode"));
        assertEquals(true, request.get("needSession"));
        assertEquals("42", JSON.parseObject((String) request.get("requestData")).getString("friendFlag"));

        // a web link, a phone number and an action no parser is bound to are left to others
        assertFalse(chat.handleEvent(spanClick(1, "https://example.org/page")));
        assertFalse(chat.handleEvent(spanClick(0, "13800000000")));
        assertFalse(chat.handleEvent(spanClick(1, "wangx://nothing/here")));
        assertEquals(1, requests.size());
    }

    @Test
    public void whileAChatShowsItsTrackingCarriesItsBizTypeAndTarget() {
        ChatComponent chat = openChat();
        assertEquals("10013", ChatTBSUtil.getBizType());
        assertEquals("u2", ChatTBSUtil.sTargetId);

        for (Object extension : chat.mExtensions) {
            if (extension instanceof ChatUTFeature) ((ChatUTFeature) extension).onPageDestroy();
        }
        assertNull(ChatTBSUtil.getBizType());
        assertNull(ChatTBSUtil.sTargetId);
    }
}
