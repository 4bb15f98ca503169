/*
 * Holds the Java side of one script evaluator, identified by its code block id and its own id, and
 * releases the native evaluator when the object is garbage collected. Object extras are held
 * through weak references, so storing one does not keep it alive; string extras are held strongly.
 * When the script calls back into Java, functions registered on this evaluator win over the global
 * ones. invoke forwards calls to the native runtime under the two ids.
 */
package com.alibaba.wireless.lst.tinyscript;

import java.lang.ref.WeakReference;
import java.util.HashMap;

/**
 * 运行时环境
 * 每一个Script都有一个或者一个以上的Evaluator, Evaluator自身是互相隔离不可见的.
 */
public class Evaluator {

  /**
   * An entry whose referent has been collected is removed only when getExtra finds it empty.
   */
  public HashMap<String, WeakReference<Object>> mMapExtra = new HashMap<>();
  public HashMap<String, String> mMapExtraString = new HashMap<>();
  public HashMap<String, TinyScript.Callable> mMapFuncName2Callable = new HashMap<>();

  public int mTinyId;
  public int mId;

  public Evaluator(int tinyId, int id) {
    mTinyId = tinyId;
    mId = id;
  }

  /**
   * The native evaluator is freed only once this object becomes unreachable, so callers keep a
   * reference for as long as the script state is needed.
   */
  @Override
  public void finalize() throws Throwable {
    super.finalize();
    TinyScript.singleInstance().releaseEvaluator(mTinyId, mId);
  }

  public Object getExtra(String key) {
    WeakReference<Object> ref = mMapExtra.get(key);
    if (ref != null) {
      Object obj = ref.get();
      if (obj == null) {
        mMapExtra.remove(key);
      }
      return obj;
    }
    return null;
  }

  public String getExtraString(String key) {
    return mMapExtraString.get(key);
  }

  /**
   * Key format used by TinyScript's evaluator cache and callback lookup; for example, block 3 with
   * evaluator 7 gives "3.7".
   */
  public String getId() {
    return mTinyId + "." + mId;
  }

  /**
   * 执行一个方法
   */
  public Value invoke(String functionName, Args args) throws Exception {
    return TinyScript.singleInstance().invoke(mTinyId, mId, functionName, args);
  }

  /**
   * 覆盖默认的函数实现
   */
  public void overrideFunction(String funcName, TinyScript.Callable callable) {
    mMapFuncName2Callable.put(funcName, callable);
  }

  /**
   * Passing null removes any stored entry for the key.
   */
  public void putExtra(String key, Object obj) {
    if (obj != null) {
      WeakReference<Object> ref = new WeakReference<>(obj);
      mMapExtra.put(key, ref);
    } else {
      if (mMapExtra.containsKey(key)) {
        mMapExtra.remove(key);
      }
    }
  }

  /**
   * Passing null removes any stored string for the key.
   */
  public void putExtraString(String key, String value) {
    if (value != null) {
      mMapExtraString.put(key, value);
    } else {
      if (mMapExtraString.containsKey(key)) {
        mMapExtraString.remove(key);
      }
    }
  }

  /**
   * Missing functions raise NoFunctionException rather than returning null, so the caller can fall
   * back to the global table. Exceptions thrown by the callable itself propagate.
   */
  public Value tryCallOverrideFunction(String funcName, Value[] args) throws NoFunctionException {
    TinyScript.Callable callable = mMapFuncName2Callable.get(funcName);
    if (callable == null) {
      throw new NoFunctionException();
    }
    return callable.call(this, args);
  }

  public static class NoFunctionException extends Exception {

  }
}
