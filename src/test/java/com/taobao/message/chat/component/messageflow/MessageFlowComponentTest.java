package com.taobao.message.chat.component.messageflow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.AnimationDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.taobao.message.chat.api.component.messageflow.MessageFlowContract;
import com.taobao.message.chat.component.messageflow.convert.ITypeMessageConverter;
import com.taobao.message.chat.component.messageflow.convert.MessageViewConverter;
import com.taobao.message.chat.component.messageflow.data.MessageVO;
import com.taobao.message.chat.component.messageflow.view.MessageViewHolder;
import com.taobao.message.chat.component.messageflow.view.helper.StarCommViewHolderHelper;
import com.taobao.message.chat.message.text.TextMessageConverter;
import com.taobao.message.chat.message.text.TextMessageView;
import com.taobao.message.container.common.component.RuntimeContext;
import com.taobao.message.container.dynamic.container.DynamicActivity;
import com.taobao.message.container.dynamic.container.DynamicContainer;
import com.taobao.message.datasdk.facade.IDataSDKServiceFacade;
import com.taobao.message.datasdk.facade.inter.IMessageServiceFacade;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback;
import com.taobao.messagesdkwrapper.messagesdk.model.Target;
import com.taobao.messagesdkwrapper.messagesdk.msg.MessageService;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Conversation;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.ConversationIdentifier;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.FetchType;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.MessageResult;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.MsgCode;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The message list of a chat: the conversation's messages, as the message SDK lists them, show in
 * the list in time order through the text message view; a text sent later (a memory message) is
 * added at the end. Messages arriving from the SDK join the list when they belong to its
 * conversation.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageFlowComponentTest {

    private static final String IDENTIFIER = "u1";
    private static final String CHANNEL = "im_cc";

    private final List<Message> stored = new ArrayList<>();
    private final List<FetchType> fetches = new ArrayList<>();
    private MessageService.EventListener sdkListener;
    private DynamicActivity activity;
    private MessageFlowComponent flow;

    private static Message text(String id, String content, long time, String sender) {
        Message message = new Message(new MsgCode(id, id));
        message.setConversationCode("c1");
        message.setMsgType(101);
        Map<String, Object> data = new HashMap<>();
        data.put("text", content);
        message.setOriginalData(data);
        message.setExt(new HashMap<String, Object>());
        message.setLocalExt(new HashMap<String, Object>());
        message.setViewMap(new HashMap<String, Object>());
        message.setSendTime(time);
        message.setSortTimeMicrosecond(time * 1000);
        message.setSender(Target.obtain("3", sender));
        return message;
    }

    @SuppressWarnings("unchecked")
    private IMessageServiceFacade messageService() {
        return (IMessageServiceFacade) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[]{IMessageServiceFacade.class},
                (proxy, method, args) -> {
                    if ("addEventListener".equals(method.getName())) {
                        sdkListener = (MessageService.EventListener) args[0];
                    } else if ("listMessageByConversationCode".equals(method.getName())) {
                        fetches.add((FetchType) args[3]);
                        DataCallback<MessageResult> callback = (DataCallback<MessageResult>) args[5];
                        MessageResult result = new MessageResult();
                        // the SDK answers newest first; one page holds everything
                        List<Message> page = new ArrayList<>(stored);
                        Collections.reverse(page);
                        result.setData(args[1] == null ? page : new ArrayList<Message>());
                        callback.onData(result);
                        callback.onComplete();
                    }
                    return null;
                });
    }

    @Before
    public void setUp() {
        stored.add(text("m1", "hello", 1000L, "u2"));
        stored.add(text("m2", "how are you", 2000L, "u2"));
        stored.add(text("m3", "fine, thanks", 3000L, "u1"));
        final IMessageServiceFacade messageService = messageService();
        GlobalContainer.getInstance().register(IDataSDKServiceFacade.class, IDENTIFIER, CHANNEL,
                Proxy.newProxyInstance(getClass().getClassLoader(), new Class[]{IDataSDKServiceFacade.class},
                        (proxy, method, args) -> "getMessageService".equals(method.getName()) ? messageService : null));
        MessageViewConverter.configMessage(101, new TextMessageConverter());

        activity = Robolectric.buildActivity(DynamicActivity.class).setup().get();
        DynamicContainer container = new DynamicContainer(activity, IDENTIFIER);
        Conversation conversation = new Conversation();
        conversation.setConversationCode("c1");
        conversation.setChannelType(CHANNEL);
        conversation.setConversationIdentifier(new ConversationIdentifier(Target.obtain("3", "u2"), "11001", "U"));
        container.mParams.putSerializable("conversation", conversation);

        MessageFlowContract.Props props = new MessageFlowContract.Props();
        props.setChannelType(CHANNEL);
        props.setTarget(Target.obtain("3", "u2"));
        props.setBizType(11001);
        props.setEntityType("U");
        flow = new MessageFlowComponent();
        flow.onCreate(new RuntimeContext(container));
        flow.componentWillMount(props);
        flow.assembleComponent(new TextMessageView());
        activity.setContentView(flow.getUIView());
        flow.componentDidMount();
    }

    @After
    public void tearDown() {
        flow.componentWillUnmount();
        GlobalContainer.getInstance().unregister(IDataSDKServiceFacade.class, IDENTIFIER, CHANNEL);
        MessageViewConverter.configMessage(101, new ArrayList<ITypeMessageConverter>());
    }

    /**
     * Runs the main looper until the list shows the given number of messages (the loads run on
     * the flow's own thread).
     */
    private void waitForRows(int count) throws InterruptedException {
        for (int i = 0; i < 200 && flow.getMessageVOList().size() < count; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = (RecyclerView) flow.getUIView();
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
    }

    private static void texts(View view, List<String> out) {
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    @Test
    public void conversationMessagesShowInTimeOrder() throws Exception {
        waitForRows(3);

        List<MessageVO> shown = flow.getMessageVOList();
        assertEquals(3, shown.size());
        assertEquals("m1", ((Message) shown.get(0).originMessage).getCode().getMessageId());
        assertEquals("m3", ((Message) shown.get(2).originMessage).getCode().getMessageId());
        assertEquals(1, shown.get(0).headType);
        assertEquals(FetchType.FetchTypeOld, fetches.get(0));

        List<String> onScreen = new ArrayList<>();
        texts(flow.getUIView(), onScreen);
        int hello = onScreen.indexOf("hello");
        int fine = onScreen.indexOf("fine, thanks");
        assertTrue(onScreen.toString(), hello >= 0 && onScreen.indexOf("how are you") > hello && fine > hello);

        flow.sendMemoryMessage(text("m4", "see you", 4000L, "u1"));
        waitForRows(4);
        assertEquals("m4", ((Message) flow.getMessageVOList().get(3).originMessage).getCode().getMessageId());
        onScreen.clear();
        texts(flow.getUIView(), onScreen);
        assertTrue(onScreen.toString(), onScreen.contains("see you"));
    }

    @Test
    public void arrivalsOfTheConversationJoinTheEndOthersStayOut() throws Exception {
        waitForRows(3);
        Message other = text("x1", "not for this chat", 5000L, "u9");
        other.setConversationCode("c2");
        Message arrived = text("m5", "are you there?", 6000L, "u2");
        sdkListener.onMessageArrive(new ArrayList<>(java.util.Arrays.asList(other, arrived)));
        waitForRows(4);

        List<MessageVO> shown = flow.getMessageVOList();
        assertEquals(4, shown.size());
        assertEquals("m5", ((Message) shown.get(3).originMessage).getCode().getMessageId());
        List<String> onScreen = new ArrayList<>();
        texts(flow.getUIView(), onScreen);
        assertTrue(onScreen.toString(), onScreen.contains("are you there?"));
        assertTrue(onScreen.toString(), !onScreen.contains("not for this chat"));
    }

    @Test
    public void aRowWithLikesShowsItsBarAndATapLikesTheMessage() throws Exception {
        Map<String, Object> ext = stored.get(0).getExt();
        ext.put("needShowStarComm", true);
        ext.put("needShowStar", true);
        ext.put("needShowStarCommNum", true);
        ext.put("likeTotal", "3");
        ext.put("commentTotal", "1");
        try {
            waitForRows(3);
            RecyclerView list = (RecyclerView) flow.getUIView();
            MessageViewHolder<?> liked = (MessageViewHolder<?>) list.findViewHolderForAdapterPosition(0);
            MessageViewHolder<?> plain = (MessageViewHolder<?>) list.findViewHolderForAdapterPosition(1);
            assertEquals(View.VISIBLE, liked.vgStarAndComm.getVisibility());
            assertEquals("3", liked.textViewStarNum.getText().toString());
            assertEquals("1", liked.textViewCommNum.getText().toString());
            assertEquals(View.GONE, plain.vgStarAndComm.getVisibility());
            assertFalse(StarCommViewHolderHelper.concurrentHashMapHasLiked.get(stored.get(0).getCode()).get());

            liked.vgStar.performClick();
            assertTrue(StarCommViewHolderHelper.concurrentHashMapHasLiked.get(stored.get(0).getCode()).get());
            assertTrue(liked.imageViewStar.getDrawable() instanceof AnimationDrawable);
        } finally {
            StarCommViewHolderHelper.concurrentHashMapHasLiked.clear();
        }
    }

    @Test
    public void aRecycledRowShowsTheLikeAndCountsOfItsNewMessage() throws Exception {
        Map<String, Object> hidden = stored.get(0).getExt();
        hidden.put("needShowStarComm", true);
        hidden.put("needShowStar", false);
        hidden.put("needShowStarCommNum", false);
        Map<String, Object> shown = stored.get(1).getExt();
        shown.put("needShowStarComm", true);
        shown.put("needShowStar", true);
        shown.put("needShowStarCommNum", true);
        shown.put("likeTotal", "2");
        shown.put("commentTotal", "5");
        try {
            waitForRows(3);
            RecyclerView list = (RecyclerView) flow.getUIView();
            MessageViewHolder<?> row = (MessageViewHolder<?>) list.findViewHolderForAdapterPosition(0);
            assertEquals(View.INVISIBLE, row.vgStar.getVisibility());
            assertEquals(View.INVISIBLE, row.textViewStarNum.getVisibility());

            // the row is recycled for the next message
            ((RecyclerView.Adapter) list.getAdapter()).bindViewHolder(row, 1);

            assertEquals(View.VISIBLE, row.vgStar.getVisibility());
            assertEquals(View.VISIBLE, row.textViewStarNum.getVisibility());
            assertEquals("2", row.textViewStarNum.getText().toString());
            assertEquals(View.VISIBLE, row.textViewCommNum.getVisibility());
            assertEquals("5", row.textViewCommNum.getText().toString());
        } finally {
            StarCommViewHolderHelper.concurrentHashMapHasLiked.clear();
        }
    }
}
