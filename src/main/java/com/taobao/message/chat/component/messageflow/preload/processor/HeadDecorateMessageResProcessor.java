/*
 * Prefetches the avatar decoration images named in a group chat page, then reports the page
 * through the callback. Urls are read from each message's view map under avatar_decoration and
 * deduplicated, and urls this instance has already requested are dropped. Each remaining url is
 * fetched once through the head image helper, with shared count-down listeners. A null context
 * map, an entity type other than G, an empty page or a page with nothing new all report
 * immediately.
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
 * desc:群聊中预加载头像挂饰图
 */
public class HeadDecorateMessageResProcessor extends AbMessageResProcessor implements IMessageResProcessor {

  /**
   * Urls requested by this instance across all pages, wrapped with Collections.synchronizedSet. A
   * url stays here even if its fetch fails, so this instance never requests it again.
   */
  public Set<String> loadedDecorateSet = Collections.synchronizedSet(new HashSet<String>());

  @Override
  public void dealMessageRes(Map<String, Object> contextMap, Conversation conversation, List<Message> messageList, final IMessageResCallBack resCallBack) {
    if (contextMap == null || !"G".equals(conversation.getConversationIdentifier().getEntityType())) {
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
      // Messages without a decoration yield an empty string and are skipped by the check below.
      String headdecorate = ValueUtil.getString(message.getViewMap(), "avatar_decoration");

      if (!TextUtils.isEmpty(headdecorate) && !loadedDecorateSet.contains(headdecorate)) {
        uniqueSet.add(headdecorate);
      }
    }

    if (uniqueSet.isEmpty()) {
      //不需要进行预加载直接回调
      if (resCallBack != null) {
        resCallBack.onMessageResResult(contextMap, conversation, messageList);
      }
      return;
    }

    // Urls are marked before fetching. A later page naming the same url skips it even while this
    // fetch is still running, and that page's callback does not wait for it.
    loadedDecorateSet.addAll(uniqueSet);

    // The counter equals the number of distinct new urls. For example, five messages sharing two
    // unseen decorations give 2, and the callback fires after both fetches end.
    AtomicInteger atomicInteger = new AtomicInteger(uniqueSet.size());
    SuccessPhenixListener successListener = new SuccessPhenixListener(atomicInteger, resCallBack, contextMap, conversation, messageList);
    FailPhenixListener failPhenixListener = new FailPhenixListener(atomicInteger, resCallBack, contextMap, conversation, messageList);

    for (String headUrl : uniqueSet) {
      ConversationHeadOptimizationHelper.getInstance()
              .preFetchHeadImage(headUrl, successListener, failPhenixListener, false, false, "SOURCE_CHAT");
    }
  }
}
