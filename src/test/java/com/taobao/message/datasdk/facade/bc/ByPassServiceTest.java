package com.taobao.message.datasdk.facade.bc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.taobao.message.datasdk.facade.bc.splitflow.NewByPassImpl;
import com.taobao.messagesdkwrapper.messagesdk.model.Target;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Conversation;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.SendMessageModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The by-pass (dispatch) state of BC chats: a chat page opened with its dispatched staff points
 * the conversation at the staff and keeps whether the page asked for the by-pass; an outgoing
 * message of that conversation goes to the staff; a cleared conversation goes back to the shop.
 */
@RunWith(RobolectricTestRunner.class)
public class ByPassServiceTest {

    @Before
    public void setUp() {
        NewByPassImpl.instanceMap.clear();
    }

    @Test
    public void pageParametersDispatchTheConversationToTheStaff() {
        NewByPassImpl byPass = NewByPassImpl.getInstance("tb_1", "im_bc");
        Bundle param = new Bundle();
        param.putString("dispatchedTargetUid", "3001");
        param.putString("dispatchedTargetId", "shop:alice");
        param.putString("needByPass", "false");
        byPass.checkNeedByPass(param, "cc-1", "shop");

        assertFalse(byPass.getServiceContact("cc-1").needByPass);
        assertEquals("3001", byPass.getByPassDispatchTargetContext("cc-1").getTargetId());
        assertEquals("shop:alice", byPass.getByPassDispatchTargetContext("cc-1").getTargetNick());

        Conversation conversation = new Conversation();
        conversation.setConversationCode("cc-1");
        ArrayList<Target> receivers = new ArrayList<>();
        receivers.add(Target.obtain("3", "2000"));
        SendMessageModel message = new SendMessageModel("cc-1", 101, new HashMap(), "hi", new HashMap(), new HashMap(), receivers);
        byPass.changeSendMessageReceiveTarget(message, conversation);
        assertEquals("3001", message.getReceivers().get(0).getTargetId());
        assertEquals("3", message.getReceivers().get(0).getTargetType());

        byPass.clearConversationContext("cc-1");
        assertNull(byPass.getByPassDispatchTargetContext("cc-1"));
        Bundle plain = new Bundle();
        byPass.checkNeedByPass(plain, "cc-2", "shop");
        assertTrue(byPass.getServiceContact("cc-2").needByPass);
        assertNull(byPass.getByPassDispatchTargetContext("cc-2"));
    }
}
