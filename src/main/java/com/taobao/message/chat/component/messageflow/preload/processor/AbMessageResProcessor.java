/*
 * Base for preloaders that fetch images through Phenix and report once per batch. A success
 * listener and a failure listener built for the same batch share one AtomicInteger. Every finished
 * image, loaded or failed, decrements it, and the decrement that reaches zero calls the batch
 * callback with the original context, conversation and messages. The caller sets the counter to
 * the number of fetches it starts, so the callback fires once only if each fetch ends in exactly
 * one of the two events.
 */
package com.taobao.message.chat.component.messageflow.preload.processor;

import com.taobao.message.chat.component.messageflow.preload.IMessageResCallBack;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Conversation;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;
import com.taobao.phenix.intf.event.FailPhenixEvent;
import com.taobao.phenix.intf.event.IPhenixListener;
import com.taobao.phenix.intf.event.SuccPhenixEvent;

import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public abstract class AbMessageResProcessor {

  public static final String TAG = "AbMessageResProcessor";

  /**
   * 所有资源加载结束（成功或失败）后回调
   */
  public static abstract class CountDownListener {
    public AtomicInteger atomicInteger;
    public IMessageResCallBack callBack;
    public Map<String, Object> contextMap;
    public Conversation conversation;
    public List<Message> messageList;

    public CountDownListener(AtomicInteger atomicInteger, IMessageResCallBack callBack,
        Map<String, Object> contextMap, Conversation conversation, List<Message> messageList) {
      this.atomicInteger = atomicInteger;
      this.callBack = callBack;
      this.contextMap = contextMap;
      this.conversation = conversation;
      this.messageList = messageList;
    }

    public void countDown() {
      // Only the decrement that lands exactly on zero reports. With a counter of 3, the third
      // completion calls back, and a later decrement to -1 does nothing.
      if (atomicInteger.decrementAndGet() == 0) {
        if (callBack != null) {
          callBack.onMessageResResult(contextMap, conversation, messageList);
        }
      }
    }
  }

  public static class SuccessPhenixListener extends CountDownListener implements
      IPhenixListener<SuccPhenixEvent> {
    public SuccessPhenixListener(AtomicInteger atomicInteger, IMessageResCallBack resCallBack,
        Map<String, Object> contextMap, Conversation conversation, List<Message> messageList) {
      super(atomicInteger, resCallBack, contextMap, conversation, messageList);
    }

    @Override
    public boolean onHappen(SuccPhenixEvent succPhenixEvent) {
      // The count-down happens first. The log below runs only in debug builds and reads the bitmap
      // width and height from the event's drawable.
      countDown();
      if (Env.isDebug()){
      MessageLog.e(TAG, "消息上屏图片预加载成功！" + "url="+ succPhenixEvent.getUrl()
          + ", 是否从内存缓存加载="+succPhenixEvent.isImmediate()
          +", 宽="+succPhenixEvent.getDrawable().getBitmap().getWidth()
          +", 高="+succPhenixEvent.getDrawable().getBitmap().getHeight());
      }
      return false;
    }
  }

  public static class FailPhenixListener extends CountDownListener implements
      IPhenixListener<FailPhenixEvent> {

    public FailPhenixListener(AtomicInteger atomicInteger, IMessageResCallBack resCallBack,
        Map<String, Object> contextMap, Conversation conversation, List<Message> messageList) {
      super(atomicInteger, resCallBack, contextMap, conversation, messageList);
    }

    @Override
    public boolean onHappen(FailPhenixEvent failPhenixEvent) {
      // A failed image counts toward the batch the same way a loaded one does, so the callback is
      // not held back by failures.
      countDown();
      if (Env.isDebug()){
      MessageLog.e(TAG, "预加载失败！" + "url="+failPhenixEvent.getUrl()+",reason="+ failPhenixEvent.getResultCode());
      }
      return false;
    }
  }

}
