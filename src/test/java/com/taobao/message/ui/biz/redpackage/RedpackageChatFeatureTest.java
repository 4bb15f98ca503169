package com.taobao.message.ui.biz.redpackage;

import static org.junit.Assert.assertEquals;

import com.taobao.messagesdkwrapper.messagesdk.model.Target;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The conversation that the red packet tool names to the send page (ChatPageTest opens a chat from
 * its route and taps the tool).
 */
@RunWith(RobolectricTestRunner.class)
public class RedpackageChatFeatureTest {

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
