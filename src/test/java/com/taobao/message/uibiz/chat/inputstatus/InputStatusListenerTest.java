package com.taobao.message.uibiz.chat.inputstatus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Application;

import com.taobao.message.datasdk.facade.IDataSDKServiceFacade;
import com.taobao.message.datasdk.facade.inter.IConversationServiceFacade;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback;
import com.taobao.messagesdkwrapper.messagesdk.model.Target;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Conversation;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.ConversationIdentifier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import app.util3.AppContext;

/**
 * The chat's input status listener joins the conversation events of its channel, shows only the
 * peer status of its own conversation (cleared 30 s later), and sends its own status once per
 * change, again after a failed send.
 */
@RunWith(RobolectricTestRunner.class)
public class InputStatusListenerTest {
    private final List<Object> listeners = new ArrayList<>();
    private final List<Integer> sent = new ArrayList<>();
    private boolean failSend;

    @SuppressWarnings("unchecked")
    @Before
    public void setUp() {
        AppContext.init(RuntimeEnvironment.getApplication());
        final IConversationServiceFacade conversations = (IConversationServiceFacade) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class[]{IConversationServiceFacade.class}, (proxy, method, args) -> {
                    if (method.getName().equals("addEventListener")) {
                        listeners.add(args[0]);
                    } else if (method.getName().equals("removeEventListener")) {
                        listeners.remove(args[0]);
                    } else if (method.getName().equals("updateInputStatusByCcode")) {
                        sent.add((Integer) args[2]);
                        DataCallback<Boolean> callback = (DataCallback<Boolean>) args[4];
                        if (failSend) {
                            callback.onError("1", "offline", null);
                        } else {
                            callback.onData(true);
                            callback.onComplete();
                        }
                    }
                    return null;
                });
        IDataSDKServiceFacade facade = (IDataSDKServiceFacade) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{IDataSDKServiceFacade.class},
                (proxy, method, args) -> method.getName().equals("getConversationService") ? conversations : null);
        GlobalContainer.getInstance().register(IDataSDKServiceFacade.class, "status-user", "im_cc", facade);
    }

    private static Conversation conversation() {
        Conversation conversation = new Conversation();
        conversation.setConversationCode("cc-1");
        conversation.setConversationIdentifier(new ConversationIdentifier(Target.obtain("3", "peer"), "11001", "U"));
        return conversation;
    }

    @Test
    public void peerStatusOfOwnConversationIsShownThenCleared() {
        InputStatusListener listener = new InputStatusListener("status-user", "im_cc", "peer", conversation());
        assertSame(listener, listeners.get(0));
        final List<Integer> shown = new ArrayList<>();
        listener.addInputStatusNotifyListener(shown::add);

        listener.onPeerInputStatusChg("cc-other", 1);
        listener.onPeerInputStatusChg("cc-1", 1);
        assertEquals(1, shown.size());
        Application app = RuntimeEnvironment.getApplication();
        assertEquals(app.getString(com.taobao.message.uibiz.chat.R.string.mp_input_text), listener.getInputStatusText(shown.get(0)));
        assertEquals(app.getString(com.taobao.message.uibiz.chat.R.string.mp_input_audio), listener.getInputStatusText(2));
        assertEquals("", listener.getInputStatusText(0));

        ShadowLooper.idleMainLooper(30, java.util.concurrent.TimeUnit.SECONDS);
        assertEquals(Integer.valueOf(0), shown.get(1));

        listener.removeInputStatusNotifyListener();
        assertEquals(0, listeners.size());
    }

    @Test
    public void ownStatusIsSentOncePerChangeAndRetriedAfterFailure() {
        InputStatusListener listener = new InputStatusListener("status-user", "im_cc", "peer", conversation());
        failSend = true;
        listener.sendInputStatus("me", "peer", "peerNick", 1);
        listener.sendInputStatus("me", "peer", "peerNick", 1);
        assertEquals(2, sent.size());
        failSend = false;
        listener.sendInputStatus("me", "peer", "peerNick", 1);
        listener.sendInputStatus("me", "peer", "peerNick", 1);
        listener.sendInputStatus("me", "peer", "peerNick", 0);
        assertEquals(4, sent.size());
        assertEquals(Integer.valueOf(0), sent.get(3));
    }
}
