package com.taobao.message.chat.message.audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.taobao.message.chat.component.messageflow.data.MessageVO;
import com.taobao.message.chat.message.audio.menu.AudioTurnTextMenuPlugin;
import com.taobao.message.container.common.event.BubbleEvent;
import com.taobao.message.datasdk.facade.IDataSDKServiceFacade;
import com.taobao.message.datasdk.facade.inter.IMessageServiceFacade;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.kit.util.Env;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.MessageUpdateData;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The audio-to-text menu item: offered for unshown recognised text of a voice message (type 104)
 * only when both switches are on; its click marks the message to show the text through the
 * channel's message service. The play list admits only unread audio from the other side.
 */
@RunWith(RobolectricTestRunner.class)
public class AudioTurnTextMenuPluginTest {

    private final List<Object> updates = new ArrayList<>();

    @Before
    public void setUp() {
        Env.setDefaultConfig("audio_message_menu_audio2text", "1");
        Env.setDefaultConfig("audio_enable_audio2text", "1");
        final IMessageServiceFacade messages = (IMessageServiceFacade) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{IMessageServiceFacade.class}, (proxy, method, args) -> {
                    if ("updateMessage".equals(method.getName())) {
                        updates.add(args[0]);
                    }
                    return null;
                });
        IDataSDKServiceFacade facade = (IDataSDKServiceFacade) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{IDataSDKServiceFacade.class},
                (proxy, method, args) -> "getMessageService".equals(method.getName()) ? messages : null);
        GlobalContainer.getInstance().register(IDataSDKServiceFacade.class, "u1", "im_cc", facade);
    }

    @After
    public void tearDown() {
        Env.setDefaultConfig("audio_message_menu_audio2text", "0");
        Env.setDefaultConfig("audio_enable_audio2text", "0");
        GlobalContainer.getInstance().unregister(IDataSDKServiceFacade.class, "u1", "im_cc");
    }

    private MessageVO<Audio> voice(String text, boolean shown) {
        Message message = new Message();
        message.setMsgType(104);
        message.setLocalExt(new HashMap<>());
        Audio audio = new Audio();
        audio.audioText = text;
        audio.showText = shown;
        MessageVO<Audio> vo = new MessageVO<>();
        vo.content = audio;
        vo.originMessage = message;
        return vo;
    }

    @Test
    public void offeredForHiddenTextAndClickMarksTheMessage() {
        AudioTurnTextMenuPlugin plugin = new AudioTurnTextMenuPlugin();
        plugin.mIdentify = "u1";
        plugin.mDataSource = "im_cc";
        MessageVO<Audio> vo = voice("你好", false);

        assertTrue(plugin.check(vo));
        assertEquals(9, plugin.onBind((Message) vo.originMessage).itemId);

        BubbleEvent<Object> click = new BubbleEvent<>("event.message.msgflow.menuitem.click", vo);
        click.intArg0 = 9;
        assertTrue(plugin.handleEvent(click));

        assertEquals("1", ((Message) vo.originMessage).getLocalExt().get("audio_show_text"));
        assertEquals(1, updates.size());
        MessageUpdateData data = (MessageUpdateData) ((List<?>) updates.get(0)).get(0);
        assertSame(((Message) vo.originMessage).getLocalExt(), data.getUpdate().get("localExt"));
    }

    @Test
    public void notOfferedWhenShownEmptyOrSwitchedOff() {
        AudioTurnTextMenuPlugin plugin = new AudioTurnTextMenuPlugin();
        assertFalse(plugin.check(voice("你好", true)));
        assertFalse(plugin.check(voice("", false)));

        Env.setDefaultConfig("audio_message_menu_audio2text", "0");
        assertFalse(plugin.check(voice("你好", false)));
    }

    @Test
    public void playListKeepsUnreadAudioFromTheOtherSideOnce() {
        AudioPlayList list = new AudioPlayList();
        MessageVO<Audio> unread = voice("a", false);
        unread.headType = 1;
        MessageVO<Audio> read = voice("b", false);
        read.headType = 1;
        read.readStatus = 1;
        MessageVO<String> text = new MessageVO<>();
        text.content = "c";
        text.headType = 1;

        list.addLast(unread);
        list.addLast(unread);
        list.addLast(read);
        list.addLast((MessageVO) text);

        assertSame(unread, list.getFirst());
        assertSame(unread, list.getLast());
        assertNull(list.next(unread));
    }
}
