package com.taobao.message.chat.component.messageflow;

import android.view.View;
import android.view.ViewConfiguration;

import com.taobao.message.chat.R;
import com.taobao.message.chat.component.messageflow.view.MessageView;
import com.taobao.message.container.common.event.BubbleEvent;

import java.util.HashMap;

/**
 * Turns touches on a message bubble into the message list's bubble events: a click
 * ("MPMMIEventBubbleClicked"), a second click within the double-tap time
 * ("MPMMIEventBubbleDoubleClicked") and a long press ("MPMMIEventBubbleLongPress"). Each carries
 * the bubble's message (the view's tag), the bubble and, when bound, its position.
 */
public class MessageViewHelper {

    public final MessageView messageView;
    public long lastClickTime;
    public View lastClickView;

    public MessageViewHelper(MessageView messageView) {
        this.messageView = messageView;
    }

    public void initEventListener(final View itemView) {
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                long now = System.currentTimeMillis();
                boolean doubleClick = lastClickView == v && now - lastClickTime <= ViewConfiguration.getDoubleTapTimeout();
                lastClickView = doubleClick ? null : v;
                lastClickTime = now;
                messageView.dispatch(bubbleEvent(doubleClick ? "MPMMIEventBubbleDoubleClicked" : "MPMMIEventBubbleClicked", v));
            }
        });
        itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return messageView.dispatch(bubbleEvent("MPMMIEventBubbleLongPress", v));
            }
        });
    }

    private static BubbleEvent<Object> bubbleEvent(String name, View itemView) {
        BubbleEvent<Object> event = new BubbleEvent<>(name);
        event.data = new HashMap<>(4);
        event.data.put("MPMMLMessageVO", itemView.getTag());
        event.data.put("MPMMLSourceBubble", itemView);
        Object position = itemView.getTag(R.id.message_vo_position_tag);
        if (position != null) {
            event.data.put("MPMMLMessagePosition", position);
        }
        event.object = itemView.getTag();
        return event;
    }
}
