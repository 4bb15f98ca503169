package com.taobao.message.launcher.init.dependency;

import static org.junit.Assert.assertEquals;

import com.taobao.message.account.AccountContainer;
import com.taobao.message.account.AccountProvider;
import com.taobao.message.datasdk.facade.bc.splitflow.IByPassService;
import com.taobao.message.datasdk.facade.bc.splitflow.NewByPassImpl;
import com.taobao.message.datasdk.facade.dataCompose.BaseDataComposeImpl;
import com.taobao.message.datasdk.facade.dataCompose.MessageOpenPointEvent;
import com.taobao.message.datasdk.facade.init.MsgSDKNewOpenPointProvider;
import com.taobao.message.datasdk.facade.inter.impl.all.ConversationCacheManager;
import com.taobao.message.datasdk.facade.message.NewMessageExtUtil;
import com.taobao.message.datasdk.facade.openpoint.DataOpenPointManager;
import com.taobao.message.datasdk.facade.openpoint.IMsgSendBeforeCallback;
import com.taobao.message.datasdk.facade.openpoint.impl.SendMessageOpenPointHelper;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback;
import com.taobao.messagesdkwrapper.messagesdk.model.Target;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Conversation;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.SendMessageModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The BC channel's open points as its initializer injects them: a dispatched staff's arriving
 * message points the conversation at the staff, so what the user sends there goes to that staff; in a loaded list the BC template card becomes the message its template
 * names, and each message gets its direction.
 */
@RunWith(RobolectricTestRunner.class)
public class BcNewOpenPointImplTest {
    private static final String ID = "bcUser";
    private static final String BC = "im_bc";

    @Before
    public void setUp() {
        DataOpenPointManager.sOpenPointManager = new DataOpenPointManager();
        AccountContainer.getInstance().putAccount(ID, new AccountProvider("buyer", 100L, 3, "cntaobao"));
        GlobalContainer.getInstance().register(IByPassService.class, ID, BC, NewByPassImpl.getInstance(ID, BC));
        new BcNewOpenPointImpl(ID, BC).inject();
    }

    @After
    public void tearDown() {
        DataOpenPointManager.sOpenPointManager = new DataOpenPointManager();
        AccountContainer.getInstance().removeAccount(ID);
        GlobalContainer.getInstance().unregister(IByPassService.class, ID, BC);
        GlobalContainer.getInstance().unregister(MsgSDKNewOpenPointProvider.class, ID, BC);
        NewByPassImpl.instanceMap.clear();
        ConversationCacheManager.instanceMap.remove(ID);
    }

    @Test
    public void sentMessageGoesToTheDispatchedStaff() {
        Conversation conversation = new Conversation();
        conversation.setConversationCode("c1");
        ConversationCacheManager.getInstance(ID).putConversations(Collections.singletonList(conversation));
        Message staffMessage = new Message();
        staffMessage.setConversationCode("c1");
        staffMessage.setSender(Target.obtain("3", "2001"));
        Map<String, Object> staffExt = new HashMap<>();
        staffExt.put("sender_nick", "shop:staff");
        staffMessage.setExt(staffExt);
        new MessageOpenPointEvent(ID, BC).onMessageArrive(Collections.singletonList(staffMessage));

        List<Target> receivers = new ArrayList<>(Collections.singletonList(Target.obtain("3", "1001")));
        SendMessageModel text = new SendMessageModel("c1", 101, new HashMap(), "hi", new HashMap(), new HashMap(), receivers);
        final List<List<SendMessageModel>> sent = new ArrayList<>();
        SendMessageOpenPointHelper.dealSendMessageBeforeAction(ID, BC, Collections.singletonList(text), null,
                new IMsgSendBeforeCallback() {
                    @Override
                    public void onResult(List<SendMessageModel> messageModels, Map<String, Object> ext) {
                        sent.add(messageModels);
                    }
                });

        assertEquals(1, sent.size());
        SendMessageModel out = sent.get(0).get(0);
        assertEquals("2001", out.getReceivers().get(0).getTargetId());
        assertEquals("3", out.getReceivers().get(0).getTargetType());
    }

    @Test
    public void messageOfAnUnknownConversationIsSentOnceAsItIs() {
        List<Target> receivers = new ArrayList<>(Collections.singletonList(Target.obtain("3", "1001")));
        SendMessageModel text = new SendMessageModel("c9", 101, new HashMap(), "hi", new HashMap(), new HashMap(), receivers);
        final List<List<SendMessageModel>> sent = new ArrayList<>();
        SendMessageOpenPointHelper.dealSendMessageBeforeAction(ID, BC, Collections.singletonList(text), null,
                new IMsgSendBeforeCallback() {
                    @Override
                    public void onResult(List<SendMessageModel> messageModels, Map<String, Object> ext) {
                        sent.add(messageModels);
                    }
                });

        assertEquals(1, sent.size());
        assertEquals("1001", sent.get(0).get(0).getReceivers().get(0).getTargetId());
    }

    @Test
    public void loadedListGetsBcConversionsAndDirections() {
        Map<String, Object> template = new HashMap<>();
        template.put("id", 20015);
        template.put("data", "{\"body\":{\"tempId\":110,\"templateData\":{\"title\":\"t\"}}}");
        Map<String, Object> card = new HashMap<>();
        card.put("template", template);
        Message message = new Message();
        message.setMsgType(503);
        message.setSender(Target.obtain("3", "2001"));
        message.setOriginalData(card);
        message.setExt(new HashMap<String, Object>());
        message.setLocalExt(new HashMap<String, Object>());
        Message mine = new Message();
        mine.setMsgType(101);
        mine.setSender(Target.obtain("3", "100"));
        mine.setOriginalData(new HashMap<String, Object>());
        mine.setExt(new HashMap<String, Object>());
        final List<List<Message>> delivered = new ArrayList<>();

        new BaseDataComposeImpl(ID, BC).handleMsg(java.util.Arrays.asList(message, mine), null, false,
                new DataCallback<List<Message>>() {
                    @Override
                    public void onData(List<Message> data) {
                        delivered.add(data);
                    }

                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onError(String errorCode, String errorMsg, Object data) {
                        throw new AssertionError(errorMsg);
                    }
                });

        Message shown = delivered.get(0).get(0);
        assertEquals(110, shown.getMsgType());
        assertEquals("t", shown.getOriginalData().get("title"));
        assertEquals("bc", shown.getLocalExt().get("convertFrom"));
        assertEquals(NewMessageExtUtil.Direction.RECEIVE.getValue(), NewMessageExtUtil.getDirection(shown));
        assertEquals(NewMessageExtUtil.Direction.SEND.getValue(), NewMessageExtUtil.getDirection(delivered.get(0).get(1)));
    }
}
