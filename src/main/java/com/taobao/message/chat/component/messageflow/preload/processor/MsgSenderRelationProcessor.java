/*
 * Fills MessageSenderRelationBizTypeCache with the relation between the current account and the
 * people in a page of messages, for pages whose context dataSource is im_cc. Ids are collected
 * from each message's sender and receiver, and the account's own id is stored with the -100
 * marker. All ids are then queried through TaoFriendServiceImpl, and each relation returned is
 * cached under its target id. Other pages and empty pages go straight to the callback.
 */
package com.taobao.message.chat.component.messageflow.preload.processor;

import android.text.TextUtils;

import com.taobao.message.account.AccountContainer;
import com.taobao.message.chat.compat.data.TaoFriendServiceImpl;
import com.taobao.message.chat.component.messageflow.preload.IMessageResCallBack;
import com.taobao.message.chat.component.messageflow.preload.IMessageResProcessor;
import com.taobao.message.chat.component.messageflow.preload.cache.MessageSenderRelationBizTypeCache;
import com.taobao.message.kit.util.ValueUtil;
import com.taobao.message.launcher.TaoIdentifierProvider;
import com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback;
import com.taobao.messagesdkwrapper.messagesdk.model.FetchStrategy;
import com.taobao.messagesdkwrapper.messagesdk.model.Target;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Conversation;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;
import com.taobao.messagesdkwrapper.messagesdk.profile.model.Relation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * desc:处理消息发送者与自己的关系
 */
public class MsgSenderRelationProcessor implements IMessageResProcessor {

  /**
   * Value cached in place of a relation type when the id is the current account's.
   */
  public static final String MYSELF = "-100";
  public TaoFriendServiceImpl taoFriendServiceImpl;

  /**
   * 缓存本地查询到的与消息发送者的关系
   */
  private void cacheRelations(Set<String> targetIdSet) {
    if (targetIdSet == null || targetIdSet.isEmpty()) {
      return;
    }
    // Every id is queried with target type "3", the account's own included. A relation returned
    // for that id would replace -100 in the cache.
    List<Target> unloadedSet = new ArrayList<>();
    for (String t : targetIdSet) {
      unloadedSet.add(Target.obtain("3", t));
      // The account id is fetched on each pass, and the account's own entry is set right away,
      // before the asynchronous query returns.
      String userId = AccountContainer.getUserId(TaoIdentifierProvider.getIdentifier());
      //特判自己
      if (t.equals(userId)) {
        MessageSenderRelationBizTypeCache.getInstance().put(userId, MYSELF);
      }
    }
    // The query uses FORCE_LOCAL. onComplete and onError do nothing, so ids for which no relation
    // arrives stay absent from the cache.
    taoFriendServiceImpl.queryRelations(unloadedSet, FetchStrategy.FORCE_LOCAL, new DataCallback<List<Relation>>() {
      @Override
      public void onData(List<Relation> data) {
        if (data != null && !data.isEmpty()) {
          for (Relation relation : data) {
            if (relation == null) {
              continue;
            }
            // A relation with an empty target id has no key to be cached under, so it is skipped.
            if (!TextUtils.isEmpty(relation.getTarget().getTargetId())) {
              MessageSenderRelationBizTypeCache.getInstance().put(relation.getTarget().getTargetId(), relation.getBizType());
            }
          }
        }
      }

      @Override
      public void onComplete() {

      }

      @Override
      public void onError(String errorCode, String errorMsg, Object data) {

      }
    });
  }

  /**
   * Creates the friend service on first use, bound to the current identifier; later calls keep
   * that instance.
   */
  private void check() {
    if (taoFriendServiceImpl == null) {
      taoFriendServiceImpl = new TaoFriendServiceImpl(TaoIdentifierProvider.getIdentifier());
    }
  }

  private Set<String> getTargetIds(List<Message> messageList) {
    // Using a set means an id seen in many messages is queried once. For example, ten messages
    // between A and B give {A, B}.
    Set<String> targetIdSet = Collections.synchronizedSet(new HashSet<String>());
    if (messageList != null && !messageList.isEmpty()) {
      for (Message message : messageList) {
        if (message == null) {
          continue;
        }
        Target senderTarget = message.getSender();
        if (senderTarget != null && !TextUtils.isEmpty(senderTarget.getTargetId())) {
          targetIdSet.add(senderTarget.getTargetId());
        }
        Target receiverTarget = message.getReceiver();
        if (receiverTarget != null && !TextUtils.isEmpty(receiverTarget.getTargetId())) {
          targetIdSet.add(receiverTarget.getTargetId());
        }
      }
    }
    return targetIdSet;
  }

  @Override
  public void dealMessageRes(Map<String, Object> contextMap, Conversation conversation, List<Message> messageList, IMessageResCallBack resCallBack) {
    // A null context map counts as an empty data source, which fails the im_cc test below.
    String originFilterType = contextMap != null ? ValueUtil.getString(contextMap, "dataSource") : "";
    if (conversation == null || !TextUtils.equals(originFilterType, "im_cc")) {
      //非im_cc数据直接回调
      if (resCallBack != null) {
        resCallBack.onMessageResResult(contextMap, conversation, messageList);
      }
      return;
    }
    if (messageList == null || messageList.isEmpty()) {
      if (resCallBack != null) {
        resCallBack.onMessageResResult(contextMap, conversation, messageList);
      }
      return;
    }
    // check must run before cacheRelations so that taoFriendServiceImpl exists when the query is
    // made.
    check();
    Set<String> targetIdSet = getTargetIds(messageList);
    cacheRelations(targetIdSet);
  }
}
