package com.taobao.message.datasdk.facade.openpoint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.taobao.message.datasdk.facade.dataCompose.BaseDataComposeImpl;
import com.taobao.message.datasdk.facade.inter.impl.viewmap.IMessageViewMapOpenPoint;
import com.taobao.message.datasdk.facade.message.MessageExtUtil;
import com.taobao.message.datasdk.facade.message.NewMessageExtUtil;
import com.taobao.message.launcher.init.dependency.NewMessageSummaryUtil;
import com.taobao.message.service.inter.tool.callback.DataCallback;
import com.taobao.messagesdkwrapper.messagesdk.model.Target;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The data SDK's open points as a channel registers them: view-map points fill in loaded messages
 * in registration order (a point that does not take the list passes it on), instances are made
 * once per account and channel, and a summary point's text wins over the built-in summaries.
 */
@RunWith(RobolectricTestRunner.class)
public class OpenPointTest {

    public static class SenderDirectionPoint implements IMessageViewMapOpenPoint {
        private UserContext context;

        @Override
        public void onInitContext(UserContext context) {
            this.context = context;
        }

        @Override
        public boolean handle(List<Message> messages, Map<String, Object> params, DataCallback<List<Message>> callback) {
            for (Message message : messages) {
                MessageExtUtil.setDirectionV2(message, context.getIdentifier().equals(message.getSender().getTargetId())
                        ? MessageExtUtil.Direction.SEND : MessageExtUtil.Direction.RECEIVE);
            }
            callback.onData(messages);
            callback.onComplete();
            return true;
        }
    }

    public static class PassPoint implements IMessageViewMapOpenPoint {
        @Override
        public void onInitContext(UserContext context) {
        }

        @Override
        public boolean handle(List<Message> messages, Map<String, Object> params, DataCallback<List<Message>> callback) {
            return false;
        }
    }

    public static class EmptySummaryPoint implements IMessageSummaryOpenPoint {
        @Override
        public void onInitContext(UserContext context) {
        }

        @Override
        public String calculateMsgSummary(Message message) {
            return "";
        }
    }

    public static class OrderSummaryPoint implements IMessageSummaryOpenPoint {
        @Override
        public void onInitContext(UserContext context) {
        }

        @Override
        public String calculateMsgSummary(Message message) {
            return message.getMsgType() == 503 ? "[订单]" : null;
        }
    }

    @Before
    public void resetOpenPoints() {
        DataOpenPointManager.sOpenPointManager = new DataOpenPointManager();
    }

    private static Message from(String senderId) {
        Message message = new Message();
        message.setMsgType(101);
        message.setSender(Target.obtain("3", senderId));
        message.setOriginalData(new HashMap<String, Object>());
        message.setLocalExt(new HashMap<String, Object>());
        return message;
    }

    @Test
    public void viewMapPointsFillLoadedMessagesInOrder() {
        DataOpenPointManager.getInstance().registerOpenPointList(Collections.singletonList("cc"),
                java.util.Arrays.<Class<? extends IBaseSdkPoint>>asList(PassPoint.class, SenderDirectionPoint.class));
        final List<List<Message>> delivered = new ArrayList<>();
        final boolean[] completed = {false};

        new BaseDataComposeImpl("u1", "cc").handleMsg(java.util.Arrays.asList(from("u1"), from("u2")), null, false,
                new com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback<List<Message>>() {
                    @Override
                    public void onData(List<Message> data) {
                        delivered.add(data);
                    }

                    @Override
                    public void onComplete() {
                        completed[0] = true;
                    }

                    @Override
                    public void onError(String errorCode, String errorMsg, Object data) {
                        throw new AssertionError(errorMsg);
                    }
                });

        assertEquals(1, delivered.size());
        assertTrue(completed[0]);
        assertEquals(NewMessageExtUtil.Direction.SEND.getValue(), NewMessageExtUtil.getDirection(delivered.get(0).get(0)));
        assertEquals(NewMessageExtUtil.Direction.RECEIVE.getValue(), NewMessageExtUtil.getDirection(delivered.get(0).get(1)));

        List<IBaseSdkPoint> points = DataOpenPointManager.getInstance().getOpenPointInstance("u1", "cc", IMessageViewMapOpenPoint.class);
        assertSame(points, DataOpenPointManager.getInstance().getOpenPointInstance("u1", "cc", IMessageViewMapOpenPoint.class));
        assertNull(DataOpenPointManager.getInstance().getOpenPointInstance("u1", "bc", IMessageViewMapOpenPoint.class));
    }

    @Test
    public void summaryPointWinsOverBuiltInSummary() {
        DataOpenPointManager.getInstance().registerOpenPoint("cc", EmptySummaryPoint.class);
        DataOpenPointManager.getInstance().registerOpenPoint("cc", OrderSummaryPoint.class);
        Message card = from("u2");
        card.setMsgType(503);

        assertEquals("[订单]", new NewMessageSummaryUtil("u1", "cc").getMessageSummary(card));
        assertEquals("[卡片]", new NewMessageSummaryUtil("u1", "bc").getMessageSummary(card));
    }
}
