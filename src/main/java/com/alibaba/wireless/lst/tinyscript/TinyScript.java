/*
 * Java entry point to a native script runtime: it loads the library once and loads code into
 * numbered blocks. It also creates and releases evaluators, invokes script functions and routes
 * script calls back into Java. Java functions are registered by name in a static table and
 * announced to native code with their argument count. On a callback, callCusmizeFunction finds the
 * evaluator by its "tinyId.evaluatorId" key, lets an optional interceptor swallow the call, and
 * then tries the evaluator's overrides before the global table. Evaluators are cached through weak
 * references, so the cache alone does not keep one alive.
 */
package com.alibaba.wireless.lst.tinyscript;

import android.text.TextUtils;

import java.lang.ref.WeakReference;
import java.util.HashMap;

public class TinyScript {

  public static TinyScript sInstance;

  public static int VERSION_CODE;
  public static HashMap<String, Callable> sMapName2Callable;
  public static HashMap<String, WeakReference<Evaluator>> sMapId2Evaluator;

  public static CallInterceptor sCallInterceptor;

  static {
    // 加载动态库
    System.loadLibrary("tinyscript-lib");
    // 加载成功的库初始化一下
    VERSION_CODE = nativeInit();
    sMapName2Callable = new HashMap<String, Callable>();
    sMapId2Evaluator = new HashMap<String, WeakReference<Evaluator>>();
  }

  public interface Callable {

    Value call(Evaluator evaluator, Value[] args);
  }

  public interface CallInterceptor {

    boolean onInterceptCall(Evaluator evaluator, String funcName, Value[] args);
  }

  /**
   * Returns an empty TYPE_NONE Value, never null, in each of these cases: the evaluator is unknown
   * or collected, the call is intercepted, the name is in neither table, or the global callable
   * throws.
   */
  public static Value callCusmizeFunction(int tinyId, int evaluatorId, String funcName, Value[] args) {
    Evaluator evaluator = TinyScript.singleInstance().getEvaluatorById(tinyId + "." + evaluatorId);
    if (evaluator == null) {
      return new Value();
    }
    if (sCallInterceptor != null) {
      boolean doIntercept = sCallInterceptor.onInterceptCall(evaluator, funcName, args);
      if (doIntercept) {
        return new Value();
      }
    }
    try {
      return evaluator.tryCallOverrideFunction(funcName, args);
    } catch (Evaluator.NoFunctionException e) {
      Callable callable = sMapName2Callable.get(funcName);
      if (callable != null) {
        try {
          return callable.call(evaluator, args);
        } catch (Throwable e1) {
          e1.printStackTrace();
        }
      }
    }
    return new Value();
  }

  /**
   * Creates the shared instance on first use. The maps and the interceptor are static, so every
   * instance sees the same state.
   */
  public static TinyScript singleInstance() {
    if (sInstance == null) {
      sInstance = new TinyScript();
    }
    return sInstance;
  }

  /**
   * A later evaluator with the same id replaces the earlier entry.
   */
  public void cacheEvaluator(Evaluator evaluator) {
    sMapId2Evaluator.put(evaluator.getId(), new WeakReference<Evaluator>(evaluator));
  }

  public Evaluator getEvaluatorById(String id) {
    WeakReference<Evaluator> ref = sMapId2Evaluator.get(id);
    if (ref != null) {
      return ref.get();
    } else {
      return null;
    }
  }

  /**
   * 将java function注册到脚本中
   */
  public void registerFunction(String name, int args, Callable callable) {
    // Registering a name again replaces its Java callable before the name is passed to native code
    // once more.
    sMapName2Callable.put(name, callable);
    nativeRegisterFunc(name, args);
  }

  /**
   * 加载一段代码
   */
  public Tiny loadCode(String script) throws Exception {
    // -1 from native loading means failure and yields null; exceptions raised by the native call
    // propagate to the caller.
    int tinyId = nativeLoadCode(script);
    if (tinyId != -1) {
      return new Tiny(tinyId);
    }
    return null;
  }

  /**
   * 加载代码文件
   */
  public Tiny loadFile(String path) throws Exception {
    int tinyId = nativeLoadFile(path);
    if (tinyId != -1) {
      return new Tiny(tinyId);
    } else {
      return null;
    }
  }

  /**
   * 释放资源
   */
  public void releaseTiny(int id) {
    String msg = "releaseTiny: " + id;

    nativeReleaseTiny(id);
  }

  /**
   * 释放资源
   */
  public void releaseEvaluator(int tinyId, int id) {
    String msg = "releaseEvaluator: " + tinyId + " evaluatorId: " + id;

    nativeReleaseEvaluator(tinyId, id);
  }

  /**
   * 执行一个方法
   */
  public Value invoke(int tinyId, int entId, String functionName, Args args) throws Exception {
    if (TextUtils.isEmpty(functionName)) {
      throw new IllegalArgumentException("function name is empty");
    }

    // A null args becomes an empty Args before the call reaches native code, and the returned
    // object is cast to Value.
    Value value = (Value) nativeInvoke(tinyId, entId, functionName, (args == null ? new Args() : args));
    return value;
  }

  /**
   * 设置回调拦截的内部函数实现
   */
  public void setCallInterceptor(CallInterceptor interceptor) {
    sCallInterceptor = interceptor;
  }

  public native static int nativeInit();
  public native void nativeRegisterFunc(String funcName, int argCount);
  public native int nativeLoadCode(String code) throws Exception;
  public native int nativeLoadFile(String filepath) throws Exception;
  public native void nativeTest(int tinyId, int entId, String code);
  public native int nativeReleaseTiny(int id);
  public native int nativeReleaseEvaluator(int tinyId, int id);
  public native Object nativeInvoke(int tinyId, int entId, String functionName, Object args) throws Exception;
  public native int nativeEvaluator(int tinyId);
}
