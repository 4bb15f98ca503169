package com.alibaba.wireless.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;

import com.alibaba.wireless.lst.im.activity.BaseIMChatSettingsActivity;
import com.alibaba.wireless.lst.im.jsbridge.LstIMJsBridge;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.chat.launcher.ImManager;

/**
 * A conversation's settings page as ImManager's navigator opens it (IMJob): it takes the
 * conversation code and shows the do-not-disturb switch; and the LSTIM bridge answers only its own
 * actions.
 */
@RunWith(RobolectricTestRunner.class)
public class IMChattingSettingsActivityTest {

    @Before
    public void setUp() {
        ImManager.instance = null;
    }

    @Test
    public void settingsPageOpensWithItsConversationAndShowsTheMuteSwitch() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), IMChattingSettingsActivity.class);
        intent.putExtra(BaseIMChatSettingsActivity.KEY_CONVERSATION_CODE, "0_U_1#3_2#3");
        IMChattingSettingsActivity page = Robolectric.buildActivity(IMChattingSettingsActivity.class, intent).setup().get();

        assertEquals("0_U_1#3_2#3", page.conversationCode);
        assertNotNull(page.muteSwitch);
        assertEquals("消息免打扰", page.muteSwitch.getText().toString());
        assertEquals("Page_LST_msg_shezhi", page.getPageName());
        assertEquals("a26eq.13532410", page.getSpm());
    }

    @Test
    public void imBridgeLeavesOtherActionsToOtherPlugins() {
        LstIMJsBridge bridge = new LstIMJsBridge();
        assertFalse(bridge.execute("", "{}", null));
        assertFalse(bridge.execute("openChat", "{}", null));
    }
}
