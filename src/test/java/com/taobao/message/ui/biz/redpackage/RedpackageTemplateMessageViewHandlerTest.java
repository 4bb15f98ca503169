package com.taobao.message.ui.biz.redpackage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.Base64;

import com.taobao.message.chat.component.messageflow.data.MessageVO;
import com.taobao.message.ui.biz.redpackage.activity.WeexAlphaBgActivity;
import com.taobao.message.ui.biz.redpackage.handler.RedpackageTemplateMessageViewHandler;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * A tap on a red packet card: its hongbao query link opens the draw page in the see-through layer
 * (WeexAlphaBgActivity) with the packet's id, type, sub type, sender and the note in Base64; a
 * card click without the query link is left to others.
 */
@RunWith(RobolectricTestRunner.class)
public class RedpackageTemplateMessageViewHandlerTest {

    @Test
    public void hongbaoClickOpensTheDrawPageInTheLayer() {
        Activity chat = Robolectric.buildActivity(Activity.class).setup().get();
        MessageVO card = new MessageVO();
        card.originMessage = new Message();
        String click = "wangwang://template/click?ActionExtraParam="
                + Uri.encode("wangwang://hongbao/query?hongbaoId=H1&note=hi&hongbaoType=1&hongbaoSubType=2&sender=S1");
        RedpackageTemplateMessageViewHandler handler = new RedpackageTemplateMessageViewHandler();

        assertTrue(handler.onAction(null, chat, card, click, "cntaobaoU1"));
        Intent started = shadowOf(chat).getNextStartedActivity();
        assertEquals(WeexAlphaBgActivity.class.getName(),
                chat.getPackageManager().resolveActivity(started, 0).activityInfo.name);
        Uri page = Uri.parse(started.getData().getQueryParameter("url"));
        assertEquals("H1", page.getQueryParameter("hongbaoId"));
        assertEquals("1", page.getQueryParameter("type"));
        assertEquals("2", page.getQueryParameter("subType"));
        assertEquals("S1", page.getQueryParameter("sender"));
        assertEquals(Base64.encodeToString("hi".getBytes(), Base64.NO_WRAP), page.getQueryParameter("note"));

        assertFalse(handler.onAction(null, chat, card, "wangwang://template/click?x=1", null));
        assertNull(shadowOf(chat).getNextStartedActivity());

        // without note or sender the draw page still opens
        String bare = "wangwang://template/click?ActionExtraParam="
                + Uri.encode("wangwang://hongbao/query?hongbaoId=H2&hongbaoType=1");
        assertTrue(handler.onAction(null, chat, card, bare, "cntaobaoU1"));
        page = Uri.parse(shadowOf(chat).getNextStartedActivity().getData().getQueryParameter("url"));
        assertEquals("H2", page.getQueryParameter("hongbaoId"));
    }
}
