package com.taobao.message.chat.component.mergeforward;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.taobao.message.chat.api.component.messageflow.MessageFlowContract;
import com.taobao.message.container.common.component.ComponentInfo;
import com.taobao.message.container.common.event.BubbleEvent;
import com.taobao.message.container.dynamic.ClassPool;
import com.taobao.message.container.dynamic.container.DynamicActivity;
import com.taobao.message.container.dynamic.container.DynamicContainer;
import com.taobao.message.ui.precompile.BasicCardPkgExportCRegister;
import com.taobao.messagesdkwrapper.messagesdk.model.Target;

import java.util.Collections;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The merge-forward message list: a page that names its layer, once the basic card package is
 * registered, renders it; the layer hands the page's conversation to its message flow and keeps
 * long presses (no message menu in a forwarded list).
 */
@RunWith(RobolectricTestRunner.class)
public class MessageListLayerTest {

    @After
    public void tearDown() {
        ClassPool.instance().removeAll();
    }

    @Test
    public void aPageNamingTheListLayerRendersItWithThePagesConversation() {
        BasicCardPkgExportCRegister.register();
        Intent page = new Intent(RuntimeEnvironment.getApplication(), DynamicActivity.class);
        page.putExtra("target", Target.obtain("3", "u2"));
        page.putExtra("bizType", 11001);
        page.putExtra("entityType", "U");
        page.putExtra("datasourceType", "im_cc");
        DynamicActivity activity = Robolectric.buildActivity(DynamicActivity.class, page).setup().get();
        DynamicContainer container = new DynamicContainer(activity, "u1");
        activity.mContainer = container;
        ComponentInfo info = new ComponentInfo();
        info.name = MessageListLayer.NAME;
        container.render(Collections.singletonList(info));

        assertTrue(container.getLayerAt(0) instanceof MessageListLayer);
        MessageListLayer layer = (MessageListLayer) container.getLayerAt(0);
        assertSame(layer.mContainer, layer.getUIView());

        MessageFlowContract.Props props = (MessageFlowContract.Props) layer.getChildProps("component.message.chat.flow", null);
        assertEquals("u2", props.getTarget().getTargetId());
        assertEquals(11001, props.getBizType());
        assertEquals("U", props.getEntityType());
        assertEquals("im_cc", props.getChannelType());
        assertNull(layer.getChildProps("component.message.chat.input", null));

        assertTrue(layer.handleEvent(new BubbleEvent<>("MPMMIEventBubbleLongPress")));
    }
}
