/*
 * Builds message wrapper views ahead of display. For each page, it counts how many messages fall
 * in each display direction and registers the left, right and center wrapper layouts with the
 * render pool. It then asks the pool to pre-render, per direction, the larger of five and the
 * running count. All of this runs in one task posted through UIHandler, over a copy of the page
 * taken inside that task.
 */
package com.taobao.message.chat.component.messageflow.preload.processor;

import android.util.SparseIntArray;

import com.taobao.message.chat.component.messageflow.preload.IMessageResCallBack;
import com.taobao.message.chat.component.messageflow.preload.IMessageResProcessor;
import com.taobao.message.chat.component.messageflow.preload.MessageViewRenderPool;
import com.taobao.message.chat.component.messageflow.preload.MessageViewRenderType;
import com.taobao.message.chat.component.messageflow.view.WrapMessageViewHolder;
import com.taobao.message.datasdk.facade.message.MessageExtUtil;
import com.taobao.message.datasdk.facade.message.NewMessageExtUtil;
import com.taobao.message.kit.util.UIHandler;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Conversation;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * desc:消息视图预渲染
 */
public class MessageViewPreInflateProcessor implements IMessageResProcessor {

  /**
   * Running total of messages per direction key (RECEIVE, SEND, or -1 for center) over every page
   * this instance has processed. get returns 0 for a direction not seen yet.
   */
  public SparseIntArray messageWrapHolderTypeCount;

  public static final int DIRECTION_CENTER = -1;

  public MessageViewRenderPool messageViewRenderPool;

  public MessageViewPreInflateProcessor() {
    messageWrapHolderTypeCount = new SparseIntArray(16);
    messageViewRenderPool = new MessageViewRenderPool();
  }

  /**
   * 部分消息类型及状态显示在中间，其余按收发方向
   */
  public static int getMessageDirection(Message message) {
    // Message types 106, 108 and 118, and status 2, go to the center; every other message takes
    // its direction from NewMessageExtUtil.
    int direction;
    if (message.getMsgType() == 106 || message.getMsgType() == 108 || message.getMsgType() == 118 || message.getStatus() == 2){
      //中间内容
      direction = DIRECTION_CENTER;
    }else {
      direction = NewMessageExtUtil.getDirection(message);
    }
    return direction;
  }

  private void preInflateWrapView() {
    int leftInitCount = messageWrapHolderTypeCount.get(MessageExtUtil.Direction.RECEIVE.getValue());
    int rightInitCount = messageWrapHolderTypeCount.get(MessageExtUtil.Direction.SEND.getValue());
    int centerInitCount = messageWrapHolderTypeCount.get(DIRECTION_CENTER);
    // Each direction gets at least five views. With totals of 12 received, 3 sent and none
    // centered, this asks for 12 left, 5 right and 5 center views.
    int leftCount = Math.max(leftInitCount, 5);
    int rightCount = Math.max(rightInitCount, 5);
    int centerCount = Math.max(centerInitCount, 5);
    messageViewRenderPool.preRender("mp_chat_item_msg_center", MessageViewRenderType.CENTER, centerCount);
    messageViewRenderPool.preRender("mp_chat_item_msg_left", MessageViewRenderType.LEFT, leftCount);
    messageViewRenderPool.preRender("mp_chat_item_msg_right", MessageViewRenderType.RIGHT, rightCount);
  }

  private void registerWrapView(Message message) {
    int direction = getMessageDirection(message);
    int directionViewCount = messageWrapHolderTypeCount.get(direction);
    // The same three layouts are registered for every message; only the count update at the end
    // depends on the message.
    messageViewRenderPool.register("mp_chat_item_msg_right", MessageViewRenderType.RIGHT, WrapMessageViewHolder.RIGHT_LAYOUT_ID);
    messageViewRenderPool.register("mp_chat_item_msg_left", MessageViewRenderType.LEFT, WrapMessageViewHolder.LEFT_LAYOUT_ID);
    messageViewRenderPool.register("mp_chat_item_msg_center", MessageViewRenderType.CENTER, WrapMessageViewHolder.CENTER_LAYOUT_ID);
    messageWrapHolderTypeCount.put(direction, (++directionViewCount));
  }

  @Override
  public void dealMessageRes(Map<String, Object> contextMap, Conversation conversation, final List<Message> messageList, final IMessageResCallBack resCallBack) {
    UIHandler.post(new Runnable() {
      @Override
      public void run() {
        // The loop runs over a copy made when the task runs, so later changes to messageList do
        // not affect it.
        ArrayList<Message> clone = new ArrayList<>(messageList);
        for (Message m : clone) {
          registerWrapView(m);
        }
        preInflateWrapView();
      }
    });
  }
}
