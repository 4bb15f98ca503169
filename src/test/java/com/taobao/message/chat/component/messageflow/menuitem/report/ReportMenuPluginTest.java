package com.taobao.message.chat.component.messageflow.menuitem.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.taobao.message.account.AccountContainer;
import com.taobao.message.account.AccountProvider;
import com.taobao.message.chat.component.messageflow.data.MessageVO;
import com.taobao.message.container.common.component.RuntimeContext;
import com.taobao.message.container.common.event.BubbleEvent;
import com.taobao.message.container.dynamic.container.DynamicActivity;
import com.taobao.message.container.dynamic.container.DynamicContainer;
import com.taobao.message.kit.ConfigManager;
import com.taobao.messagesdkwrapper.messagesdk.model.Target;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.MsgCode;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The long-press menu's report item: shown (when the SHOW_REPORT switch is on) for messages of
 * others except the types that cannot be reported; its click sends the report and tells the user
 * how it went.
 */
@RunWith(RobolectricTestRunner.class)
public class ReportMenuPluginTest {

    private ReportMenuPlugin plugin;

    private static Message message(String sender, int type) {
        Message message = new Message(new MsgCode("m1", "m1"));
        message.setConversationCode("c1");
        message.setMsgType(type);
        message.setSender(Target.obtain("3", sender));
        return message;
    }

    private static void reportSwitch(final String value) {
        ConfigManager.getInstance().setConfigCenter(new ConfigManager.DefaultConfigCenter() {
            @Override
            public String getDataConfig(String key, String defaultValue) {
                return "SHOW_REPORT".equals(key) && value != null ? value : defaultValue;
            }
        });
    }

    @Before
    public void setUp() {
        AccountContainer.getInstance().putAccount("u1", new AccountProvider("report-test", 100L, 3, "cnhhupan"));
        DynamicActivity activity = Robolectric.buildActivity(DynamicActivity.class).setup().get();
        plugin = new ReportMenuPlugin();
        plugin.onCreate(new RuntimeContext(new DynamicContainer(activity, "u1")));
    }

    @After
    public void tearDown() {
        AccountContainer.getInstance().removeAccount("u1");
        AccountContainer.getInstance().mAccountMap.remove("cnhhupanreport-test");
        ConfigManager.getInstance().setConfigCenter(null);
    }

    @Test
    public void othersMessagesCanBeReportedOwnAndSystemOnesNot() {
        reportSwitch("10000");
        assertTrue(plugin.check(message("200", 101)));
        assertEquals(10, plugin.onBind(message("200", 101)).itemId);
        assertFalse(plugin.check(message("100", 101)));
        assertFalse(plugin.check(message("200", 56001)));
        assertFalse(plugin.check(message("200", 99001)));

        reportSwitch(null);
        assertFalse(plugin.check(message("200", 101)));
    }

    @Test
    public void aReportThatFailsTellsTheUser() {
        reportSwitch("10000");
        MessageVO vo = new MessageVO();
        vo.originMessage = message("200", 101);
        BubbleEvent<Object> click = new BubbleEvent<>("event.message.msgflow.menuitem.click");
        click.intArg0 = 10;
        click.object = vo;

        plugin.handleEvent(click);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("举报失败，请稍后再试", ShadowToast.getTextOfLatestToast());
    }
}
