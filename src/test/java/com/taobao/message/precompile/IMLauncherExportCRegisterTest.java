package com.taobao.message.precompile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.taobao.message.container.common.component.ComponentInfo;
import com.taobao.message.container.dynamic.ClassPool;
import com.taobao.message.container.dynamic.container.DynamicActivity;
import com.taobao.message.container.dynamic.container.DynamicContainer;

import app.chat.messageflow.image.GarsaVexFlowItem;
import app.chat.messageflow.image.GarsaVexViewFlowItem;
import app.chat.messageflow.image.ImageMessageView;
import app.chat.messageflow.image.QrCodeMenuItem;
import app.chat.messageflow.launcher.export.component.ImChatLayer;

import java.util.Collections;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The IM launcher's components, once registered, are found by their names: a chat page whose
 * config names the IM chat layer renders it, and the export service maps the same names.
 */
@RunWith(RobolectricTestRunner.class)
public class IMLauncherExportCRegisterTest {

    @After
    public void tearDown() {
        ClassPool.instance().removeAll();
    }

    @Test
    public void aPageNamingTheImChatLayerRendersIt() {
        IMLauncherExportCRegister.register();
        assertSame(QrCodeMenuItem.class, ClassPool.instance().get("component.message.menuitem.lstqrcode"));
        assertSame(ImageMessageView.class, ClassPool.instance().get("component.message.flowItem.lstimage"));
        assertSame(GarsaVexFlowItem.class, new IMLauncherExportCService().getClassByName("component.message.flowItem.lsttinyuiviewV2"));
        assertSame(GarsaVexViewFlowItem.class, new IMLauncherExportCService().getClassByName("component.message.flowItem.lsttinyuiview"));

        DynamicActivity activity = Robolectric.buildActivity(DynamicActivity.class).setup().get();
        DynamicContainer container = new DynamicContainer(activity, "u1");
        activity.mContainer = container;
        ComponentInfo info = new ComponentInfo();
        info.name = "layer.message.chat.lstimchat";
        info.bizId = "mpm_chat_page_chat";
        container.render(Collections.singletonList(info));

        assertTrue(container.getLayerAt(0) instanceof ImChatLayer);
        assertNotNull(container.getLayerAt(0).getUIView());
        assertEquals("layer.message.chat.lstimchat", ((ImChatLayer) container.getLayerAt(0)).getName());
    }
}
