/*
 * A pooled record of one timeline event: biz type, stage type and name, an optional error code,
 * two timestamps, a thread name and a values map. obtain takes an instance from a shared queue of
 * at most 200 or creates a new one. recycle clears an instance and returns it to that queue, so
 * callers must set every field they need after obtain.
 */
package com.taobao.monitor.terminator.impl;

import java.util.Map;
import java.util.Queue;
import java.util.concurrent.LinkedBlockingQueue;

public class StageElement {

  public static final String TAG = "StageElement";

  public static final int MAX_POOL_SIZE = 200;

  public static final Queue<StageElement> pool = new LinkedBlockingQueue<>(MAX_POOL_SIZE);

  public String bizType;

  public String errorCode;

  public String stageName;

  public String stageType;

  public long systemClockTime;

  public long systemTime;

  public String threadName;

  public Map<String, Object> values;

  /**
   * Resets only the five string and map fields other than threadName; the two timestamps and
   * threadName keep their previous values until set again.
   */
  private void clear() {
    bizType = null;
    stageType = null;
    stageName = null;
    errorCode = null;
    values = null;
  }

  public static StageElement obtain() {
    StageElement element = pool.poll();
    if (element != null) {
      return element;
    }

    return new StageElement();
  }

  public static void recycle(StageElement element) {
    // At capacity the element is dropped and left for garbage collection; the bounded queue's
    // offer would also refuse it.
    if (element == null || pool.size() >= MAX_POOL_SIZE) {
      return;
    }

    element.clear();
    pool.offer(element);
  }

  public String getBizType() {
    return bizType;
  }

  public String getErrorCode() {
    return errorCode;
  }

  public String getStageName() {
    return stageName;
  }

  public String getStageType() {
    return stageType;
  }

  public long getSystemClockTime() {
    return systemClockTime;
  }

  public long getSystemTime() {
    return systemTime;
  }

  public String getThreadName() {
    return threadName;
  }

  public Map<String, Object> getValues() {
    return values;
  }

  public void setBizType(String bizType) {
    this.bizType = bizType;
  }

  public void setErrorCode(String errorCode) {
    this.errorCode = errorCode;
  }

  public void setStageName(String stageName) {
    this.stageName = stageName;
  }

  public void setStageType(String stageType) {
    this.stageType = stageType;
  }

  public void setSystemClockTime(long systemClockTime) {
    this.systemClockTime = systemClockTime;
  }

  public void setSystemTime(long systemTime) {
    this.systemTime = systemTime;
  }

  public void setThreadName(String threadName) {
    this.threadName = threadName;
  }

  public void setValues(Map<String, Object> values) {
    this.values = values;
  }
}
