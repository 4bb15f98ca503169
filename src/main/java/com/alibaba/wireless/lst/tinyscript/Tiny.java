/*
 * Wraps the id of a loaded code block, creates native evaluators on it and frees the block when
 * the object is garbage collected.
 */
package com.alibaba.wireless.lst.tinyscript;

/**
 * 每一个Tiny的实例都代表着一个代码块
 * 每一个Tiny的实例你都可以在上面创建多个Evaluator
 */
public class Tiny {

  public int mId;

  public Tiny(int id) {
    mId = id;
  }

  @Override
  public void finalize() throws Throwable {
    super.finalize();
    TinyScript.singleInstance().releaseTiny(mId);
  }

  public int getId() {
    return mId;
  }

  /**
   * 创建一个新的Evaluator
   */
  public Evaluator newEvaluator() {
    // -1 from native code means no evaluator. A new one is cached by id so that script callbacks
    // can find it.
    int evaluatorId = TinyScript.singleInstance().nativeEvaluator(mId);
    if (evaluatorId != -1) {
      Evaluator evaluator = new Evaluator(mId, evaluatorId);
      TinyScript.singleInstance().cacheEvaluator(evaluator);
      return evaluator;
    } else {
      return null;
    }
  }
}
