package com.taobao.message.chat.component.messageflow.view.extend.template;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.taobao.message.chat.component.messageflow.data.MessageVO;
import com.taobao.message.chat.component.messageflow.view.extend.template.model.FlexTemplate;
import com.taobao.message.kit.ConfigManager;
import com.taobao.message.kit.util.SharedPreferencesUtil;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;
import com.taobao.message.launcher.api.MsgSdkAPI;
import com.taobao.message.launcher.init.GlobalConfigInfo;
import com.taobao.message.launcher.init.SdkInitManager;
import com.taobao.unit.center.sync.syncable.TemplateSyncable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

import mtopsdk.mtop.intf.MtopStandIn;

/**
 * A template message becomes a template card when the template store holds its template, and is
 * left, marked as no card, to the degrade view when it does not (the store then asks for it).
 */
@RunWith(RobolectricTestRunner.class)
public class TemplateMessageConverterTest {

    @Before
    public void setUp() {
        ConfigManager.getInstance().setEnvParamsProvider(null);
        clearPrefs();
        MtopStandIn.reset();
        TemplateSyncable.getInstance().isSyncing().set(false);
    }

    @After
    public void tearDown() throws InterruptedException {
        // the store's request for the missed template runs on a pool thread
        long deadline = System.currentTimeMillis() + 5000;
        while (MtopStandIn.calls().isEmpty() && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
        }
        MtopStandIn.reset();
        clearPrefs();
        TemplateSyncable.getInstance().isSyncing().set(false);
    }

    private static void clearPrefs() {
        RuntimeEnvironment.getApplication().getSharedPreferences(SharedPreferencesUtil.DEFAULT_SP_NAME,
                Context.MODE_PRIVATE).edit().clear().commit();
    }

    private static Message templateMessage(int templateId) {
        Map<String, Object> header = new HashMap<>();
        header.put("title", "Red packet");
        header.put("summary", "Open to draw");
        Map<String, Object> template = new HashMap<>();
        template.put("id", templateId);
        template.put("data", "{\"note\":\"hi\"}");
        Map<String, Object> data = new HashMap<>();
        data.put("header", header);
        data.put("template", template);
        Message message = new Message();
        message.setMsgType(503);
        message.setOriginalData(data);
        return message;
    }

    @Test
    public void aHeldTemplateMakesACardAndAMissingOneIsLeftToTheDegradeView() {
        // the message SDK's global dependencies (ChatLauncher hands them over as IMJob starts), the
        // template store among them
        SdkInitManager.isInjectGlobalDependency = false;
        GlobalConfigInfo config = new GlobalConfigInfo.Builder().mGlobalConfigInfo;
        config.ttid = "lst@android";
        MsgSdkAPI.getInstance().injectGlobalDependency(RuntimeEnvironment.getApplication(), config);
        ConfigManager.getInstance().setEnvParamsProvider(null);
        TemplateMessageConverter converter = new TemplateMessageConverter();
        assertTrue(converter.isSupport(503));
        assertFalse(converter.isSupport(129));

        Message held = templateMessage(33);
        MessageVO vo = new MessageVO();
        assertTrue(converter.convert(held, null, vo));
        FlexTemplate card = (FlexTemplate) vo.content;
        assertEquals(33, card.templateId);
        assertEquals("Red packet", card.title);
        assertEquals("Open to draw", card.summary);
        assertEquals("{\"note\":\"hi\"}", card.data);
        assertEquals("10003", card.layoutId);
        assertTrue(card.templateData.contains("\"layoutId\":\"10003\""));
        assertEquals("1", held.getLocalExt().get("isCard"));

        Message missing = templateMessage(4242);
        MessageVO missingVo = new MessageVO();
        assertFalse(converter.convert(missing, null, missingVo));
        assertNull(missingVo.content);
        assertEquals("0", missing.getLocalExt().get("isCard"));
    }
}
