package com.taobao.message.chat.message.text;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.text.Spanned;
import android.view.View;
import android.widget.RelativeLayout;

import com.taobao.message.chat.api.component.messageflow.MessageFlowContract;
import com.taobao.message.chat.component.messageflow.data.MessageVO;
import com.taobao.message.container.common.component.RuntimeContext;
import com.taobao.message.container.common.event.BubbleEvent;
import com.taobao.message.container.common.event.EventProcessor;
import com.taobao.message.container.dynamic.container.DynamicActivity;
import com.taobao.message.container.dynamic.container.DynamicContainer;
import com.taobao.message.uikit.text.style.LongClickableSpan;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.MsgCode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The text message of the chat's message list: a received text shows in the left bubble with its
 * phone number and link clickable (a click tells the flow which text was clicked), the quote
 * button shows for a quotable text, and a click on the bubble is the bubble's click. A sent text
 * whose links a business recognises shows the business's view instead.
 */
@RunWith(RobolectricTestRunner.class)
public class TextMessageViewTest {

    private final List<BubbleEvent<?>> events = new ArrayList<>();
    private Activity activity;
    private TextMessageView view;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(DynamicActivity.class).setup().get();
        view = new TextMessageView();
        view.onCreate(new RuntimeContext(new DynamicContainer(activity, "u1")));
        view.setDispatchParent(new EventProcessor() {
            @Override
            public boolean dispatch(BubbleEvent<?> event) {
                events.add(event);
                return true;
            }
        });
        view.componentWillMount(new MessageFlowContract.Props());
    }

    private static MessageVO<Text> text(String content, int headType, boolean canQuote) {
        Message message = new Message();
        message.setCode(new MsgCode("m1", "m1"));
        message.setExt(new HashMap<>());
        Text text = new Text(content);
        text.canQuote = canQuote;
        MessageVO<Text> vo = new MessageVO<>();
        vo.content = text;
        vo.originMessage = message;
        vo.headType = headType;
        return vo;
    }

    @Test
    public void receivedTextShowsWithClickablePhoneAndLink() {
        RelativeLayout row = new RelativeLayout(activity);
        TextMessageView.TextViewHolder holder = view.onCreateContentHolder(row, view.mLeftLayoutType);
        MessageVO<Text> vo = text("  call 13800138000 or see https://m.example.com/a  ", 1, true);

        view.onBindViewHolder(holder, vo, 3);

        assertEquals("call 13800138000 or see https://m.example.com/a", holder.textView.getText().toString());
        assertSame(holder.standardTextContainer, holder.container.getChildAt(0));
        assertEquals(View.VISIBLE, holder.quoteButton.getVisibility());
        assertEquals(3, holder.itemView.getTag(com.taobao.message.chat.R.id.message_vo_position_tag));

        Spanned spanned = (Spanned) holder.textView.getText();
        LongClickableSpan[] spans = spanned.getSpans(0, spanned.length(), LongClickableSpan.class);
        assertEquals(2, spans.length);
        List<String> clicked = new ArrayList<>();
        for (LongClickableSpan span : spans) {
            span.onClick(holder.textView);
            BubbleEvent<?> event = events.get(events.size() - 1);
            assertEquals("MPMMIEventBubbleSpanClicked", event.name);
            assertSame(vo, event.data.get("MPMMLMessageVO"));
            clicked.add(event.data.get("MPMMLTextType") + ":" + event.data.get("MPMMLText"));
        }
        assertTrue(clicked.contains("0:13800138000"));
        assertTrue(clicked.contains("1:https://m.example.com/a"));

        holder.quoteButton.performClick();
        assertEquals("MPMEventQuote", events.get(events.size() - 1).name);
        assertSame(vo, events.get(events.size() - 1).object);

        holder.itemView.performClick();
        BubbleEvent<?> click = events.get(events.size() - 1);
        assertEquals("MPMMIEventBubbleClicked", click.name);
        assertSame(vo, click.data.get("MPMMLMessageVO"));
        assertEquals(3, click.data.get("MPMMLMessagePosition"));
    }

    @Test
    public void aLongOrderNumberIsNoPhoneNumber() {
        TextMessageView.TextViewHolder holder = view.onCreateContentHolder(new RelativeLayout(activity), view.mLeftLayoutType);
        view.onBindViewHolder(holder, text("order 20231234567890123 shipped", 1, true), 0);
        Spanned spanned = (Spanned) holder.textView.getText();
        assertEquals(0, spanned.getSpans(0, spanned.length(), LongClickableSpan.class).length);
    }

    @Test
    public void textWithoutQuoteHidesTheButtonAndRecognisedLinksShowTheBusinessView() {
        RelativeLayout row = new RelativeLayout(activity);
        TextMessageView.TextViewHolder holder = view.onCreateContentHolder(row, 2);
        MessageVO<Text> plain = text("hello", 2, false);
        view.onBindViewHolder(holder, plain, 0);
        assertEquals("hello", holder.textView.getText().toString());
        assertEquals(View.GONE, holder.quoteButton.getVisibility());

        final View card = new View(activity);
        final List<String> asked = new ArrayList<>();
        view.setTextMessageViewHandler(new ITextMessageViewHandler() {
            @Override
            public void onReceive(com.taobao.message.container.common.event.NotifyEvent<?> event) {
            }

            @Override
            public boolean needRecognize(List<String> urlList) {
                asked.addAll(urlList);
                return !urlList.isEmpty();
            }

            @Override
            public View getView(TextMessageView textMessageView, android.text.SpannableString text, List<String> urlList,
                                MessageVO<Text> messageVO, MessageFlowContract.Interface messageFlow, boolean isLeft) {
                return card;
            }
        });
        MessageVO<Text> goods = text("see https://m.example.com/item", 2, false);
        Message message = (Message) goods.originMessage;
        HashMap<String, Object> body = new HashMap<>();
        body.put("urls", Arrays.asList("https://m.example.com/item"));
        message.setOriginalData(body);
        message.setMsgType(101);
        com.taobao.message.datasdk.facade.message.NewMessageExtUtil.parseTextMessageUrlContent(Arrays.asList(message));

        view.onBindViewHolder(holder, goods, 1);

        assertEquals(Arrays.asList("https://m.example.com/item"), asked);
        assertEquals(1, holder.container.getChildCount());
        assertSame(card, holder.container.getChildAt(0));
        assertEquals(View.GONE, holder.quoteButton.getVisibility());
    }
}
