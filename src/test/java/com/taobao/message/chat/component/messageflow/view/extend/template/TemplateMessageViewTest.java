package com.taobao.message.chat.component.messageflow.view.extend.template;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.RelativeLayout;

import com.taobao.message.chat.api.component.messageflow.MessageFlowContract;
import com.taobao.message.chat.component.messageflow.data.MessageVO;
import com.taobao.message.chat.component.messageflow.view.extend.template.model.FlexTemplate;
import com.taobao.message.container.common.component.IComponentExtension;
import com.taobao.message.container.common.component.RuntimeContext;
import com.taobao.message.container.common.component.support.ComponentExtensionManager;
import com.taobao.message.container.dynamic.ClassPool;
import com.taobao.message.container.dynamic.container.DynamicActivity;
import com.taobao.message.container.dynamic.container.DynamicContainer;
import com.taobao.message.ui.biz.redpackage.activity.WeexAlphaBgActivity;
import com.taobao.message.ui.biz.redpackage.precompile.RedpackageExportCRegister;
import com.taobao.message.ui.precompile.BasicCardPkgExportCRegister;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The template card, found by its flow item name once the basic card package is registered, shows
 * a card's title and summary; with the red packet module registered, its feature gives the card
 * the red packet handler, which takes a hongbao action and opens the draw page.
 */
@RunWith(RobolectricTestRunner.class)
public class TemplateMessageViewTest {

    private final Map<String, Class<? extends IComponentExtension>> savedExtensions = new HashMap<>();
    private final Map<String, List<Class<? extends IComponentExtension>>> savedDefaults = new HashMap<>();

    @Before
    public void setUp() {
        ComponentExtensionManager manager = ComponentExtensionManager.instance();
        savedExtensions.putAll(manager.mExtensions);
        for (Map.Entry<String, List<Class<? extends IComponentExtension>>> entry : manager.mDefaultsMapping.entrySet()) {
            savedDefaults.put(entry.getKey(), new ArrayList<>(entry.getValue()));
        }
    }

    @After
    public void tearDown() {
        ClassPool.instance().removeAll();
        ComponentExtensionManager manager = ComponentExtensionManager.instance();
        manager.mExtensions.clear();
        manager.mExtensions.putAll(savedExtensions);
        manager.mDefaultsMapping.clear();
        manager.mDefaultsMapping.putAll(savedDefaults);
    }

    @Test
    public void theCardShowsItsHeaderAndTheRedPacketHandlerTakesAHongbaoAction() throws Exception {
        BasicCardPkgExportCRegister.register();
        RedpackageExportCRegister.register();
        TemplateMessageView view = (TemplateMessageView) ClassPool.instance().get(TemplateMessageView.NAME).newInstance();
        DynamicActivity activity = Robolectric.buildActivity(DynamicActivity.class).setup().get();
        view.onCreate(new RuntimeContext(new DynamicContainer(activity, "u1")));
        view.componentWillMount(new MessageFlowContract.Props());

        FlexTemplate card = new FlexTemplate();
        card.title = "Red packet";
        MessageVO<FlexTemplate> vo = new MessageVO<>();
        vo.content = card;
        vo.originMessage = new Message();
        assertTrue(view.isSupportType(vo));
        TemplateMessageView.TemplateViewHolder holder = view.onCreateContentHolder(new RelativeLayout(activity), 1);
        view.onBindContentHolder(holder, vo, 0);
        assertEquals("Red packet", holder.title.getText().toString());
        assertEquals(View.GONE, holder.summary.getVisibility());

        String hongbao = "wangwang://template/click?ActionExtraParam="
                + Uri.encode("wangwang://hongbao/query?hongbaoId=H1&note=hi&hongbaoType=1&hongbaoSubType=0&sender=S1");
        assertTrue(view.onAction(holder.itemView, vo, hongbao, "cntaobaoU1"));
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(WeexAlphaBgActivity.class.getName(),
                activity.getPackageManager().resolveActivity(started, 0).activityInfo.name);

        assertFalse(view.onAction(holder.itemView, vo, "wangwang://template/click?x=1", null));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
