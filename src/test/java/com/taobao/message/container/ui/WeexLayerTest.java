package com.taobao.message.container.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.taobao.message.container.common.component.ComponentInfo;
import com.taobao.message.container.dynamic.ClassPool;
import com.taobao.message.container.dynamic.container.DynamicActivity;
import com.taobao.message.container.dynamic.container.DynamicContainer;
import com.taobao.message.container.ui.component.weex.WeexComponent;
import com.taobao.message.container.ui.layer.WeexLayer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.Collections;

/**
 * A page whose config names the Weex layer puts a Weex component into it that renders the layer's
 * weexUrl (with its data and page name); with no Weex engine in the build the render ends in the
 * component's exception state.
 */
@RunWith(RobolectricTestRunner.class)
public class WeexLayerTest {

    @After
    public void tearDown() {
        ClassPool.instance().removeAll();
    }

    @Test
    public void theWeexLayerRendersItsUrlThroughAWeexComponent() {
        ClassPool.instance().put(WeexLayer.NAME, WeexLayer.class);
        ClassPool.instance().put(WeexComponent.NAME, WeexComponent.class);
        DynamicActivity activity = Robolectric.buildActivity(DynamicActivity.class).setup().get();
        DynamicContainer container = new DynamicContainer(activity, "user");
        activity.mContainer = container;
        ComponentInfo info = new ComponentInfo();
        info.name = WeexLayer.NAME;
        info.bizId = "weex";
        info.bizData = "{\"weexUrl\":\"https://market.example.com/card.js\",\"weexData\":\"{}\",\"pageName\":\"card\",\"height\":120}";

        container.render(Collections.singletonList(info));
        // The Weex layer asks to be set up 10 ms after the page renders.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        shadowOf(Looper.getMainLooper()).idle();

        WeexLayer layer = (WeexLayer) container.getLayerAt(0);
        WeexComponent weex = layer.mWeexComponent;
        assertNotNull(weex);
        assertSame(layer.mLayerView, weex.getUIView().getParent());
        assertEquals("https://market.example.com/card.js", weex.mUrl);
        assertEquals("exception", weex.mRenderStatus);
    }
}
