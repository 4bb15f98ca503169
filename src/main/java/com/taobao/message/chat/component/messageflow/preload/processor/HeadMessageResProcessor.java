/*
 * Prefetches sender avatars for a page of group chat messages and reports the page through the
 * callback once they have loaded or failed. Avatar urls come from each message's view map under
 * avatarURL. They are deduplicated within the page and across pages, and each new one is fetched
 * through the head image helper, with one shared count-down shared by all. A null or non-G
 * conversation, an empty page or a page with no new avatar reports immediately.
 */
package com.taobao.message.chat.component.messageflow.preload.processor;

import android.text.TextUtils;

import com.taobao.message.chat.component.category.optimization.ConversationHeadOptimizationHelper;
import com.taobao.message.chat.component.messageflow.preload.IMessageResCallBack;
import com.taobao.message.chat.component.messageflow.preload.IMessageResProcessor;
import com.taobao.message.kit.util.ValueUtil;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Conversation;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * desc:群聊中预加载头像
 */
public class HeadMessageResProcessor extends AbMessageResProcessor implements IMessageResProcessor {

  /**
   * Avatar urls already requested by this instance, kept for its lifetime whether the fetch
   * succeeded or not.
   */
  public Set<String> loadedSet = Collections.synchronizedSet(new HashSet<String>());

  @Override
  public void dealMessageRes(Map<String, Object> contextMap, Conversation conversation, List<Message> messageList, final IMessageResCallBack resCallBack) {
    if (conversation == null || !"G".equals(conversation.getConversationIdentifier().getEntityType())) {
      //非群聊数据直接回调
      if (resCallBack != null) {
        resCallBack.onMessageResResult(contextMap, conversation, messageList);
      }
      return;
    }

    if (messageList==null || messageList.isEmpty()){
      if (resCallBack != null) {
        resCallBack.onMessageResResult(contextMap, conversation, messageList);
      }
      return;
    }

    Set<String> uniqueSet = new HashSet<>();

    for (Message message : messageList) {
      if (message==null){
        continue;
      }
      String headUrl = ValueUtil.getString(message.getViewMap(), "avatarURL");
      // The set drops repeats within the page, so twenty messages from the same two senders
      // produce two fetches.
      if (!TextUtils.isEmpty(headUrl) && !loadedSet.contains(headUrl)) {
        uniqueSet.add(headUrl);
      }
    }

    if (uniqueSet.isEmpty()) {
      //不需要进行预加载直接回调
      if (resCallBack != null) {
        resCallBack.onMessageResResult(contextMap, conversation, messageList);
      }
      return;
    }

    // Recorded before the fetches start, so a later page reuses the entry without waiting for
    // these loads to finish.
    loadedSet.addAll(uniqueSet);

    // Both listeners share this counter, so the callback runs once, after the last of
    // uniqueSet.size() fetches succeeds or fails.
    AtomicInteger atomicInteger = new AtomicInteger(uniqueSet.size());
    SuccessPhenixListener successListener = new SuccessPhenixListener(atomicInteger, resCallBack, contextMap, conversation, messageList);
    FailPhenixListener failPhenixListener = new FailPhenixListener(atomicInteger, resCallBack, contextMap, conversation, messageList);

    for (String headUrl : uniqueSet) {
      ConversationHeadOptimizationHelper.getInstance()
              .preFetchHeadImage(headUrl, successListener, failPhenixListener, false, false, "SOURCE_CHAT");

    }
  }

}
