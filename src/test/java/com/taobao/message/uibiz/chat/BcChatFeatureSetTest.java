package com.taobao.message.uibiz.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.message.account.AccountContainer;
import com.taobao.message.account.AccountProvider;
import com.taobao.message.chat.component.composeinput.ChatComponent;
import com.taobao.message.container.common.component.IComponentExtension;
import com.taobao.message.container.common.component.RuntimeContext;
import com.taobao.message.container.common.component.support.ComponentExtensionManager;
import com.taobao.message.container.common.event.BubbleEvent;
import com.taobao.message.container.dynamic.container.DynamicActivity;
import com.taobao.message.container.dynamic.container.DynamicContainer;
import com.taobao.message.datasdk.ext.wx.casc.CascProtocolReq;
import com.taobao.message.datasdk.ext.wx.casc.CascProtocolService;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.uibiz.chat.associateinput.MPAssociationInputComponent;
import com.taobao.message.uibiz.chat.drawermenu.MPDrawerMenuComponent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The BC chat page's extension set (the BC page config names it) carries the BC business
 * components: typing puts the association input above the chat's input, and a drawer's data goes
 * to the server through CASC, after which the drawer closes.
 */
@RunWith(RobolectricTestRunner.class)
public class BcChatFeatureSetTest {

    private final Map<String, Class<? extends IComponentExtension>> extensions = new HashMap<>();
    private ChatComponent chat;
    private LinearLayout headers;
    private IComponentExtension set;

    @Before
    public void setUp() {
        extensions.putAll(ComponentExtensionManager.instance().mExtensions);
        BcChatFeatureSet.register();
        Activity activity = Robolectric.buildActivity(DynamicActivity.class).setup().get();
        DynamicContainer container = new DynamicContainer(activity, "u1");
        Bundle param = new Bundle();
        param.putInt("bizType", 11001);
        param.putString("datasourceType", "im_bc");
        param.putString("conversation_code", "c1");
        param.putString("targetNick", "cntaobaoshop");
        // the chat's message flow needs the message SDK; its views above the input stand in a plain
        // layout here
        headers = new LinearLayout(activity);
        chat = new ChatComponent() {
            @Override
            public void addInputHeader(View view, boolean influenceHeight) {
                headers.addView(view);
            }

            @Override
            public void addInputHeader(View view, boolean influenceHeight, int showIndex, int priority) {
                headers.addView(view);
            }

            @Override
            public void removeInputHeader(View view, boolean changeHeight) {
                headers.removeView(view);
            }
        };
        chat.onCreate(new RuntimeContext(container, param));
        chat.componentWillMount(new Object());
        set = ComponentExtensionManager.instance().getExtension(BcChatFeatureSet.NAME);
        set.onCreate(container);
        set.componentWillMount(chat);
    }

    @After
    public void tearDown() {
        if (set != null) {
            set.componentWillUnmount();
        }
        GlobalContainer.getInstance().unregister(CascProtocolService.class);
        AccountContainer.getInstance().removeAccount("u1");
        ComponentExtensionManager.instance().mExtensions.clear();
        ComponentExtensionManager.instance().mExtensions.putAll(extensions);
    }

    private static BubbleEvent<Object> event(String name, String key, Object value) {
        BubbleEvent<Object> event = new BubbleEvent<>(name);
        event.data = new HashMap<>();
        event.data.put(key, value);
        return event;
    }

    @Test
    public void typingShowsTheAssociationInputAboveTheInputUntilTheInputLosesFocus() {
        set.handleEvent(event("event.message.input.texChanged", "charsequence", "how to"));
        MPAssociationInputComponent association = (MPAssociationInputComponent) chat.getComponentByName(MPAssociationInputComponent.NAME);
        assertEquals("how to", association.mKeywords);

        set.handleEvent(event("MPMEventShowAssociationInput", "", null));
        View header = association.getUIView();
        assertSame(headers, header.getParent());

        BubbleEvent<Object> blur = new BubbleEvent<>("event.message.input.focus");
        set.handleEvent(blur);
        assertNull(header.getParent());

        set.componentWillUnmount();
        set = null;
        assertNull(GlobalContainer.getInstance().get(MPChatBizComponentService.class, "u1", "im_bc"));
    }

    @Test
    public void aDrawersDataGoesToTheServerAndTheDrawerCloses() {
        AccountContainer.getInstance().putAccount("u1", new AccountProvider("buyer", 7, 3, "cntaobao"));
        List<CascProtocolReq> asked = new ArrayList<>();
        GlobalContainer.getInstance().register(CascProtocolService.class, (CascProtocolService) (identifier, req, callback) -> {
            asked.add(req);
            callback.onSuccess("ok");
        });
        MPChatBizComponentService service = GlobalContainer.getInstance().get(MPChatBizComponentService.class, "u1", "im_bc");
        service.assembleBizComponents(MPDrawerMenuComponent.NAME);
        MPDrawerMenuComponent drawer = (MPDrawerMenuComponent) chat.getComponentByName(MPDrawerMenuComponent.NAME);

        // an action other than sending data sends nothing
        JSONObject data = JSON.parseObject("{\"event\":\"close\",\"biz\":{\"data\":\"{\\\"card\\\":1}\"}}");
        set.handleEvent(event("MPMEventDrawerSendDataAction", "MPMParamDrawerSendData", data));
        assertTrue(asked.isEmpty());
        assertEquals(View.VISIBLE, drawer.getUIView().getVisibility());

        data.put("event", "sendCard");
        set.handleEvent(event("MPMEventDrawerSendDataAction", "MPMParamDrawerSendData", data));
        assertEquals(1, asked.size());
        CascProtocolReq req = asked.get(0);
        assertEquals("qianniu_server", req.getAppId());
        assertEquals("cntaobao", req.getSite());
        assertEquals("cntaobaoshop", req.getReceiver());
        assertEquals(CascProtocolReq.ChannelType.SAAS, req.getChannelType());
        JSONObject biz = JSON.parseObject(req.getData());
        assertEquals("cntaobaobuyer", biz.getString("sender"));
        assertEquals(1, biz.getJSONObject("data").getIntValue("card"));
        assertEquals("c1", biz.getJSONObject("data").getString("paas_client_cid"));
        assertEquals(View.GONE, drawer.getUIView().getVisibility());
    }
}
