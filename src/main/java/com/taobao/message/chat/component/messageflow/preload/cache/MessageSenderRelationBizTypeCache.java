/*
 * Keeps a process-wide LRU map from a user's target id to the relation biz type between that user
 * and the current account. MsgSenderRelationProcessor fills it and get reads it back.
 */
package com.taobao.message.chat.component.messageflow.preload.cache;

import android.util.LruCache;

/**
 * desc:消息发送者与自己之间的关系类型
 */
public class MessageSenderRelationBizTypeCache {
  public static final String TAG = "MessageSenderRelationPreloader";
  public static final int CACHE_SIZE_DEFAULT = 200;
  public boolean open = true;
  public LruCache<String, String> relationBizTypeCache;

  public static MessageSenderRelationBizTypeCache instance = new MessageSenderRelationBizTypeCache();

  public static MessageSenderRelationBizTypeCache getInstance() {
    return instance;
  }

  public String get(String senderId) {
    return relationBizTypeCache.get(senderId);
  }

  public MessageSenderRelationBizTypeCache() {
    // The capacity of 200 counts entries, since LruCache's default sizeOf returns 1. The 201st
    // distinct id evicts the least recently used entry.
    relationBizTypeCache = new LruCache<>(CACHE_SIZE_DEFAULT);
  }

  public void open(boolean open) {
    this.open = open;
  }

  public void put(String senderId) {
  }

  public void put(String senderId, String type) {
    relationBizTypeCache.put(senderId, type);
  }
}
